/*
 * A threadpool Job whose only setup is registering the JobHost passed to its constructor.
 */
package com.quavotia.oneoone.framework.trace;

import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobHost;

class VerboseLogWriteJob extends Job
{
	public VerboseLogWriteJob( JobHost host )
	{
		super( null, 10L );
		super.addJobHost( host );
	}
}
