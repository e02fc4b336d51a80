package com.dorverio.neredenekadarv2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorverio.neredenekadarv2.activity.DispatchActivity;
import com.dorverio.neredenekadarv2.activity.MainActivity;
import com.dorverio.neredenekadarv2.entity.HareketEntity;
import com.dorverio.neredenekadarv2.entity.KategoriEntity;
import com.parse.ParseACL;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests: fresh users and data on the Parse Server, the app started from its
 * launcher, and waiting for Parse and AsyncTask results, which come back on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UygulamaTesti {

	protected static final String SIFRE = "gizli123";

	@After
	public void cikisYap() {
		ParseUser.logOut();
	}

	protected static String yeniAd() {
		return "k" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}

	/** Signs up and signs in a fresh user; with ePostaIle it gets an e-mail. */
	protected static ParseUser yeniKullanici(boolean ePostaIle) throws Exception {
		String ad = yeniAd();
		ParseUser kullanici = new ParseUser();
		kullanici.setUsername(ePostaIle ? ad + "@ornek.com" : ad);
		kullanici.setPassword(SIFRE);
		if (ePostaIle) {
			kullanici.setEmail(ad + "@ornek.com");
		}
		kullanici.put("name", "İsim " + ad);
		kullanici.signUp();
		return kullanici;
	}

	protected static KategoriEntity kategoriKaydet(String ad, boolean giderMi) throws Exception {
		KategoriEntity kategori = new KategoriEntity();
		kategori.setKategoriAdi(ad);
		kategori.setGiderMi(giderMi);
		kategori.setUser(ParseUser.getCurrentUser());
		kategori.setACL(new ParseACL(ParseUser.getCurrentUser()));
		kategori.save();
		return kategori;
	}

	protected static HareketEntity hareketKaydet(String mesaj, double miktar, KategoriEntity kategori,
			ParseGeoPoint yer) throws Exception {
		HareketEntity hareket = new HareketEntity();
		hareket.setMesaj(mesaj);
		hareket.setHareketmiktari(miktar);
		hareket.setUser(ParseUser.getCurrentUser());
		hareket.setLocation(yer);
		hareket.put("kategori", kategori);
		hareket.save();
		return hareket;
	}

	protected static List<HareketEntity> sunucudakiHareketler() throws Exception {
		return HareketEntity.getQuery().whereEqualTo("user", ParseUser.getCurrentUser()).find();
	}

	/** Idles the main looper until the condition holds. */
	protected static void bekle(BooleanSupplier kosul) {
		long son = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < son) {
			shadowOf(Looper.getMainLooper()).idle();
			if (kosul.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("beklenen durum gelmedi");
	}

	/** Starts the app from its launcher, as the phone does. */
	protected static DispatchActivity uygulamayiBaslat() {
		return Robolectric.buildActivity(DispatchActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
	}

	/** Waits for the activity that this one starts and brings it up. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T sonrakiEkran(Activity onceki) throws Exception {
		Intent[] sonraki = new Intent[1];
		bekle(() -> (sonraki[0] = shadowOf(onceki).getNextStartedActivity()) != null);
		Class<T> sinif = (Class<T>) Class.forName(sonraki[0].getComponent().getClassName());
		return Robolectric.buildActivity(sinif, sonraki[0]).setup().get();
	}

	/** Starts the app for the signed-in user and waits for the main screen's list. */
	protected static MainActivity anaEkraniAc() throws Exception {
		MainActivity ana = sonrakiEkran(uygulamayiBaslat());
		ListView liste = ana.findViewById(R.id.listViewHarcamalarim);
		bekle(() -> liste.getAdapter() != null);
		return ana;
	}

	protected static String yazi(View kok, int id) {
		return ((TextView) kok.findViewById(id)).getText().toString();
	}

	protected static String yazi(Activity ekran, int id) {
		return yazi(ekran.getWindow().getDecorView(), id);
	}

	/** Waits until the server's data answers the condition. */
	protected static void sunucudaOlunca(Callable<Boolean> kosul) {
		bekle(() -> {
			try {
				return kosul.call();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	protected static void yaz(View kok, Object etiket, String metin) {
		EditText alan = (EditText) (etiket instanceof Integer ? kok.findViewById((Integer) etiket) : kok.findViewWithTag(etiket));
		assertNotNull(alan);
		alan.setText(metin);
	}
}
