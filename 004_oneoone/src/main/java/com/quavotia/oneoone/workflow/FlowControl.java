/*
 * A node in the flow graph: a resource with identity, version and throughput settings, inbound and
 * outbound leads, and an admission check that Lead.introvert calls before handing the node a
 * context.
 */
package com.quavotia.oneoone.workflow;

import com.quavotia.oneoone.framework.resource.Resource;

public interface FlowControl extends Resource {
	public String getId();
	public String getVersion();
	public String getBuild();
	public int getConcurrent();
	public boolean getSynchronous();
	public int getBufferLimit();
	
	public boolean admittable();
	public boolean admittable(int leadId,FlowContext data);
	public void introvert(int leadId,FlowContext data);
	public Lead[] getInboundLeads();
	public Lead[] getOutboundLeads();
	public Lead getLead(int id);
}
