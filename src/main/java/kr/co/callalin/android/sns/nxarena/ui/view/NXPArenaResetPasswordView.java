/*
 * Builds a password-reset form inside a custom relative layout: a numeric verification code field
 * of up to six digits with a resend button on its right, a new-password field, a confirm field, a
 * reset button and a cancel text. Every label comes from strings looked up for the stored locale.
 * initView finds each child by id and configures it, and until it has run the fields stay null, so
 * the null-checked methods that use them do nothing or return a fallback. Callers attach click
 * listeners through the set...Listener methods, read the code and password bytes, and push error
 * messages back. Every edit in any of the three inputs clears that input's error and re-checks
 * whether the reset button should be enabled.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nexon.core.preference.NXToyCommonPreferenceController;
import com.nexon.npaccount.R;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.NXRightClickableEditTextView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPArenaResetPasswordView extends NXPRelativeLayout {
    /**
     * Caps the code field at six characters, so the more-than-five check in
     * disableButtonIfCharSequenceIsZero only passes when the code is full.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_CODE = 6;
    private NXRightClickableEditTextView codeInputEditView;
    private NXInputEditView passwordInputEditView;
    private NXInputEditView confirmPasswordInputEditView;
    private Button resetButton;
    private TextView orCancelTextView;

    public NXPArenaResetPasswordView(Context context) {
        super(context);
    }

    public NXPArenaResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaResetPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initView() {
        // The locale is read once and reused for every label below; only the resend text on the
        // code field's right button reads it again.
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        TextView titleTextView = (TextView) findViewById(R.id.nexon_arena_reset_password_title);
        // Each lookup is null-checked, so a layout without that id leaves the child unconfigured
        // instead of throwing.
        if(titleTextView != null){
            titleTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_reset_password_title));
        }

        TextView mainMessageTextView = (TextView) findViewById(R.id.nexon_arena_reset_password_main_message);
        if(mainMessageTextView != null){
            mainMessageTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_reset_password_verify_description));
        }

        codeInputEditView = (NXRightClickableEditTextView) findViewById(R.id.nexon_arena_reset_password_code_edit_text);
        if(codeInputEditView != null){
            final InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_CODE);
            // The three inputs share these IME options: an ASCII-only keyboard, no fullscreen
            // extract editor, and a Done action key.
            int imeOption = EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;

            codeInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_code_hint));
            codeInputEditView.setFocus();
            // The number input class together with the length filter limits the code to at most
            // six digits.
            codeInputEditView.setInputType(InputType.TYPE_CLASS_NUMBER);
            codeInputEditView.setImeOption(imeOption);
            codeInputEditView.setFilter(filterArray);
            codeInputEditView.setListener(new NXRightClickableEditTextView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit clears the stale error under the field, then recomputes whether
                    // reset is allowed, so the button follows the latest lengths of all three
                    // inputs.
                    codeInputEditView.setErrorMessage("");
                    disableButtonIfCharSequenceIsZero();
                }
            });
            codeInputEditView.setRightButtonText(NXLocalizedString.getText(getContext(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_reset_password_resend));
        }

        passwordInputEditView = (NXInputEditView) findViewById(R.id.nexon_arena_reset_password_password_edit_text);
        if(passwordInputEditView != null){
            int imeOption = EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;
            passwordInputEditView.setImeOption(imeOption);
            // The password input stores its text so it can later be read back as bytes through
            // getPasswordTextToBytes.
            passwordInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInputEditView.setTransformationMethod();
            passwordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_new_password_hint));
            passwordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same clear-and-recheck as the code field, so typing here can also switch the
                    // reset button on or off.
                    passwordInputEditView.setErrorMessage("");
                    disableButtonIfCharSequenceIsZero();
                }
            });
        }

        confirmPasswordInputEditView = (NXInputEditView) findViewById(R.id.nexon_arena_reset_password_confirm_edit_text);
        if(confirmPasswordInputEditView != null) {
            confirmPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_new_password_hint));
            int imeOption = EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;
            confirmPasswordInputEditView.setImeOption(imeOption);
            confirmPasswordInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordInputEditView.setTransformationMethod();
            confirmPasswordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_new_password_confirm_hint));
            confirmPasswordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same clear-and-recheck step as the other two inputs.
                    confirmPasswordInputEditView.setErrorMessage("");
                    disableButtonIfCharSequenceIsZero();
                }
            });
        }

        resetButton = (Button) findViewById(R.id.nexon_arena_reset_password_reset);
        if(resetButton != null){
            // The button keeps whatever enabled state the layout gives it until the first edit,
            // because only the text listeners recompute it.
            resetButton.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify));
        }

        orCancelTextView = (TextView) findViewById(R.id.nexon_arena_reset_password_cancel);
        if(orCancelTextView != null){
            orCancelTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_cancel));
        }
    }


    /**
     * Looks the close button up on each call instead of reading a field, so it does not depend on
     * initView having assigned anything.
     */
    public void setCloseButtonListener(NXClickListener clickListener) {
        ImageButton closeButton = (ImageButton) findViewById(R.id.closeBtn);
        if(closeButton != null){
            closeButton.setOnClickListener(clickListener);
        }
    }

    public void setBackButtonListener(NXClickListener clickListener){
        ImageButton button = (ImageButton)findViewById(R.id.backBtn);
        if(button != null){
            button.setOnClickListener(clickListener);
        }
    }

    /**
     * Only takes effect once initView has set resetButton; before that the listener is silently
     * dropped.
     */
    public void setResetPasswordButtonListener(NXClickListener clickListener) {
        if(resetButton != null){
            resetButton.setOnClickListener(clickListener);
        }
    }

    /**
     * The resend action is the code field's right-side button, so the listener is handed to that
     * view.
     */
    public void setResendButtonListener(NXClickListener clickListener){
        if(codeInputEditView != null){
            codeInputEditView.setRightButtonListener(clickListener);
        }
    }

    public void setCancelButtonListener(NXClickListener clickListener){
        if(orCancelTextView != null){
            orCancelTextView.setOnClickListener(clickListener);
        }
    }

    /**
     * Returns the password as bytes rather than a String, or null when the field was not found, so
     * callers must handle null.
     */
    public byte[] getPasswordTextToBytes() {
        return passwordInputEditView == null ? null : passwordInputEditView.getTextToBytes();
    }

    public byte[] getConfirmPasswordTextToBytes() {
        return confirmPasswordInputEditView == null ? null : confirmPasswordInputEditView.getTextToBytes();
    }

    /**
     * Unlike the byte getters, a missing field yields an empty string rather than null.
     */
    public String getCodeText(){
        return codeInputEditView == null ? "" : codeInputEditView.getText();
    }

    public void clearCode(){
        if(codeInputEditView != null){
            codeInputEditView.setText("");
        }
    }

    /**
     * Passing an empty string clears the message, which is what the text listeners do on every
     * edit.
     */
    public void setVerificationCodeErrorMessage(String errorMessage){
        if(codeInputEditView != null){
            codeInputEditView.setErrorMessage(errorMessage);
        }
    }

    public void setConfirmPasswordErrorMessage(String errorMessage) {
        if(confirmPasswordInputEditView != null){
            confirmPasswordInputEditView.setErrorMessage(errorMessage);
        }
    }

    public void setPasswordErrorMessage(String errorMessage) {
        if(passwordInputEditView != null){
            passwordInputEditView.setErrorMessage(errorMessage);
        }
    }

    /**
     * Clearing the text changes the field's length, which the reset button's enabled state depends
     * on.
     */
    public void clearPasswordText() {
        if(passwordInputEditView != null){
            passwordInputEditView.setText("");
        }
    }

    public void clearConfirmPasswordText() {
        if(confirmPasswordInputEditView != null){
            confirmPasswordInputEditView.setText("");
        }
    }

    /**
     * Lets callers override the button state directly, for example while a request is running; the
     * next edit recomputes it.
     */
    public void setResetPasswordButtonEnabled(boolean enabled) {
        if(resetButton != null){
            resetButton.setEnabled(enabled);
        }
    }

    /**
     * Reads the field without a null check, so it needs initView to have found the password view
     * first.
     */
    public int getPasswordLength() {
        return passwordInputEditView.getTextLength();
    }

    public int getConfirmPasswordLength() {
        return confirmPasswordInputEditView.getTextLength();
    }

    /**
     * Enables reset only when the code has more than five characters (with the six-character
     * filter, exactly six) and both password fields are non-empty; a code of length 5 with both
     * passwords typed stays disabled, while length 6 enables it. Any missing input view keeps it
     * disabled.
     */
    private void disableButtonIfCharSequenceIsZero() {
        if(resetButton == null){
            return;
        }
        if(codeInputEditView == null || passwordInputEditView == null || confirmPasswordInputEditView == null){
            resetButton.setEnabled(false);
            return;
        }
        if(codeInputEditView.getTextLength() > 5 && passwordInputEditView.getTextLength() > 0 && confirmPasswordInputEditView.getTextLength() > 0) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }
    }
}
