/*
 * A composite text-input widget that wraps an inner EditText with a clear button, a styled
 * container and a message line below it. initView looks these views up by id, so every other
 * method here depends on it having run first, and most public methods simply forward to the inner
 * EditText. One text watcher, attached in initView, passes each text change on to the optional
 * NPTextChangedListener and shows the clear button only while the field holds text. The padding
 * getters report the inner EditText's padding rather than this layout's own.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nexon.core.util.NXByteUtil;
import com.nexon.npaccount.R;

import java.util.Arrays;

import kr.co.callalin.mdev.android.util.NXResourcesUtil;

public class NXInputEditView extends NXPRelativeLayout {

    protected ImageButton rightButton;
    private RelativeLayout editTextContainer;
    /**
     * Public so callers can reach the inner field directly; changes made through it still fire
     * textWatcherInput, because that watcher is attached to this same EditText.
     */
    public EditText editText;
    private TextView messageAreaTextView;


    /**
     * Kept for the InputMethodManager lookups and the drawable lookup in setEditable.
     */
    Context mContext;

    public interface NPTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    /**
     * Stays null until setListener is called; while it is null, textWatcherInput only toggles the
     * clear button and forwards nothing.
     */
    NPTextChangedListener mListener = null;

    public NXInputEditView(Context context, AttributeSet attr) {
        super(context,  attr);
        mContext = context;

    }

    @Override
    protected void initView() {
        editTextContainer = (RelativeLayout) findViewById(R.id.edit_text_container);
        editText = (EditText) findViewById(R.id.common_edit_text);
        rightButton = (ImageButton) findViewById(R.id.clear_btn);
        // The button starts hidden because the field starts empty; from then on textWatcherInput
        // drives its visibility.
        rightButton.setVisibility(View.GONE);
        messageAreaTextView = (TextView) findViewById(R.id.tvMessageArea);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires textWatcherInput, which hides the button as well
                // and reports the cleared text to mListener.
                editText.setText("");
                rightButton.setVisibility(View.GONE);
            }
        });
        this.editText.addTextChangedListener(textWatcherInput);
    }

    public void setListener(NPTextChangedListener listener) {
        mListener = listener;
    }

    public void setKeyListener(OnKeyListener listener) {
        editText.setOnKeyListener(listener);
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Copies the text into a char array, empties the field, converts the chars through NXByteUtil,
     * then zero-fills the array. For example, "abc" gives a three-char array, leaves the field
     * blank, and returns the converted bytes while the array is overwritten with zeros. Calling it
     * twice returns the bytes of an empty field the second time.
     */
    public byte[] getTextToBytes() {
        Editable input = editText.getText();
        char[] valueChars = new char[input.length()];
        input.getChars(0, input.length(), valueChars, 0);
        // Clearing fires textWatcherInput, so the clear button hides and mListener sees an empty
        // field before any bytes are produced.
        input.clear();
        byte[] value = NXByteUtil.charArrayToBytes(valueChars);
        Arrays.fill(valueChars, (char) 0x0);
        return value;
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void clearText() {
        this.editText.getText().clear();
    }

    public void setFocus() {
        this.editText.requestFocus();
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * Always applies password masking; this class offers no method to switch masking back off.
     */
    public void setTransformationMethod() {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void setImeOption(int options) {
        editText.setImeOptions(options);
    }

    public void setPrivateImeOptions(String options) {
        editText.setPrivateImeOptions(options);
    }

    /**
     * Does the same as setFilters and replaces any filters set earlier.
     */
    public void setFilter(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void setSelection(int len) {
        editText.setSelection(len);
    }

    public void setTextColorHint(int color) {
        editText.setHintTextColor(color);
    }

    /**
     * Overrides the View method, so it styles the inner container rather than this layout. A new
     * background drawable can replace the view's padding with the drawable's own, so the four
     * padding values are read first and put back afterwards.
     */
    public void setBackgroundResource(int id) {
        int bottom = editTextContainer.getPaddingBottom();
        int top = editTextContainer.getPaddingTop();
        int right = editTextContainer.getPaddingRight();
        int left = editTextContainer.getPaddingLeft();
        editTextContainer.setBackgroundResource(id);
        editTextContainer.setPadding(left, top, right, bottom);
    }

    public void setErrorMessage(String message) {
        messageAreaTextView.setText(message);
    }

    /**
     * This and the next three overrides return the inner EditText's padding, so callers asking
     * this layout for its padding get the text field's values.
     */
    @Override
    public int getPaddingLeft() {
        return editText.getPaddingLeft();
    }

    @Override
    public int getPaddingRight() {
        return editText.getPaddingRight();
    }

    @Override
    public int getPaddingTop() {
        return editText.getPaddingTop();
    }

    @Override
    public int getPaddingBottom() {
        return editText.getPaddingBottom();
    }

    public void showSoftKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
    }

    /**
     * Uses the EditText's window token; if the field is not attached to a window, there is no
     * token to hide the keyboard from.
     */
    public void hideSoftKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }


    /**
     * Created when the instance is built and attached in initView; beforeTextChanged and
     * afterTextChanged are left empty on purpose.
     */
    TextWatcher textWatcherInput = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The listener is called before the button changes, so it sees the same arguments the
            // watcher received.
            if (mListener != null) {
                mListener.onTextChanged(s, start, before, count);
            }

            // Deleting the last character gives a length of 0 and hides the button, and typing the
            // first character shows it again.
            if (s.length() > 0) {
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }
        }
    };

    public void setMessageAreaTextViewVisibility(int visibility) {
        messageAreaTextView.setVisibility(visibility);
    }

    /**
     * Focus, touch focus and click handling follow the flag together, so passing false stops the
     * field from being focused or tapped and makes the clear button unclickable.
     */
    public void setEditable(boolean isEditable) {
        editText.setFocusable(isEditable);
        editText.setFocusableInTouchMode(isEditable);
        editText.setClickable(isEditable);
        rightButton.setClickable(isEditable);
        rightButton.setBackground(NXResourcesUtil.getDrawableByResId(mContext, R.drawable.check));
    }

    public int getTextLength() {
        return editText.getText().length();
    }
}
