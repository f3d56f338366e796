// Stand-in for Play In-App Review (served only as an .aar).
package com.google.android.play.core.review;

public class ReviewInfo {
}
