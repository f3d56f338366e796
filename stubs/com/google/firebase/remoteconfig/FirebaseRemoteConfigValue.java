// Stand-in for Firebase Remote Config (served only as an .aar).
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
	String asString();
}
