package kr.co.callalin.toy.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Full-screen dialog fragment base. A subclass gives its view through createView, puts its theme
 * under the "android:theme" argument and gets the dialog's back key in onBackPressed. A progress
 * dialog, not cancelable, is ready for requests in flight.
 */
public abstract class NPDialogBase extends DialogFragment {

    private static final String KEY_THEME = "android:theme";

    protected Context applicationContext;
    protected Dialog progressDialog;

    /**
     * The theme subclasses put under the "android:theme" argument: full screen, no title.
     */
    protected static int getToyDefaultTheme(Activity activity) {
        return android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        applicationContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getArguments().getInt(KEY_THEME));

        progressDialog = new Dialog(getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(new ProgressBar(getActivity()));
        progressDialog.setCancelable(false);
    }

    /**
     * The dialog hands its back key to onBackPressed.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                NPDialogBase.this.onBackPressed();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    public abstract View createView();

    /**
     * Closes the dialog.
     */
    public void onBackPressed() {
        dismiss();
    }

    public void showDialog(Activity activity, String tag) {
        show(activity.getFragmentManager(), tag);
    }

    public void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isShowingProgressDialog() {
        return progressDialog.isShowing();
    }
}
