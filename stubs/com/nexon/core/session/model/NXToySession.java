// Stand-in for the game SDK's session model (outside code that can't be had).
package com.nexon.core.session.model;

import java.util.HashMap;

public class NXToySession {
    private long npsn;
    private String npToken;
    private String umKey;
    private int type;
    private String accountId;
    private String emailId;
    private HashMap<String, Object> tempUserLoginInfo;

    public long getNpsn() {
        return npsn;
    }

    public void setNpsn(long npsn) {
        this.npsn = npsn;
    }

    public void setNPToken(String npToken) {
        this.npToken = npToken;
    }

    public void setUMKey(String umKey) {
        this.umKey = umKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setTempUserLoginInfo(HashMap<String, Object> tempUserLoginInfo) {
        this.tempUserLoginInfo = tempUserLoginInfo;
    }
}
