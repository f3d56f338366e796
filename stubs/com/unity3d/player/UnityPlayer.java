// Stand-in for the Unity engine's player: the game's activity, and a log of the messages sent to its objects.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;
	/** Every message in the order it was sent, as "object.method(message)". */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + "(" + message + ")";
		// Only recorded; no object receives it.
		messages.add(line);
		System.out.println("Unity <- " + line);
	}
}
