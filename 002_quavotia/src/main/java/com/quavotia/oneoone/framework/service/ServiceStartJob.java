/*
 * Job that passes its client to the base Job and reports the fixed subject '/ServiceStartJob',
 * with no other behaviour.
 */
package com.quavotia.oneoone.framework.service;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobClient;

/**
 * Job to start a service.
 */
public class ServiceStartJob extends Job {

    // Constructor

    public ServiceStartJob(JobClient client) {
        super(client);
    }

    // JobClient implementation

    public String getJobSubject() {
        return "/ServiceStartJob";
    }
}
