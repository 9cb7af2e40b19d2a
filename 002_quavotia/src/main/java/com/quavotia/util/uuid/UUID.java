/*
 * Holds the fields of a UUID and renders them in three forms. getBytes packs the fields into 16
 * bytes, each multi-byte field with its most significant byte first. getRegistryFormat and
 * getStaticConstFormat both walk those bytes, print each as two lowercase hex digits and insert
 * separators chosen by byte index. toString instead turns the raw bytes into a String.
 */
package com.quavotia.util.uuid;

import java.io.ByteArrayOutputStream;

public class UUID {
    protected int time_low;
    protected short time_mid;
    protected short time_hi_and_version;
    protected byte clock_seq_hi_and_reserved;
    protected byte clock_seq_low;
    /**
     * Copied whole into bytes 10 to 15 of getBytes, so it must hold at least 6 bytes.
     */
    protected byte node[] = new byte[6];
    final static char[] HEX = {
        '0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'
    };

    protected UUID() {
    }
    /**
     * return UUID as a 16-byte array.<br>
         0                   1                   2                   3
         0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
        +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        |                          time_low                             |
        +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        |       time_mid                |         time_hi_and_version   |
        +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        |clk_seq_hi_res |  clk_seq_low  |         node (0-1)            |
        +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        |                         node (2-5)                            |
        +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
     * @return byte[] 
     */
    public byte[] getBytes() {
        byte[] b = new byte[16];
        b[0] = (byte)((time_low & 0xFF000000) >>> 24);
        b[1] = (byte)((time_low & 0x00FF0000) >>> 16);
        b[2] = (byte)((time_low & 0x0000FF00) >>> 8);
        b[3] = (byte)(time_low & 0x000000FF);
        // The short is widened to int before masking, and the mask drops the sign bits; for
        // example, (short)0x8A09 becomes 0xFFFF8A09, and masking and shifting give 0x8A.
        b[4] = (byte)((time_mid & 0x0000FF00) >>> 8);
        b[5] = (byte)(time_mid & 0x000000FF);
        b[6] = (byte)((time_hi_and_version & 0x0000FF00) >>> 8);
        b[7] = (byte)(time_hi_and_version & 0x000000FF);
        b[8] = clock_seq_hi_and_reserved;
        b[9] = clock_seq_low;
        System.arraycopy(node, 0, b, 10, 6);
        return b;
    }
    /**
     * @return java.lang.String 
     */
    public String toString() {
        // Decodes the raw bytes with the platform charset, not as hex, so the result is generally
        // not readable text.
        return new String(getBytes());
    }
    /**
     * form: {6b95a834-0a09-4d1d-a9f0-f1f9feffff72}
     * @return java.lang.String 
     */
    public String getRegistryFormat() {
        byte[] b = getBytes();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write('{');
        int d, m;
        for (int i = 0; i < b.length; i++) {
            // Splits the byte into its high and low nibbles; for example, 0xa9 is 169, which gives
            // d=10 ('a') and m=9 ('9').
            d = (b[i] & 0xFF) / 16;
            m = (b[i] & 0xFF) % 16;
            bos.write(HEX[d]);
            bos.write(HEX[m]);
            // Dashes after bytes 3, 5, 7 and 9 give groups of 4, 2, 2, 2 and 6 bytes, which is
            // 8-4-4-4-12 hex digits.
            if (i == 3 || i == 5 || i == 7 || i == 9)
                bos.write('-');
        }
        bos.write('}');
        return bos.toString();
    }
    /**
     * form: {0x6b95a834, 0x0a09, 0x4d1d, {0xa9, 0xf0, 0xf1, 0xf9, 0xfe, 0xff, 0xff, 0x72}}
     * @return java.lang.String 
     */
    public String getStaticConstFormat() {
        byte[] b = getBytes();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write('{');
        int d, m;
        for (int i = 0; i < b.length; i++) {
            // "0x" opens the groups at bytes 0 (four bytes), 4 and 6 (two bytes each), and then
            // each of bytes 8 to 15 on its own.
            if (i == 0 || i == 4 || i == 6 || i >= 8) {
                bos.write('0');
                bos.write('x');
            }
            d = (b[i] & 0xFF) / 16;
            m = (b[i] & 0xFF) % 16;
            bos.write(HEX[d]);
            bos.write(HEX[m]);
            // A comma follows each group and each of the last eight bytes except byte 15.
            if (i == 3 || i == 5 || i == 7 || (i >= 8 && i < 15)) {
                bos.write(',');
                bos.write(' ');
            }
            // After the comma at byte 7, the inner brace opens. The brace at byte 15 closes it,
            // and the final write closes the outer one.
            if (i == 7)
                bos.write('{');
            if (i == 15)
                bos.write('}');
        }
        bos.write('}');
        return bos.toString();
    }
}
