/*
 * Verifies a sign-up: the user enters the code that was emailed for an id, and the dialog checks
 * it with the server. newInstance stores the email id and the password bytes in the arguments. On
 * success both are handed back in the result bundle under the same keys, and the dialog closes. A
 * resend button asks for a fresh code for the same id. Back, close and success are reported
 * through a listener that fires only once, so only the first outcome reaches the owner.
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
import kr.co.callalin.android.sns.nxarena.api.request.NXPResendVerificationCodeForArenaAccountSignUpRequest;
import kr.co.callalin.android.sns.nxarena.api.request.NXPVerifyArenaAccountForSignUpRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NXPArenaVerificationCodeView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaVerificationCodeDialog extends NPDialogBase {
	public static final String TAG = NXPArenaVerificationCodeDialog.class.getSimpleName();
	private static final String KEY_EMAIL_ID = "KEY_EMAIL_ID";
	/**
	 * Key for the password bytes, both in the arguments and in the success bundle.
	 */
	private static final String KEY_PASSWORD = "KEY_PASSWORD";
	private NPAuthListener resultListener;
	private NXPArenaVerificationCodeView verifyCodeView;

	/**
	 * The password is not sent by either request here; it is only carried through the arguments
	 * and returned in the success bundle.
	 */
	public static NXPArenaVerificationCodeDialog newInstance(Activity context, String emailId, byte[] password) {
		NXPArenaVerificationCodeDialog arenaVerifyCodeDialog = new NXPArenaVerificationCodeDialog();

		Bundle bundle = new Bundle();
		bundle.putInt("android:theme", getToyDefaultTheme(context));
		bundle.putString(KEY_EMAIL_ID, emailId);
		bundle.putByteArray(KEY_PASSWORD, password);
		arenaVerifyCodeDialog.setArguments(bundle);

		return arenaVerifyCodeDialog;
	}

	@Override
	public View createView() {
		verifyCodeView = (NXPArenaVerificationCodeView) View.inflate(applicationContext, R.layout.nxp_nexon_arena_verify_code_view, null);

		verifyCodeView.setBackButtonListener(new NXClickListener() {
			@Override
			protected void onSwallowClick(View view) {
				onBackPressed();
			}
		});

        verifyCodeView.setCloseButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onClosePressed();
            }
        });

		verifyCodeView.setVerifyCodeButtonListener(new NXClickListener() {
			@Override
			protected void onSwallowClick(View view) {
				// NXStringUtil.isNull decides whether the code is missing; in that case an error
				// is shown and no request is posted.
				if(NXStringUtil.isNull(verifyCodeView.getVerificationCodeText()) == true) {
					verifyCodeView.setCodeErrorMessage(NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_need_verification_code));
				} else {
					// The "" default means a missing id is sent as an empty string, and trim
					// removes surrounding spaces before it is sent.
					String emailId = getArguments().getString(KEY_EMAIL_ID, "");

					onVerifyCode(verifyCodeView.getVerificationCodeText(), emailId.trim());
				}
			}
		});

		verifyCodeView.setResendButtonListener(new NXClickListener() {
			@Override
			protected void onSwallowClick(View v) {
				String emailId = getArguments().getString(KEY_EMAIL_ID, "");

				resendVerificationCode(emailId.trim());
			}
		});

		// The verify button starts out disabled.
		verifyCodeView.setVerifyButtonEnabled(false);

		verifyCodeView.setCancelButtonListener(new NXClickListener() {
			@Override
			protected void onSwallowClick(View v) {
				onBackPressed();
			}
		});

		return verifyCodeView;
	}

	@Override
	public void onBackPressed() {
		// Does nothing while a request is in flight; otherwise reports 90204 "user cancel" before
		// the base class handles back.
		if(progressDialog.isShowing() == false) {
			invokeResult(90204, "user cancel", new Bundle());
			super.onBackPressed();
		}
	}

	public void setResultListener(NPAuthListener listener) {
		resultListener = listener;
	}

    /**
     * Same in-flight guard, but reports 90203 "user close" and dismisses directly.
     */
    private void onClosePressed() {
        if(isShowingProgressDialog() == false) {
            invokeResult(90203, "user close", new Bundle());
            dismiss();
        }
    }

	/**
	 * Only the code and the email id are posted, with no locale, unlike the resend request below.
	 */
	private void onVerifyCode(String verificationCode, final String emailId) {
		showProgressDialog();

		NXPVerifyArenaAccountForSignUpRequest verifySignUpRequest = new NXPVerifyArenaAccountForSignUpRequest(verificationCode, emailId);

		NXToyRequestPostman.getInstance().postRequest(verifySignUpRequest, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				
				dismissProgressDialog();

				// The code field is cleared on every response, so a wrong code has to be typed
				// again from scratch.
				verifyCodeView.clearCode();

				int errorCode = result.errorCode;
				
				// Wrong or invalid codes are shown under the code field using errorText; any code
				// that is neither these nor success becomes an alert.
				if(errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE.getCode() || errorCode == NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE.getCode())
				{
					verifyCodeView.setCodeErrorMessage(result.errorText);
				}
				else if(errorCode == NXToyErrorCode.SUCCESS.getCode()){
					Bundle bundle = new Bundle();
					bundle.putString(KEY_EMAIL_ID, emailId);
					// The password is read back from the arguments rather than from the view, so
					// the caller gets the same bytes it passed to newInstance.
					bundle.putByteArray(KEY_PASSWORD, getArguments().getByteArray(KEY_PASSWORD));

					// Unlike the error paths, success passes result.errorDetail, not errorText, as
					// the result text.
					invokeResult(result.errorCode, result.errorDetail, bundle);
					NXPArenaVerificationCodeDialog.this.dismiss();
				}
				else {
					NXPArenaUtil.showErrorAlert(getActivity(), result.errorText);
				}
			}
		});
	}

	/**
	 * Requests a new sign-up code for the trimmed id in the current locale; the dialog stays open
	 * whatever the response.
	 */
	private void resendVerificationCode(String emailId) {
		showProgressDialog();

		NXPResendVerificationCodeForArenaAccountSignUpRequest resendVerificationCodeForArenaAccountSignUpRequest = new NXPResendVerificationCodeForArenaAccountSignUpRequest(emailId, NXToyCommonPreferenceController.getInstance().getLocale());

		NXToyRequestPostman.getInstance().postRequest(resendVerificationCodeForArenaAccountSignUpRequest, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				dismissProgressDialog();

				String resultMessage;

				// An alert appears either way, with the server's errorText on failure and a
				// localized success message otherwise, and the code field is cleared in both
				// cases.
				if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					resultMessage = result.errorText;
				}
				else
				{
					resultMessage = NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_send_verification_code_success);
				}

				verifyCodeView.clearCode();
				NXPArenaUtil.showErrorAlert(getActivity(), resultMessage);
			}
		});
	}

	/**
	 * The listener is nulled after one call, so once success is reported, the dismiss that follows
	 * cannot send another result.
	 */
	private void invokeResult(int errorCode, String errorText, Bundle bundle) {
		if(resultListener != null) {
			resultListener.onResult(errorCode, errorText, bundle);
			resultListener = null;
		}
	}
}
