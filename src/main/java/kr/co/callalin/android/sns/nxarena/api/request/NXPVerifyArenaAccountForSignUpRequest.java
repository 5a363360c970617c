package kr.co.callalin.android.sns.nxarena.api.request;

import com.nexon.core.requestpostman.constants.NXToyCryptoType;
import com.nexon.core.requestpostman.constants.NXToyRequestMethod;
import com.nexon.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

/**
 * Completes a sign-up: a POST to /sdk/arena/verifySignUp.nx sends the emailed code and the email,
 * with COMMON crypto both ways.
 */
public class NXPVerifyArenaAccountForSignUpRequest extends NXToyBoltRequest {

    public NXPVerifyArenaAccountForSignUpRequest(String verificationCode, String email) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/arena/verifySignUp.nx");

        encryptType = NXToyCryptoType.COMMON;
        decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<String, Object>();
        {
            arguments.put("verificationCode", verificationCode);
            arguments.put("email", email);
        }

        // The reply is read as a plain NXToyResult.
        super.setMessageBody(arguments);
    }
}
