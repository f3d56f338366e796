// Stand-in for androidx.work (served only as an .aar that must be initialised at app start): work run by WorkManager.
package androidx.work;

import android.content.Context;

public abstract class Worker {
	private final Context context;
	private final WorkerParameters params;

	public Worker(Context context, WorkerParameters params) {
		this.context = context;
		this.params = params;
	}

	public Context getApplicationContext() {
		return context.getApplicationContext();
	}

	public Data getInputData() {
		return params.inputData;
	}

	public abstract Result doWork();

	public static class Result {
		public static Result success() {
			return new Result();
		}
	}
}
