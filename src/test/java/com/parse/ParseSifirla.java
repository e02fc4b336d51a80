package com.parse;

/**
 * Robolectric makes a new Application for each test while the SDK's static state stays; this lets
 * each test's application set Parse up afresh.
 */
public final class ParseSifirla {

	private ParseSifirla() {
	}

	public static void sifirla() {
		Parse.destroy();
	}
}
