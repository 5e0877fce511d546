// Stand-in for the cocos2d-x Lua bridge: the Lua side is played by the start command, so a value
// that reaches a Lua function id is printed and kept; a released id takes no more values.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Cocos2dxLuaJavaBridge {
	private static final List<String> received = new ArrayList<String>();
	private static final Set<Integer> released = new HashSet<Integer>();

	public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
		if (released.contains(luaFunctionId)) {
			System.out.println("lua " + luaFunctionId + " is released: " + value + " dropped");
			return -1;
		}
		received.add(luaFunctionId + " " + value);
		System.out.println("lua " + luaFunctionId + " <- " + value);
		return 0;
	}

	public static synchronized int releaseLuaFunction(int luaFunctionId) {
		released.add(luaFunctionId);
		return 0;
	}

	/** The values that reached luaFunctionId, oldest first. */
	public static synchronized List<String> valuesOf(int luaFunctionId) {
		List<String> values = new ArrayList<String>();
		for (String line : received) {
			if (line.startsWith(luaFunctionId + " ")) {
				values.add(line.substring(line.indexOf(' ') + 1));
			}
		}
		return values;
	}

	/** A fresh Lua state: the start of a program run. */
	public static synchronized void reset() {
		received.clear();
		released.clear();
	}
}
