/*
 * Runs the arena login dialog under Robolectric against a local ArenaAccountServer and prints the
 * visible form. The server URL is set as a system property before the activity and dialog are
 * built. Pending fragment transactions and main-looper work are then flushed so the dialog's view
 * tree exists before print walks it.
 */
package jp.co.callalin.arkresona;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nexon.core.requestpostman.NXToyRequestPostman;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import arena.server.ArenaAccountServer;
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog;

/**
 * The start: does the host's part under Robolectric. It starts the arena server stand-in on a
 * loopback port, launches MainActivity, opens the login dialog as a game's script would and prints
 * what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStart {

    @Test
    public void start() throws Exception {
        ArenaAccountServer server = new ArenaAccountServer(0);
        // Set before the activity and dialog exist, so anything that reads this property later
        // sees the local server.
        System.setProperty(NXToyRequestPostman.SERVER_URL_PROPERTY, server.getUrl());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NXPArenaLoginDialog dialog = NXPArenaLoginDialog.newInstance(activity, null);
        dialog.setResultListener((result, message, data) -> System.out.println("result " + result + " " + message));
        dialog.showDialog(activity, NXPArenaLoginDialog.TAG);
        // Commits the dialog fragment now and idles the looper; without both steps getDialog()
        // below can still be null.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Login dialog on " + server.getUrl() + ":");
        print(dialog.getDialog().getWindow().getDecorView());
        server.stop();
    }

    /**
     * Depth-first walk. A hidden view is skipped with its whole subtree. EditText is tested before
     * TextView because it is a TextView, and clickable text is marked as a button.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [field] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            String kind = view.isClickable() ? "  [button] " : "  ";
            System.out.println(kind + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
