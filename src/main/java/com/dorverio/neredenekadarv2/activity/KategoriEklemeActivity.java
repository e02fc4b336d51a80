/*
 * Lets the signed-in user create, list, rename, retype and delete income or expense categories
 * stored in Parse. Creating runs PostKategoriAsyncTask to save a new KategoriEntity, then
 * GetKategoriAsyncTask to reload the list. The reload also fetches the user's HareketEntity
 * records, so the adapter can delete a category's movements along with it. The Düzenle button
 * toggles the adapter's editing mode, which reveals per-row edit and delete buttons; edit opens
 * KategoriUpdateDialog, which saves the change and reloads. The inner classes share the activity's
 * fields, so the save task reads the new category's name and type from the text box and giderMi.
 */
package com.dorverio.neredenekadarv2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.DeleteCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.dorverio.neredenekadarv2.R;
import com.dorverio.neredenekadarv2.application.NeredeNeKadarApplication;
import com.dorverio.neredenekadarv2.entity.HareketEntity;
import com.dorverio.neredenekadarv2.entity.KategoriEntity;

import java.util.ArrayList;
import java.util.List;

public class KategoriEklemeActivity extends Activity {

	/**
	 * Log tag shared by the activity and all its inner classes.
	 */
	String TAG = "KategoriEntity size";
	/**
	 * Captured when the activity is created; GetKategoriAsyncTask refreshes and reassigns it
	 * before each load, and both of its queries filter on it.
	 */
	ParseUser user = ParseUser.getCurrentUser();
	EditText yeniKategoriEkle;
	Button KategoriEkle;
	RadioGroup gelirGider;
	RadioButton buttonGelirGider;
	ListView kategoriListView;
	/**
	 * Set by the create button before PostKategoriAsyncTask starts; true means an expense (gider)
	 * category, false an income (gelir) one, and the task reads it in doInBackground.
	 */
	boolean giderMi;
	Button buttonKategoriDüzenle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kategori_ekle);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Must run before the listeners are attached and before the load task's onPostExecute uses
		// kategoriListView and buttonKategoriDüzenle.
		findViews();

		GetKategoriAsyncTask getKategori = new GetKategoriAsyncTask();
		getKategori.execute();

		KategoriEkle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean validationError = false;

				StringBuilder validationErrorMessage = new StringBuilder(
						getResources().getString(R.string.error_please));

				// Only a blank name blocks creation; the toast text is the error_please prefix
				// followed by the reason.
				if (isEmpty(yeniKategoriEkle)) {
					validationError = true;
					validationErrorMessage.append(getResources().getString(
							R.string.error_bos_kategori_adi));
				}

				if (validationError) {
					Toast.makeText(KategoriEklemeActivity.this,
							validationErrorMessage.toString(), Toast.LENGTH_LONG)
							.show();

				} else {
					// Any checked id other than radioButtonGelir falls to the else branch and
					// creates an expense category.
					int selectedId = gelirGider.getCheckedRadioButtonId();
					buttonGelirGider = (RadioButton) findViewById(selectedId);
					if (selectedId == R.id.radioButtonGelir) {
						Log.d("SEC‹LEN BUTTON",
								buttonGelirGider.getText().toString()
										+ " gelir bu gelir");
						giderMi = false;
						// The save is started before the reload so the new category can appear;
						// with AsyncTask's default serial executor, the reload's query runs only
						// after the save's doInBackground has returned.
						PostKategoriAsyncTask postTask = new PostKategoriAsyncTask();
						postTask.execute();
						GetKategoriAsyncTask getKategori = new GetKategoriAsyncTask();
						getKategori.execute();

					} else {
						Log.d("SEC‹LEN BUTTON",
								buttonGelirGider.getText().toString()
										+ "gider bu gider");
						giderMi = true;
						PostKategoriAsyncTask postTask = new PostKategoriAsyncTask();
						postTask.execute();
						GetKategoriAsyncTask getKategori = new GetKategoriAsyncTask();
						getKategori.execute();

					}

				}

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The up arrow closes this screen and returns to the previous one.
		case android.R.id.home:
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public void findViews() {

		yeniKategoriEkle = (EditText) findViewById(R.id.editTextYeniKategori);
		KategoriEkle = (Button) findViewById(R.id.buttonYeniKategoriOlustur);
		gelirGider = (RadioGroup) findViewById(R.id.radioGroupKategori);
		kategoriListView = (ListView) findViewById(R.id.listViewKategorilerim);
		buttonKategoriDüzenle = (Button) findViewById(R.id.buttonKategoriDuzenle);

	}

	/**
	 * True for empty or whitespace-only text, e.g. "  " trims to length 0.
	 */
	private boolean isEmpty(EditText etText) {
		if (etText.getText().toString().trim().length() > 0)
			return false;
		else
			return true;

	}

	/**
	 * Shows one row per category and also holds the user's movements, so that deleting a category
	 * can find its movements by objectId. The editing flag decides whether rows show the edit and
	 * delete buttons; callers must call notifyDataSetChanged after changing it.
	 */
	public class KategoriEklemeListViewAdapter extends BaseAdapter implements
			ListAdapter {
		private List<KategoriEntity> arrayListForAdapter = new ArrayList<KategoriEntity>();

		private List<HareketEntity> arrayListForHareketEntity = new ArrayList<HareketEntity>();

		Context ctx;

		private boolean isEditing;

		ParseUser user;

		public KategoriEklemeListViewAdapter(List<KategoriEntity> list,
				List<HareketEntity> listHareket, Context context) {
			arrayListForAdapter = list;
			arrayListForHareketEntity = listHareket;
			ctx = context;
			isEditing = false;
			user = ParseUser.getCurrentUser();

		}

		public boolean isEditing() {
			return isEditing;
		}

		public void setEditingOn() {
			isEditing = true;
		}

		public void setEditingOff() {
			isEditing = false;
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

			// Every row reports id 0; nothing here looks rows up by id.
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled, so the visibility and click listeners below are set again on
			// every call to match the current position.
			View view = convertView;
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(
						R.layout.kategori_ekleme_listview_adapter_layout, null);

			}

			view.setBackground(ctx.getResources().getDrawable(
					R.drawable.list_view_backgraund));

			view.setBackgroundColor(ctx.getResources().getColor(
					R.color.main_activity_listview_backgraund_color));

			TextView kategoriAdi = (TextView) view
					.findViewById(R.id.textViewKategoriAdiforKategoriEklemeAdapter);
			TextView giderMi = (TextView) view
					.findViewById(R.id.textViewGelirMiforKategoriEklemeAdapter);
			TextView kullanici = (TextView) view
					.findViewById(R.id.textViewKullaniciIsmiforKategoriEklemeAdapter);

			ImageButton buttonEditForAdapter = (ImageButton) view
					.findViewById(R.id.buttonEditforKategoriEklemeAdapter);

			ImageButton buttonDeleteForAdapter = (ImageButton) view
					.findViewById(R.id.buttonDeleteforKategoriEklemeAdapter);

			if (isEditing()) {
				buttonEditForAdapter.setVisibility(View.VISIBLE);
				buttonDeleteForAdapter.setVisibility(View.VISIBLE);
			} else {
				buttonEditForAdapter.setVisibility(View.GONE);
				buttonDeleteForAdapter.setVisibility(View.GONE);
			}

			// The two branches differ only in the type label; the user column always shows the
			// current user's "name", since the list holds only that user's categories.
			if (arrayListForAdapter.get(position).getGiderMi() == true) {
				kategoriAdi.setText(arrayListForAdapter.get(position)
						.getKategoriAdi());
				giderMi.setText(getString(R.string.kategori_tipi_gider));
				kullanici
						.setText(ParseUser.getCurrentUser().getString("name"));
			} else {
				kategoriAdi.setText(arrayListForAdapter.get(position)
						.getKategoriAdi());
				giderMi.setText(getString(R.string.kategori_tipi_gelir));
				kullanici
						.setText(ParseUser.getCurrentUser().getString("name"));
			}

			buttonEditForAdapter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// These values are only logged; the dialog receives the list and position and
					// reads the category itself.
					String kategoriAdi = arrayListForAdapter.get(position)
							.getKategoriAdi();
					boolean giderMi = arrayListForAdapter.get(position)
							.getGiderMi();

					Log.d(TAG, "Kategori Ad› = " + kategoriAdi + " * GiderMi = "
							+ giderMi);

					KategoriUpdateDialog dlg = new KategoriUpdateDialog(ctx, arrayListForAdapter, position);
					dlg.show();

				}
			});

			buttonDeleteForAdapter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// On success a fresh GetKategoriAsyncTask reloads the list; on failure the
					// error is only logged and the row stays.
					arrayListForAdapter.get(position).deleteInBackground(
							new DeleteCallback() {

								@Override
								public void done(ParseException e) {

									if (e != null) {
										Log.d("Hata !!! ",
												"after delete eventually = "
														+ e);
									} else {
										GetKategoriAsyncTask getKategori = new GetKategoriAsyncTask();
										getKategori.execute();

									}

								}
							});

					// Also delete the movements that belong to this category
					for (ParseObject parseObject : arrayListForHareketEntity) {

						ParseObject obj = parseObject
								.getParseObject("kategori");

						String kategoriObjectIdfromHareket = obj.getObjectId();

						Log.d("Edit Button", "ObjectID from HareketEntity "
								+ kategoriObjectIdfromHareket);

						if (obj.getObjectId().equals(
								arrayListForAdapter.get(position)
										.getObjectId())) {

							Log.d("Edit Button If içi",
									"HarekettenGelenObjectId if in içi = "
											+ kategoriObjectIdfromHareket);

							parseObject
									.deleteInBackground(new DeleteCallback() {

										@Override
										public void done(ParseException e) {

											if (e != null) {

												Log.d("Delete Olay›",
														"Silme iﬂlemi Baﬂar›s›z");

											} else {

												Log.d("Delete Olay›",
														"Silme iﬂlemi Tamamland›");

											}

										}

									});

						}

					}

				}
			});

			return view;
		}
	}

	/**
	 * Saves one new category built from the text box and giderMi. A save error is shown in a toast,
	 * and onPostExecute still clears the input.
	 */
	public class PostKategoriAsyncTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog progressDialog;
		ParseException hata;

		@Override
		protected void onPreExecute() {

			progressDialog = new ProgressDialog(KategoriEklemeActivity.this);
			progressDialog.setTitle(NeredeNeKadarApplication.YUKLENIYOR);
			progressDialog.setMessage(NeredeNeKadarApplication.BEYKEYIN);
			progressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			KategoriEntity kaydedilenKategori = new KategoriEntity();
			kaydedilenKategori.setGiderMi(giderMi);
			kaydedilenKategori.setKategoriAdi(yeniKategoriEkle.getText()
					.toString());
			kaydedilenKategori.setUser(ParseUser.getCurrentUser());

			// The ACL gives read and write access to the current user only, so no other account
			// can see or change the category.
			ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
			kaydedilenKategori.setACL(acl);

			try {
				// The blocking save is allowed here because doInBackground runs off the UI thread.
				kaydedilenKategori.save();
			} catch (ParseException e) {
				Log.d("Kay›t iﬂlemi baﬂar›s›z ",
						"NeredeNeKadar " + e.getMessage());
				e.printStackTrace();
				hata = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Clears the input and hides the keyboard whether or not the save succeeded.
			yeniKategoriEkle.getText().clear();

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(yeniKategoriEkle.getWindowToken(), 0);

			progressDialog.dismiss();
			if (hata != null) {
				Toast.makeText(KategoriEklemeActivity.this, hata.getMessage(),
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Reloads the current user's categories, builds a new adapter and rebinds the edit toggle to
	 * it.
	 */
	public class GetKategoriAsyncTask extends
			AsyncTask<Void, Void, List<KategoriEntity>> { //kategori listeleme get işlemi

		ProgressDialog progressDialog;
		List<KategoriEntity> Kategori;
		List<HareketEntity> dataHareket = new ArrayList<HareketEntity>();
		KategoriEklemeListViewAdapter adaptforKategori;

		@Override
		protected void onPreExecute() {

			progressDialog = new ProgressDialog(KategoriEklemeActivity.this);
			progressDialog.setTitle(NeredeNeKadarApplication.YUKLENIYOR);
			progressDialog.setMessage(NeredeNeKadarApplication.BEYKEYIN);
			progressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected List<KategoriEntity> doInBackground(Void... params) {

			try {
				// Fetches the user's latest data from the server before querying; a failure is
				// only logged, and the query still uses this user object.
				user = ParseUser.getCurrentUser();
				user.refresh();
			} catch (ParseException e) {

				Log.d(TAG, "hata: " + e.toString());
			}

			ParseQuery<KategoriEntity> query = KategoriEntity.getQuery();
			query.whereEqualTo("user", user);
			// At most 1000 categories come back; any beyond that are not listed.
			query.setLimit(1000);
			// Stays empty if find fails, so the list then shows no rows.
			List<KategoriEntity> list = new ArrayList<KategoriEntity>();

			try {
				list = query.find();

				Log.d(TAG, "liste boyutu" + list.size());

			} catch (ParseException e) {
				Log.d(TAG, "hata: " + e.toString());
			}

			// Movements are fetched here, with their kategori pointer included, so the adapter can
			// match them to a category on delete; dataHareket stays empty if the query fails.
			ParseQuery<HareketEntity> queryHareket = HareketEntity.getQuery();
			queryHareket.whereEqualTo("user", user);
			queryHareket.include("kategori");
			queryHareket.setLimit(1000);

			try {
				dataHareket = queryHareket.find();

				Log.d(TAG,
						"Gelen hareket liste boyutu" + dataHareket.size());

			} catch (ParseException e) {
				Log.d(TAG, "Hata from dataHareket find" + e.toString());

			}

			return list;
		}

		@Override
		protected void onPostExecute(List<KategoriEntity> result) {
			
			// A new adapter starts with editing off, so every reload hides the row edit and delete
			// buttons.
			adaptforKategori = new KategoriEklemeListViewAdapter(result,
					dataHareket, KategoriEklemeActivity.this);
			// The listener is replaced on each reload so that the toggle always acts on the
			// adapter currently shown.
			buttonKategoriDüzenle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (adaptforKategori.isEditing()) {
						adaptforKategori.setEditingOff();
						adaptforKategori.notifyDataSetChanged();
					} else {
						adaptforKategori.setEditingOn();
						adaptforKategori.notifyDataSetChanged();

					}

				}
			});

			kategoriListView.setAdapter(adaptforKategori);

			progressDialog.dismiss();

			super.onPostExecute(result);
		}

	}
	
		/**
		 * Edits the category at position in the given list in place, saves it with saveEventually,
		 * then reloads the list.
		 */
		public class KategoriUpdateDialog extends Dialog implements android.view.View.OnClickListener{
			
			private List<KategoriEntity> arrayListForAdapter = new ArrayList<KategoriEntity>();
			EditText kategoriAdiUpdate;
			RadioGroup gelirGiderUpdate;
			RadioButton buttonGelirGiderUpdate;
			Button dialogTamam,dialogIptal;
			ProgressDialog progressDialog;
			Dialog dialog;
			int position;
			boolean giderMiUpdate;
			Context ctx;
			
			/** Reloads the list after the edited category is saved. */
			SaveCallback kaydedilince = new SaveCallback() {

				@Override
				public void done(ParseException e) {
					GetKategoriAsyncTask getKategori = new GetKategoriAsyncTask();
					getKategori.execute();
				}
			};

			/**
			 * The list passed in is the adapter's own list, so the setters below change the object
			 * the row displays.
			 */
			public KategoriUpdateDialog(Context context,List<KategoriEntity> list,int position) {
				super(context);
				arrayListForAdapter = list;
				this.position = position;
				dialog = this;
				ctx = context;
			}
			
			
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.kategori_update_dialog_layout);
				Display display = getWindow().getWindowManager()
						.getDefaultDisplay();
				Point size = new Point();

				display.getSize(size);
				int width = size.x;

				WindowManager.LayoutParams params = getWindow().getAttributes();

				// The dialog is sized to 90% of the screen width, e.g. 1080 px gives (1080*90)/100
				// = 972 px.
				params.width = (width * 90) / 100;
				getWindow().setAttributes(params);
				
				fndViews();
				
				// Prefills the current name; the radio group is not preset from the category's
				// type.
				kategoriAdiUpdate.setText(arrayListForAdapter.get(position)
						.getKategoriAdi());
				
	}
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.buttonKategoriUpdateTamam:
					
					// Editteki EditText boş mu kontrol ediyoruz.
					
					boolean hataTanimlama = false;
					StringBuilder hataMesaji = new StringBuilder(ctx.getResources().getString(
							R.string.error_please));
					
					// Calls the enclosing activity's isEmpty, so whitespace-only names are
					// rejected too.
					if (isEmpty(kategoriAdiUpdate)) {
						hataTanimlama = true;
						hataMesaji.append(ctx.getResources().getString(
								R.string.error_bos_kategori_adi));
					}
					
					// This suffix is appended in every case, but the message is shown only when
					// hataTanimlama is true.
					hataMesaji.append(ctx.getResources().getString(
							R.string.error_son_giriniz));
					
					// hataTanimlama true ise hata mesajı gösteriyoruz.
					
					if (hataTanimlama) {
						Toast.makeText(ctx,
								hataMesaji.toString(), Toast.LENGTH_LONG)
								.show();
						
						return;
					}
				
					progressDialog = new ProgressDialog(ctx);
					progressDialog.setTitle(NeredeNeKadarApplication.YUKLENIYOR);
					progressDialog.setMessage(NeredeNeKadarApplication.BEYKEYIN);
					progressDialog.show();
					
					int selectedId = gelirGiderUpdate.getCheckedRadioButtonId();
					buttonGelirGiderUpdate = (RadioButton) findViewById(selectedId);
					// Same rule as on create: only the gelir button gives income, and any other id
					// gives an expense.
					if (selectedId == R.id.radioButtonGelirforUpdate) {
						Log.d("SEC‹LEN BUTTON",
								buttonGelirGiderUpdate.getText().toString()
										+ " gelir bu gelir");
						giderMiUpdate = false;
						
						arrayListForAdapter.get(position).setKategoriAdi(
								kategoriAdiUpdate.getText().toString());
						arrayListForAdapter.get(position).setGiderMi(
								giderMiUpdate);
						
						// saveEventually queues the save and returns without waiting, so the
						// progress dialog closes at once; the list reloads once the change has
						// reached the server.
						arrayListForAdapter.get(position).saveEventually(kaydedilince);
						progressDialog.dismiss();
						
						
					} else {
						Log.d("SEC‹LEN BUTTON",
								buttonGelirGiderUpdate.getText().toString()
										+ "gider bu gider");
						giderMiUpdate = true;
						
						arrayListForAdapter.get(position).setKategoriAdi(
								kategoriAdiUpdate.getText().toString());
						arrayListForAdapter.get(position).setGiderMi(
								giderMiUpdate);
						
						arrayListForAdapter.get(position).saveEventually(kaydedilince);
						progressDialog.dismiss();

					}
					
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(kategoriAdiUpdate.getWindowToken(), 0); // Klavye hide ediyoruz.
					
					dialog.dismiss();
					
					break;
					
				// Cancel closes the dialog without saving; the category object is left untouched.
				case R.id.buttonKategoriUpdateIptal:
					
					dialog.dismiss();
					break;
					

				default:
					break;
				}
				
			}
			
			
			/**
			 * Must run after setContentView in onCreate; it registers this dialog as the click
			 * handler of both buttons, and onClick tells them apart by id.
			 */
			public void fndViews() {
				kategoriAdiUpdate = (EditText) findViewById(R.id.editTextKategoriAdiforUpdate);
				dialogTamam = (Button) findViewById(R.id.buttonKategoriUpdateTamam);
				dialogTamam.setOnClickListener(this);
				dialogIptal = (Button) findViewById(R.id.buttonKategoriUpdateIptal);
				dialogIptal.setOnClickListener(this);
				gelirGiderUpdate = (RadioGroup) findViewById(R.id.radioGroupKategoriforUpdate);
			
			}
			
		}
		

	}
