package kr.co.callalin.mdev.android.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.nexon.core.preference.NXToyCommonPreferenceController;
import com.nexon.npaccount.R;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

/**
 * Runtime permission checks and requests. A request's listener is kept under its request code
 * until the activity's permission result is handed to onRequestPermissionsResult.
 */
public class NXRuntimePermissionManager {

    private static NXRuntimePermissionManager instance;

    private final Map<Integer, NXRuntimePermissionListener> listeners = new HashMap<>();

    private NXRuntimePermissionManager() {
    }

    public static synchronized NXRuntimePermissionManager getInstance() {
        if (instance == null) {
            instance = new NXRuntimePermissionManager();
        }
        return instance;
    }

    /**
     * False for an empty result, which is what an interrupted request gives.
     */
    public static boolean isGrantsAllPermission(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the app's manifest requests the permission.
     */
    public boolean isPermissionFromManifest(Context context, String permission) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions == null) {
                return false;
            }
            for (String requestedPermission : packageInfo.requestedPermissions) {
                if (permission.equals(requestedPermission)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    public boolean checkGrantedPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when any of the permissions needs a rationale.
     */
    public boolean shouldShowRequestPermissionRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Alert with the message and one confirm button, whose click runs clickListener.
     */
    public void showPermissionAlert(Activity activity, String message, final View.OnClickListener clickListener) {
        new NXPAlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(NXLocalizedString.getText(activity, NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_error_alret_confirm), new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        clickListener.onClick(v);
                    }
                })
                .create()
                .show();
    }

    /**
     * Asks the system for the permissions at once; the result reaches the listener through
     * onRequestPermissionsResult.
     */
    public void requestPermissionsWithoutExplanation(Activity activity, String[] permissions, int requestCode, NXRuntimePermissionListener listener) {
        listeners.put(requestCode, listener);
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Calls and removes the listener registered for requestCode; a code with none is ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NXRuntimePermissionListener listener = listeners.remove(requestCode);
        if (listener != null) {
            listener.onResult(requestCode, permissions, grantResults);
        }
    }
}
