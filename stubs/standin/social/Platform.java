// Stand-in for a social-sharing SDK: a place (platform) a share can go. It keeps every share it
// was given, so a test or a run can see it arrived, and answers through the listener.
package standin.social;

import java.util.ArrayList;
import java.util.HashMap;

/** One platform to share to; getAll() lists those this SDK offers. */
public class Platform {
	private static Platform[] all;

	/** The parameters of every share this platform took, oldest first. */
	public final ArrayList<HashMap<String, Object>> shares = new ArrayList<HashMap<String, Object>>();
	private final int id;
	private final String name;
	private String account;

	Platform(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public static synchronized Platform[] getAll() {
		if (all == null) {
			all = new Platform[] { new Platform(1, "Email"), new Platform(2, "Chat") };
		}
		return all;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** Shares a text or a link; the first share signs in to the platform. */
	public void share(HashMap<String, Object> params, PlatformListener listener) {
		if (params.get("text") == null && params.get("url") == null) {
			listener.onError(this, new IllegalArgumentException("Nothing to share"));
			return;
		}
		if (account == null) {
			account = name + "-" + System.currentTimeMillis();
		}
		shares.add(new HashMap<String, Object>(params));
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("account", account);
		res.put("share", shares.size());
		listener.onComplete(this, res);
	}

	/** Signs out: the next share signs in again. */
	public void removeAccount() {
		account = null;
	}

}
