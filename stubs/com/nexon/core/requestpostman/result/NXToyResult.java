// Stand-in for the game SDK's request result (outside code that can't be had).
package com.nexon.core.requestpostman.result;

public class NXToyResult {
    public int errorCode;
    public String errorText;
    public String errorDetail;

    public NXToyResult() {
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
    }
}
