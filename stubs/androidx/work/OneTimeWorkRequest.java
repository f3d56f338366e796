// Stand-in for androidx.work (served only as an .aar that must be initialised at app start): one run of a worker after a delay.
package androidx.work;

import java.util.concurrent.TimeUnit;

public class OneTimeWorkRequest {
	final Class<? extends Worker> workerClass;
	final Data inputData;
	final long delayMillis;

	private OneTimeWorkRequest(Builder builder) {
		workerClass = builder.workerClass;
		inputData = builder.inputData;
		delayMillis = builder.delayMillis;
	}

	public static class Builder {
		private final Class<? extends Worker> workerClass;
		private Data inputData = new Data.Builder().build();
		private long delayMillis;

		public Builder(Class<? extends Worker> workerClass) {
			this.workerClass = workerClass;
		}

		public Builder setInputData(Data inputData) {
			this.inputData = inputData;
			return this;
		}

		public Builder setInitialDelay(long duration, TimeUnit unit) {
			delayMillis = unit.toMillis(duration);
			return this;
		}

		public OneTimeWorkRequest build() {
			return new OneTimeWorkRequest(this);
		}
	}
}
