/*
 * Starts the password reset: the user enters an email id, the dialog asks the server to send a
 * verification code, and on success it opens NXPArenaResetPasswordDialog for that id. The id is
 * format-checked locally before any request is sent, and server-side id errors are shown under the
 * id field. While the reset dialog is open this dialog keeps its progress indicator up, which
 * blocks its own back and close. The child's result is then mapped back: a close also closes this
 * dialog, and a success is forwarded to this dialog's single-use listener before it closes.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nexon.core.preference.NXToyCommonPreferenceController;
import com.nexon.core.requestpostman.NXToyRequestPostman;
import com.nexon.core.requestpostman.constants.NXToyErrorCode;
import com.nexon.core.requestpostman.interfaces.NXToyRequestListener;
import com.nexon.core.requestpostman.result.NXToyResult;
import com.nexon.core.util.NXStringUtil;
import com.nexon.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.api.request.NXPSendVerificationCodeForArenaAccountResetPasswordRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NXPArenaSendCodeView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaSendCodeDialog extends NPDialogBase {
    public static final String TAG = NXPArenaSendCodeDialog.class.getSimpleName();
    private NXPArenaSendCodeView sendCodeView;
    private NPAuthListener resultListener;

    public static NXPArenaSendCodeDialog newInstance(Activity context) {
        NXPArenaSendCodeDialog arenaSendCodeDialog = new NXPArenaSendCodeDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(context));
        arenaSendCodeDialog.setArguments(bundle);

        return arenaSendCodeDialog;
    }

    @Override
    public View createView() {
        sendCodeView = (NXPArenaSendCodeView) View.inflate(applicationContext, R.layout.nxp_nexon_arena_send_code_view, null);

        sendCodeView.setBackButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onBackPressed();
            }
        });

        sendCodeView.setCloseButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onPressCloseButton();
            }
        });

        sendCodeView.setSendCodeButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // The format check runs on the trimmed text, the same id that is sent.
                if(NXStringUtil.isValidEmail(sendCodeView.getIdText().trim()) == false) {
                    // Shown for any text the email format check rejects, which includes empty
                    // input, and no request is sent.
                    sendCodeView.setIdErrorMessage(NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_need_id));
                }
                else
                {
                    sendVerificationCode(sendCodeView.getIdText().trim());
                }
            }
        });

        // The send button starts out disabled.
        sendCodeView.setSendVerificationCodeButtonEnabled(false);

        sendCodeView.setCancelButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        return sendCodeView;
    }

    @Override
    public void onBackPressed() {
        // Ignored while the progress indicator is up, which includes the whole time the reset
        // dialog is open; otherwise reports 90204 "user cancel".
        if(progressDialog.isShowing() == false) {
            invokeResult(90204, "user cancel", new Bundle());
            super.onBackPressed();
        }
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Reports 90203 "user close" and dismisses; it is also called when the reset dialog reports
     * its own close.
     */
    private void onPressCloseButton() {
        if(isShowingProgressDialog() == false) {
            invokeResult(90203, "user close", new Bundle());
            dismiss();
        }
    }

    /**
     * emailId is final because the callback passes it on to the reset dialog after a successful
     * send.
     */
    private void sendVerificationCode(final String emailId) {
        showProgressDialog();

        NXPSendVerificationCodeForArenaAccountResetPasswordRequest sendVerificationCodeRequest = new NXPSendVerificationCodeForArenaAccountResetPasswordRequest(emailId, NXToyCommonPreferenceController.getInstance().getLocale());

        NXToyRequestPostman.getInstance().postRequest(sendVerificationCodeRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();

                int errorCode = result.errorCode;

                // Invalid-format and unavailable ids are marked on the id field, success moves on
                // to the reset step with the same id, and every other code becomes an alert.
                if(errorCode == NXToyErrorCode.ARENA_AUTH_INVALID_ID_FORMAT.getCode() || errorCode == NXToyErrorCode.ARENA_AUTH_NOT_AVAILABLE_ID.getCode()) {
                    sendCodeView.setIdErrorMessage(result.errorText);
                } else if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    showResetPasswordView(emailId);
                } else {
                    NXPArenaUtil.showErrorAlert(getActivity(), result.errorText);
                }
            }
        });
    }

    private void showResetPasswordView(String emailId) {
        // The indicator stays up until the reset dialog reports back, which keeps this dialog's
        // back and close inert while the child is showing.
        showProgressDialog();

        NXPArenaResetPasswordDialog resetPasswordDialog = NXPArenaResetPasswordDialog.newInstance(getActivity(), emailId);
        resetPasswordDialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                // Hiding the indicator first lets the in-flight checks in onPressCloseButton and
                // onBackPressed pass when they are called below.
                dismissProgressDialog();

                // The reset dialog reports 90201 on back, 90203 on close and the server code on
                // success, so a back press there matches no branch here and the user simply
                // returns to this dialog.
                if(errorCode == 90204) {
                } else if (errorCode == 90203) {
                   onPressCloseButton();
                } else if(errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // The child's bundle, which holds the email id, is forwarded; the
                    // onBackPressed that follows then closes this dialog, and its 90204 report
                    // goes nowhere because invokeResult has already nulled the listener.
                    invokeResult(errorCode, errorDetail, bundle);
                    onBackPressed();
                }
            }
        });

        resetPasswordDialog.showDialog(getActivity(), NXPArenaResetPasswordDialog.TAG);
    }

    /**
     * Single use: the listener is nulled after the first call, so later back or close events send
     * nothing.
     */
    private void invokeResult(int errorCode, String errorText, Bundle bundle) {
        if(resultListener != null) {
            resultListener.onResult(errorCode, errorText, bundle);
            resultListener = null;
        }
    }
}
