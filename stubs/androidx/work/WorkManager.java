// Stand-in for androidx.work (served only as an .aar that must be initialised at app start): runs each request's worker after its delay on the main looper.
package androidx.work;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class WorkManager {
	private static WorkManager instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private WorkManager(Context context) {
		this.context = context;
	}

	/** The WorkManager of the running application. */
	public static synchronized WorkManager getInstance() {
		Application application = ActivityThread.currentApplication();
		if (instance == null || instance.context != application) instance = new WorkManager(application);
		return instance;
	}

	/**
	 * This runs doWork on the main looper after the delay; the library runs it on a background
	 * thread.
	 */
	public void enqueue(OneTimeWorkRequest request) {
		handler.postAtTime(() -> {
			try {
				request.workerClass.getConstructor(Context.class, WorkerParameters.class)
					.newInstance(context, new WorkerParameters(request.inputData)).doWork();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot run " + request.workerClass, e);
			}
		}, this, SystemClock.uptimeMillis() + request.delayMillis);
	}

	public void cancelAllWork() {
		handler.removeCallbacksAndMessages(this);
	}
}
