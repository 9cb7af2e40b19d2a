package com.quavotia.util.uuid;

public class Node {
    protected byte[] node = new byte[6];

    protected Node() {
    }
    /**
     * @param n com.quavotia.util.uuid.Node 
     */
    protected void copy(Node n) {
        System.arraycopy(n.node, 0, this.node, 0, 6);
    }
    /**
     * @param b byte[] 
     */
    protected void copy(byte[] b) {
        System.arraycopy(b, 0, this.node, 0, 6);
    }
    /**
     * @param n com.quavotia.util.uuid.Node 
     * @return int 
     */
    protected int compareTo(Node n) {
    	// Bytes compare as signed values, so 0x80 (-128) orders before 0x7F.
    	for (int i = 0; i < 6; i++) 
    		if (this.node[i] > n.node[i])
    			return 1;
    		else if (this.node[i] < n.node[i])
    			return -1;

    	return 0;
    }
    /**
     * return byte array of <b>node</b> instance variable.
     * @return byte[] 
     */
    protected byte[] getBytes() {
        // Returns the backing array itself; State.read fills the node through it.
        return node;
    }
    /**
     * The number of bytes of UUID node structure
     * @return int 
     */
    protected int getByteSize() {
        return 6;
    }
}
