/*
 * Robolectric tests of the login dialog from the user's side. Most tests type an ID and password,
 * click login and wait for the progress dialog to close. They then check what the recorder got,
 * the messages under the fields, alerts, toasts and which dialog fragments are shown. Success and
 * field errors come from accounts made on the local server; other reply codes come from
 * fixedAnswer.
 */
package jp.co.callalin.arkresona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nexon.core.util.NXCrypto.NXCrypto;
import com.nexon.npaccount.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog;
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaSendCodeDialog;
import kr.co.callalin.mdev.android.view.NXInputEditView;

public class ArenaLoginTest extends ActivityTestBase {
    static final String ID = "player@example.com";
    static final String PASSWORD = "password1";
    static final String LOGIN_DIALOG = NXPArenaLoginDialog.TAG;
    static final String SEND_CODE_DIALOG = NXPArenaSendCodeDialog.TAG;
    static final int ID_FIELD = R.id.nexon_arena_login_id_edit_text;
    static final int PASSWORD_FIELD = R.id.nexon_arena_login_password_edit_text;
    static final int LOGIN_BUTTON = R.id.nexon_arena_login_button;

    void login(NXPArenaLoginDialog dialog, String id, String password) throws Exception {
        type(dialog, ID_FIELD, id);
        type(dialog, PASSWORD_FIELD, password);
        click(dialog, LOGIN_BUTTON);
        // The progress dialog closing means the reply has been handled; if the click started no
        // request, the wait ends at once.
        waitUntil(() -> !dialog.isShowingProgressDialog());
    }

    static String text(DialogFragment dialog, int field) {
        return ((NXInputEditView) dialog.getView().findViewById(field)).getText();
    }

    JsonObject json(String key) {
        // Parses the JSON string stored under the key, such as toyresult or toysession, in the
        // last result's Bundle.
        return JsonParser.parseString(lastData().getString(key)).getAsJsonObject();
    }

    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String alertText() {
        return shadowOf(alert()).getMessage().toString();
    }

    @Test
    public void loginReportsSessionClosesAndRemembersId() throws Exception {
        // A verified account, so sign-in succeeds with code 0.
        signUp(ID, PASSWORD, true);
        login(openLogin(), ID, PASSWORD);
        idle();
        assertEquals(1, results.size());
        assertEquals(0, lastCode());
        JsonObject toyResult = json("toyresult");
        JsonObject toySession = json("toysession");
        assertEquals(0, toyResult.get("errorCode").getAsInt());
        JsonObject loginResult = toyResult.getAsJsonObject("result");
        // The session repeats the login reply's keys: npSN appears as npsn, while npToken and
        // umKey keep their names.
        assertEquals(loginResult.get("npSN").getAsLong(), toySession.get("npsn").getAsLong());
        assertEquals(loginResult.get("npToken").getAsString(), toySession.get("npToken").getAsString());
        assertEquals(loginResult.get("umKey").getAsString(), toySession.get("umKey").getAsString());
        assertEquals(4000, toySession.get("type").getAsInt());
        assertEquals(ID, toySession.get("accountId").getAsString());
        assertEquals(ID, toySession.get("emailId").getAsString());
        assertNull(shown(LOGIN_DIALOG));
        // A new dialog opens with the last signed-in ID already filled in.
        assertEquals(ID, text(openLogin(), ID_FIELD));
    }

    @Test
    public void buttonNeedsBothFieldsAndWrongPasswordOrIdShowUnderTheirField() throws Exception {
        signUp(ID, PASSWORD, true);
        NXPArenaLoginDialog dialog = openLogin();
        Button loginButton = dialog.getView().findViewById(LOGIN_BUTTON);
        // The button is enabled only while both fields hold text; emptying either field disables
        // it again.
        assertFalse(loginButton.isEnabled());
        type(dialog, ID_FIELD, ID);
        assertFalse(loginButton.isEnabled());
        type(dialog, PASSWORD_FIELD, PASSWORD);
        assertTrue(loginButton.isEnabled());
        type(dialog, ID_FIELD, "");
        assertFalse(loginButton.isEnabled());

        login(dialog, ID, "wrong-password");
        // A wrong password puts its message under the password field, empties that field and
        // leaves the ID field's message blank.
        assertEquals("The password is wrong.", message(dialog, PASSWORD_FIELD));
        assertEquals("", text(dialog, PASSWORD_FIELD));
        assertEquals("", message(dialog, ID_FIELD));
        login(dialog, "nobody@example.com", PASSWORD);
        assertEquals("There is no account with this ID.", message(dialog, ID_FIELD));
        login(dialog, "nobody", PASSWORD);
        assertEquals("Enter your e-mail address as the ID.", message(dialog, ID_FIELD));
        // Field errors keep the same dialog open and report nothing to the listener.
        assertSame(dialog, shown(LOGIN_DIALOG));
        assertTrue(results.isEmpty());
    }

