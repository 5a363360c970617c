package kr.co.callalin.mdev.android.permission;

/**
 * Receives the result of a runtime permission request.
 */
public interface NXRuntimePermissionListener {
    void onResult(int requestCode, String[] permissions, int[] grantResults);
}
