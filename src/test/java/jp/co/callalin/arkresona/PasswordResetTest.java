/*
 * Walks the password-reset path through the login dialogs against the test server: login, forgot
 * password, the send-code dialog, then the reset dialog. Helpers find dialogs by tag and type into
 * fields by id. They wait on background replies by watching a field empty or a result arrive. The
 * tests check the local rules that stop a reset from being sent, and the server errors shown under
 * fields. They also check that a resend voids the earlier code and how close and back move between
 * the dialogs.
 */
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

import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog;
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaResetPasswordDialog;
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaSendCodeDialog;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class PasswordResetTest extends ActivityTestBase {
    static final String ID = "old@example.com";
    static final String OLD_PASSWORD = "password1";
    static final String NEW_PASSWORD = "password2";
    static final String LOGIN_DIALOG = NXPArenaLoginDialog.TAG;
    static final String SEND_CODE_DIALOG = NXPArenaSendCodeDialog.TAG;
    static final String RESET_DIALOG = NXPArenaResetPasswordDialog.TAG;
    static final int SEND_CODE_ID_FIELD = R.id.nexon_arena_send_code_id_edit_text;
    static final int SEND_BUTTON = R.id.nexon_arena_send_code_send;
    static final int CODE_FIELD = R.id.nexon_arena_reset_password_code_edit_text;
    static final int PASSWORD_FIELD = R.id.nexon_arena_reset_password_password_edit_text;
    static final int CONFIRM_FIELD = R.id.nexon_arena_reset_password_confirm_edit_text;
    static final int RESET_BUTTON = R.id.nexon_arena_reset_password_reset;
    /**
     * Kept so the login dialog can still be checked after the reset dialogs close.
     */
    DialogFragment login;

    /** Signs up ID, then login, forgot password and send code; gives the reset dialog. */
    DialogFragment toReset() throws Exception {
        // The account must exist before a code can be sent for it.
        signUp(ID, OLD_PASSWORD, true);
        login = openLogin();
        click(login, R.id.nexon_arena_login_forgot_password);
        type(shown(SEND_CODE_DIALOG), SEND_CODE_ID_FIELD, ID);
        click(shown(SEND_CODE_DIALOG), SEND_BUTTON);
        // The send call replies in the background, and the reset dialog opens only after that
        // reply.
        waitUntil(() -> shown(RESET_DIALOG) != null);
        return shown(RESET_DIALOG);
    }

    static void fill(DialogFragment resetDialog, String code, String password, String confirm) {
        type(resetDialog, CODE_FIELD, code);
        type(resetDialog, PASSWORD_FIELD, password);
        type(resetDialog, CONFIRM_FIELD, confirm);
    }

    /** Resets and waits for the server's reply, which clears the code field. */
    static void reset(DialogFragment resetDialog, String code, String password) throws Exception {
        // Looked up before the click, because on success the reset dialog goes away.
        NXInputEditView field = resetDialog.getView().findViewById(CODE_FIELD);
        fill(resetDialog, code, password, password);
        click(resetDialog, RESET_BUTTON);
        waitUntil(() -> field.getText().isEmpty());
    }

    String need(int id) {
        return activity.getString(id);
    }

    @Test
    public void resetPutsIdInLoginAndOnlyNewPasswordLogsIn() throws Exception {
        // Success closes both the reset and send-code dialogs and leaves the ID in the login
        // field.
        reset(toReset(), server.lastCode(ID), NEW_PASSWORD);
        assertNull(shown(RESET_DIALOG));
        assertNull(shown(SEND_CODE_DIALOG));
        assertEquals(ID, ((NXInputEditView) login.getView().findViewById(R.id.nexon_arena_login_id_edit_text)).getText());
        type(login, R.id.nexon_arena_login_password_edit_text, OLD_PASSWORD);
        click(login, R.id.nexon_arena_login_button);
        // Logging in with the old password shows an error under the password field and reports no
        // result.
        waitUntil(() -> !message(login, R.id.nexon_arena_login_password_edit_text).isEmpty());
        assertTrue(results.isEmpty());
        type(login, R.id.nexon_arena_login_password_edit_text, NEW_PASSWORD);
        click(login, R.id.nexon_arena_login_button);
        waitUntil(() -> !results.isEmpty());
        assertEquals(0, lastCode());
    }

    @Test
    public void sendCodeNeedsEmailAndKnownId() throws Exception {
        login = openLogin();
        click(login, R.id.nexon_arena_login_forgot_password);
        DialogFragment sendCodeDialog = shown(SEND_CODE_DIALOG);
        Button sendButton = sendCodeDialog.getView().findViewById(SEND_BUTTON);
        // Send stays disabled until the ID field has text; any text enables it, but a value that
        // is not an email is refused locally.
        assertFalse(sendButton.isEnabled());
        type(sendCodeDialog, SEND_CODE_ID_FIELD, "someone");
        assertTrue(sendButton.isEnabled());
        click(sendCodeDialog, SEND_BUTTON);
        assertEquals(need(R.string.npres_auth_arena_need_id), message(sendCodeDialog, SEND_CODE_ID_FIELD));
        // No progress dialog shows that the local refusal made no server call.
        assertFalse(((NPDialogBase) sendCodeDialog).isShowingProgressDialog());
        type(sendCodeDialog, SEND_CODE_ID_FIELD, "nobody@example.com");
        click(sendCodeDialog, SEND_BUTTON);
        waitUntil(() -> !message(sendCodeDialog, SEND_CODE_ID_FIELD).isEmpty());
        assertEquals("There is no account with this ID.", message(sendCodeDialog, SEND_CODE_ID_FIELD));
        assertNull(shown(RESET_DIALOG));
    }

    @Test
    public void resetRulesCodeErrorsPasswordInUseAndResend() throws Exception {
        DialogFragment resetDialog = toReset();
        String first = server.lastCode(ID);
        Button resetButton = resetDialog.getView().findViewById(RESET_BUTTON);
        // The reset button needs the full code: a code one character short keeps it disabled.
        assertFalse(resetButton.isEnabled());
        fill(resetDialog, first.substring(1), NEW_PASSWORD, NEW_PASSWORD);
        assertFalse(resetButton.isEnabled());
        type(resetDialog, CODE_FIELD, first);
        assertTrue(resetButton.isEnabled());

        // Each password field is length-checked on its own, and a mismatched confirm is reported
        // under the confirm field.
        String eight = need(R.string.npres_auth_arena_need_pw_length_less_than_eight);
        fill(resetDialog, first, "short", NEW_PASSWORD);
        click(resetDialog, RESET_BUTTON);
        assertEquals(eight, message(resetDialog, PASSWORD_FIELD));
        fill(resetDialog, first, NEW_PASSWORD, "short");
        click(resetDialog, RESET_BUTTON);
        assertEquals(eight, message(resetDialog, CONFIRM_FIELD));
        fill(resetDialog, first, NEW_PASSWORD, NEW_PASSWORD + "x");
        click(resetDialog, RESET_BUTTON);
        assertEquals(need(R.string.npres_auth_arena_passwords_do_not_match), message(resetDialog, CONFIRM_FIELD));

        // Picks six digits that differ from the real code, whatever the real code is.
        reset(resetDialog, first.equals("123456") ? "654321" : "123456", NEW_PASSWORD);
        assertEquals("The verification code is wrong.", message(resetDialog, CODE_FIELD));
        // The first code still holds, so none of the refused resets above reached the server.
        reset(resetDialog, first, OLD_PASSWORD);
        // Reusing the current password is refused with a message under the confirm field.
        assertEquals("This password is already in use. Choose another.", message(resetDialog, CONFIRM_FIELD));

        // Resend replies with the success string, and the server issues a new code.
        assertEquals(need(R.string.npres_auth_arena_send_verification_code_success), resend(resetDialog, CODE_FIELD));

        reset(resetDialog, first, NEW_PASSWORD);
        // After the resend, the first code is no longer accepted.
        assertEquals("This code is no longer valid. Ask for a new one.", message(resetDialog, CODE_FIELD));
        reset(resetDialog, server.lastCode(ID), NEW_PASSWORD);
        assertNull(shown(RESET_DIALOG));
    }

    @Test
    public void closeInEitherDialogEndsLoginAndBackReturnsToSendCode() throws Exception {
        login = openLogin();
        click(login, R.id.nexon_arena_login_forgot_password);
        click(shown(SEND_CODE_DIALOG), R.id.closeBtn);
        assertNull(shown(SEND_CODE_DIALOG));
        assertNull(shown(LOGIN_DIALOG));
        // Closing the send-code dialog ends the login with code 90201; results are then cleared so
        // the next step starts from zero.
        assertEquals(90201, lastCode());
        results.clear();

        // Back in the reset dialog closes only that dialog and leaves the send-code dialog open,
        // so it can send again.
        toReset().getDialog().onBackPressed();
        idle();
        assertNull(shown(RESET_DIALOG));
        assertNotNull(shown(LOGIN_DIALOG));
        click(shown(SEND_CODE_DIALOG), SEND_BUTTON);
        waitUntil(() -> shown(RESET_DIALOG) != null);
        click(shown(RESET_DIALOG), R.id.closeBtn);
        assertNull(shown(RESET_DIALOG));
        assertNull(shown(SEND_CODE_DIALOG));
        assertNull(shown(LOGIN_DIALOG));
        // Closing the reset dialog ends all three dialogs and reports exactly one result.
        assertEquals(1, results.size());
        assertEquals(90201, lastCode());
    }
}
