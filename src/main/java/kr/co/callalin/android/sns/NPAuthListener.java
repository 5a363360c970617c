package kr.co.callalin.android.sns;

import android.os.Bundle;

/**
 * Receives an auth dialog's result: its code, message and data.
 */
public interface NPAuthListener {
    void onResult(int result, String message, Bundle data);
}
