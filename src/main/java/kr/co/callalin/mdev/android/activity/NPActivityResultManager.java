package kr.co.callalin.mdev.android.activity;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one callback per request code and hands it the activity result for that code, once.
 */
public class NPActivityResultManager {

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static NPActivityResultManager instance;

    private final Map<Integer, ActivityResultCallback> callbacks = new HashMap<>();

    private NPActivityResultManager() {
    }

    public static synchronized NPActivityResultManager getInstance() {
        if (instance == null) {
            instance = new NPActivityResultManager();
        }
        return instance;
    }

    /**
     * A later registration under the same code replaces the earlier one.
     */
    public void registerActivityResultCallback(int requestCode, ActivityResultCallback callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * Calls and removes the callback registered for requestCode; a code with none is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultCallback callback = callbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
