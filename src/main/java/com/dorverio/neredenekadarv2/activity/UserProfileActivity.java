/*
 * Shows the signed-in Parse user's profile read-only and lets the user change e-mail, username and
 * real name, or log out. onCreate picks one of two layouts by whether the user has an email field,
 * binds and fills the matching views, and wires the logout button. The options menu offers the
 * edit dialog only for the email layout. The dialog checks its three inputs, then an AsyncTask
 * logs in again with the current username and the typed password, saves the new values, refreshes
 * the user and writes the results back into the activity's fields. The current user lives on the
 * user field of a MainActivity instance created here, which all three classes share.
 */
package com.dorverio.neredenekadarv2.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.dorverio.neredenekadarv2.R;
import com.dorverio.neredenekadarv2.application.NeredeNeKadarApplication;

public class UserProfileActivity extends Activity {

	private EditText editTextKullaniciAdi;
	private EditText editTextEposta;
	private EditText editTextGercekIsim;
	private Button buttonCikis;
	
	/**
	 * Holder for the current ParseUser; the activity, the dialog and the task all read and write
	 * activityMain.user, so onCreate must fill it before the menu or dialog can run.
	 */
	MainActivity activityMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityMain = new MainActivity();

		activityMain.user = ParseUser.getCurrentUser();
		
