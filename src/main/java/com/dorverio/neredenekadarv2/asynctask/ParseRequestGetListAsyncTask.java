/*
 * Loads the current user's income and expense entries from Parse on a background thread, then
 * shows them on the map and on the main screen. The constructor finds the views of the hosting
 * Activity and prepares the progress dialog. onPreExecute shows the dialog and clears the map.
 * doInBackground refreshes the user and runs the query. onPostExecute runs on the UI thread: it
 * adds one marker per entry, adds up the totals, and installs a MainScreenListViewAdapter whose
 * edit mode the given button toggles. A query failure is kept in a field so that onPostExecute can
 * show its message.
 */
package com.dorverio.neredenekadarv2.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.dorverio.neredenekadarv2.R;
import com.dorverio.neredenekadarv2.application.NeredeNeKadarApplication;
import com.dorverio.neredenekadarv2.costume.adapter.MainScreenListViewAdapter;
import com.dorverio.neredenekadarv2.entity.HareketEntity;
import com.dorverio.neredenekadarv2.entity.KategoriEntity;

import java.util.List;

public class ParseRequestGetListAsyncTask extends AsyncTask<Void, Void, List<HareketEntity>> {
	/** "ParseRequestGetListAsyncTask" constant */
	private static final String TAG = "ParseRequestGetListAsyncTask";

	// Variables
	MainScreenListViewAdapter adpt;
	/**
	 * Running sum of income amounts, starting at 0 and only added to in onPostExecute.
	 */
	double toplamGirilenGelir;
	/**
	 * Running sum of expenses, kept as a negative number because each expense amount is
	 * subtracted. With 500 of income and one expense of 200, this is -200 and the remaining money
	 * shows 300.
	 */
	double toplamYapilanHarcama;
	private Context ctx;

	/**
	 * Labels read from string resources in the constructor and appended to each marker's snippet,
	 * such as "name (label)".
	 */
	String gelir = "";
	String gider = "";

	// UI
	TextView textViewToplamGider, textViewKalanPara, textViewToplamGelir;
	ListView listViewYorum;
	Button isEditting;
	// UI

	// ProgressDialog
	private ProgressDialog progressDialog;
	// ProgressDialog

	// Marker Variables
	private GoogleMap googleMapMarker;
	// Marker Variables

	private ParseUser user;

	/**
	 * Set only when query.find fails; onPostExecute reads it when the result is null.
	 */
	private ParseException hata;

	List<KategoriEntity> Kategori;

	ParseObject kategri;

	/**
	 * ctx must be an Activity, since findViewsforAnaEkran casts it to find the main screen's
	 * views. The Button becomes the edit toggle and is also handed to the adapter.
	 */
	public ParseRequestGetListAsyncTask(Context ctx, GoogleMap googleMap,
			Button btn) {
		this.ctx = ctx;
		this.googleMapMarker = googleMap;
		this.isEditting = btn;
		findViewsforAnaEkran();

		progressDialog = new ProgressDialog(ctx);
		progressDialog.setTitle(NeredeNeKadarApplication.YUKLENIYOR);
		progressDialog.setMessage(NeredeNeKadarApplication.BEYKEYIN);

		gelir = ctx.getString(R.string.gelir_global);
		gider = ctx.getString(R.string.gider_global);

	}

	@Override
	protected void onPreExecute() {

		progressDialog.show();
		// Removes markers from an earlier load, so running the task again does not draw
		// duplicates.
		googleMapMarker.clear();

		super.onPreExecute();
	}

