/*
 * Saves one new income or expense entry to Parse on a background thread while a progress dialog is
 * shown. The constructor takes the input fields, the location and the category's objectId.
 * doInBackground reads the amount and the comment, builds a HareketEntity for the current user and
 * saves it with a blocking call. onPostExecute dismisses the dialog and shows any save error.
 */
package com.dorverio.neredenekadarv2.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.dorverio.neredenekadarv2.application.NeredeNeKadarApplication;
import com.dorverio.neredenekadarv2.entity.HareketEntity;

public class ParseRequestPostAsnycTask extends
		AsyncTask<Void, Void, Void> {

   private ProgressDialog progressDialog;
   Context ctx;
   private EditText kullaniciHarcama;
   private EditText kullaniciYorum;
   ParseGeoPoint myPoint;
   String kategoriObjectId;
   /**
    * Set only when the save fails; null after doInBackground means the entry was stored.
    */
   ParseException hata;
	
	public ParseRequestPostAsnycTask(Context ctx,
			EditText kullaniciYorum,
			EditText kullaniciHarcama, ParseGeoPoint Loc, String kategoriObjectId) {
		
		this.ctx=ctx;
		this.kullaniciHarcama=kullaniciHarcama;
		this.kullaniciYorum=kullaniciYorum;
		this.myPoint=Loc;
		this.kategoriObjectId=kategoriObjectId;

		progressDialog = new ProgressDialog(ctx);
		progressDialog.setTitle(NeredeNeKadarApplication.YUKLENIYOR);
		progressDialog.setMessage(NeredeNeKadarApplication.BEYKEYIN);
		
	}

	@Override
	protected void onPreExecute() {

		// Progress Dialog is shown while the entry is saved to Parse
		progressDialog.show();

		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {

		// Insert data to new item to HareketEntity
		HareketEntity kaydedilenVeri = new HareketEntity();

		// The amount text must parse as a double, such as "12.5". Text like "12,5" makes
		// parseDouble throw NumberFormatException.
		double harca=Double.parseDouble(kullaniciHarcama.getText()
				.toString());
		
		kaydedilenVeri.setHareketmiktari(harca);
		kaydedilenVeri.setMesaj(kullaniciYorum.getText().toString());
		kaydedilenVeri.setUser(ParseUser.getCurrentUser());
		kaydedilenVeri.setLocation(myPoint);
		// The category is stored as a pointer built from its objectId alone, with no fetch of the
		// category itself.
		kaydedilenVeri.put("kategori", ParseObject.createWithoutData(
				"Kategori", kategoriObjectId));
		// The current user gets read and write access, and public read access is added on top.
		ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
		acl.setPublicReadAccess(true);

		kaydedilenVeri.setACL(acl);

		try {
			// Blocking save. A failure is logged and shown in a toast once the dialog is dismissed.
			kaydedilenVeri.save();
		} catch (ParseException e) {
			Log.d("Kay›t iﬂlemi baﬂar›s›z ", "NeredeNeKadar " + e.getMessage());
			e.printStackTrace();
			hata = e;
		}

		// The task has no result value, so the outcome reaches onPostExecute only through hata.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		progressDialog.dismiss();

		if (hata != null) {
			Toast.makeText(ctx, hata.getMessage(), Toast.LENGTH_LONG).show();
		}

		super.onPostExecute(result);
	}
	
	

}
