// Stand-in for the game SDK's request base (outside code that can't be had): method, path,
// headers, a JSON body and the class that the reply is read into. The crypto types are kept on the
// request only; no cipher is applied.
package com.nexon.core.requestpostman.request;

import com.nexon.core.requestpostman.constants.NXToyCryptoType;
import com.nexon.core.requestpostman.constants.NXToyRequestMethod;
import com.nexon.core.requestpostman.result.NXToyResult;

import java.util.LinkedHashMap;
import java.util.Map;

public class NXToyBoltRequest {
    protected NXToyCryptoType encryptType = NXToyCryptoType.NONE;
    protected NXToyCryptoType decryptType = NXToyCryptoType.NONE;

    private NXToyRequestMethod method = NXToyRequestMethod.POST;
    private final StringBuilder path = new StringBuilder();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Map<String, Object> messageBody;
    private Class<? extends NXToyResult> resultClass = NXToyResult.class;

    public void setMethod(NXToyRequestMethod method) {
        this.method = method;
    }

    public NXToyRequestMethod getMethod() {
        return method;
    }

    public void addPathToHttpURL(String path) {
        this.path.append(path);
    }

    public String getPath() {
        return path.toString();
    }

    public void setRequestHeader() {
        headers.put("Content-Type", "application/json; charset=utf-8");
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setMessageBody(Map<String, Object> messageBody) {
        this.messageBody = messageBody;
    }

    public Map<String, Object> getMessageBody() {
        return messageBody;
    }

    public void setResultClass(Class<? extends NXToyResult> resultClass) {
        this.resultClass = resultClass;
    }

    public Class<? extends NXToyResult> getResultClass() {
        return resultClass;
    }
}
