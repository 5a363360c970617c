/*
 * Builds a POST to the arena sign-up path whose body carries the account ID, a SHA-512 hash of the
 * password bytes and the language, with common crypto set for both sending and reading, and with
 * the reply parsed into NXPSignUpArenaAccountResult.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.nexon.core.requestpostman.constants.NXToyCryptoType;
import com.nexon.core.requestpostman.constants.NXToyRequestMethod;
import com.nexon.core.requestpostman.request.NXToyBoltRequest;
import com.nexon.core.util.NXCrypto.NXCrypto;

import java.util.HashMap;

import kr.co.callalin.android.sns.nxarena.api.result.NXPSignUpArenaAccountResult;

public class NXPSignUpArenaAccountRequest extends NXToyBoltRequest {

    public NXPSignUpArenaAccountRequest(String accountId, byte[] password, final String localizedLanguage) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/arena/signUp.nx");

        // The crypto types are assigned before setRequestHeader runs.
        encryptType = NXToyCryptoType.COMMON;
        decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<String, Object>();
        {
            arguments.put("userID", accountId);
            // Only the hash goes into the body; the caller's byte array is not cleared here.
            arguments.put("passwd", NXCrypto.sha512(password));
            arguments.put("language", localizedLanguage);
        }

        super.setMessageBody(arguments);
        super.setResultClass(NXPSignUpArenaAccountResult.class);
    }
}
