package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nexon.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * NXInputEditView with an always visible text button at the right end of the field. The clear
 * button sits to the left of it and still shows only while the field holds text.
 */
public class NXRightClickableEditTextView extends NXInputEditView {

    private Button rightTextButton;

    public NXRightClickableEditTextView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Adds the text button to the edit text container and moves the clear button to its left. The
     * field keeps its rule "left of the clear button", which falls through to the text button
     * while the clear button is gone.
     */
    @Override
    protected void initView() {
        super.initView();
        RelativeLayout container = (RelativeLayout) findViewById(R.id.edit_text_container);

        rightTextButton = new Button(getContext());
        rightTextButton.setId(generateViewId());
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        container.addView(rightTextButton, buttonParams);

        RelativeLayout.LayoutParams clearParams = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
        clearParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearParams.addRule(RelativeLayout.LEFT_OF, rightTextButton.getId());
        rightButton.setLayoutParams(clearParams);
    }

    public void setRightButtonText(String text) {
        rightTextButton.setText(text);
    }

    public void setRightButtonListener(NXClickListener clickListener) {
        rightTextButton.setOnClickListener(clickListener);
    }
}
