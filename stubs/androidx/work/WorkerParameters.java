// Stand-in for androidx.work (served only as an .aar that must be initialised at app start).
package androidx.work;

public class WorkerParameters {
	final Data inputData;

	WorkerParameters(Data inputData) {
		this.inputData = inputData;
	}
}
