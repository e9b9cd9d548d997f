// Stand-in for the Unity engine, the host that loads this plug-in.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String> sent = new ArrayList<>();

    /**
     * Records the call; real Unity delivers it to the named GameObject method.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + " " + methodName + " " + message;
        System.out.println(line);
        sent.add(line);
    }
}
