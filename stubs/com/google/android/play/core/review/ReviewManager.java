// Stand-in for the Play Store's in-app review: a request succeeds, and each launch is recorded as a review flow shown.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
	/** How many review flows the store has shown. */
	public static int flowsShown;

	public Task<ReviewInfo> requestReviewFlow() {
		return Task.completeLater(true, new ReviewInfo());
	}

	public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
		// Every launch counts as shown; the Play Store may show no flow.
		flowsShown++;
		return Task.completeLater(true, null);
	}
}
