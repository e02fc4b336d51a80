/*
 * Tests the profile screen reached from the main menu's action_ayarlar item. guncelle drives the
 * edit dialog from the screen's own menu item. duzenlemeGorunur rebuilds the menu to read that
 * item's visibility. The tests cover the fields shown for the two kinds of user that yeniKullanici
 * makes, the refused and accepted updates, checked again on the server, and sign-out.
 */
package com.dorverio.neredenekadarv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.dorverio.neredenekadarv2.activity.DispatchActivity;
import com.dorverio.neredenekadarv2.activity.MainActivity;
import com.dorverio.neredenekadarv2.activity.UserProfileActivity;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 to 12: the profile screen. */
public class ProfilTesti extends UygulamaTesti {

	private static UserProfileActivity profiliAc() throws Exception {
		MainActivity ana = anaEkraniAc();
		shadowOf(ana).clickMenuItem(R.id.action_ayarlar);
		return sonrakiEkran(ana);
	}

	/**
	 * Runs both menu callbacks on a new RoboMenu, so the item's visibility is read without
	 * touching the activity's own menu.
	 */
	private static boolean duzenlemeGorunur(Activity ekran) {
		Menu menu = new RoboMenu(ekran);
		ekran.onCreateOptionsMenu(menu);
		ekran.onPrepareOptionsMenu(menu);
		return menu.findItem(R.id.action_ayarlar_for_user_profile).isVisible();
	}

	/** Opens the edit dialog from the menu, fills it and presses Tamam. */
	private static Dialog guncelle(UserProfileActivity ekran, String sifre, String ePosta, String isim) {
		// Fills all three fields before Tamam and returns the dialog, so callers can check whether
		// it closed.
		shadowOf(ekran).clickMenuItem(R.id.action_ayarlar_for_user_profile);
		Dialog dlg = ShadowDialog.getLatestDialog();
		View kok = dlg.getWindow().getDecorView();
		yaz(kok, R.id.userProfileActivityEditTextSifreForDialog, sifre);
		yaz(kok, R.id.userProfileActivityEditTextEpostaForDialog, ePosta);
		yaz(kok, R.id.userProfileActivityEditTextIsimSoyIsimForDialog, isim);
		kok.findViewById(R.id.userProfileActivityButtonTamamForDialog).performClick();
		return dlg;
	}

	@Test
	public void profilKullanicininBilgileriniGosterir() throws Exception {
		// A user made with true shows the e-mail in a field that cannot be edited, and has the
		// edit item. A user made with false gets a different layout, with no e-mail field and no
		// edit item.
		ParseUser kullanici = yeniKullanici(true);
		UserProfileActivity ekran = profiliAc();
		assertEquals(kullanici.getEmail(), yazi(ekran, R.id.fragmentUpdateEditTextEposta));
		assertEquals(kullanici.getString("name"), yazi(ekran, R.id.fragmentUpdateEditTextKullaniciGercekIsmi));
		assertFalse(ekran.findViewById(R.id.fragmentUpdateEditTextEposta).isEnabled());
		assertTrue(duzenlemeGorunur(ekran));

		ParseUser.logOut();
		kullanici = yeniKullanici(false);
		ekran = profiliAc();
		assertEquals(kullanici.getString("name"), yazi(ekran, R.id.EditTextKullaniciAdiFacebookLogin));
		assertNull(ekran.findViewById(R.id.fragmentUpdateEditTextEposta));
		assertFalse(duzenlemeGorunur(ekran));
	}

	@Test
	public void profilGuncellenirYanlisSifreVeBosAlanlarReddedilir() throws Exception {
		ParseUser kullanici = yeniKullanici(true);
		String eskiEposta = kullanici.getEmail();
		UserProfileActivity ekran = profiliAc();

		// All three fields left blank, the e-mail holding only a space, are refused. The dialog
		// stays open, so the test closes it.
		Dialog dlg = guncelle(ekran, "", " ", "");
		assertEquals("Lütfen şifre, e-posta ve isim giriniz.", ShadowToast.getTextOfLatestToast());
		assertTrue(dlg.isShowing());
		dlg.dismiss();

		String yeniEposta = yeniAd() + "@ornek.com";
		// A wrong password closes the dialog, but the toast reports the error. The e-mail is left
		// unchanged on screen and, after fetch, on the server.
		assertFalse(guncelle(ekran, "yanlis", yeniEposta, "Yeni İsim").isShowing());
		bekle(() -> "Hatalı şifre".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(eskiEposta, yazi(ekran, R.id.fragmentUpdateEditTextEposta));
		ParseUser.getCurrentUser().fetch();
		assertEquals(eskiEposta, ParseUser.getCurrentUser().getEmail());

		guncelle(ekran, SIFRE, yeniEposta, "Yeni İsim");
		bekle(() -> "İşlem tamamlandı".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(yeniEposta, yazi(ekran, R.id.fragmentUpdateEditTextEposta));
		assertEquals("Yeni İsim", yazi(ekran, R.id.fragmentUpdateEditTextKullaniciGercekIsmi));
		// Logging in with the new e-mail as the user name shows the update also changed the user
		// name.
		ParseUser sunucuda = ParseUser.logIn(yeniEposta, SIFRE);
		assertEquals(yeniEposta, sunucuda.getEmail());
		assertEquals("Yeni İsim", sunucuda.getString("name"));
	}

	@Test
	public void cikisGirisFormunaDoner() throws Exception {
		yeniKullanici(true);
		UserProfileActivity ekran = profiliAc();
		// Sign-out clears the current user. The next screen starts with clear-task and new-task
		// flags, and DispatchActivity stays open with its form.
		ekran.findViewById(R.id.fragmentUpdateButtonCikis).performClick();
		assertNull(ParseUser.getCurrentUser());

		Intent sonraki = shadowOf(ekran).peekNextStartedActivity();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, sonraki.getFlags());
		DispatchActivity giris = sonrakiEkran(ekran);
		assertFalse(giris.isFinishing());
		assertNotNull(giris.getWindow().getDecorView().findViewWithTag("kullaniciAdi"));
	}
}
