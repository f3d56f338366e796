// Stand-in for the Google Mobile Ads SDK (served only as an .aar).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
	public LoadAdError(int code, String message) {
		super(code, message);
	}
}
