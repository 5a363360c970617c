package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose initView runs once, when inflation has added all of its children, so
 * subclasses can look their children up there.
 */
public abstract class NXPRelativeLayout extends RelativeLayout {

    public NXPRelativeLayout(Context context) {
        super(context);
    }

    public NXPRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Called from onFinishInflate, after the children from the layout are in place.
     */
    protected abstract void initView();
}
