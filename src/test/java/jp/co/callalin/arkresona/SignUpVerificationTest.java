/*
 * Covers a new account's verification. Sign-up goes through a direct request, logging in to the
 * unverified account opens the code dialog, and a correct code finishes the login with a session.
 * It also checks the code field's rules, the server errors for wrong and replaced codes, resend,
 * and back and close. Helpers wait for the code field to empty after each reply and for the
 * results list to fill with the login outcome.
 */
package jp.co.callalin.arkresona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.Button;

import com.nexon.core.session.model.NXToySession;
import com.nexon.core.util.NXJsonUtil;
import com.nexon.npaccount.R;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import kr.co.callalin.android.sns.nxarena.api.request.NXPSignUpArenaAccountRequest;
import kr.co.callalin.android.sns.nxarena.api.result.NXPSignUpArenaAccountResult;
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog;
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaVerificationCodeDialog;
import kr.co.callalin.mdev.android.view.NXInputEditView;

public class SignUpVerificationTest extends ActivityTestBase {
    static final String ID = "new@example.com";
    static final String PASSWORD = "password1";
    static final String VERIFICATION_DIALOG = NXPArenaVerificationCodeDialog.TAG;
    static final String LOGIN_DIALOG = NXPArenaLoginDialog.TAG;
    static final int CODE_FIELD = R.id.nexon_arena_verify_code_code_edit_text;
    static final int VERIFY_BUTTON = R.id.nexon_arena_verify_code_verify;

    int signUp(String id) throws Exception {
        // Posts the sign-up request directly, without the dialogs, sending the password as UTF-8
        // bytes with locale en_US; an error code of 0 means success.
        Object reply = post(new NXPSignUpArenaAccountRequest(id, PASSWORD.getBytes(StandardCharsets.UTF_8), "en_US"));
        assertTrue(reply instanceof NXPSignUpArenaAccountResult);
        return ((NXPSignUpArenaAccountResult) reply).errorCode;
    }

    /** Logs in to the unverified account and gives the verification dialog. */
    DialogFragment login(DialogFragment login) throws Exception {
        type(login, R.id.nexon_arena_login_id_edit_text, ID);
        type(login, R.id.nexon_arena_login_password_edit_text, PASSWORD);
        click(login, R.id.nexon_arena_login_button);
        // An unverified account opens the verification dialog instead of finishing the login.
        waitUntil(() -> shown(VERIFICATION_DIALOG) != null);
        return shown(VERIFICATION_DIALOG);
    }

    /** Sends the code and waits for the reply, which clears the field. */
    void verify(DialogFragment dialog, String code) throws Exception {
        NXInputEditView field = dialog.getView().findViewById(CODE_FIELD);
        field.setText(code);
        click(dialog, VERIFY_BUTTON);
        waitUntil(() -> field.getText().isEmpty());
    }

    @Test
    public void signUpLoginCodeAndRetriedLoginSucceeds() throws Exception {
        assertEquals(0, signUp(ID));
        verify(login(openLogin()), server.lastCode(ID));
        waitUntil(() -> !results.isEmpty());
        assertEquals(0, lastCode());
        String session = lastData().getString("toysession");
        // The session JSON must hold the account ID and parse to a session whose npsn is positive.
        assertTrue(session, session.contains("\"accountId\":\"" + ID) && NXJsonUtil.fromObject(session, NXToySession.class).getNpsn() > 0);
        assertNull(shown(VERIFICATION_DIALOG));
        assertNull(shown(LOGIN_DIALOG));
    }

    @Test
    public void emptyWrongAndInvalidCodesShowUnderFieldAndResendGivesWorkingCode() throws Exception {
        signUp(ID);
        DialogFragment dialog = login(openLogin());
        Button verifyButton = dialog.getView().findViewById(VERIFY_BUTTON);
        assertFalse(verifyButton.isEnabled());
        type(dialog, CODE_FIELD, "12345");
        // Verify stays disabled for five characters and enables at six.
        assertFalse(verifyButton.isEnabled());
        type(dialog, CODE_FIELD, "123456");
        assertTrue(verifyButton.isEnabled());
        type(dialog, CODE_FIELD, "");
        // An empty code is refused locally with the need-code message.
        click(dialog, VERIFY_BUTTON);
        assertEquals(activity.getString(R.string.npres_auth_arena_need_verification_code), message(dialog, CODE_FIELD));

        String first = server.lastCode(ID);
        // Any six digits other than the real code.
        verify(dialog, first.equals("123456") ? "654321" : "123456");
        assertEquals("The verification code is wrong.", message(dialog, CODE_FIELD));

        assertEquals(activity.getString(R.string.npres_auth_arena_send_verification_code_success), resend(dialog, CODE_FIELD));

        verify(dialog, first);
        assertEquals("This code is no longer valid. Ask for a new one.", message(dialog, CODE_FIELD));
        // Failed codes don't end the login, so there is no result yet.
        assertTrue(results.isEmpty());
        verify(dialog, server.lastCode(ID));
        waitUntil(() -> !results.isEmpty());
        assertEquals(0, lastCode());
    }

    @Test
    public void backReturnsToLoginAndCloseEndsLogin() throws Exception {
        signUp(ID);
        DialogFragment login = openLogin();
        // Back closes only the verification dialog and returns to login.
        login(login).getDialog().onBackPressed();
        idle();
        assertNull(shown(VERIFICATION_DIALOG));
        assertNotNull(shown(LOGIN_DIALOG));
        assertTrue(results.isEmpty());

        // Close ends the login with a single result, code 90201.
        click(login(login), R.id.closeBtn);
        assertNull(shown(VERIFICATION_DIALOG));
        assertNull(shown(LOGIN_DIALOG));
        assertEquals(1, results.size());
        assertEquals(90201, lastCode());
    }
}
