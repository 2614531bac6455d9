// Stand-in of the Cocos2d-x bridge from Java to the game's Lua functions, written from the SDK's callers; a Cocos2d-x game brings the real one.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Calls the game's script functions by id. The calls are kept, so that a run can show them. */
public class Cocos2dxLuaJavaBridge {
	/** Every call, as {function id, value, the thread it came on}, oldest first. */
	public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());

	/** Calls the game's function with that id with the value; call it on the game's thread. */
	public static void callLuaFunctionWithString(int functionId, String value) {
		// Only records it; in Cocos2d-x a native call runs the Lua function.
		calls.add(new Object[] {functionId, value, Thread.currentThread()});
	}

}
