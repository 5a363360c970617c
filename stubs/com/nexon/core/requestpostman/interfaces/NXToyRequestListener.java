// Stand-in for the game SDK's request callback (outside code that can't be had).
package com.nexon.core.requestpostman.interfaces;

import com.nexon.core.requestpostman.result.NXToyResult;

public interface NXToyRequestListener {
    void onComplete(NXToyResult result);
}
