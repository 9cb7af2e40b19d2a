/*
 * Wraps another exception so that printed stack traces show the wrapped one instead of this one.
 * With nothing wrapped, its own trace prints.
 */
package com.quavotia.oneoone.framework.process;

import java.io.PrintStream;
import java.io.PrintWriter;

public class PMSupportException extends Exception {    
    protected Exception ex;
    
    public PMSupportException(String message) {
        super(message);
    }
    
    public PMSupportException(Exception e) {
        // this.ex is still null here, so wrapping a PMSupportException passes its inner exception
        // through rather than nesting.
        if (!(e instanceof PMSupportException)) {
            this.ex = e;
        } else {
            if (this.ex == null) this.ex = ((PMSupportException)e).ex;
        }
    }
    
    public void printStackTrace(PrintStream ps) {
        if (this.ex != null) this.ex.printStackTrace(ps);
        else super.printStackTrace(ps);
    }

    public void printStackTrace(PrintWriter pw) {
        if (this.ex != null) this.ex.printStackTrace(pw);
        else super.printStackTrace(pw);
    }
}
