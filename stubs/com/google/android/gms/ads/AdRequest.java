// Stand-in for the Google Mobile Ads SDK (served only as an .aar).
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
