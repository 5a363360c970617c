/*
 * Base for Robolectric tests that drive MainActivity's account dialogs against a local HTTP
 * server. Before each test an ArenaAccountServer is started and its URL is put in the postman's
 * server URL property; fixedAnswer can swap in a server that answers every call with one code.
 * Helpers type into fields, click, run the main looper and wait for replies from the postman's
 * thread. The recorder collects every NPAuthListener result, read back through lastCode and
 * lastData.
 */
package jp.co.callalin.arkresona;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nexon.core.requestpostman.NXToyRequestPostman;
import com.nexon.core.requestpostman.request.NXToyBoltRequest;
import com.nexon.core.requestpostman.result.NXToyResult;
import com.nexon.npaccount.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import arena.server.ArenaAccountServer;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.api.request.NXPSignUpArenaAccountRequest;
import kr.co.callalin.android.sns.nxarena.api.request.NXPVerifyArenaAccountForSignUpRequest;
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog;
import kr.co.callalin.mdev.android.view.NXInputEditView;

/**
 * MainActivity under Robolectric with the arena server stand-in on a loopback port, and the steps
 * a person takes on the dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityTestBase {
    protected ArenaAccountServer server;
    protected HttpServer fixedServer;
    protected MainActivity activity;
    /** Each result a dialog's listener got: code, message, data. */
    protected final List<Object[]> results = new ArrayList<>();
    protected final NPAuthListener recorder = (code, message, data) -> results.add(new Object[]{code, message, data});

    @Before
    public void startActivity() throws Exception {
        server = new ArenaAccountServer(0);
        // Set before the activity is built; later requests go to this URL until fixedAnswer
        // changes the property.
        System.setProperty(NXToyRequestPostman.SERVER_URL_PROPERTY, server.getUrl());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServers() {
        server.stop();
        if (fixedServer != null) {
            fixedServer.stop(0);
        }
    }

    /** Points the postman at a server that answers every call with this code. */
    protected void fixedAnswer(int errorCode) throws Exception {
        // A second call stops the earlier fixed server first, so only one runs and the property
        // points at the newest.
        if (fixedServer != null) {
            fixedServer.stop(0);
        }
        // Port 0 lets the system pick a free loopback port, which is read back below.
        fixedServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fixedServer.createContext("/", exchange -> {
            // For example, code 9999 gives errorText "fixed 9999", which a test then looks for in
            // the alert.
            byte[] reply = ("{\"errorCode\":" + errorCode + ",\"errorText\":\"fixed " + errorCode + "\"}").getBytes(StandardCharsets.UTF_8);
            // The length is counted in UTF-8 bytes, not characters.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        fixedServer.start();
        System.setProperty(NXToyRequestPostman.SERVER_URL_PROPERTY, "http://127.0.0.1:" + fixedServer.getAddress().getPort());
    }

    /** Runs the main looper, a second on, so a click after it is not swallowed as a repeat. */
    protected static void idle() {
        // One second is well past NXClickListener's 500 ms interval, and tasks due on the looper
        // within it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until the condition holds, for replies from the postman's thread. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds, each moving the looper clock one second and sleeping 20 ms of real
        // time, so the test fails after about 5 s of sleeping without the condition holding.
        for (int attempt = 0; attempt < 250; attempt++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Real sleep lets the postman's thread answer, since idle only moves the looper's
            // clock.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected NXToyResult post(NXToyBoltRequest request) throws InterruptedException {
        // One-slot array, because the lambda can only write through an effectively final
        // reference.
        NXToyResult[] reply = new NXToyResult[1];
        NXToyRequestPostman.getInstance().postRequest(request, result -> reply[0] = result);
        waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    /** Makes an account through the sign-up request, verified with its mailed code or not. */
    protected void signUp(String id, String password, boolean verified) throws InterruptedException {
        // Password passed as UTF-8 bytes, with locale en_US.
        post(new NXPSignUpArenaAccountRequest(id, password.getBytes(StandardCharsets.UTF_8), "en_US"));
        if (verified) {
            // server.lastCode(id) supplies the code for the verification request.
            post(new NXPVerifyArenaAccountForSignUpRequest(server.lastCode(id), id));
        }
    }

    protected NXPArenaLoginDialog openLogin() {
        NXPArenaLoginDialog dialog = NXPArenaLoginDialog.newInstance(activity, null);
        // Set before showing, so every outcome of this dialog lands in results.
        dialog.setResultListener(recorder);
        dialog.showDialog(activity, NXPArenaLoginDialog.TAG);
        // Runs the show transaction so the dialog's view exists before the test types into it.
        idle();
        return dialog;
    }

    /** The dialog fragment shown under the tag, or null. */
    @SuppressWarnings("unchecked")
    protected <T extends DialogFragment> T shown(String tag) {
        // Commits pending show or dismiss transactions first, so a dialog that was just closed is
        // no longer found.
        activity.getFragmentManager().executePendingTransactions();
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected static void type(DialogFragment dialog, int fieldId, String text) {
        ((NXInputEditView) dialog.getView().findViewById(fieldId)).setText(text);
    }

    protected static void click(DialogFragment dialog, int viewId) {
        dialog.getView().findViewById(viewId).performClick();
        idle();
    }

    protected static String message(DialogFragment dialog, int fieldId) {
        // The message area is a child of the field and is looked up inside it.
        return ((TextView) dialog.getView().findViewById(fieldId).findViewById(R.id.tvMessageArea)).getText().toString();
    }

    /** Clicks the code field's right-hand resend button and closes the alert; gives its message. */
    protected static String resend(DialogFragment dialog, int codeFieldId) throws InterruptedException {
        ViewGroup box = dialog.getView().findViewById(codeFieldId).findViewById(R.id.edit_text_container);
        // Clicks every Button child of the container; NXRightClickableEditTextView adds its text
        // button there.
        for (int index = 0; index < box.getChildCount(); index++) {
            if (box.getChildAt(index) instanceof Button) {
                box.getChildAt(index).performClick();
            }
        }
        // The alert can arrive only after a reply, so this waits for it.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The shadow still gives the message after the alert is closed.
        return shadowOf(alert).getMessage().toString();
    }

    protected int lastCode() {
        // Needs at least one result; the code is the first element, unboxed from Integer.
        return (int) results.get(results.size() - 1)[0];
    }

    protected Bundle lastData() {
        return (Bundle) results.get(results.size() - 1)[2];
    }
}
