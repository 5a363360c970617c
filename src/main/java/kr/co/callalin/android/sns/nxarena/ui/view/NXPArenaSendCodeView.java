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
 * First step of a password reset: asks for the account's e-mail ID and has a send-code button and
 * a cancel link. Every view reference may be null if the layout lacks that id, so each public
 * method checks for null and does nothing, or returns a default.
 */
public class NXPArenaSendCodeView extends NXPRelativeLayout {
    private NXInputEditView idInputEditView;
    private Button sendCodeButton;
    private TextView orCancelTextView;

    public NXPArenaSendCodeView(Context context) {
        super(context);
    }

    public NXPArenaSendCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaSendCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up each child by id and sets its localized text. A missing view is skipped.
     */
    @Override
    protected void initView() {
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        TextView titleTextView = (TextView) findViewById(R.id.nexon_arena_send_code_title);
        if(titleTextView != null){
            titleTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_send_code_title));
        }

        TextView mainMessageTextView = (TextView) findViewById(R.id.nexon_arena_send_code_main_message);
        if(mainMessageTextView != null){
            mainMessageTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_send_code_description));
        }

        idInputEditView = (NXInputEditView) findViewById(R.id.nexon_arena_send_code_id_edit_text);
        if(idInputEditView != null){
            int imeOption = EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;
            idInputEditView.setImeOption(imeOption);
            idInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            idInputEditView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_id_hint));
            idInputEditView.setFocus();
            // Any edit clears the error message and re-evaluates the send button.
            idInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    idInputEditView.setErrorMessage("");
                    disableButtonIfCharSequenceIsZero();
                }
            });
        }

        sendCodeButton = (Button) findViewById(R.id.nexon_arena_send_code_send);
        if(sendCodeButton != null){
            sendCodeButton.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_send_code));
        }

        orCancelTextView = (TextView) findViewById(R.id.nexon_arena_send_code_cancel);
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

    public void setSendCodeButtonListener(NXClickListener clickListener) {
        if(sendCodeButton != null){
            sendCodeButton.setOnClickListener(clickListener);
        }
    }

    public void setCancelButtonListener(NXClickListener clickListener){
        if(orCancelTextView != null){
            orCancelTextView.setOnClickListener(clickListener);
        }
    }

    public void setSendVerificationCodeButtonEnabled(boolean enabled) {
        if(sendCodeButton != null){
            sendCodeButton.setEnabled(enabled);
        }
    }

    public String getIdText() {
        return idInputEditView == null ? "" : idInputEditView.getText();
    }

    public void setIdErrorMessage(String errorMessage) {
        if(idInputEditView != null){
            idInputEditView.setErrorMessage(errorMessage);
        }
    }

    /**
     * Keeps the send button disabled unless the ID field exists and holds at least one character.
     */
    private void disableButtonIfCharSequenceIsZero() {
        if(sendCodeButton == null){
            return;
        }
        sendCodeButton.setEnabled(idInputEditView != null && idInputEditView.getTextLength() > 0);
    }
}
