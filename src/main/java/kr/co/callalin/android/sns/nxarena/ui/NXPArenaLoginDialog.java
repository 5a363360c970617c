/*
 * Shows an ID and password form and posts a sign-in request with the hashed password. It then
 * copies the reply into a session parsed from the extraData argument and reports the outcome to a
 * one-shot listener. Some error codes keep the dialog open and mark the field at fault. Others
 * open the send-code or verification-code dialogs, and a successful verification retries the login
 * with the same ID and password bytes. The last account ID that signed in is kept in shared
 * preferences and filled in again the next time the form is built.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.nexon.core.preference.NXToyCommonPreferenceController;
import com.nexon.core.requestpostman.NXToyRequestPostman;
import com.nexon.core.requestpostman.constants.NXToyErrorCode;
import com.nexon.core.requestpostman.constants.NXToyLoginType;
import com.nexon.core.requestpostman.interfaces.NXToyRequestListener;
import com.nexon.core.requestpostman.result.NXToyResult;
import com.nexon.core.session.model.NXToySession;
import com.nexon.core.util.NXCrypto.NXCrypto;
import com.nexon.core.util.NXJsonUtil;
import com.nexon.core.util.NXStringUtil;
import com.nexon.npaccount.R;

import java.util.Arrays;
import java.util.HashMap;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.ui.view.NXPArenaLoginView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NXPArenaLoginDialog extends NPDialogBase {
    public static final String TAG = "NXPArenaLoginDialog";

    /**
     * The preference file and key hold the last account ID that signed in, which createView writes
     * back into the ID field.
     */
    private static final String ARENA_SHARED_PREFERENCE_NAME = "nxarenainfo";
    private static final String ARENA_ACCOUNT_ID_SHARED_KEY = "nxarenaid";
    private static final String KEY_EXTRA_DATA = "extraData";

    /**
     * Cleared by invokeResult after its first use, so the listener hears at most one outcome per
     * dialog.
     */
    private NPAuthListener resultListener;
    private NXPArenaLoginView loginView;

    /**
     * The caller's extraData is expected to be a session JSON string; getSession parses it on each
     * login.
     */
    public static NXPArenaLoginDialog newInstance(Activity activity, String extraData) {
        NXPArenaLoginDialog dialog = new NXPArenaLoginDialog();

        Bundle args = new Bundle();
        // The theme is passed through the arguments bundle under the "android:theme" key.
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_EXTRA_DATA, extraData);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView() {
        // The view is inflated with the application context, not the activity.
        loginView = (NXPArenaLoginView) View.inflate(applicationContext, R.layout.nxp_nexon_arena_login_view, null);
        final SharedPreferences preferences = getArenaSharedPreference();

        // When there is no application context, the ID field starts empty.
        loginView.setIdText(preferences == null ? "" : preferences.getString(ARENA_ACCOUNT_ID_SHARED_KEY, ""));

        loginView.setLoginButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                Context context = view.getContext();

                // With no network the click only shows a toast, and the password field is left as
                // typed.
                if (NXDeviceUtil.isAvailableNetwork(context) == false) {
                    Toast.makeText(context, NXLocalizedString.getText(context, NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_check_network), Toast.LENGTH_SHORT).show();
                } else {

                    String id = loginView.getIdText().trim();

                    byte[] password = loginView.getPasswordTextToBytes();

                    // The field is wiped before the request is sent; from here on, onLogin owns
                    // the byte array.
                    loginView.clearPasswordText();

                    onLogin(id, password);
                }
            }
        });

        loginView.setCreateAccountButtonListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                showSignUpView();
            }
        });

        loginView.setForgotPasswordButtonListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                showForgotPasswordView();
            }
        });

        // The close button and the back button both go through onBackPressed, so each one reports
        // a user cancel.
        loginView.setCloseButtonListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onBackPressed();
            }
        });

        loginView.setBackButtonListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // The login button starts disabled.
        loginView.setLoginButtonEnabled(false);

        return loginView;
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while a request or a child dialog is showing the progress
        // dialog.
        if (isShowingProgressDialog() == false) {
            Bundle result = new Bundle();
            // The cancel outcome is reported as code 90201, with a result JSON under "toyresult"
            // like the other outcomes.
            result.putString("toyresult", NXJsonUtil.toJsonString(new NXToyResult(90201, "user cancel", "user cancel")));

            invokeResult(90201, "user cancel", result);
            super.onBackPressed();
        }
    }

    @Override
    public void dismiss() {
        // Clears the typed ID and password before dropping the view; after this, loginView is null
        // for any later callback.
        if (loginView != null) {
            loginView.setIdText("");
            loginView.clearPasswordText();
            loginView = null;
        }

        super.dismiss();
    }

    public void setResultListener(NPAuthListener listener) {
        this.resultListener = listener;
    }

    private NXToySession getSession() {
        // A missing argument falls back to "", which gives a new empty session instead of a parsed
        // one.
        String extraDataString = getArguments().getString(KEY_EXTRA_DATA, "");
        return NXStringUtil.isNotNull(extraDataString) ? NXJsonUtil.fromObject(extraDataString, NXToySession.class) : new NXToySession();
    }

    private void onLogin(final String accountId, final byte[] bytesPassword) {
        NXToyCommonPreferenceController common = NXToyCommonPreferenceController.getInstance();
        // The mobile UUID and the second UUID are both required; if either is missing, a toast is
        // shown and no request is sent.
        final String UUID_MOBILE_UNIQUE = common.getUUID();
        final String GAID = common.getUUID2();

        if (NXStringUtil.isNull(UUID_MOBILE_UNIQUE) || NXStringUtil.isNull(GAID)) {
            NXPArenaUtil.showToastMessage(getActivity(), "UUID is null");
        } else {
            // The progress dialog stays up until onComplete, which also makes onBackPressed ignore
            // back presses meanwhile.
            showProgressDialog();

            // A fresh session is parsed for each call, so a retry after verification does not
            // carry over fields from an earlier reply.
            final NXToySession session = getSession();

            // Only a guest session passes its npsn on to the sign-in request
            String arenaTempUserSN = session.getType() == NXToyLoginType.LoginTypeGuest.getValue() ? String.valueOf(session.getNpsn()) : "0";

            // The hash is kept as a string because the temp login info below needs it. The raw
            // bytes are zeroed once the reply is handled, except when a verification code is
            // needed: the login retried after it sends the same bytes again.
            String password = NXCrypto.sha512(bytesPassword);

            // The account ID is passed both as the login ID and in the optional body.
            NXToySignInRequest loginRequest = new NXToySignInRequest(arenaTempUserSN, accountId, password, UUID_MOBILE_UNIQUE, GAID, NXToyLoginType.LoginTypeNXArena.getValue(), new NXToySignInRequestOptionalBody(getActivity(), accountId, null));

            NXToyRequestPostman.getInstance().postRequest(loginRequest, new NXToyRequestListener() {
                @Override
                public void onComplete(NXToyResult result) {
                    // The progress dialog is closed before any branch, including those that open
                    // another dialog.
                    dismissProgressDialog();

                    NXToyLoginResult loginResult = (NXToyLoginResult) result;

                    // Session fields and the stored ID are updated only for error code 0; the
                    // switch below then decides what is reported.
                    if (result.errorCode == 0) {
                        NXToyLoginResult.ResultSet resultSet = loginResult.result;

                        session.setNpsn(resultSet.npSN);
                        session.setNPToken(resultSet.npToken);
                        session.setUMKey(resultSet.umKey);
                        session.setType(NXToyLoginType.LoginTypeNXArena.getValue());
                        session.setAccountId(accountId);

                        // The email is set only when the account ID has a valid email form; the
                        // account ID is always set.
                        if (NXStringUtil.isValidEmail(accountId)) {
                            session.setEmailId(accountId);
                        }

                        SharedPreferences preferences = getArenaSharedPreference();
                        if (preferences != null) {
                            // commit writes synchronously, so the ID is stored before the result
                            // is reported.
                            preferences.edit().putString(ARENA_ACCOUNT_ID_SHARED_KEY, accountId).commit();
                        }
                    }

                    // The integer code is mapped to the enum so the switch can branch on named
                    // cases.
                    NXToyErrorCode errorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode);

                    switch (errorCode) {
                        // These two codes attach the hashed password and ID as temp login info to
                        // the session, then share the success path.
                        case WITHDRAWAL_PROCESSING_BY_THE_USER:
                        case USING_NPSN_USER_NEED_RESOLVE:
                            HashMap<String, Object> tempUserLoginInfo = new HashMap<String, Object>();
                            {
                                tempUserLoginInfo.put("id", accountId);
                                tempUserLoginInfo.put("pw", password);
                                tempUserLoginInfo.put("loginType", NXToyLoginType.LoginTypeNXArena.getValue());
                                tempUserLoginInfo.put("email", accountId);
                            }
                            session.setTempUserLoginInfo(tempUserLoginInfo);
                            // falls through: the result is reported like a success
                        case SUCCESS: {
                            Bundle resultData = new Bundle();
                            resultData.putString("toyresult", NXJsonUtil.toJsonString(result));
                            resultData.putString("toysession", NXJsonUtil.toJsonString(session));

                            // Reports once to the listener and closes this dialog, which also
                            // wipes the form.
                            invokeResult(result.errorCode, result.errorText, resultData);

                            dismiss();
                            break;
                        }
                        // Returns before the bytes are zeroed, so the verification dialog and the
                        // retried onLogin get the original password bytes.
                        case ARENA_AUTH_NEED_ARENA_VERIFICATION:
                            showVerificationCodeView(accountId, bytesPassword);
                            return;
                        // ID and password errors are shown on the matching field and the dialog
                        // stays open for another try.
                        case ARENA_AUTH_INVALID_ID_FORMAT:
                        case ARENA_AUTH_NOT_AVAILABLE_ID:
                            loginView.setIdErrorMessage(result.errorText);
                            break;
                        case ARENA_AUTH_WRONG_PASSWORD:
                            loginView.setPasswordErrorMessage(result.errorText);
                            break;
                        // Both the reset-required and reactivation-required alerts open the
                        // forgot-password flow from their positive button; the negative button
                        // does nothing, so the login form stays.
                        case ARENA_AUTH_PASSWORD_RESET_REQUIRED:
                        {
                            final Activity activity = getActivity();
                            String locale = NXToyCommonPreferenceController.getInstance().getLocale();
                            new NXPAlertDialog.Builder(activity)
                                    .setMessage(NXLocalizedString.getText(activity, locale, R.string.npres_auth_arena_password_reset_required_description))
                                    .setTitle(NXLocalizedString.getText(activity, locale, R.string.npres_auth_arena_password_reset_required_title))
                                    .setNegativeButton(NXLocalizedString.getText(activity, locale, R.string.npres_auth_arena_password_reset_required_cancel), new NXClickListener() {
                                        @Override
                                        protected void onSwallowClick(View v) {}
                                    })
                                    .setPositiveButton(NXLocalizedString.getText(activity, locale, R.string.npres_auth_arena_password_reset_required_reset_password), new NXClickListener() {
                                        @Override
                                        public void onSwallowClick(View v) {
                                            showForgotPasswordView();
                                        }
                                    })
                                    .create()
                                    .show();

                            break;
                        }
                        case ARENA_AUTH_REACTIVATION_REQUIRED:
                        {
                            final Activity activity = getActivity();

                            String locale = NXToyCommonPreferenceController.getInstance().getLocale();

                            new NXPAlertDialog.Builder(activity)
                                    .setMessage(NXLocalizedString.getText(activity, locale, R.string.npres_auth_arena_reactivation_required))
                                    .setTitle(NXLocalizedString.getText(activity, locale, R.string.npres_auth_arena_reactivation_required_title))
                                    .setNegativeButton(NXLocalizedString.getText(activity, locale, R.string.npres_auth_arena_reactivation_required_cancel), new NXClickListener() {
                                        @Override
                                        protected void onSwallowClick(View v) {

                                        }
                                    })
                                    .setPositiveButton(NXLocalizedString.getText(activity, locale, R.string.npres_auth_arena_reactivation_required_reactivate), new NXClickListener() {
                                        @Override
                                        public void onSwallowClick(View v) {
                                            showForgotPasswordView();
                                        }
                                    })
                                    .create()
                                    .show();
                            break;
                        }
                        // Any other code shows a generic error alert, and the dialog stays open.
                        default:
                            NXPArenaUtil.showErrorAlert(getActivity(), result.errorText);
                            break;
                    }

                    // The raw password bytes are zeroed on every path except the verification
                    // case, which returned above.
                    Arrays.fill(bytesPassword, (byte) 0);
                }
            });
        }
    }

    private void showSignUpView() {
        // Sign-up happens in a web page opened at the login URL; nothing here waits for a result
        // from it.
        NXPArenaUtil.showWeb(getActivity(), NXPArenaUtil.getLoginURL());
    }

    private void showForgotPasswordView() {
        // The progress dialog blocks back presses on this dialog while the send-code dialog is
        // open; it is closed in the listener.
        showProgressDialog();
        final NXPArenaSendCodeDialog sendCodeDialog = NXPArenaSendCodeDialog.newInstance(getActivity());
        sendCodeDialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int result, String message, Bundle data) {
                dismissProgressDialog();

                // Result 90203 from the child dialog also cancels this dialog through
                // onBackPressed.
                if (result == 90203) {
                    onBackPressed();
                } else if (result == NXToyErrorCode.SUCCESS.getCode()) {
                    if (data != null) {
                        // On success, the email returned by the send-code dialog replaces the ID
                        // field, ready for the next login.
                        String email = data.getString("KEY_EMAIL_ID", "");
                        loginView.setIdText(email);
                    }
                }
            }
        });
        sendCodeDialog.showDialog(getActivity(), "NXPArenaSendCodeDialog");
    }

    private void showVerificationCodeView(final String emailId, final byte[] password) {
        showProgressDialog();
        // The same byte array that onLogin received is handed over, and it is kept for the retry
        // below.
        final NXPArenaVerificationCodeDialog verificationCodeDialog = NXPArenaVerificationCodeDialog.newInstance(getActivity(), emailId, password);
        verificationCodeDialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int result, String error, Bundle bundle) {

                dismissProgressDialog();

                if (result == 90203) {
                    onBackPressed();
                } else if (result == NXToyErrorCode.SUCCESS.getCode()) {
                    // A successful verification runs the whole login again with the same ID and
                    // bytes; that retry's reply zeroes them.
                    onLogin(emailId, password);
                }
            }
        });
        verificationCodeDialog.showDialog(getActivity(), "NXPArenaVerificationCodeDialog");
    }

    private void invokeResult(int errorCode, String errorMessage, Bundle data) {
        // A second call finds the listener null and does nothing, for example a cancel after a
        // result was already reported.
        if (resultListener != null) {
            resultListener.onResult(errorCode, errorMessage, data);
            resultListener = null;
        }
    }

    private SharedPreferences getArenaSharedPreference() {
        SharedPreferences sharedPreferences = null;
        // Returns null when there is no application context; both callers check for null.
        if (applicationContext != null) {
            sharedPreferences = applicationContext.getSharedPreferences(ARENA_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        }

        return sharedPreferences;
    }
}
