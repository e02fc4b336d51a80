/*
 * The main screen: a map marker per entry, the income, expense and remaining totals, and the list of
 * the signed-in user's entries, all loaded by ParseRequestGetListAsyncTask. The menu adds an entry
 * through HarcamaDialog and opens the categories and the profile screens.
 */
package com.dorverio.neredenekadarv2.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.dorverio.neredenekadarv2.R;
import com.dorverio.neredenekadarv2.asynctask.ParseRequestGetListAsyncTask;
import com.dorverio.neredenekadarv2.asynctask.ParseRequestPostAsnycTask;
import com.dorverio.neredenekadarv2.entity.KategoriEntity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	/**
	 * The signed-in user; UserProfileActivity keeps the current user here on an instance of its own.
	 */
	ParseUser user;

	GoogleMap googleMap;
	Button isEditting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		isEditting = (Button) findViewById(R.id.buttonisEditting);

		// New entries are placed at the device's location, which the user has to allow.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
		}

		refreshListViewAdapter(this, googleMap, isEditting);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_harcama:
			HarcamaDialog dlg = new HarcamaDialog(this);
			dlg.show();
			break;
		case R.id.action_settings:
			startActivity(new Intent(this, KategoriEklemeActivity.class));
			break;
		case R.id.action_ayarlar:
			startActivity(new Intent(this, UserProfileActivity.class));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reloads the entries, totals and markers. It uses only its arguments, so it also works on an
	 * instance made with new, as MainScreenListViewAdapter does after a delete.
	 */
	public void refreshListViewAdapter(Context ctx, GoogleMap googleMap, Button btn) {
		ParseRequestGetListAsyncTask getList = new ParseRequestGetListAsyncTask(ctx, googleMap, btn);
		getList.execute();
	}

	/**
	 * Dialog for a new entry: comment, amount and one of the user's categories. The entry is saved at
	 * the device's last known location, then the main screen reloads.
	 */
	public class HarcamaDialog extends Dialog implements View.OnClickListener {

		EditText yorum;
		EditText harcama;
		Spinner kategoriler;
		Button buttonTamam;
		Button buttonIptal;

		List<KategoriEntity> kategoriListesi = new ArrayList<KategoriEntity>();

		public HarcamaDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_ana_ekran_harcama_dialog);

			yorum = (EditText) findViewById(R.id.editTextYorum);
			harcama = (EditText) findViewById(R.id.editTextHarcama);
			kategoriler = (Spinner) findViewById(R.id.spinnerHarcamaKayiKategorileri);
			buttonTamam = (Button) findViewById(R.id.buttonTamam);
			buttonIptal = (Button) findViewById(R.id.buttonIptal);
			buttonTamam.setOnClickListener(this);
			buttonIptal.setOnClickListener(this);

			ParseQuery<KategoriEntity> query = KategoriEntity.getQuery();
			query.whereEqualTo("user", ParseUser.getCurrentUser());
			query.setLimit(1000);
			query.findInBackground(new FindCallback<KategoriEntity>() {

				@Override
				public void done(List<KategoriEntity> list, ParseException e) {

					if (e != null) {
						return;
					}

					kategoriListesi = list;
					List<String> isimler = new ArrayList<String>();
					for (KategoriEntity kategori : list) {
						isimler.add(kategori.getKategoriAdi());
					}
					kategoriler.setAdapter(new ArrayAdapter<String>(getContext(),
							R.layout.activity_main_spinner_layout, R.id.kategoriIsmi, isimler));
				}
			});
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buttonTamam:

				boolean hataTanimlama = false;

				// ParseRequestPostAsnycTask reads the amount as a number; a blank or a lone "." is none.
				try {
					Double.parseDouble(harcama.getText().toString());
				} catch (NumberFormatException e) {
					hataTanimlama = true;
					harcama.setError(getString(R.string.error_gerekli_alan_yeni_harcama));
				}
				if (yorum.getText().toString().trim().length() == 0) {
					hataTanimlama = true;
					yorum.setError(getString(R.string.error_gerekli_alan_yeni_yorum));
				}
				// Every entry needs a category: the main screen reads its type.
				if (hataTanimlama || kategoriler.getSelectedItemPosition() < 0) {
					return;
				}

				Location konum = null;
				if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					konum = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				// Without a known location the entry is placed at latitude and longitude 0.
				ParseGeoPoint point = konum == null ? new ParseGeoPoint()
						: new ParseGeoPoint(konum.getLatitude(), konum.getLongitude());

				ParseRequestPostAsnycTask postTask = new ParseRequestPostAsnycTask(MainActivity.this,
						yorum, harcama, point,
						kategoriListesi.get(kategoriler.getSelectedItemPosition()).getObjectId());
				postTask.execute();
				// With AsyncTask's serial executor the reload's query runs after the save.
				refreshListViewAdapter(MainActivity.this, googleMap, isEditting);

				dismiss();
				break;

			case R.id.buttonIptal:
				dismiss();
				break;

			default:
				break;
			}
		}
	}
}
