/*
 * Tests the categories screen opened from the main menu. kategoriEkraniniAc fills the shared
 * fields ekran and liste and waits for the first load. Each later step that reloads is wrapped in
 * yenilenince, which waits for a new adapter. Rows are found by name with satir, because the
 * server's order is not fixed. The server's state is checked with sunucudakiKategoriler, and
 * TestAgi.kopuk refuses chosen requests to test the failure paths.
 */
package com.dorverio.neredenekadarv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorverio.neredenekadarv2.activity.KategoriEklemeActivity;
import com.dorverio.neredenekadarv2.activity.MainActivity;
import com.dorverio.neredenekadarv2.entity.HareketEntity;
import com.dorverio.neredenekadarv2.entity.KategoriEntity;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.parse.TestAgi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 6 to 9: the categories screen. */
public class KategoriTesti extends UygulamaTesti {

	/**
	 * Null until kategoriEkraniniAc runs, so each test calls that method before it uses any other
	 * helper.
	 */
	private KategoriEklemeActivity ekran;
	private ListView liste;

	/**
	 * Opens the screen from the main menu's action_settings item and waits for the list's first
	 * adapter.
	 */
	private void kategoriEkraniniAc() throws Exception {
		MainActivity ana = anaEkraniAc();
		shadowOf(ana).clickMenuItem(R.id.action_settings);
		ekran = sonrakiEkran(ana);
		liste = ekran.findViewById(R.id.listViewKategorilerim);
		bekle(() -> liste.getAdapter() != null);
	}

	/** Does the step and waits for the list to be loaded again. */
	private void yenilenince(Runnable adim) {
		// A reload is detected only by the list getting a different adapter instance. If a step
		// just changes the data of the existing adapter, the wait never sees a reload.
		ListAdapter eski = liste.getAdapter();
		adim.run();
		bekle(() -> liste.getAdapter() != eski);
	}

	/**
	 * Scans every row for the given name and throws AssertionError when none matches. A bare call
	 * therefore also asserts that the row exists.
	 */
	private View satir(String kategoriAdi) {
		for (int i = 0; i < liste.getAdapter().getCount(); i++) {
			View satir = liste.getAdapter().getView(i, null, liste);
			if (yazi(satir, R.id.textViewKategoriAdiforKategoriEklemeAdapter).equals(kategoriAdi)) {
				return satir;
			}
		}
		throw new AssertionError("satır yok: " + kategoriAdi);
	}

	private static List<KategoriEntity> sunucudakiKategoriler() throws Exception {
		// A blocking query for the current user's categories. Unlike the screen, it does not go
		// through a reload.
		return KategoriEntity.getQuery().whereEqualTo("user", ParseUser.getCurrentUser()).find();
	}

	@Test
	public void kategorilerTuruVeKullaniciIsmiyleListelenir() throws Exception {
		ParseUser kullanici = yeniKullanici(true);
		kategoriKaydet("Maaş", false);
		kategoriKaydet("Market", true);
		kategoriEkraniniAc();

		assertEquals(2, liste.getAdapter().getCount());
		View maas = satir("Maaş"), market = satir("Market");
		assertEquals("Gelir kategorisi", yazi(maas, R.id.textViewGelirMiforKategoriEklemeAdapter));
		assertEquals("Gider kategorisi", yazi(market, R.id.textViewGelirMiforKategoriEklemeAdapter));
		// Each row shows the owner's "name", and the edit button stays hidden until the edit
		// toggle is pressed.
		assertEquals(kullanici.getString("name"), yazi(market, R.id.textViewKullaniciIsmiforKategoriEklemeAdapter));
		assertEquals(View.GONE, market.findViewById(R.id.buttonEditforKategoriEklemeAdapter).getVisibility());
		assertFalse(TestAgi.anaIsParcacigiBekledi);
	}

	@Test
	public void baglantiKopunkaListeBosKalirKategoriYineSilinir() throws Exception {
		yeniKullanici(true);
		kategoriKaydet("Maaş", false);
		// Refusing the category requests leaves the list empty, even though Maaş exists on the
		// server.
		TestAgi.kopuk = "classes/Kategori";
		kategoriEkraniniAc();
		assertEquals(0, liste.getAdapter().getCount());

		// With categories reachable again and entry requests refused, creating Market reloads the
		// list with both categories. Deleting Market still succeeds even though its entry requests
		// fail.
		TestAgi.kopuk = "classes/Hareket";
		yaz(ekran.getWindow().getDecorView(), R.id.editTextYeniKategori, "Market");
		yenilenince(ekran.findViewById(R.id.buttonYeniKategoriOlustur)::performClick);
		assertEquals(2, liste.getAdapter().getCount());
		ekran.findViewById(R.id.buttonKategoriDuzenle).performClick();
		yenilenince(satir("Market").findViewById(R.id.buttonDeleteforKategoriEklemeAdapter)::performClick);
		assertEquals(1, liste.getAdapter().getCount());
		satir("Maaş");
	}

