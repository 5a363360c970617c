package kr.co.callalin.npaccount.auth.request.model;

import android.content.Context;

/**
 * Optional part of the sign-in body: the calling app's package and the account id. Only values are
 * kept, never the context.
 */
public class NXToySignInRequestOptionalBody {
    private final String packageName;
    private final String accountId;
    private final String extra;

    public NXToySignInRequestOptionalBody(Context context, String accountId, String extra) {
        this.packageName = context.getPackageName();
        this.accountId = accountId;
        this.extra = extra;
    }
}
