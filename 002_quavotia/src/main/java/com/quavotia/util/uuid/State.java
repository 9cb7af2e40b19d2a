/*
 * Holds a timestamp, a Node and a clock sequence, and moves them to and from a byte stream as one
 * fixed record: eight timestamp bytes with the most significant first, then the node bytes, then
 * two clock-sequence bytes with the high byte first. wirte and read use the same order, so a
 * record written by one is read back by the other, and getByteSize gives its length, 16 bytes with
 * the 6-byte Node.
 */
package com.quavotia.util.uuid;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class State {
    protected long ts;
    protected Node node;  
    protected short cs;

    protected State() {
        ts = 0;
        node = new Node();
        cs = 0;
    }
    /**
     * @param fo java.io.FileOutputStream 
     * @throws IOException
     */
    protected void wirte(FileOutputStream fo) throws IOException {
        // Each mask keeps one byte and the unsigned shift moves it to the low eight bits, so the
        // stream gets the most significant byte first.
        fo.write((int)((ts & 0xFF00000000000000L) >>> 56));
        fo.write((int)((ts & 0x00FF000000000000L) >>> 48));
        fo.write((int)((ts & 0x0000FF0000000000L) >>> 40));
        fo.write((int)((ts & 0x000000FF00000000L) >>> 32));
        fo.write((int)((ts & 0x00000000FF000000L) >>> 24));
        fo.write((int)((ts & 0x0000000000FF0000L) >>> 16));
        fo.write((int)((ts & 0x000000000000FF00L) >>> 8));
        fo.write((int)(ts & 0x00000000000000FFL));
        fo.write(node.getBytes(), 0, node.getByteSize());
        fo.write((int)((cs & 0x0000FF00L) >>> 8));
        fo.write((int)(cs & 0x000000FFL));
        
        fo.flush();
    }
    /**
     * @param fi java.io.FileInputStream 
     * @throws IOException
     */
    protected void read(FileInputStream fi) throws IOException {
        byte[] b = new byte[8];
        fi.read(b, 0, 8);
        // Masking each byte with 0xFF before widening stops a negative byte from filling the upper
        // bits with ones.
        ts =  ((long)(b[0] & 0xFF) << 56) | ((long)(b[1] & 0xFF) << 48) | ((long)(b[2] & 0xFF) << 40)
            | ((long)(b[3] & 0xFF) << 32) | ((long)(b[4] & 0xFF) << 24) | ((long)(b[5] & 0xFF) << 16)
            | ((long)(b[6] & 0xFF) << 8) | (long)(b[7] & 0xFF);
        // getBytes returns the Node's own array, so this fills the node in place.
        fi.read(node.getBytes(), 0, node.getByteSize());
        fi.read(b, 0, 2);
        // Rebuilds the two bytes high first; for example, 0x12 then 0x34 give 0x1234.
        cs = (short)(((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
    }
    /**
     * @return int 
     */
    protected int getByteSize() {
        return 10 + node.getByteSize();
    }
}
