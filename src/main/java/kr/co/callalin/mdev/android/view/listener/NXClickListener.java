package kr.co.callalin.mdev.android.view.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes a click on to onSwallowClick, swallowing a repeat click that comes
 * within MIN_CLICK_INTERVAL_MS of the last one it passed on.
 */
public abstract class NXClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL_MS = 500;

    // Starts one interval back, so the first click always passes.
    private long lastClickTime = -MIN_CLICK_INTERVAL_MS;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSwallowClick(v);
    }

    protected abstract void onSwallowClick(View v);
}
