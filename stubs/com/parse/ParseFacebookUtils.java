/*
 * Stand-in for Parse's Facebook utilities: the app calls the old initialize(String appId), which no
 * served package offers, and Facebook sign-in needs the Facebook SDK and its servers. Facebook
 * sign-in is not rebuilt; this only takes the app id.
 */
package com.parse;

public final class ParseFacebookUtils {

	private ParseFacebookUtils() {
	}

	public static void initialize(String appId) {
		// Nothing to set up without the Facebook SDK.
	}
}
