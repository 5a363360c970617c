// Stand-in for the game SDK's error codes (outside code that can't be had): the codes that the
// arena dialogs and the account server stand-in use.
package com.nexon.core.requestpostman.constants;

public enum NXToyErrorCode {
    SUCCESS(0),
    UNKNOWN_ERROR(-1),
    WITHDRAWAL_PROCESSING_BY_THE_USER(1001),
    USING_NPSN_USER_NEED_RESOLVE(1002),
    ARENA_AUTH_INVALID_ID_FORMAT(2001),
    ARENA_AUTH_NOT_AVAILABLE_ID(2002),
    ARENA_AUTH_WRONG_PASSWORD(2003),
    ARENA_AUTH_NEED_ARENA_VERIFICATION(2004),
    ARENA_AUTH_WRONG_VERIFICATION_CODE(2005),
    ARENA_AUTH_INVALID_VERIFICATION_CODE(2006),
    ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE(2007),
    ARENA_AUTH_PASSWORD_RESET_REQUIRED(2008),
    ARENA_AUTH_REACTIVATION_REQUIRED(2009);

    private final int code;

    NXToyErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Never null: a code with no constant gives UNKNOWN_ERROR.
     */
    public static NXToyErrorCode convertIntErrorCodeToEnumErrorCode(int code) {
        for (NXToyErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return UNKNOWN_ERROR;
    }
}
