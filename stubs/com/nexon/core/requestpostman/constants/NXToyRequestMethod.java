// Stand-in for the game SDK's HTTP methods (outside code that can't be had).
package com.nexon.core.requestpostman.constants;

public enum NXToyRequestMethod {
    GET, POST
}
