// Stand-in for the Adjust SDK (served only as an .aar).
package com.adjust.sdk;

public interface OnSessionTrackingSucceededListener {
	void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData);
}
