// Stand-in for the game SDK's crypto types (outside code that can't be had). They are kept on the
// request only: no cipher is applied.
package com.nexon.core.requestpostman.constants;

public enum NXToyCryptoType {
    NONE, COMMON
}
