package com.parse;

import android.os.Looper;

import com.parse.http.ParseHttpRequest;
import com.parse.http.ParseHttpResponse;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * The tests' network between the SDK and the server: a request whose method and address hold
 * kopuk fails as with no connection, and a request made while the main thread waits for Parse in
 * an AsyncTask step, which a device would freeze on, is noted in anaIsParcacigiBekledi.
 */
public final class TestAgi {

	public static volatile String kopuk;
	public static volatile boolean anaIsParcacigiBekledi;

	private TestAgi() {
	}

	/** Runs after Parse.initialize, before the first request. */
	public static void kur() {
		kopuk = null;
		anaIsParcacigiBekledi = false;
		ParseRequest.setDefaultInitialRetryDelay(1);
		final ParseHttpClient gercek = ParsePlugins.get().restClient();
		ParsePlugins.get().restClient = new ParseHttpClient(new OkHttpClient.Builder()) {

			@Override
			ParseHttpResponse executeInternal(ParseHttpRequest istek) throws IOException {
				boolean parseBekliyor = false, adimda = false;
				for (StackTraceElement adim : Looper.getMainLooper().getThread().getStackTrace()) {
					parseBekliyor |= adim.getClassName().startsWith("com.parse.")
							&& adim.getMethodName().matches("refresh|fetch|find|save|delete");
					adimda |= adim.getMethodName().matches("on(Pre|Post)Execute");
				}
				anaIsParcacigiBekledi |= parseBekliyor && adimda;
				if (kopuk != null && (istek.getMethod() + " " + istek.getUrl()).contains(kopuk)) {
					throw new IOException("bağlantı yok");
				}
				return gercek.executeInternal(istek);
			}
		};
	}
}
