// Stand-in for an SMS-verification SDK: its page where the user gives a country code and a phone
// number. The host's hook checks the number off the UI thread; unless it stops there, the page
// hands back "country" and "phone" with RESULT_OK on the UI thread. It sends no SMS.
package standin.smsverify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;

/** The phone page, shown as a dialog. */
public class PhonePage implements DialogInterface.OnClickListener, Runnable, Handler.Callback {
	private final Listener listener;
	private EditText countryInput, phoneInput;
	private String country, phone;

	/** The host's side of the page. */
	public interface Listener {
		/** Off the UI thread, before the code would be sent; true stops the verification. */
		boolean beforeSend(String country, String phone);

		/** On the UI thread: RESULT_OK with the verified "country" and "phone". */
		void onResult(int resultCode, HashMap<String, Object> data);
	}

	public PhonePage(Listener listener) {
		this.listener = listener;
	}

	public void show(Context context) {
		countryInput = new EditText(context);
		countryInput.setHint("Country code");
		countryInput.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneInput = new EditText(context);
		phoneInput.setHint("Phone number");
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		LinearLayout form = new LinearLayout(context);
		form.setOrientation(LinearLayout.VERTICAL);
		form.addView(countryInput);
		form.addView(phoneInput);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Verify your phone");
		builder.setView(form);
		builder.setPositiveButton("OK", this);
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		country = countryInput.getText().toString().trim();
		phone = phoneInput.getText().toString().trim();
		new Thread(this).start();
	}

	@Override
	public void run() {
		if (!listener.beforeSend(country, phone)) {
			new Handler(Looper.getMainLooper(), this).sendEmptyMessage(0);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("country", country);
		data.put("phone", phone);
		listener.onResult(Activity.RESULT_OK, data);
		return true;
	}

}
