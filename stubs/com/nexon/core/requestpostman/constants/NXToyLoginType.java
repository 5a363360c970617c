// Stand-in for the game SDK's login types (outside code that can't be had).
package com.nexon.core.requestpostman.constants;

public enum NXToyLoginType {
    LoginTypeGuest(9999),
    LoginTypeNXArena(4000);

    private final int value;

    NXToyLoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
