/*
 * Callback for an NXToyResult; NXPPolicyManager calls it with SUCCESS.
 */
package kr.co.callalin.toy.listener;

import com.nexon.core.requestpostman.result.NXToyResult;

/**
 * Receives an NXToyResult.
 */
public interface NPListener {
    void onResult(NXToyResult result);
}
