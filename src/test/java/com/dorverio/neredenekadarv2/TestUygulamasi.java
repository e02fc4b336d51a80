package com.dorverio.neredenekadarv2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.dorverio.neredenekadarv2.application.NeredeNeKadarApplication;
import com.parse.ParseSifirla;
import com.parse.TestAgi;

/**
 * The host's part before the app starts: a device grants the manifest's permissions (the location
 * one when the user allows it), which Robolectric does not. TestAgi then stands between the SDK and
 * the server, so that a test can take the connection away.
 */
public class TestUygulamasi extends NeredeNeKadarApplication {

	@Override
	public void onCreate() {
		shadowOf(this).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION);
		ParseSifirla.sifirla();
		super.onCreate();
		TestAgi.kur();
	}
}
