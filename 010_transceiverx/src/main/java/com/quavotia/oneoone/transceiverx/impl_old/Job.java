/*
 * Timer task that prints "task" each time it runs.
 */
package com.quavotia.oneoone.transceiverx.impl_old;

import java.util.TimerTask;

public class Job extends TimerTask {

    public void run() {
        System.out.println("task");
        
    }
}
