/*
 * Builds a POST to the reset-password verification path, sending the verification code, the email,
 * a SHA-512 hash of the password bytes and the language. Both directions use common crypto, and
 * the reply is parsed as NXPVerifyArenaAccountForResetPasswordResult.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.nexon.core.requestpostman.constants.NXToyCryptoType;
import com.nexon.core.requestpostman.constants.NXToyRequestMethod;
import com.nexon.core.requestpostman.request.NXToyBoltRequest;
import com.nexon.core.util.NXCrypto.NXCrypto;

import java.util.HashMap;

import kr.co.callalin.android.sns.nxarena.api.result.NXPVerifyArenaAccountForResetPasswordResult;

public class NXPVerifyArenaAccountForResetPasswordRequest extends NXToyBoltRequest {

    public NXPVerifyArenaAccountForResetPasswordRequest(String verificationCode, String email, byte[] password, String localizedLanguage) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/arena/verifyResetPassword.nx");

        encryptType = NXToyCryptoType.COMMON;
        decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<String, Object>();
        {
            arguments.put("verificationCode", verificationCode);
            arguments.put("email", email);
            // Only the hash is sent; clearing the byte array is left to the caller.
            arguments.put("passwd", NXCrypto.sha512(password));
            arguments.put("language", localizedLanguage);
        }

        // The body and result class are set after the header, in the same order as the sign-up
        // request.
        super.setMessageBody(arguments);
        super.setResultClass(NXPVerifyArenaAccountForResetPasswordResult.class);
    }
}
