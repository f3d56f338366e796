// Stand-in for the Adjust SDK (served only as an .aar).
package com.adjust.sdk;

public class AdjustSessionSuccess {
}
