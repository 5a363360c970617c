package kr.co.callalin.android.sns.nxarena.api.result;

import com.nexon.core.requestpostman.result.NXToyResult;

/**
 * The reply to NXPVerifyArenaAccountForResetPasswordRequest: its error code and texts.
 */
public class NXPVerifyArenaAccountForResetPasswordResult extends NXToyResult {
}
