// Stand-in for a social-sharing SDK: how a platform answers a share.
package standin.social;

import java.util.HashMap;

/** Told, on the sharing thread, how a share ended. */
public interface PlatformListener {
	void onComplete(Platform platform, HashMap<String, Object> res);

	void onError(Platform platform, Throwable t);
}
