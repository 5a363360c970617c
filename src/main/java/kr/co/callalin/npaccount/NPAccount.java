package kr.co.callalin.npaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;

/**
 * Entry point the game's activity calls from its lifecycle. It keeps the activity and passes
 * permission and activity results to the managers holding the registered callbacks.
 */
public class NPAccount {

    private static NPAccount instance;

    // Weak, so this singleton does not keep a finished activity alive.
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    private NPAccount() {
    }

    public static synchronized NPAccount getInstance(Activity activity) {
        if (instance == null) {
            instance = new NPAccount();
        }
        return instance;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Puts the intent on the kept activity, so its getIntent returns the new one.
     */
    public void onNewIntent(Intent intent) {
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.setIntent(intent);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        NXRuntimePermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