    @Test
    public void resetAndReactivationAlertsOpenSendCodeOrLeaveLoginAsItWas() throws Exception {
        NXPArenaLoginDialog dialog = openLogin();
        // Each pair is a reply code and the string resource its alert must show.
        int[][] cases = {{2008, R.string.npres_auth_arena_password_reset_required_description}, {2009, R.string.npres_auth_arena_reactivation_required}};
        for (int[] testCase : cases) {
            fixedAnswer(testCase[0]);
            login(dialog, ID, PASSWORD);
            assertEquals(activity.getString(testCase[1]), alertText());
            // Negative closes the alert and leaves the login dialog with its ID kept, no send-code
            // dialog and no progress dialog.
            alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(alert().isShowing());
            assertSame(dialog, shown(LOGIN_DIALOG));
            assertNull(shown(SEND_CODE_DIALOG));
            assertEquals(ID, text(dialog, ID_FIELD));
            assertFalse(dialog.isShowingProgressDialog());

            // The same reply again; this time positive opens the send-code dialog, and back on it
            // closes it for the next case.
            login(dialog, ID, PASSWORD);
            alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            DialogFragment send = shown(SEND_CODE_DIALOG);
            assertNotNull(send);
            send.getDialog().onBackPressed();
            idle();
            assertNull(shown(SEND_CODE_DIALOG));
        }
        // Neither code reaches the listener, whichever button is pressed.
        assertTrue(results.isEmpty());
    }

    @Test
    public void withdrawalAndNeedResolveReportWithTempLoginInfo() throws Exception {
        // Both codes are reported to the listener and close the dialog, so each round opens a new
        // dialog.
        for (int code : new int[]{1001, 1002}) {
            fixedAnswer(code);
            int before = results.size();
            // The fixed code comes back for player1, so this ID is sent without an e-mail form
            // check.
            login(openLogin(), "player1", PASSWORD);
            assertEquals(before + 1, results.size());
            assertEquals(code, lastCode());
            JsonObject tempLoginInfo = json("toysession").getAsJsonObject("tempUserLoginInfo");
            assertEquals("player1", tempLoginInfo.get("id").getAsString());
            // pw holds the SHA-512 of the password's UTF-8 bytes, not the password itself.
            assertEquals(NXCrypto.sha512(PASSWORD.getBytes(StandardCharsets.UTF_8)), tempLoginInfo.get("pw").getAsString());
            assertEquals(4000, tempLoginInfo.get("loginType").getAsInt());
            assertEquals("player1", tempLoginInfo.get("email").getAsString());
            assertNull(shown(LOGIN_DIALOG));
        }
    }

    @Test
    public void otherErrorAlertsAndOfflineToastsWithoutRequest() throws Exception {
        // A code with no special handling shows the server's errorText in an alert and keeps the
        // dialog open.
        fixedAnswer(9999);
        NXPArenaLoginDialog dialog = openLogin();
        login(dialog, ID, PASSWORD);
        assertEquals("fixed 9999", alertText());
        assertSame(dialog, shown(LOGIN_DIALOG));

        // With no active network, the click shows the check-network toast at once, starts no
        // progress dialog and sends nothing.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        type(dialog, ID_FIELD, ID);
        type(dialog, PASSWORD_FIELD, PASSWORD);
        dialog.getView().findViewById(LOGIN_BUTTON).performClick();
        assertFalse(dialog.isShowingProgressDialog());
        assertEquals(activity.getString(R.string.npres_check_network), ShadowToast.getTextOfLatestToast());
        idle();
        assertSame(dialog, shown(LOGIN_DIALOG));
        assertTrue(results.isEmpty());
    }

    @Test
    public void backAndCloseReportCancelOnceAndBackWaitsForRequest() throws Exception {
        NXPArenaLoginDialog dialog = openLogin();
        type(dialog, ID_FIELD, ID);
        type(dialog, PASSWORD_FIELD, PASSWORD);
        dialog.getView().findViewById(LOGIN_BUTTON).performClick();
        // Back while the request runs neither reports nor closes; the dialog is still shown after
        // the reply.
        dialog.getDialog().onBackPressed();
        assertTrue(results.isEmpty());
        waitUntil(() -> !dialog.isShowingProgressDialog());
        assertSame(dialog, shown(LOGIN_DIALOG));

        dialog.getDialog().onBackPressed();
        idle();
        // Two back presses in a row still leave a single result, code 90201.
        dialog.onBackPressed();
        assertEquals(1, results.size());
        assertEquals(90201, lastCode());
        assertNull(shown(LOGIN_DIALOG));

        // The close button reports the same 90201 as back.
        click(openLogin(), R.id.closeBtn);
        assertEquals(2, results.size());
        assertEquals(90201, lastCode());
        assertNull(shown(LOGIN_DIALOG));
    }

    @Test
    public void createAccountShowsSignUpPageOfCountry() throws Exception {
        Locale old = Locale.getDefault();
        try {
            // With language en and country TW, the loaded page is the TW page in zh, not en.
            Locale.setDefault(new Locale("en", "TW"));
            click(openLogin(), R.id.nexon_arena_login_create_account);
            DialogFragment web = shown("NXPArenaWebDialog");
            assertEquals("https://tw.arena.example/account/zh/create", shadowOf((WebView) web.getView()).getLastLoadedUrl());
        } finally {
            // Restored so the changed default locale doesn't carry into other tests.
            Locale.setDefault(old);
        }
    }
}
