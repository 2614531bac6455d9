// Stand-in of the Unity engine's player view, written from the SDK's callers; a Unity game brings the real one.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The view the game is drawn in. Messages sent to the game are kept, so that a run can show them. */
public class UnityPlayer extends FrameLayout {
	/** The activity that shows the game. */
	public static Activity currentActivity;
	/** Every message sent to the game, as {game object, method, message}, oldest first. */
	public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

	public UnityPlayer(Context context) {
		super(context);
	}

	/** Calls that method of that game object with the message. */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Only records it; in Unity it calls that method of the game object.
		sentMessages.add(new String[] {gameObject, method, message});
	}

}
