/*
 * Base handler for a task's messages. handleMessage() routes progress to setProgress() without
 * touching the dialog. A final message first dismisses the dialog given to setDialog() and then
 * calls onSuccess() or onFailure(). Subclasses override the empty hooks, and the default
 * onFailure() shows at most one toast before calling onFinish().
 */
package cn.milalia.biz;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.R;

/**
 * Takes a call's result on the UI thread (arg1 1 success, 2 progress, 0 failure, as
 * MilaLiaApi.throwResult sends it), closes the call's loading dialog and hands the result on.
 */
public class TaskDialogCallback implements Handler.Callback {
	private final Context context;
	private Dialog dialog;
	private String errorKey;

	public TaskDialogCallback(Context context) {
		this.context = context;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	/** The name of the string shown when the call fails. */
	public void setErrorKey(String errorKey) {
		this.errorKey = errorKey;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.arg1 == 2) {
			setProgress((Integer) msg.obj);
			return false;
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (msg.arg1 == 1) {
			onSuccess(msg.obj);
		} else {
			// Any arg1 other than 1 or 2 is taken as a failure, so obj must then be a Throwable or
			// this cast throws.
			onFailure((Throwable) msg.obj);
		}
		return false;
	}

	public void onSuccess(Object result) {
	}

	/** Shows the error key's string, else the service's description of the failure when it has one. */
	public void onFailure(Throwable t) {
		MilaLiaLog.getLogger().w(t);
		// The failure's message is parsed as JSON, so description is found only when that message
		// is a JSON object with a "description" key.
		Object description = new Hashon().fromJson(t.getMessage()).get("description");
		if (errorKey != null) {
			// errorKey wins over the service's description, and with neither, no toast is shown
			// but onFinish() still runs.
			Toast.makeText(context, R.getStringRes(context, errorKey), Toast.LENGTH_SHORT).show();
		} else if (description != null) {
			Toast.makeText(context, String.valueOf(description), Toast.LENGTH_SHORT).show();
		}
		onFinish();
	}

	/** Runs after a failure, once its toast is shown. */
	public void onFinish() {
	}

	public void setProgress(int percent) {
	}

}
