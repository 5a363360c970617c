package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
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
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * Arena login form with an ID field, a password field, a login button and the create-account and
 * forgot-password links. Every view reference may be null if the layout lacks that id, so each
 * public method checks for null and does nothing, or returns a default.
 */
public class NXPArenaLoginView extends NXPRelativeLayout {
    private NXInputEditView idInputEditView;
    private NXInputEditView passwordInputEditView;
    private Button loginButton;
    private TextView createAccountTextView;
    private TextView forgotPasswordTextView;

    public NXPArenaLoginView(Context context) {
        super(context);
    }

    public NXPArenaLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up each child by id and sets its localized text. A missing view is skipped.
     */
    @Override
    protected void initView() {
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        TextView titleTextView = (TextView) findViewById(R.id.nexon_arena_login_title);
        if(titleTextView != null){
            titleTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_login_title));
        }

        // Both fields force an ASCII keyboard, keep the soft keyboard from switching to the
        // full-screen extract editor, and show a Done action.
        int imeOption = EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;

        idInputEditView = (NXInputEditView) findViewById(R.id.nexon_arena_login_id_edit_text);
        if(idInputEditView != null){
            idInputEditView.setImeOption(imeOption);
            idInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            idInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_id_hint));
            // Any edit clears this field's error message and re-evaluates the login button. The
            // password field follows the same pattern.
            idInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    idInputEditView.setErrorMessage("");
                    disableButtonIfCharSequenceIsZero();
                }
            });
        }

        passwordInputEditView = (NXInputEditView) findViewById(R.id.nexon_arena_login_password_edit_text);
        if(passwordInputEditView != null){
            passwordInputEditView.setImeOption(imeOption);
            passwordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInputEditView.setTransformationMethod();
            passwordInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_password_hint));
            passwordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    passwordInputEditView.setErrorMessage("");
                    disableButtonIfCharSequenceIsZero();
                }
            });
        }

        loginButton = (Button) findViewById(R.id.nexon_arena_login_button);
        if(loginButton != null){
            loginButton.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_login));
        }

        createAccountTextView = (TextView) findViewById(R.id.nexon_arena_login_create_account);
        if(createAccountTextView != null){
            createAccountTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_create_account));
        }

        forgotPasswordTextView = (TextView) findViewById(R.id.nexon_arena_login_forgot_password);
        if(forgotPasswordTextView != null){
            forgotPasswordTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_forgot_password));
        }
    }

    /**
     * The close button is looked up on every call rather than cached in initView.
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

    public void setLoginButtonListener(NXClickListener clickListener) {
        if(loginButton != null){
            loginButton.setOnClickListener(clickListener);
        }
    }

    public void setCreateAccountButtonListener(NXClickListener clickListener) {
        if(createAccountTextView != null){
            createAccountTextView.setOnClickListener(clickListener);
        }
    }

    public void setForgotPasswordButtonListener(NXClickListener clickListener) {
        if(forgotPasswordTextView != null){
            forgotPasswordTextView.setOnClickListener(clickListener);
        }
    }

    public void setLoginButtonEnabled(boolean enabled) {
        if(loginButton != null){
            loginButton.setEnabled(enabled);
        }
    }

    public void setIdText(String id) {
        if(idInputEditView != null){
            idInputEditView.setText(id);
        }
    }

    public String getIdText() {
        return idInputEditView == null ? "" : idInputEditView.getText();
    }

    /**
     * Reads the password as bytes, which also clears the field. Gives an empty array when the
     * password field is absent, so the caller can hash and zero it all the same.
     */
    public byte[] getPasswordTextToBytes() {
        return passwordInputEditView == null ? new byte[0] : passwordInputEditView.getTextToBytes();
    }

    public void clearPasswordText() {
        if(passwordInputEditView != null){
            passwordInputEditView.setText("");
        }
    }

    public void setIdErrorMessage(String errorMessage) {
        if(idInputEditView != null){
            idInputEditView.setErrorMessage(errorMessage);
        }
    }

    public void setPasswordErrorMessage(String errorMessage) {
        if(passwordInputEditView != null){
            passwordInputEditView.setErrorMessage(errorMessage);
        }
    }

    /**
     * Keeps the login button disabled unless both fields exist and hold at least one character.
     */
    private void disableButtonIfCharSequenceIsZero() {
        if(loginButton == null){
            return;
        }
        if(idInputEditView == null || passwordInputEditView == null){
            loginButton.setEnabled(false);
            return;
        }
        loginButton.setEnabled(idInputEditView.getTextLength() > 0 && passwordInputEditView.getTextLength() > 0);
    }
}
