package kr.co.callalin.npaccount.auth.result;

import com.nexon.core.requestpostman.result.NXToyResult;

/**
 * The reply to NXToySignInRequest; result holds the new session's keys when errorCode is 0.
 */
public class NXToyLoginResult extends NXToyResult {
    public ResultSet result;

    public static class ResultSet {
        public long npSN;
        public String npToken;
        public String umKey;
    }
}
