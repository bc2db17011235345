/*
 * Stand-in for an outside "mod menu" library that the launcher starts. It cannot be had; this
 * plain stand-in does nothing, so the launcher goes on to the forecast screen.
 */
package dfast.mod.menu;

import android.content.Context;

public final class Main {

	private Main() {
	}

	public static void Start(Context context) {
	}
}
