// Stand-in for the Google Mobile Ads SDK (served only as an .aar).
package com.google.android.gms.ads;

public class AdError {
	final int code;
	final String message;

	public AdError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
