package jp.co.callalin.arkresona;

import static org.junit.Assert.*;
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
    static final String ID = "player@example.com", PW = "password1", LD = NXPArenaLoginDialog.TAG, SD = NXPArenaSendCodeDialog.TAG;
    static final int IDF = R.id.nexon_arena_login_id_edit_text, PWF = R.id.nexon_arena_login_password_edit_text, LOGIN = R.id.nexon_arena_login_button;

    void login(NXPArenaLoginDialog d, String id, String pw) throws Exception {
        type(d, IDF, id);
        type(d, PWF, pw);
        click(d, LOGIN);
        waitUntil(() -> !d.isShowingProgressDialog());
    }

    static String text(DialogFragment d, int field) {
        return ((NXInputEditView) d.getView().findViewById(field)).getText();
    }

    JsonObject json(String key) {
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
        signUp(ID, PW, true);
        login(openLogin(), ID, PW);
        idle();
        assertEquals(1, results.size());
        assertEquals(0, lastCode());
        JsonObject r = json("toyresult"), s = json("toysession");
        assertEquals(0, r.get("errorCode").getAsInt());
        r = r.getAsJsonObject("result");
        assertEquals(r.get("npSN").getAsLong(), s.get("npsn").getAsLong());
        assertEquals(r.get("npToken").getAsString(), s.get("npToken").getAsString());
        assertEquals(r.get("umKey").getAsString(), s.get("umKey").getAsString());
        assertEquals(4000, s.get("type").getAsInt());
        assertEquals(ID, s.get("accountId").getAsString());
        assertEquals(ID, s.get("emailId").getAsString());
        assertNull(shown(LD));
        assertEquals(ID, text(openLogin(), IDF));
    }

    @Test
    public void buttonNeedsBothFieldsAndWrongPasswordOrIdShowUnderTheirField() throws Exception {
        signUp(ID, PW, true);
        NXPArenaLoginDialog d = openLogin();
        Button b = d.getView().findViewById(LOGIN);
        assertFalse(b.isEnabled());
        type(d, IDF, ID);
        assertFalse(b.isEnabled());
        type(d, PWF, PW);
        assertTrue(b.isEnabled());
        type(d, IDF, "");
        assertFalse(b.isEnabled());

        login(d, ID, "wrong-password");
        assertEquals("The password is wrong.", message(d, PWF));
        assertEquals("", text(d, PWF));
        assertEquals("", message(d, IDF));
        login(d, "nobody@example.com", PW);
        assertEquals("There is no account with this ID.", message(d, IDF));
        login(d, "nobody", PW);
        assertEquals("Enter your e-mail address as the ID.", message(d, IDF));
        assertSame(d, shown(LD));
        assertTrue(results.isEmpty());
    }

    @Test
    public void resetAndReactivationAlertsOpenSendCodeOrLeaveLoginAsItWas() throws Exception {
        NXPArenaLoginDialog d = openLogin();
        int[][] cases = {{2008, R.string.npres_auth_arena_password_reset_required_description}, {2009, R.string.npres_auth_arena_reactivation_required}};
        for (int[] c : cases) {
            fixedAnswer(c[0]);
            login(d, ID, PW);
            assertEquals(activity.getString(c[1]), alertText());
            alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(alert().isShowing());
            assertSame(d, shown(LD));
            assertNull(shown(SD));
            assertEquals(ID, text(d, IDF));
            assertFalse(d.isShowingProgressDialog());

            login(d, ID, PW);
            alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            DialogFragment send = shown(SD);
            assertNotNull(send);
            send.getDialog().onBackPressed();
            idle();
            assertNull(shown(SD));
        }
        assertTrue(results.isEmpty());
    }

    @Test
    public void withdrawalAndNeedResolveReportWithTempLoginInfo() throws Exception {
        for (int code : new int[]{1001, 1002}) {
            fixedAnswer(code);
            int before = results.size();
            login(openLogin(), "player1", PW);
            assertEquals(before + 1, results.size());
            assertEquals(code, lastCode());
            JsonObject t = json("toysession").getAsJsonObject("tempUserLoginInfo");
            assertEquals("player1", t.get("id").getAsString());
            assertEquals(NXCrypto.sha512(PW.getBytes(StandardCharsets.UTF_8)), t.get("pw").getAsString());
            assertEquals(4000, t.get("loginType").getAsInt());
            assertEquals("player1", t.get("email").getAsString());
            assertNull(shown(LD));
        }
    }

    @Test
    public void otherErrorAlertsAndOfflineToastsWithoutRequest() throws Exception {
        fixedAnswer(9999);
        NXPArenaLoginDialog d = openLogin();
        login(d, ID, PW);
        assertEquals("fixed 9999", alertText());
        assertSame(d, shown(LD));

        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        type(d, IDF, ID);
        type(d, PWF, PW);
        d.getView().findViewById(LOGIN).performClick();
        assertFalse(d.isShowingProgressDialog());
        assertEquals(activity.getString(R.string.npres_check_network), ShadowToast.getTextOfLatestToast());
        idle();
        assertSame(d, shown(LD));
        assertTrue(results.isEmpty());
    }

    @Test
    public void backAndCloseReportCancelOnceAndBackWaitsForRequest() throws Exception {
        NXPArenaLoginDialog d = openLogin();
        type(d, IDF, ID);
        type(d, PWF, PW);
        d.getView().findViewById(LOGIN).performClick();
        d.getDialog().onBackPressed();
        assertTrue(results.isEmpty());
        waitUntil(() -> !d.isShowingProgressDialog());
        assertSame(d, shown(LD));

        d.getDialog().onBackPressed();
        idle();
        d.onBackPressed();
        assertEquals(1, results.size());
        assertEquals(90201, lastCode());
        assertNull(shown(LD));

        click(openLogin(), R.id.closeBtn);
        assertEquals(2, results.size());
        assertEquals(90201, lastCode());
        assertNull(shown(LD));
    }

    @Test
    public void createAccountShowsSignUpPageByCountry() throws Exception {
        Locale old = Locale.getDefault();
        try {
            NXPArenaLoginDialog d = openLogin();
            String[][] cases = {{"TW", "https://tw.arena.example/account/zh/create"}, {"TH", "https://th.arena.example/account/th/create"}, {"US", "https://www.arena.example/account/en/create"}};
            for (String[] c : cases) {
                Locale.setDefault(new Locale("en", c[0]));
                click(d, R.id.nexon_arena_login_create_account);
                DialogFragment web = shown("NXPArenaWebDialog");
                assertEquals(c[1], shadowOf((WebView) web.getView()).getLastLoadedUrl());
                web.dismiss();
            }
        } finally {
            Locale.setDefault(old);
        }
    }
}
