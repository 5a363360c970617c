package kr.co.callalin.android.sns.nxarena.api.request;

import com.nexon.core.requestpostman.constants.NXToyCryptoType;
import com.nexon.core.requestpostman.constants.NXToyRequestMethod;
import com.nexon.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

/**
 * First step of a password reset: a POST to /sdk/arena/sendResetPasswordCode.nx asks for a code to be
 * emailed to the account, with COMMON crypto both ways.
 */
public class NXPSendVerificationCodeForArenaAccountResetPasswordRequest extends NXToyBoltRequest {

    public NXPSendVerificationCodeForArenaAccountResetPasswordRequest(String email, String localizedLanguage) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/arena/sendResetPasswordCode.nx");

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
