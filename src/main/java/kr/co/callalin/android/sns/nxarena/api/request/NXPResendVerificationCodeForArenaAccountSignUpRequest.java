package kr.co.callalin.android.sns.nxarena.api.request;

import com.nexon.core.requestpostman.constants.NXToyCryptoType;
import com.nexon.core.requestpostman.constants.NXToyRequestMethod;
import com.nexon.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

/**
 * Asks again for the sign-up code: a POST to /sdk/arena/resendSignUpCode.nx emails a new code to an
 * account not yet verified, with COMMON crypto both ways.
 */
public class NXPResendVerificationCodeForArenaAccountSignUpRequest extends NXToyBoltRequest {

    public NXPResendVerificationCodeForArenaAccountSignUpRequest(String email, String localizedLanguage) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/arena/resendSignUpCode.nx");

        encryptType = NXToyCryptoType.COMMON;
        decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<String, Object>();
        {
            arguments.put("email", email);
            arguments.put("language", localizedLanguage);
        }

        // The reply is read as a plain NXToyResult.
        super.setMessageBody(arguments);
    }
}
