// Stand-in for Google Play services' tasks (served only as an .aar).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
	void onComplete(Task<T> task);
}
