/*
 * Singleton that shows policy alerts. The permission confirm dialog is built with NXPAlertDialog
 * and labels its single button in the SDK's stored locale. When that button is pressed, it reports
 * SUCCESS through NPListener.
 */
package kr.co.callalin.npaccount.policy;

import android.app.Activity;
import android.view.View;

import com.nexon.core.preference.NXToyCommonPreferenceController;
import com.nexon.core.requestpostman.constants.NXToyErrorCode;
import com.nexon.core.requestpostman.result.NXToyResult;
import com.nexon.npaccount.R;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Shows policy dialogs, such as the confirm dialog shown before a permission request.
 */
public class NXPPolicyManager {

    private static NXPPolicyManager instance;

    private NXPPolicyManager() {
    }

    /**
     * Created lazily on the first call; synchronized so two threads can't each make their own
     * instance.
     */
    public static synchronized NXPPolicyManager getInstance() {
        if (instance == null) {
            instance = new NXPPolicyManager();
        }
        return instance;
    }

    /**
     * Alert with the title, the content followed by the notice, and one confirm button that reports
     * SUCCESS to the listener.
     */
    public void showPermissionConfirmDialog(Activity activity, String title, String content, String notice, final NPListener listener) {
        // No negative button is set, so the alert has one button. Closing it with the back key
        // cancels the dialog without calling the listener.
        new NXPAlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content + "\n\n" + notice)
                .setPositiveButton(NXLocalizedString.getText(activity, NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_error_alret_confirm), new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {
                        // The message and data are empty, so only the SUCCESS code carries
                        // meaning. A second press within 500 ms is swallowed by NXClickListener.
                        listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", ""));
                    }
                })
                .create()
                .show();
    }
}
