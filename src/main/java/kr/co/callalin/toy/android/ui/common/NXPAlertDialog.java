/*
 * AlertDialog built through a Builder that stores a title, a message and up to two buttons, then
 * applies them all in create. Each button's NXClickListener is wrapped in a DialogInterface
 * listener, so it receives the pressed Button view and keeps its repeat-click guard.
 */
package kr.co.callalin.toy.android.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * AlertDialog whose buttons take NXClickListener. A button click closes the dialog and runs its
 * listener with the button view.
 */
public class NXPAlertDialog extends AlertDialog {

    protected NXPAlertDialog(Context context) {
        super(context);
    }

    /**
     * A null listener leaves a button that only closes the dialog.
     */
    private void setClickButton(int whichButton, String text, final NXClickListener clickListener) {
        // AlertDialog dismisses itself after the listener returns.
        setButton(whichButton, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    // getButton(which) maps BUTTON_POSITIVE or BUTTON_NEGATIVE back to its Button,
                    // so the listener gets the pressed view.
                    clickListener.onClick(getButton(which));
                }
            }
        });
    }

    /**
     * Each create makes a new dialog from the stored values, so one Builder can make several. A
     * setter called twice keeps the last value.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private NXClickListener positiveListener;
        private String negativeText;
        private NXClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, NXClickListener clickListener) {
            this.positiveText = text;
            this.positiveListener = clickListener;
            return this;
        }

        public Builder setNegativeButton(String text, NXClickListener clickListener) {
            this.negativeText = text;
            this.negativeListener = clickListener;
            return this;
        }

        /**
         * A title or button left unset (empty) is not shown.
         */
        public NXPAlertDialog create() {
            // Reusing one NXClickListener across dialogs shares its timestamp: a click 300 ms
            // after another dialog's click that was passed on is swallowed.
            NXPAlertDialog dialog = new NXPAlertDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setClickButton(BUTTON_POSITIVE, positiveText, positiveListener);
            dialog.setClickButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            return dialog;
        }
    }
}
