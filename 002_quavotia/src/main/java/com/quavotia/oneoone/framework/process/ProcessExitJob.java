/*
 * Job that only carries a fixed subject and delivery mode; PMSupporter posts it with
 * "/<process-name>/exit" and point-blank delivery.
 */
package com.quavotia.oneoone.framework.process;

import com.quavotia.oneoone.framework.threadpool.Job;

public class ProcessExitJob extends Job {
    private String subject;
    private int deliveryMode;
    
    public ProcessExitJob(String subject, int deliveryMode) {
        super(null);
        
        this.subject = subject;
        this.deliveryMode = deliveryMode;
    }

    public String getJobSubject() {
        return subject;
    }
    
    public int getJobDeliveryMode() {
        return deliveryMode;
    }   
}
