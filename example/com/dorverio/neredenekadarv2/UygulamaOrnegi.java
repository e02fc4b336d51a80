package com.dorverio.neredenekadarv2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorverio.neredenekadarv2.activity.DispatchActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command, not a test: Robolectric plays the phone. It starts the app from its
 * launcher, types the command line's user name and password into the login form (signing up with
 * -Dkayit=true), follows the screen the app opens, prints its name and texts and saves a PNG of it
 * (-Dpng, target/ekran.png by default).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UygulamaOrnegi extends UygulamaTesti {

	@Test
	public void baslat() throws Exception {
		Activity ekran = uygulamayiBaslat();
		View form = ekran.getWindow().getDecorView();
		if (form.findViewWithTag("kullaniciAdi") != null) {
			yaz(form, "kullaniciAdi", System.getProperty("kullanici", "ornek"));
			yaz(form, "sifre", System.getProperty("sifre", "ornek123"));
			yaz(form, "ePosta", System.getProperty("eposta", ""));
			yaz(form, "isim", System.getProperty("isim", System.getProperty("kullanici", "ornek")));
			form.findViewWithTag(Boolean.getBoolean("kayit") ? "kayit" : "giris").performClick();
			bekle(() -> shadowOf(ekran).peekNextStartedActivity() != null
					|| ((TextView) form.findViewWithTag("mesaj")).getText().length() > 0);
		}
		Activity acilan = shadowOf(ekran).peekNextStartedActivity() == null ? ekran : sonrakiEkran(ekran);
		long son = System.currentTimeMillis() + 3000;
		bekle(() -> System.currentTimeMillis() > son);

		System.out.println("Ekran: " + acilan.getClass().getName());
		View kok = acilan.getWindow().getDecorView();
		yazdir(kok);

		kok.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		kok.layout(0, 0, 480, 800);
		Bitmap resim = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		kok.draw(new Canvas(resim));
		String dosya = System.getProperty("png", "target/ekran.png");
		try (OutputStream cikis = new FileOutputStream(dosya)) {
			resim.compress(Bitmap.CompressFormat.PNG, 100, cikis);
		}
		System.out.println("Resim: " + dosya);
	}

	/** Prints the texts on the screen, list rows included. */
	private static void yazdir(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && !(view instanceof EditText && ((EditText) view).getText().length() == 0)) {
			String metin = ((TextView) view).getText().toString();
			if (metin.length() > 0) {
				System.out.println("  " + metin);
			}
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> liste = (AdapterView<?>) view;
			for (int i = 0; i < liste.getAdapter().getCount(); i++) {
				System.out.println("  ---");
				yazdir(liste.getAdapter().getView(i, null, liste));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				yazdir(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