		// A null email selects the Facebook layout, which binds only the name field and the logout
		// button, so editTextEposta and editTextGercekIsim stay null; onPrepareOptionsMenu hides
		// the edit item on the same condition.
		if (activityMain.user.get("email") == null) {
			setContentView(R.layout.user_profile_activity_with_facebook_login);
			findViewsForFacebookLogin();
			userVerileriniCekFacebookLogin();
		} else {
			setContentView(R.layout.user_profile_activity_with_normal_login);
			findViews();
			userVerileriniCek();
		}

		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// buttonCikis is bound by both find methods, so this listener works with either layout.
		buttonCikis.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				ParseUser.logOut();
				// From API 11 the dispatch activity starts with CLEAR_TASK plus NEW_TASK, which
				// together drop this activity and everything under it from the back stack; older
				// versions only finish this activity.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					Intent intent = new Intent(UserProfileActivity.this, DispatchActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}else{
					finish();
				}
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_profile_actionbar_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem ayarlar = menu.findItem(R.id.action_ayarlar_for_user_profile);

		// Same email check as onCreate, so the edit item shows only when the email layout and its
		// fields exist.
		if (activityMain.user.get("email") == null) {
			ayarlar.setVisible(false);
		} else {
			ayarlar.setVisible(true);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_ayarlar_for_user_profile:
			// Passes the activity's own two fields so the task can write the saved values back
			// into the visible profile.
			UserProfileUpdateDialog dlg = new UserProfileUpdateDialog(this,editTextEposta, editTextGercekIsim);
			dlg.show();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		// Finishing on every pause means the profile is rebuilt, and the user reloaded, on each
		// visit.
		finish();
		super.onPause();
	}

	/**
	 * Edit dialog whose buttons are both handled by onClick; it is given the activity's display
	 * fields so the update task can refresh them.
	 */
	public class UserProfileUpdateDialog extends Dialog implements android.view.View.OnClickListener{

		Context ctx;

		private Button buttonUserTamam;
		private Button buttonUserIptal;
		private EditText editTextSifreforDialog;
		private EditText editTextEpostaforChange;
		private EditText editTextGercekIsimforChange;

		Dialog dialog;

		private EditText editTextEposta;
		private EditText editTextGercekIsim;

		/**
		 * Set by the task when the login is refused; nothing resets it, so it stays true for this
		 * dialog instance.
		 */
		boolean isWrongPw = false;
		
		public UserProfileUpdateDialog(Context context, EditText ePosta, EditText isim) {
			super(context);
			ctx = context;
			editTextEposta = ePosta;
			editTextGercekIsim = isim;
			dialog = this;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.user_profile_update_dialog_layout);

			Display display = getWindow().getWindowManager().getDefaultDisplay();

			Point size = new Point();
			// getSize fills size in pixels; on a 1080-pixel-wide display the width below becomes
			// 1080 * 90 / 100 = 972.
			display.getSize(size);

			// Get the device width
			int width = size.x;

			// Set the LayoutParams
			WindowManager.LayoutParams params = getWindow().getAttributes();

			// Set the width of the dialog proportional to 90%
			params.width = (width * 90) / 100;

			// Finally set the properties of the current Window
			getWindow().setAttributes(params);

			// Must follow setContentView, because findViewById searches the layout just set.
			findViewsforDialog();

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.userProfileActivityButtonTamamForDialog:
				// One message is built from the prefix, a piece per empty field and the suffix;
				// error_virgul goes before the e-mail piece and error_ve before the name piece,
				// each only if an earlier field was already empty. With only the name empty the
				// result is error_please + error_bos_isim + error_son_giriniz.
				boolean hataTanimlama = false;
				StringBuilder hataMesaji = new StringBuilder(ctx.getResources().getString(R.string.error_please));

				if (isEmpty(editTextSifreforDialog)) {
					hataTanimlama = true;
					hataMesaji.append(ctx.getResources().getString(R.string.error_bos_sifre));
				}
				if (isEmpty(editTextEpostaforChange)) {
					if (hataTanimlama) {
						hataMesaji.append(ctx.getResources().getString(R.string.error_virgul));
					}
					hataTanimlama = true;
					hataMesaji.append(ctx.getResources().getString(R.string.error_bos_e_posta));
				}
				if (isEmpty(editTextGercekIsimforChange)) {
					if (hataTanimlama) {
						hataMesaji.append(ctx.getResources().getString(R.string.error_ve));
					}
					hataTanimlama = true;
					hataMesaji.append(ctx.getResources().getString(R.string.error_bos_isim));
				}

				// The suffix is appended even when nothing is empty, but the toast shows only when
				// a field is.
				hataMesaji.append(ctx.getResources().getString(R.string.error_son_giriniz));
				if (hataTanimlama) {
					// Shows the error message
					Toast.makeText(ctx, hataMesaji.toString(),
							Toast.LENGTH_LONG).show();
					return;
				}

				UpdateUserInfoTask Task = new UpdateUserInfoTask(
						editTextSifreforDialog, editTextEpostaforChange,
						editTextGercekIsimforChange, ctx);
				// The dialog closes at once while the task keeps running with its own references
				// to the inputs and context; the task's progress dialog takes its place.
				Task.execute();
				dialog.dismiss();
				break;

			case R.id.userProfileActivityButtonIptalForDialog:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}

		public void findViewsforDialog() {

			editTextSifreforDialog = (EditText) findViewById(R.id.userProfileActivityEditTextSifreForDialog);
			editTextEpostaforChange = (EditText) findViewById(R.id.userProfileActivityEditTextEpostaForDialog);
			editTextGercekIsimforChange = (EditText) findViewById(R.id.userProfileActivityEditTextIsimSoyIsimForDialog);

			buttonUserIptal = (Button) findViewById(R.id.userProfileActivityButtonIptalForDialog);
			buttonUserIptal.setOnClickListener(this);

			buttonUserTamam = (Button) findViewById(R.id.userProfileActivityButtonTamamForDialog);
			buttonUserTamam.setOnClickListener(this);
		}
		/**
		 * Checks the typed password by logging in again, and only then saves the new e-mail,
		 * username and name.
		 */
		private class UpdateUserInfoTask extends AsyncTask<Void, Void, Void> {

			private EditText editTextSifreforDialog;
			private EditText editTextEpostaforChange;
			private EditText editTextGercekIsimforChange;
			ParseUser forCheckUser;
			Context ctx;

			ProgressDialog pdlg;
			private String ePosta;
			ParseException hata;

			public UpdateUserInfoTask(EditText sifre, EditText ePosta,
					EditText isim, Context context) {
				editTextSifreforDialog = sifre;
				editTextEpostaforChange = ePosta;
				editTextGercekIsimforChange = isim;
				ctx = context;
			}

			@Override
			protected void onPreExecute() {
				pdlg = new ProgressDialog(ctx);
				pdlg.setTitle(NeredeNeKadarApplication.YUKLENIYOR);
				pdlg.setMessage(NeredeNeKadarApplication.BEYKEYIN);
				pdlg.show();

				// Reads the username before any change, because doInBackground logs in with it to
				// check the password.
				activityMain.user = ParseUser.getCurrentUser();
				ePosta = activityMain.user.getUsername();

				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {

				try {
					// A wrong password makes logIn throw ParseException, which skips the save and
					// the refresh and sets isWrongPw. On success the new e-mail value becomes both
					// email and username; a refused save is reported with the server's message.
					forCheckUser = ParseUser.logIn(ePosta, editTextSifreforDialog
							.getText().toString());
					if (forCheckUser != null) {
						activityMain.user.setEmail(editTextEpostaforChange.getText()
								.toString());
						activityMain.user.setUsername(editTextEpostaforChange.getText()
								.toString());
						activityMain.user.put("name",
								editTextGercekIsimforChange.getText().toString());
						activityMain.user.save();

					} 
					// Reloads the user from Parse, so onPostExecute shows the stored values.
					activityMain.user.refresh();
				} catch (ParseException e) {
					isWrongPw = e.getCode() == ParseException.OBJECT_NOT_FOUND;
					hata = e;
					// Drops new values that were not saved, so the fields show the stored ones.
					activityMain.user.revert();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				
				// Runs on the UI thread, so it may update the activity's views; after a failure
				// they show the unchanged data.
				editTextEposta.setText(activityMain.user.getEmail());
				editTextGercekIsim.setText(activityMain.user.get("name").toString());
				
				// onPause finishes the activity, which may be destroyed with its windows by now.
				if (!UserProfileActivity.this.isDestroyed()) {
					pdlg.dismiss();
				}
				
				if(isWrongPw){
					Toast.makeText(ctx, NeredeNeKadarApplication.YANLISPW, Toast.LENGTH_SHORT).show();
				}else if (hata != null) {
					Toast.makeText(ctx, hata.getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ctx, NeredeNeKadarApplication.ISLEMTAMAMLANDI, Toast.LENGTH_SHORT).show();
				}
				
				super.onPostExecute(result);
			}
		}

		private boolean isEmpty(EditText etText) {
			// trim makes whitespace-only input count as empty: "   " gives length 0 and returns
			// true.
			if (etText.getText().toString().trim().length() > 0)
				return false;
			else
				return true;
		}

	}

	/**
	 * Views of the email-login layout; the fields only display data and are disabled in
	 * userVerileriniCek.
	 */
	private void findViews(){
		editTextEposta = (EditText)findViewById(R.id.fragmentUpdateEditTextEposta);
		editTextGercekIsim = (EditText)findViewById(R.id.fragmentUpdateEditTextKullaniciGercekIsmi);
		buttonCikis = (Button)findViewById(R.id.fragmentUpdateButtonCikis);
	}
	
	private void findViewsForFacebookLogin(){
		editTextKullaniciAdi = (EditText)findViewById(R.id.EditTextKullaniciAdiFacebookLogin);
		buttonCikis = (Button)findViewById(R.id.ButtonFacebookLoginCikis);
	}
	
	/**
	 * Refreshes the user on the calling thread; a failed refresh is only printed, and the values
	 * already held are shown. Both fields are disabled, so changes go only through the dialog.
	 */
	public void userVerileriniCek() {

		try {
			activityMain.user.refresh();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		editTextEposta.setText(activityMain.user.getEmail());
		editTextEposta.setEnabled(false);
		editTextGercekIsim.setText(activityMain.user.get("name").toString());
				
		editTextGercekIsim.setEnabled(false);
	}
	
	public void userVerileriniCekFacebookLogin(){
		// getString reads the name stored on the user; the field is disabled, so it is
		// display-only.
		editTextKullaniciAdi.setText(activityMain.user.getString("name"));
		editTextKullaniciAdi.setEnabled(false);
	}

}
