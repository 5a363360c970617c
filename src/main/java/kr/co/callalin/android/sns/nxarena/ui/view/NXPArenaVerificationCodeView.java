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
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.NXRightClickableEditTextView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * Sign-up code check: a numeric code field whose right-hand button resends the code, a verify
 * button and a cancel link. Every view reference may be null if the layout lacks that id, so each
 * public method checks for null and does nothing, or returns a default.
 */
public class NXPArenaVerificationCodeView extends NXPRelativeLayout {
    /**
     * Caps the code field at six characters. The "> 5" test in disableButtonIfCharSequenceIsZero
     * depends on this, so the button is enabled only at exactly six digits. Change both together.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_CODE = 6;
    private NXRightClickableEditTextView codeInputEditView;
    private Button verifyButton;
    private TextView orCancelTextView;

    public NXPArenaVerificationCodeView(Context context) {
        super(context);
    }

    public NXPArenaVerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaVerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up each child by id and sets its localized text. A missing view is skipped.
     */
    @Override
    protected void initView() {
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        TextView titleTextView = (TextView) findViewById(R.id.nexon_arena_verify_code_title);
        if(titleTextView != null){
            titleTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_code_title));
        }

        TextView mainMessageTextView = (TextView) findViewById(R.id.nexon_arena_verify_code_main_message);
        if(mainMessageTextView != null){
            mainMessageTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_code_description));
        }

        codeInputEditView = (NXRightClickableEditTextView) findViewById(R.id.nexon_arena_verify_code_code_edit_text);
        if(codeInputEditView != null){
            final InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_CODE);
            int imeOption = EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;

            codeInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_code_hint));
            codeInputEditView.setFocus();
            codeInputEditView.setInputType(InputType.TYPE_CLASS_NUMBER);
            codeInputEditView.setImeOption(imeOption);
            codeInputEditView.setFilter(filterArray);
            // Any edit clears the error message and re-evaluates the verify button.
            codeInputEditView.setListener(new NXRightClickableEditTextView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    codeInputEditView.setErrorMessage("");
                    disableButtonIfCharSequenceIsZero();
                }
            });
            // The resend action is the code field's right-hand button. Its click handler is
            // attached later through setResendButtonListener.
            codeInputEditView.setRightButtonText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_code_resend));
        }

        verifyButton = (Button) findViewById(R.id.nexon_arena_verify_code_verify);
        if(verifyButton != null){
            verifyButton.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify));
        }

        orCancelTextView = (TextView) findViewById(R.id.nexon_arena_verify_code_cancel);
        if(orCancelTextView != null){
            orCancelTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_cancel));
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

    public void setVerifyCodeButtonListener(NXClickListener clickListener) {
        if(verifyButton != null){
            verifyButton.setOnClickListener(clickListener);
        }
    }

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

    public void setVerifyButtonEnabled(boolean enabled) {
        if(verifyButton != null){
            verifyButton.setEnabled(enabled);
        }
    }

    public String getVerificationCodeText(){
        return codeInputEditView == null ? "" : codeInputEditView.getText();
    }

    public void clearCode(){
        if(codeInputEditView != null){
            codeInputEditView.setText("");
        }
    }

    public void setCodeErrorMessage(String errorMessage){
        if(codeInputEditView != null){
            codeInputEditView.setErrorMessage(errorMessage);
        }
    }

    /**
     * Keeps the verify button disabled unless the code field exists and holds six characters.
     */
    private void disableButtonIfCharSequenceIsZero() {
        if(verifyButton == null){
            return;
        }
        verifyButton.setEnabled(codeInputEditView != null && codeInputEditView.getTextLength() > 5);
    }
}
