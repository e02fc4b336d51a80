/*
 * Drives MainActivity under Robolectric against the Parse server used by the test base class. Each
 * test makes a fresh signed-in user with yeniKullanici(true), saves categories and entries on the
 * server, opens the main screen, and then checks the list rows, the totals, the map markers or the
 * add and edit dialogs. Background work is awaited by polling a condition with bekle or
 * sunucudaOlunca, not by sleeping. Server state is read back with sunucudakiHareketler. Setting
 * TestAgi.kopuk picks the request to refuse, so the error paths can be tested.
 */
package com.dorverio.neredenekadarv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorverio.neredenekadarv2.activity.MainActivity;
import com.dorverio.neredenekadarv2.entity.HareketEntity;
import com.dorverio.neredenekadarv2.entity.KategoriEntity;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.parse.TestAgi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 2 to 5: the main screen, adding, editing and deleting entries. */
public class AnaEkranTesti extends UygulamaTesti {

	/**
	 * Builds the row at position sira afresh from the list's current adapter, with no view to
	 * recycle. A View taken before a reload keeps the old data, so call this again after each
	 * reload.
	 */
	private static View satir(MainActivity ana, int sira) {
		ListView liste = ana.findViewById(R.id.listViewHarcamalarim);
		return liste.getAdapter().getView(sira, null, liste);
	}

