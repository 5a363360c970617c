package kr.co.callalin.npaccount.auth.request;

import com.nexon.core.requestpostman.constants.NXToyCryptoType;
import com.nexon.core.requestpostman.constants.NXToyRequestMethod;
import com.nexon.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;

/**
 * Sign-in call: a POST to /sdk/signIn.nx with the account id, the password's SHA-512 digest and the
 * two device ids, with COMMON crypto both ways.
 */
public class NXToySignInRequest extends NXToyBoltRequest {

    public NXToySignInRequest(String tempUserSN, String accountId, String hashedPassword, String uuid, String adid, int loginType, NXToySignInRequestOptionalBody optionalBody) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signIn.nx");

        encryptType = NXToyCryptoType.COMMON;
        decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<String, Object>();
        {
            arguments.put("tempUserSN", tempUserSN);
            arguments.put("userID", accountId);
            arguments.put("passwd", hashedPassword);
            arguments.put("uuid", uuid);
            arguments.put("adid", adid);
            arguments.put("loginType", loginType);
            arguments.put("optionalBody", optionalBody);
        }

        // The reply is read as NXToyLoginResult.
        super.setMessageBody(arguments);
        super.setResultClass(NXToyLoginResult.class);
    }
}
