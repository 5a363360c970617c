/*
 * Runs the last step of a password reset: the user enters the emailed verification code and a new
 * password twice, and the dialog posts them together with the email id it was created with.
 * newInstance puts the email id in the arguments, and createView wires the buttons to validation
 * and the two request methods. Each request shows the progress indicator, and its
 * NXToyRequestListener hides it, then marks a field, shows an alert, or reports success and
 * dismisses. Results reach the owner through a single-use NPAuthListener, so whichever of back,
 * close or success happens first is the only outcome delivered.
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
import com.nexon.npaccount.R;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.api.request.NXPSendVerificationCodeForArenaAccountResetPasswordRequest;
import kr.co.callalin.android.sns.nxarena.api.request.NXPVerifyArenaAccountForResetPasswordRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NXPArenaResetPasswordView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaResetPasswordDialog extends NPDialogBase {
    public static final String TAG = NXPArenaResetPasswordDialog.class.getSimpleName();
    /**
     * Argument key for the email id; the success bundle returns the id under this same key.
     */
    private static final String KEY_EMAIL_ID = "KEY_EMAIL_ID";
    /**
     * Set by the owner and nulled by invokeResult after its first call, so it is null once any
     * outcome has been reported.
     */
    private NPAuthListener resultListener;
    /**
     * Assigned in createView; every click handler and request callback reads or clears fields
     * through it, so they all rely on createView having run first.
     */
    private NXPArenaResetPasswordView resetPasswordView;

    /**
     * Because the id is later read with getString(KEY_EMAIL_ID, ""), a null emailId passed here
     * comes back as an empty string.
     */
    public static NXPArenaResetPasswordDialog newInstance(Activity context, String emailId) {
        NXPArenaResetPasswordDialog arenaResetPasswordDialog = new NXPArenaResetPasswordDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(context));
        bundle.putString(KEY_EMAIL_ID, emailId);
        arenaResetPasswordDialog.setArguments(bundle);

        return arenaResetPasswordDialog;
    }

    @Override
    public View createView() {
        resetPasswordView = (NXPArenaResetPasswordView) View.inflate(applicationContext, R.layout.nxp_nexon_arena_reset_password_view, null);

        resetPasswordView.setBackButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onBackPressed();
            }
        });

        resetPasswordView.setCloseButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onPressCloseButton();
            }
        });

        resetPasswordView.setResetPasswordButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // The checks run in order and stop at the first failure, so only one field shows
                // an error per click: a 7-character password is flagged on the password field even
                // if the confirmation is also short, while 8 characters passes.
                if(resetPasswordView.getPasswordLength() < 8)
                {
                    resetPasswordView.setPasswordErrorMessage(NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_need_pw_length_less_than_eight));
                }
                else if(resetPasswordView.getConfirmPasswordLength() < 8)
                {
                    resetPasswordView.setConfirmPasswordErrorMessage(NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_need_pw_length_less_than_eight));
                }
                else
                {
                    // Arrays.equals compares length and then each byte, so "abcdefgh" against
                    // "abcdefgi" fails on the last byte; the array that matched is the one that
                    // gets sent.
                    byte[] password = resetPasswordView.getPasswordTextToBytes();
                    if(!Arrays.equals(password, resetPasswordView.getConfirmPasswordTextToBytes())) {
                        resetPasswordView.setConfirmPasswordErrorMessage(NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_passwords_do_not_match));
                    }
                    else
                    {
                        // Reached only when both entries have at least 8 characters and are equal
                        // byte for byte.
                        sendVerificationCode(resetPasswordView.getCodeText(), getArguments().getString(KEY_EMAIL_ID, "").trim(), password);
                    }
                }
            }
        });

        resetPasswordView.setResendButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                resendVerificationCode(getArguments().getString(KEY_EMAIL_ID, "").trim());
            }
        });

        resetPasswordView.setCancelButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // The reset button starts out disabled.
        resetPasswordView.setResetPasswordButtonEnabled(false);

        return resetPasswordView;
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while a request is in flight; otherwise the owner is told 90201 "user
        // cancel" before the base class closes the dialog.
        if(progressDialog.isShowing() == false) {
            invokeResult(90201, "user cancel", new Bundle());
            super.onBackPressed();
        }
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Uses the same in-flight guard as back, but reports 90203 and dismisses directly instead of
     * going through the back handling.
     */
    private void onPressCloseButton() {
        if(isShowingProgressDialog() == false) {
            invokeResult(90203, "user close", new Bundle());
            dismiss();
        }
    }

    /**
     * Posts the code, the trimmed email id, the password bytes and the current locale in one
     * request, and maps the response code onto the form.
     */
    private void sendVerificationCode(String verificationCode, final String emailId, byte[] password) {
        showProgressDialog();

        NXPVerifyArenaAccountForResetPasswordRequest verifyResetPasswordRequest = new NXPVerifyArenaAccountForResetPasswordRequest(verificationCode, emailId, password, NXToyCommonPreferenceController.getInstance().getLocale());

        NXToyRequestPostman.getInstance().postRequest(verifyResetPasswordRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // All three inputs are cleared on every response, whether it succeeded or failed,
                // so after any error the user must type the code and both passwords again.
                dismissProgressDialog();
                resetPasswordView.clearCode();
                resetPasswordView.clearPasswordText();
                resetPasswordView.clearConfirmPasswordText();
                int errorCode = result.errorCode;
                // Code errors go under the code field and password rejections under the
                // confirmation field, each showing the server's errorText; any code not listed
                // here falls through to an alert.
                if (errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE.getCode() || errorCode == NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE.getCode()) {
                    resetPasswordView.setVerificationCodeErrorMessage(result.errorText);
                } else if (errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.getCode() || errorCode == NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE.getCode()) {
                    resetPasswordView.setConfirmPasswordErrorMessage(result.errorText);
                } else if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // On success the bundle holds only the email id, and the password is not
                    // included; the result text passed on is errorText.
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_EMAIL_ID, emailId);
                    invokeResult(result.errorCode, result.errorText, bundle);
                    NXPArenaResetPasswordDialog.this.dismiss();
                } else {
                    NXPArenaUtil.showErrorAlert(getActivity(), result.errorText);
                }
            }
        });
    }

    /**
     * Requests a fresh code for the stored email id in the current locale; the form stays open
     * whatever the outcome.
     */
    private void resendVerificationCode(String emailId) {
        showProgressDialog();

        NXPSendVerificationCodeForArenaAccountResetPasswordRequest sendVerificationCodeRequest = new NXPSendVerificationCodeForArenaAccountResetPasswordRequest(emailId, NXToyCommonPreferenceController.getInstance().getLocale());

        NXToyRequestPostman.getInstance().postRequest(sendVerificationCodeRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();

                String resultMessage;

                // An alert is shown in both cases, with the server's errorText on failure and a
                // localized success message otherwise; the code field is cleared either way.
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    resultMessage = result.errorText;
                }
                else
                {
                    resultMessage = NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_send_verification_code_success);
                }

                resetPasswordView.clearCode();
                NXPArenaUtil.showErrorAlert(getActivity(), resultMessage);
            }
        });
    }

    /**
     * Delivers at most one result, because the listener is nulled after the call; this is why a
     * back or close after success reports nothing more.
     */
    private void invokeResult(int errorCode, String errorText, Bundle bundle) {
        if(resultListener != null) {
            resultListener.onResult(errorCode, errorText, bundle);
            resultListener = null;
        }
    }
}
