/*
 * List adapter for the main screen, with one row per entry showing its amount, message, creation
 * date and an income or expense icon. Edit mode is switched from outside with setEditingOn or
 * setEditingOff followed by notifyDataSetChanged. In edit mode each row shows edit and delete
 * buttons. Delete removes the entry from Parse in the background, and edit opens
 * EnteryUpdateDialog, which checks the input, changes the entry and saves it in the background.
 * When either finishes, MainActivity.refreshListViewAdapter is called with the context, the map
 * and the edit button.
 */
package com.dorverio.neredenekadarv2.costume.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.dorverio.neredenekadarv2.R;
import com.dorverio.neredenekadarv2.activity.MainActivity;
import com.dorverio.neredenekadarv2.application.NeredeNeKadarApplication;
import com.dorverio.neredenekadarv2.entity.HareketEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainScreenListViewAdapter extends BaseAdapter implements
		ListAdapter {

	/**
	 * The constructor replaces this default with the caller's list itself, so the adapter and the
	 * caller share the same entry objects.
	 */
	private List<HareketEntity> arrayListForAdapter = new ArrayList<HareketEntity>();
	/**
	 * false after construction; getView reads it to show or hide each row's edit and delete
	 * buttons.
	 */
	private boolean isEditing;

	ParseUser user;
	Context ctx;
	Button btnForAdapter;
	GoogleMap googleMap;

	/**
	 * Last values accepted by the update dialog, kept as fields so the save callback can log them.
	 */
	String yeniMiktar, yeniYorum;

	public MainScreenListViewAdapter(List<HareketEntity> item,
			Context ctx, GoogleMap googleMap,Button btn) {

		this.arrayListForAdapter = item;
		this.ctx = ctx;
		this.isEditing = false;
		this.googleMap = googleMap;
		this.btnForAdapter=btn;

		user = ParseUser.getCurrentUser();

	}

	public boolean isEditing() {
		return isEditing;
	}

	public void setEditingOn() {
		this.isEditing = true;
	}

	public void setEditingOff() {
		this.isEditing = false;
	}

	@Override
	public int getCount() {
		return arrayListForAdapter.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayListForAdapter.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row is reused and a new one is inflated only when none is given. Because rows
		// are reused, every text and visibility below is set again for each position.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(
					R.layout.activity_ana_ekran_listview_layout, null);
		}

		convertView
				.setBackground(ctx.getResources().getDrawable(R.drawable.list_view_backgraund));
		convertView
				.setBackgroundColor(ctx.getResources().getColor(R.color.main_activity_listview_backgraund_color));

		TextView yapilanHarcama = (TextView) convertView
				.findViewById(R.id.textViewYapilanHarcama);
		TextView mesaj = (TextView) convertView
				.findViewById(R.id.textViewAtilanMesaj);
		TextView tarih = (TextView) convertView
				.findViewById(R.id.textViewTarih);

		ImageButton buttonEditForAdapter = (ImageButton) convertView
				.findViewById(R.id.buttonEditForAdapter);
		ImageButton buttonDeleteForAdapter = (ImageButton) convertView
				.findViewById(R.id.buttonDeleteForAdapter);
		
		ImageView gelirView = (ImageView)convertView.findViewById(R.id.imageview_gelir);
		ImageView giderView = (ImageView)convertView.findViewById(R.id.imageview_gider);

		if (isEditing()) {

			buttonEditForAdapter.setVisibility(View.VISIBLE);
			buttonDeleteForAdapter.setVisibility(View.VISIBLE);

		} else {

			buttonEditForAdapter.setVisibility(View.GONE);
			buttonDeleteForAdapter.setVisibility(View.GONE);

		}

		// The category object comes with each entry because the loading query includes kategori.
		// Its giderMi flag decides which icon the row shows.
		ParseObject ob = arrayListForAdapter.get(position).getParseObject(
				"kategori");

		
		// Formats the creation time as year-month-day hour:minute, using the device's default
		// locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		
		// Both branches set the same texts; they differ only in whether the income icon or the
		// expense icon is visible.
		if (ob.getBoolean("giderMi")) {

			Date date = arrayListForAdapter.get(position).getCreatedAt();
			
			Log.d("GETVIEW",
					"POSITION = " + String.valueOf(arrayListForAdapter.get(position)));

			mesaj.setText(arrayListForAdapter.get(position).getMesaj());
			yapilanHarcama.setText(String.valueOf(arrayListForAdapter.get(
					position).getHareketmiktari()));
			tarih.setText(sdf.format(date));		

			gelirView.setVisibility(View.GONE);
			giderView.setVisibility(View.VISIBLE);
			
			Log.d("GIDER MI", "VALUE = " + ob.getBoolean("giderMi"));
		} else {

			Date date = arrayListForAdapter.get(position).getCreatedAt();
			
			Log.d("GETVIEW",
					"POSITION = " + String.valueOf(arrayListForAdapter.get(position)));

			mesaj.setText(arrayListForAdapter.get(position).getMesaj());
			yapilanHarcama.setText(String.valueOf(arrayListForAdapter.get(
					position).getHareketmiktari()));
			tarih.setText(sdf.format(date));
			
			gelirView.setVisibility(View.VISIBLE);
			giderView.setVisibility(View.GONE);

			Log.d("GIDER MI", "VALUE = " + ob.getBoolean("giderMi"));
		}

		buttonEditForAdapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog gets this row's position, so Tamam edits that entry in
				// arrayListForAdapter.
				EnteryUpdateDialog dlg = new EnteryUpdateDialog(ctx, position);
				dlg.show();

			}
		});

		buttonDeleteForAdapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The list reloads once the delete has finished, so it no longer shows the entry.
				arrayListForAdapter.get(position).deleteInBackground(
						new DeleteCallback() {

							@Override
							public void done(ParseException e) {

								if (e != null) {
									Log.d("Hata !!! ",
											"after delete eventually = " + e);
									Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
								}

								MainActivity activityMain = new MainActivity();
								activityMain.refreshListViewAdapter(ctx, googleMap, btnForAdapter);
							}
						});

			}
		});

		return convertView;
	}

	/**
	 * Dialog for changing the message and amount of the entry at one position. onCreate builds the
	 * view and prefills it, and onClick handles Tamam (check and save) and Iptal (close).
	 */
	public class EnteryUpdateDialog extends Dialog implements
			android.view.View.OnClickListener {

		EditText miktar;
		EditText yorum;
		Button buttonTamam;
		Button buttonIptal;

		int position;

		Dialog dialogForUpdate;

		public EnteryUpdateDialog(Context context, int pos) {
			super(context);
			this.position = pos;
			// Kept so that onClick can check whether the dialog is still showing and dismiss it.
			dialogForUpdate = this;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.entery_update_dialog_layout);

			Display display = getWindow().getWindowManager()
					.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;

			// set LayoutParams
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// The dialog is 90% of the screen width; on a 1080-pixel-wide display that is 972.
			params.width = (width * 90) / 100;
			getWindow().setAttributes(params);

			findViews();

			yorum.setText(arrayListForAdapter.get(position).getMesaj());
			miktar.setText(String.valueOf(arrayListForAdapter.get(position)
					.getHareketmiktari()));

		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.buttonUpdateEntryTamam:

				// Becomes true if either field is blank, and then the combined message below is
				// shown instead of saving.
				boolean hataTanimlama = false;

				// The message is built as prefix, then the amount part, then the joiner only when
				// both fields are blank, then the comment part, then the suffix.
				StringBuilder hataMesaji = new StringBuilder(ctx.getResources().getString(R.string.error_please));

				if (isEmpty(miktar)) {
					hataTanimlama = true;
					hataMesaji.append(ctx.getResources().getString(R.string.error_bos_harcama_miktari));
				}

				if (isEmpty(yorum)) {

					if (hataTanimlama) {
						hataMesaji.append(ctx.getResources().getString(R.string.error_ve));
					}

					hataTanimlama = true;
					hataMesaji.append(ctx.getResources().getString(R.string.error_bos_harcama_yorumu));
				}

				// The suffix is always appended, but the message is only shown when hataTanimlama
				// is true.
				hataMesaji.append(ctx.getResources().getString(R.string.error_son_bos_brakmayiniz));

				if (hataTanimlama) {
					Toast.makeText(ctx, hataMesaji.toString(),
							Toast.LENGTH_LONG).show();
				} else if (!sayiMi(miktar)) {
					// An amount that is no number, such as a lone ".", is refused too.
					Toast.makeText(ctx, ctx.getResources().getString(R.string.error_please)
							+ ctx.getResources().getString(R.string.error_bos_harcama_miktari)
							+ ctx.getResources().getString(R.string.error_son_sadece_nokta),
							Toast.LENGTH_LONG).show();
				} else {

					yeniYorum = yorum.getText().toString();
					yeniMiktar = miktar.getText().toString();

					Log.d("YEN‹ YORUM VE M‹KTAR", "Yorum = " + yeniYorum
							+ " Miktar = " + yeniMiktar);
					
					progressDialog = new ProgressDialog(ctx);
					progressDialog.setTitle(NeredeNeKadarApplication.YUKLENIYOR);
					progressDialog.setMessage(NeredeNeKadarApplication.BEYKEYIN);
					progressDialog.show();

					// The shared entry object is changed before the save starts, so it holds the
					// new values whatever the save's outcome.
					arrayListForAdapter.get(position).setMesaj(yeniYorum);
					arrayListForAdapter.get(position).setHareketmiktari(
							Double.parseDouble(yeniMiktar));
					arrayListForAdapter.get(position).saveInBackground(
							new SaveCallback() {

								@Override
								public void done(ParseException e) {

									// The progress dialog stays up until Parse reports a result,
									// even though the edit dialog itself closes at once below.
									progressDialog.dismiss();

									if (e == null) {

										Log.d("YEN‹ YORUM VE M‹KTAR",
												"Yorum = " + yeniYorum
														+ " Miktar = "
														+ yeniMiktar);

										// Reloads the list and the totals with the saved values.
										MainActivity activityMain = new MainActivity();
										activityMain.refreshListViewAdapter(ctx, googleMap, btnForAdapter);

									} else {
										Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
									}
								}
							});

					// Closes the edit dialog right after starting the save, without waiting for
					// the callback.
					if (dialogForUpdate.isShowing()) {
						dialogForUpdate.dismiss();
					}

				}

				break;
			case R.id.buttonUpdateEntryIptal:

				if (dialogForUpdate.isShowing()) {
					dialogForUpdate.dismiss();
				}

				break;

			default:
				break;
			}

		}

		/**
		 * A new ProgressDialog is created for each accepted save in onClick.
		 */
		private ProgressDialog progressDialog;

		public void findViews() {

			miktar = (EditText) findViewById(R.id.editTextMiktarforUpdate);
			yorum = (EditText) findViewById(R.id.editTextAciklamaforUpdate);
			buttonTamam = (Button) findViewById(R.id.buttonUpdateEntryTamam);
			buttonIptal = (Button) findViewById(R.id.buttonUpdateEntryIptal);

			// Both buttons report to this dialog's onClick, which tells them apart by view id.
			buttonTamam.setOnClickListener(this);
			buttonIptal.setOnClickListener(this);

		}

		/**
		 * Whitespace counts as blank: "  " trims to length 0, so this returns true.
		 */
		private boolean isEmpty(EditText etText) {
			if (etText.getText().toString().trim().length() > 0)
				return false;
			else
				return true;
		}

		/**
		 * Uses parseDouble as the test: "12" and " 7.5 " pass because surrounding spaces are
		 * trimmed, while "12,5" and "." fail.
		 */
		private boolean sayiMi(EditText etText) {
			try {
				Double.parseDouble(etText.getText().toString());
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		}
	}

}
