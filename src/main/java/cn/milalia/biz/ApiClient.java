package cn.milalia.biz;

import android.os.Handler;

/**
 * The listener types a game may hand to the SDK instead of a plain Handler.Callback.
 */
public class ApiClient {

	/** Told whether a call succeeded (arg1 1) or failed (arg1 0). */
	public interface ResultListener extends Handler.Callback {
	}

	/** Handed the data a call brought back (obj). */
	public interface DataListener extends Handler.Callback {
	}

}
