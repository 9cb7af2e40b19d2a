/*
 * Checked exception that refuses a link, with the reason as its message.
 */
package com.quavotia.oneoone.mapperx.model;

public class LinkVetoException extends Exception{
    public LinkVetoException() {
        super();
    }
    
    public LinkVetoException(String s) {
        super(s);
    }    
}