	@Test
	public void anaEkranHareketleriToplamlariVeIsaretleriGosterir() throws Exception {
		// The second argument of kategoriKaydet is the expense flag: Maaş is income and Market is
		// expense. The amounts 1000.5 and 300 are chosen so the three totals below differ.
		yeniKullanici(true);
		hareketKaydet("Ekim maaşı", 1000.5, kategoriKaydet("Maaş", false), new ParseGeoPoint(41.0, 29.0));
		hareketKaydet("Ekmek", 300, kategoriKaydet("Market", true), new ParseGeoPoint(39.9, 32.8));

		MainActivity ana = anaEkraniAc();

		assertEquals(2, ((ListView) ana.findViewById(R.id.listViewHarcamalarim)).getAdapter().getCount());
		View gelir = satir(ana, 0), gider = satir(ana, 1);
		// The server's row order is not fixed, so the two rows are swapped when the first one is
		// not the income entry.
		if (!yazi(gelir, R.id.textViewAtilanMesaj).equals("Ekim maaşı")) {
			View ara = gelir;
			gelir = gider;
			gider = ara;
		}
		// Amounts are shown in Java's double form, so 300 is shown as "300.0".
		assertEquals("1000.5", yazi(gelir, R.id.textViewYapilanHarcama));
		assertEquals(View.VISIBLE, gelir.findViewById(R.id.imageview_gelir).getVisibility());
		assertEquals(View.GONE, gelir.findViewById(R.id.imageview_gider).getVisibility());
		assertEquals("Ekmek", yazi(gider, R.id.textViewAtilanMesaj));
		assertEquals("300.0", yazi(gider, R.id.textViewYapilanHarcama));
		assertEquals(View.VISIBLE, gider.findViewById(R.id.imageview_gider).getVisibility());
		assertTrue(yazi(gider, R.id.textViewTarih).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// The edit button stays hidden until the editing toggle is pressed.
		assertEquals(View.GONE, gider.findViewById(R.id.buttonEditForAdapter).getVisibility());

		// Expense is shown as negative. The remaining amount is the sum of the two: 1000.5 +
		// (-300.0) = 700.5.
		assertEquals("1000.5", yazi(ana, R.id.textViewOrtalamaGelir));
		assertEquals("-300.0", yazi(ana, R.id.textViewOAykiYapilanToplamHarcama));
		assertEquals("700.5", yazi(ana, R.id.textViewGelirdenKalan));

		// Each entry gives one marker. Expense markers are red and income markers are green. The
		// snippet is the user's name with a type suffix.
		List<Marker> isaretler = ((MapFragment) ana.getFragmentManager().findFragmentById(R.id.map))
				.getMap().getMarkers();
		assertEquals(2, isaretler.size());
		for (Marker isaret : isaretler) {
			boolean giderMi = isaret.getTitle().equals("Ekmek");
			assertEquals(giderMi ? BitmapDescriptorFactory.HUE_RED : BitmapDescriptorFactory.HUE_GREEN,
					isaret.getIcon().getHue(), 0);
			assertEquals(giderMi ? 39.9 : 41.0, isaret.getPosition().latitude, 1e-9);
			assertEquals(ParseUser.getCurrentUser().getString("name") + (giderMi ? " (Gider)" : " (Gelir)"),
					isaret.getSnippet());
		}
		// The flag must still be false after the whole screen has loaded.
		assertFalse(TestAgi.anaIsParcacigiBekledi);
	}

	@Test
	public void menudenHareketEklenirBosMiktarReddedilir() throws Exception {
		yeniKullanici(true);
		kategoriKaydet("Maaş", false);
		KategoriEntity market = kategoriKaydet("Market", true);
		// The simulated GPS fix is the position the saved entry must carry. It is set after the
		// screen opens and before Tamam is pressed, because the dialog reads the last known
		// location only on Tamam.
		Location konum = new Location(LocationManager.GPS_PROVIDER);
		konum.setLatitude(41.01);
		konum.setLongitude(28.97);
		MainActivity ana = anaEkraniAc();
		shadowOf((LocationManager) ana.getSystemService(LocationManager.class)).simulateLocation(konum);

		shadowOf(ana).clickMenuItem(R.id.action_harcama);
		Dialog dlg = ShadowDialog.getLatestDialog();
		Spinner kategoriler = dlg.findViewById(R.id.spinnerHarcamaKayiKategorileri);
		// The category spinner is filled by a background query, so the test waits for its adapter
		// before using it.
		bekle(() -> kategoriler.getAdapter() != null);
		assertEquals(2, kategoriler.getAdapter().getCount());
		// The category order is not fixed, so the test selects whichever index holds Market.
		kategoriler.setSelection(kategoriler.getAdapter().getItem(0).equals("Market") ? 0 : 1);
		yaz(dlg.getWindow().getDecorView(), R.id.editTextYorum, "Ekmek");

		// An empty amount makes parseDouble throw. The error is set on the field and the dialog
		// stays open.
		dlg.findViewById(R.id.buttonTamam).performClick();
		assertEquals(ana.getString(R.string.error_gerekli_alan_yeni_harcama),
				((EditText) dlg.findViewById(R.id.editTextHarcama)).getError().toString());
		assertTrue(dlg.isShowing());
		// A lone "." also fails parseDouble, so the dialog stays open again.
		yaz(dlg.getWindow().getDecorView(), R.id.editTextHarcama, ".");
		dlg.findViewById(R.id.buttonTamam).performClick();
		assertTrue(dlg.isShowing());

		// A valid amount dismisses the dialog. The save and the reload run in the background, so
		// the test waits for one row.
		yaz(dlg.getWindow().getDecorView(), R.id.editTextHarcama, "12.5");
		dlg.findViewById(R.id.buttonTamam).performClick();
		assertFalse(dlg.isShowing());
		ListView liste = ana.findViewById(R.id.listViewHarcamalarim);
		bekle(() -> liste.getAdapter().getCount() == 1);

		List<HareketEntity> sunucuda = sunucudakiHareketler();
		assertEquals(1, sunucuda.size());
		HareketEntity hareket = sunucuda.get(0);
		assertEquals("Ekmek", hareket.getMesaj());
		assertEquals(12.5, hareket.getHareketmiktari(), 0);
		// The entry must point at the selected Market category, not at the first category.
		assertEquals(market.getObjectId(), hareket.getParseObject("kategori").getObjectId());
		assertEquals(41.01, hareket.getLocation().getLatitude(), 1e-9);
		assertEquals(28.97, hareket.getLocation().getLongitude(), 1e-9);
		assertEquals(ParseUser.getCurrentUser().getObjectId(), hareket.getUser().getObjectId());
		// The 12.5 expense shows as a total of -12.5.
		assertEquals("-12.5", yazi(ana, R.id.textViewOAykiYapilanToplamHarcama));
	}

	@Test
	public void hareketDuzenlenirBosAlanReddedilir() throws Exception {
		yeniKullanici(true);
		hareketKaydet("Ekmek", 300, kategoriKaydet("Market", true), new ParseGeoPoint(39.9, 32.8));
		MainActivity ana = anaEkraniAc();

		// Pressing the editing toggle shows the delete and edit buttons on every row built after
		// it.
		ana.findViewById(R.id.buttonisEditting).performClick();
		View satir = satir(ana, 0);
		assertEquals(View.VISIBLE, satir.findViewById(R.id.buttonDeleteForAdapter).getVisibility());
		satir.findViewById(R.id.buttonEditForAdapter).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		View kok = dlg.getWindow().getDecorView();
		assertEquals("Ekmek", yazi(kok, R.id.editTextAciklamaforUpdate));
		assertEquals("300.0", yazi(kok, R.id.editTextMiktarforUpdate));

		// A description of only a space counts as blank, as does an empty amount. Both give the
		// same toast and keep the dialog open.
		yaz(kok, R.id.editTextAciklamaforUpdate, " ");
		yaz(kok, R.id.editTextMiktarforUpdate, "");
		kok.findViewById(R.id.buttonUpdateEntryTamam).performClick();
		assertEquals("Lütfen miktarı ve açıklamayı boş bırakmayınız.", ShadowToast.getTextOfLatestToast());
		assertTrue(dlg.isShowing());
		yaz(kok, R.id.editTextAciklamaforUpdate, "Simit");
		// A lone "." as the amount has its own message.
		yaz(kok, R.id.editTextMiktarforUpdate, ".");
		kok.findViewById(R.id.buttonUpdateEntryTamam).performClick();
		assertEquals("Lütfen miktarı sadece nokta olarak girmeyiniz.", ShadowToast.getTextOfLatestToast());
		assertTrue(dlg.isShowing());

		yaz(kok, R.id.editTextMiktarforUpdate, "45.5");
		kok.findViewById(R.id.buttonUpdateEntryTamam).performClick();
		assertFalse(dlg.isShowing());
		// The update is saved in the background, so the test polls the server until both new
		// values appear.
		sunucudaOlunca(() -> {
			HareketEntity hareket = sunucudakiHareketler().get(0);
			return hareket.getMesaj().equals("Simit") && hareket.getHareketmiktari() == 45.5;
		});
	}

	@Test
	public void kayitOlmayincaHataGosterilir() throws Exception {
		yeniKullanici(true);
		hareketKaydet("Ekmek", 300, kategoriKaydet("Market", true), new ParseGeoPoint(39.9, 32.8));
		MainActivity ana = anaEkraniAc();

		shadowOf(ana).clickMenuItem(R.id.action_harcama);
		Dialog dlg = ShadowDialog.getLatestDialog();
		Spinner kategoriler = dlg.findViewById(R.id.spinnerHarcamaKayiKategorileri);
		bekle(() -> kategoriler.getAdapter() != null);
		yaz(dlg.getWindow().getDecorView(), R.id.editTextYorum, "Süt");
		yaz(dlg.getWindow().getDecorView(), R.id.editTextHarcama, "20");
		// Refusing the entry POST makes the save fail. The reload that follows also toasts, so two
		// toasts are awaited.
		TestAgi.kopuk = "POST http://localhost:1337/parse/classes/Hareket";
		dlg.findViewById(R.id.buttonTamam).performClick();
		// One toast for the refused save, one for the reload that follows it.
		bekle(() -> ShadowToast.shownToastCount() == 2);
		// The PUT is refused next. The server still holds only the seeded entry, which shows the
		// refused save left nothing behind.
		TestAgi.kopuk = "PUT";
		assertEquals(1, sunucudakiHareketler().size());

		ana.findViewById(R.id.buttonisEditting).performClick();
		satir(ana, 0).findViewById(R.id.buttonEditForAdapter).performClick();
		View kok = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		yaz(kok, R.id.editTextMiktarforUpdate, "45.5");
		kok.findViewById(R.id.buttonUpdateEntryTamam).performClick();
		// The update shows a progress dialog. The test waits for it to close and for the third
		// toast, the one for the refused PUT.
		Dialog ilerleme = ShadowDialog.getLatestDialog();
		bekle(() -> !ilerleme.isShowing() && ShadowToast.shownToastCount() == 3);
	}

	@Test
	public void hareketSilinirListeYenilenir() throws Exception {
		yeniKullanici(true);
		KategoriEntity market = kategoriKaydet("Market", true);
		hareketKaydet("Ekmek", 300, market, new ParseGeoPoint(39.9, 32.8));
		hareketKaydet("Süt", 20, market, new ParseGeoPoint(39.9, 32.8));
		MainActivity ana = anaEkraniAc();

		ana.findViewById(R.id.buttonisEditting).performClick();
		View satir = satir(ana, 0);
		// The first row's text is kept so the test can check that this entry, and not the other,
		// is gone from both the list and the server.
		String silinen = yazi(satir, R.id.textViewAtilanMesaj);
		satir.findViewById(R.id.buttonDeleteForAdapter).performClick();

		ListView liste = ana.findViewById(R.id.listViewHarcamalarim);
		bekle(() -> liste.getAdapter().getCount() == 1);
		assertFalse(silinen.equals(yazi(satir(ana, 0), R.id.textViewAtilanMesaj)));
		List<HareketEntity> sunucuda = sunucudakiHareketler();
		assertEquals(1, sunucuda.size());
		assertFalse(silinen.equals(sunucuda.get(0).getMesaj()));
	}
}
