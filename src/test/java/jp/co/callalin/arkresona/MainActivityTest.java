/*
 * Checks that the main activity stays open on back and takes a new intent as its current one. It
 * also checks that activity and permission results are forwarded to the shared managers, which
 * call the callback registered for the matching request code.
 */
package jp.co.callalin.arkresona;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;

public class MainActivityTest extends ActivityTestBase {

    @Test
    public void startsKeepsRunningOnBackAndHandsResultsOn() {
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        Intent newIntent = new Intent("next");
        activity.onNewIntent(newIntent);
        assertSame(newIntent, activity.getIntent());

        Object[] activityResult = new Object[3];
        // The callback registered under code 7 records its three arguments; the array lets the
        // lambda write them.
        NPActivityResultManager.getInstance().registerActivityResultCallback(7, (requestCode, resultCode, data) -> {
            activityResult[0] = requestCode;
            activityResult[1] = resultCode;
            activityResult[2] = data;
        });
        Intent data = new Intent();
        activity.onActivityResult(7, Activity.RESULT_OK, data);
        assertArrayEquals(new Object[]{7, Activity.RESULT_OK, data}, activityResult);

        int[] granted = new int[1];
        // -9 is a sentinel that no grant result equals, so the final assert proves the callback
        // ran.
        granted[0] = -9;
        NXRuntimePermissionManager.getInstance().requestPermissionsWithoutExplanation(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 8,
                (requestCode, permissions, grantResults) -> granted[0] = grantResults[0]);
        // The activity hands this result on, and the manager calls the callback registered for
        // code 8.
        activity.onRequestPermissionsResult(8, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(PackageManager.PERMISSION_GRANTED, granted[0]);
    }
}
