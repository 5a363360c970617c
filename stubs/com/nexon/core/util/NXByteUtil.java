// Stand-in for the game SDK's byte helper (outside code that can't be had).
package com.nexon.core.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class NXByteUtil {
    /**
     * The chars as UTF-8 bytes, with no String made on the way.
     */
    public static byte[] charArrayToBytes(char[] chars) {
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        byte[] bytes = Arrays.copyOfRange(buffer.array(), buffer.position(), buffer.limit());
        Arrays.fill(buffer.array(), (byte) 0);
        return bytes;
    }
}
