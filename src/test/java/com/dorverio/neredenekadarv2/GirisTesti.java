/*
 * Checks the start screen: DispatchActivity's form, found by view tags, signs up a new user, who
 * is stored as current with a "name". After logout, a wrong password leaves a message and no user.
 * The right password opens MainActivity. A user already signed in skips the form.
 */
package com.dorverio.neredenekadarv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorverio.neredenekadarv2.activity.DispatchActivity;
import com.dorverio.neredenekadarv2.activity.MainActivity;
import com.parse.ParseUser;

import org.junit.Test;

/** Job 1: start and sign in. */
public class GirisTesti extends UygulamaTesti {

	@Test
	public void girisYapmamisKullaniciFormdanKayitOlurVeGirer() throws Exception {
		DispatchActivity giris = uygulamayiBaslat();
		View form = giris.getWindow().getDecorView();
		String ad = yeniAd();
		// A fresh user name keeps the sign-up from meeting a name left by an earlier test.
		yaz(form, "kullaniciAdi", ad);
		yaz(form, "sifre", SIFRE);
		yaz(form, "isim", "Ayşe Yılmaz");
		form.findViewWithTag("kayit").performClick();
		Activity ana = sonrakiEkran(giris);
		assertTrue(ana instanceof MainActivity);
		assertEquals("Ayşe Yılmaz", ParseUser.getCurrentUser().getString("name"));

		ParseUser.logOut();
		giris = uygulamayiBaslat();
		form = giris.getWindow().getDecorView();
		yaz(form, "kullaniciAdi", ad);
		// With the wrong password, the test waits for the message. It then checks that no screen
		// was started and that no user is current.
		yaz(form, "sifre", "yanlis");
		form.findViewWithTag("giris").performClick();
		TextView mesaj = (TextView) form.findViewWithTag("mesaj");
		bekle(() -> mesaj.getText().length() > 0);
		assertNull(shadowOf(giris).getNextStartedActivity());
		assertNull(ParseUser.getCurrentUser());

		yaz(form, "sifre", SIFRE);
		form.findViewWithTag("giris").performClick();
		assertTrue(sonrakiEkran(giris) instanceof MainActivity);
		assertEquals(ad, ParseUser.getCurrentUser().getUsername());
	}

	@Test
	public void girisYapmisKullaniciDogrudanAnaEkranaGider() throws Exception {
		// A signed-in user makes DispatchActivity finish at once and go straight to MainActivity.
		yeniKullanici(true);
		DispatchActivity giris = uygulamayiBaslat();
		assertTrue(giris.isFinishing());
		assertTrue(sonrakiEkran(giris) instanceof MainActivity);
	}
}