	@Override
	protected List<HareketEntity> doInBackground(Void... params) {

		try {

			user = ParseUser.getCurrentUser();
			// Blocks this background thread until the user record comes back. On failure it is
			// only logged, and the query goes ahead with the cached user.
			user.refresh();

		} catch (ParseException e) {

			Log.d(TAG, "hata: " + e.toString());

		}

		ParseQuery<HareketEntity> query = HareketEntity.getQuery();
		// Makes Parse return the pointed-to category with its fields, so onPostExecute can read
		// giderMi and kategoriAdi without fetching each category.
		query.include("kategori");
		query.whereEqualTo("user", user);
		// Configure limit
		query.setLimit(1000);
		// Execute query to fetch all entries of the user from Parse
		List<HareketEntity> list = null;
		try {
			// Blocking call, allowed here because doInBackground runs off the UI thread. On
			// ParseException the list stays null, and onPostExecute then shows the error instead.
			list = query.find();

			Log.d(TAG, "liste boyutu" + list.size());

		} catch (ParseException e) {
			Log.d(TAG, "hata: " + e.toString());
			hata = e;
		}
		return list;
	}

	@Override
	protected void onPostExecute(List<HareketEntity> result) {
		super.onPostExecute(result);

		if (result != null) {

			for (HareketEntity po : result) {

				ParseObject ob = po.getParseObject("kategori");

				Log.d("ParseObject",
						"sub title: " + ob.getString("kategoriAdi"));

				// The category's giderMi flag picks the case: true gives a red marker and a
				// subtracted amount, false gives a green marker and an added amount.
				if (ob.getBoolean("giderMi")) {

					googleMapMarker.addMarker(new MarkerOptions()
							.position(
									new LatLng(po
											.getLocation().getLatitude(),
											po.getLocation()
													.getLongitude()))
							.title(po.getMesaj())
							.snippet(user.getString("name") + " (" + gider + ")")
							.icon(BitmapDescriptorFactory
									.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
					toplamYapilanHarcama = toplamYapilanHarcama
							- po.getHareketmiktari();

				} else {

					googleMapMarker.addMarker(new MarkerOptions()
							.position(
									new LatLng(po
											.getLocation().getLatitude(),
											po.getLocation()
													.getLongitude()))
							.title(po.getMesaj())
							.snippet(user.getString("name") + " (" + gelir + ")")
							.icon(BitmapDescriptorFactory
									.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

					toplamGirilenGelir = toplamGirilenGelir
							+ po.getHareketmiktari();

				}

			}

			textViewToplamGelir.setText(String.valueOf(toplamGirilenGelir));
			textViewToplamGider.setText(String.valueOf(toplamYapilanHarcama));
			// Expenses are stored as negative, so adding gives income minus spending.
			textViewKalanPara.setText(String.valueOf(toplamGirilenGelir
					+ toplamYapilanHarcama));

			adpt = new MainScreenListViewAdapter(result, ctx, googleMapMarker,
					isEditting);

			// Each click flips the adapter's mode, and notifyDataSetChanged makes getView redraw
			// the rows with their edit and delete buttons shown or hidden.
			isEditting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (adpt.isEditing()) {

						adpt.setEditingOff();
						adpt.notifyDataSetChanged();

					} else {

						adpt.setEditingOn();
						adpt.notifyDataSetChanged();
					}

				}
			});

			listViewYorum.setAdapter(adpt);

		} else {
			// Reached only when find failed, so hata holds that failure.
			Toast.makeText(ctx, hata.getMessage(), Toast.LENGTH_LONG).show();
		}

		// Dismissed on both the success and the failure path.
		progressDialog.dismiss();

	}

	/**
	 * Finds Views with Ids on the main screen.
	 */
	private void findViewsforAnaEkran() {

		textViewToplamGider = (TextView) ((Activity) ctx)
				.findViewById(R.id.textViewOAykiYapilanToplamHarcama);
		textViewKalanPara = (TextView) ((Activity) ctx)
				.findViewById(R.id.textViewGelirdenKalan);
		textViewToplamGelir = (TextView) ((Activity) ctx)
				.findViewById(R.id.textViewOrtalamaGelir);
		listViewYorum = (ListView) ((Activity) ctx)
				.findViewById(R.id.listViewHarcamalarim);

	}

}
