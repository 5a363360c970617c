package jp.co.callalin.arkresona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.Button;

import com.nexon.npaccount.R;

import org.junit.Test;

import kr.co.callalin.android.sns.nxarena.ui.NXPArenaResetPasswordDialog;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class PasswordResetTest extends ActivityTestBase {
    static final String ID = "old@example.com", OLD = "password1", NEW = "password2";
    static final String LD = "NXPArenaLoginDialog", SD = "NXPArenaSendCodeDialog", RD = NXPArenaResetPasswordDialog.TAG;
    static final int SID = R.id.nexon_arena_send_code_id_edit_text, SEND = R.id.nexon_arena_send_code_send,
            CODE = R.id.nexon_arena_reset_password_code_edit_text, PW = R.id.nexon_arena_reset_password_password_edit_text,
            CONF = R.id.nexon_arena_reset_password_confirm_edit_text, RESET = R.id.nexon_arena_reset_password_reset;
    DialogFragment login;

    /** Signs up ID, then login, forgot password and send code; gives the reset dialog. */
    DialogFragment toReset() throws Exception {
        signUp(ID, OLD, true);
        login = openLogin();
        click(login, R.id.nexon_arena_login_forgot_password);
        type(shown(SD), SID, ID);
        click(shown(SD), SEND);
        waitUntil(() -> shown(RD) != null);
        return shown(RD);
    }

    static void fill(DialogFragment r, String code, String pw, String confirm) {
        type(r, CODE, code);
        type(r, PW, pw);
        type(r, CONF, confirm);
    }

    /** Resets and waits for the server's reply, which clears the code field. */
    static void reset(DialogFragment r, String code, String pw) throws Exception {
        NXInputEditView field = r.getView().findViewById(CODE);
        fill(r, code, pw, pw);
        click(r, RESET);
        waitUntil(() -> field.getText().isEmpty());
    }

    String need(int id) {
        return activity.getString(id);
    }

    @Test
    public void resetPutsIdInLoginAndOnlyNewPasswordLogsIn() throws Exception {
        reset(toReset(), server.lastCode(ID), NEW);
        assertNull(shown(RD));
        assertNull(shown(SD));
        assertEquals(ID, ((NXInputEditView) login.getView().findViewById(R.id.nexon_arena_login_id_edit_text)).getText());
        type(login, R.id.nexon_arena_login_password_edit_text, OLD);
        click(login, R.id.nexon_arena_login_button);
        waitUntil(() -> !message(login, R.id.nexon_arena_login_password_edit_text).isEmpty());
        assertTrue(results.isEmpty());
        type(login, R.id.nexon_arena_login_password_edit_text, NEW);
        click(login, R.id.nexon_arena_login_button);
        waitUntil(() -> !results.isEmpty());
        assertEquals(0, lastCode());
    }

    @Test
    public void sendCodeNeedsEmailAndKnownId() throws Exception {
        login = openLogin();
        click(login, R.id.nexon_arena_login_forgot_password);
        DialogFragment s = shown(SD);
        Button send = s.getView().findViewById(SEND);
        assertFalse(send.isEnabled());
        type(s, SID, "someone");
        assertTrue(send.isEnabled());
        click(s, SEND);
        assertEquals(need(R.string.npres_auth_arena_need_id), message(s, SID));
        assertFalse(((NPDialogBase) s).isShowingProgressDialog());
        type(s, SID, "nobody@example.com");
        click(s, SEND);
        waitUntil(() -> !message(s, SID).isEmpty());
        assertEquals("There is no account with this ID.", message(s, SID));
        assertNull(shown(RD));
    }

    @Test
    public void resetRulesCodeErrorsPasswordInUseAndResend() throws Exception {
        DialogFragment r = toReset();
        String first = server.lastCode(ID);
        Button button = r.getView().findViewById(RESET);
        assertFalse(button.isEnabled());
        fill(r, first.substring(1), NEW, NEW);
        assertFalse(button.isEnabled());
        type(r, CODE, first);
        assertTrue(button.isEnabled());

        String eight = need(R.string.npres_auth_arena_need_pw_length_less_than_eight);
        fill(r, first, "short", NEW);
        click(r, RESET);
        assertEquals(eight, message(r, PW));
        fill(r, first, NEW, "short");
        click(r, RESET);
        assertEquals(eight, message(r, CONF));
        fill(r, first, NEW, NEW + "x");
        click(r, RESET);
        assertEquals(need(R.string.npres_auth_arena_passwords_do_not_match), message(r, CONF));

        reset(r, first.equals("123456") ? "654321" : "123456", NEW);
        assertEquals("The verification code is wrong.", message(r, CODE));
        // The first code still holds, so none of the refused resets above reached the server.
        reset(r, first, OLD);
        assertEquals("This password is already in use. Choose another.", message(r, CONF));

        assertEquals(need(R.string.npres_auth_arena_send_verification_code_success), resend(r, CODE));

        reset(r, first, NEW);
        assertEquals("This code is no longer valid. Ask for a new one.", message(r, CODE));
        reset(r, server.lastCode(ID), NEW);
        assertNull(shown(RD));
    }

    @Test
    public void closeInEitherDialogEndsLoginAndBackReturnsToSendCode() throws Exception {
        login = openLogin();
        click(login, R.id.nexon_arena_login_forgot_password);
        click(shown(SD), R.id.closeBtn);
        assertNull(shown(SD));
        assertNull(shown(LD));
        assertEquals(90201, lastCode());
        results.clear();

        toReset().getDialog().onBackPressed();
        idle();
        assertNull(shown(RD));
        assertNotNull(shown(LD));
        click(shown(SD), SEND);
        waitUntil(() -> shown(RD) != null);
        click(shown(RD), R.id.closeBtn);
        assertNull(shown(RD));
        assertNull(shown(SD));
        assertNull(shown(LD));
        assertEquals(1, results.size());
        assertEquals(90201, lastCode());
    }
}