	@Test
	public void gelirVeGiderKategorisiOlusturulurBosAdReddedilir() throws Exception {
		ParseUser kullanici = yeniKullanici(true);
		kategoriEkraniniAc();
		View kok = ekran.getWindow().getDecorView();
		View olustur = ekran.findViewById(R.id.buttonYeniKategoriOlustur);

		// A name of only spaces counts as blank and is refused with a toast.
		yaz(kok, R.id.editTextYeniKategori, "  ");
		olustur.performClick();
		assertEquals("Lütfen kategori adı", ShadowToast.getTextOfLatestToast());

		yaz(kok, R.id.editTextYeniKategori, "Maaş");
		((RadioButton) ekran.findViewById(R.id.radioButtonGelir)).setChecked(true);
		yenilenince(olustur::performClick);
		yaz(kok, R.id.editTextYeniKategori, "Market");
		((RadioButton) ekran.findViewById(R.id.radioButtonGider)).setChecked(true);
		yenilenince(olustur::performClick);

		assertEquals(2, liste.getAdapter().getCount());
		assertEquals("Gelir kategorisi", yazi(satir("Maaş"), R.id.textViewGelirMiforKategoriEklemeAdapter));
		// After a create, the input is cleared. The server copy belongs to the user, who can write
		// it, and it has no public read access.
		assertEquals("", yazi(kok, R.id.editTextYeniKategori));
		List<KategoriEntity> sunucuda = sunucudakiKategoriler();
		assertEquals(2, sunucuda.size());
		for (KategoriEntity kategori : sunucuda) {
			assertEquals(kategori.getKategoriAdi().equals("Market"), kategori.getGiderMi());
			assertEquals(kullanici.getObjectId(), kategori.getUser().getObjectId());
			assertTrue(kategori.getACL().getWriteAccess(kullanici));
			assertFalse(kategori.getACL().getPublicReadAccess());
		}
	}

	@Test
	public void kategoriDuzenlenirIptalVeBosAdDegistirmez() throws Exception {
		yeniKullanici(true);
		KategoriEntity kategori = kategoriKaydet("Market", true);
		kategoriEkraniniAc();
		ekran.findViewById(R.id.buttonKategoriDuzenle).performClick();

		satir("Market").findViewById(R.id.buttonEditforKategoriEklemeAdapter).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals("Market", yazi(dlg.getWindow().getDecorView(), R.id.editTextKategoriAdiforUpdate));
		yaz(dlg.getWindow().getDecorView(), R.id.editTextKategoriAdiforUpdate, "Fatura");
		// Cancel closes the dialog and the typed name is thrown away, so the row still reads
		// Market.
		dlg.findViewById(R.id.buttonKategoriUpdateIptal).performClick();
		assertFalse(dlg.isShowing());
		assertEquals("Market", yazi(satir("Market"), R.id.textViewKategoriAdiforKategoriEklemeAdapter));

		satir("Market").findViewById(R.id.buttonEditforKategoriEklemeAdapter).performClick();
		Dialog dlg2 = ShadowDialog.getLatestDialog();
		View kok = dlg2.getWindow().getDecorView();
		// An empty name is refused and the dialog stays open.
		yaz(kok, R.id.editTextKategoriAdiforUpdate, "");
		kok.findViewById(R.id.buttonKategoriUpdateTamam).performClick();
		assertEquals("Lütfen kategori adı giriniz.", ShadowToast.getTextOfLatestToast());
		assertTrue(dlg2.isShowing());

		yaz(kok, R.id.editTextKategoriAdiforUpdate, "Maaş");
		((RadioButton) kok.findViewById(R.id.radioButtonGelirforUpdate)).setChecked(true);
		yenilenince(kok.findViewById(R.id.buttonKategoriUpdateTamam)::performClick);
		assertFalse(dlg2.isShowing());
		assertEquals("Gelir kategorisi", yazi(satir("Maaş"), R.id.textViewGelirMiforKategoriEklemeAdapter));
		sunucudaOlunca(() -> {
			// fetch reloads the local object from the server before the name and type are checked.
			kategori.fetch();
			return kategori.getKategoriAdi().equals("Maaş") && !kategori.getGiderMi();
		});
	}

	@Test
	public void kategoriVeHareketleriSilinir() throws Exception {
		yeniKullanici(true);
		KategoriEntity market = kategoriKaydet("Market", true);
		ParseGeoPoint yer = new ParseGeoPoint(39.9, 32.8);
		hareketKaydet("Ekmek", 10, market, yer);
		hareketKaydet("Süt", 5, market, yer);
		hareketKaydet("Ekim maaşı", 1000, kategoriKaydet("Maaş", false), yer);
		kategoriEkraniniAc();
		ekran.findViewById(R.id.buttonKategoriDuzenle).performClick();

		// Deleting Market also removes its two entries. The income entry of Maaş stays, as does
		// the category itself.
		yenilenince(satir("Market").findViewById(R.id.buttonDeleteforKategoriEklemeAdapter)::performClick);
		assertEquals(1, liste.getAdapter().getCount());
		satir("Maaş");
		sunucudaOlunca(() -> {
			List<HareketEntity> hareketler = sunucudakiHareketler();
			return hareketler.size() == 1 && hareketler.get(0).getMesaj().equals("Ekim maaşı");
		});
		assertEquals(1, sunucudakiKategoriler().size());
	}
}
