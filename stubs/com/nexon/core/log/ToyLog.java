// Stand-in for the game SDK's logger (outside code that can't be had).
package com.nexon.core.log;

import android.util.Log;

public class ToyLog {
    public static void d(String message) {
        Log.d("ToyLog", message);
    }
}
