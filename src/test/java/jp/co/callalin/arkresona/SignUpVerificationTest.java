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
import kr.co.callalin.mdev.android.view.NXInputEditView;

public class SignUpVerificationTest extends ActivityTestBase {
    static final String ID = "new@example.com", PW = "password1", VD = "NXPArenaVerificationCodeDialog", LD = "NXPArenaLoginDialog";
    static final int CODE = R.id.nexon_arena_verify_code_code_edit_text, VERIFY = R.id.nexon_arena_verify_code_verify;

    int signUp(String id) throws Exception {
        Object reply = post(new NXPSignUpArenaAccountRequest(id, PW.getBytes(StandardCharsets.UTF_8), "en_US"));
        assertTrue(reply instanceof NXPSignUpArenaAccountResult);
        return ((NXPSignUpArenaAccountResult) reply).errorCode;
    }

    /** Logs in to the unverified account and gives the verification dialog. */
    DialogFragment login(DialogFragment login) throws Exception {
        type(login, R.id.nexon_arena_login_id_edit_text, ID);
        type(login, R.id.nexon_arena_login_password_edit_text, PW);
        click(login, R.id.nexon_arena_login_button);
        waitUntil(() -> shown(VD) != null);
        return shown(VD);
    }

    /** Sends the code and waits for the reply, which clears the field. */
    void verify(DialogFragment d, String code) throws Exception {
        NXInputEditView field = d.getView().findViewById(CODE);
        field.setText(code);
        click(d, VERIFY);
        waitUntil(() -> field.getText().isEmpty());
    }

    @Test
    public void signUpLoginCodeAndRetriedLoginSucceeds() throws Exception {
        assertEquals(0, signUp(ID));
        verify(login(openLogin()), server.lastCode(ID));
        waitUntil(() -> !results.isEmpty());
        assertEquals(0, lastCode());
        String session = lastData().getString("toysession");
        assertTrue(session, session.contains("\"accountId\":\"" + ID) && NXJsonUtil.fromObject(session, NXToySession.class).getNpsn() > 0);
        assertNull(shown(VD));
        assertNull(shown(LD));
    }

    @Test
    public void signUpRefusesMalformedAndTakenIds() throws Exception {
        assertEquals(2001, signUp("not-an-email"));
        assertEquals(0, signUp(ID));
        assertEquals(2002, signUp(ID));
    }

    @Test
    public void emptyWrongAndInvalidCodesShowUnderFieldAndResendGivesWorkingCode() throws Exception {
        signUp(ID);
        DialogFragment d = login(openLogin());
        Button verify = d.getView().findViewById(VERIFY);
        assertFalse(verify.isEnabled());
        type(d, CODE, "12345");
        assertFalse(verify.isEnabled());
        type(d, CODE, "123456");
        assertTrue(verify.isEnabled());
        type(d, CODE, "");
        click(d, VERIFY);
        assertEquals(activity.getString(R.string.npres_auth_arena_need_verification_code), message(d, CODE));

        String first = server.lastCode(ID);
        verify(d, first.equals("123456") ? "654321" : "123456");
        assertEquals("The verification code is wrong.", message(d, CODE));

        assertEquals(activity.getString(R.string.npres_auth_arena_send_verification_code_success), resend(d, CODE));

        verify(d, first);
        assertEquals("This code is no longer valid. Ask for a new one.", message(d, CODE));
        assertTrue(results.isEmpty());
        verify(d, server.lastCode(ID));
        waitUntil(() -> !results.isEmpty());
        assertEquals(0, lastCode());
    }

    @Test
    public void backReturnsToLoginAndCloseEndsLogin() throws Exception {
        signUp(ID);
        DialogFragment login = openLogin();
        login(login).getDialog().onBackPressed();
        idle();
        assertNull(shown(VD));
        assertNotNull(shown(LD));
        assertTrue(results.isEmpty());

        click(login(login), R.id.closeBtn);
        assertNull(shown(VD));
        assertNull(shown(LD));
        assertEquals(1, results.size());
        assertEquals(90201, lastCode());
    }
}
