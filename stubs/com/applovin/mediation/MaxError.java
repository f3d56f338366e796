// Stand-in for the AppLovin MAX SDK (served only as an .aar).
package com.applovin.mediation;

public interface MaxError {
}
