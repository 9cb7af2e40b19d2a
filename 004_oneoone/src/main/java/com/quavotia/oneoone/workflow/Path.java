/*
 * A directed link from an outbound source lead to an inbound target lead. forward reports the
 * context to dataflow listeners and then passes it to the target's introvert. Leads set these ends
 * themselves when they register or remove the path.
 */
package com.quavotia.oneoone.workflow;

import com.quavotia.oneoone.workflow.event.DataflowEvent;
import com.quavotia.oneoone.workflow.event.DataflowEventSupport;
import com.quavotia.oneoone.workflow.event.DataflowListener;

public class Path 
{
	private Lead source = null;
	private Lead target = null;
	protected DataflowEventSupport supporter = new DataflowEventSupport();

	public Path() { this(null, null); }
	public Path(Lead source, Lead target) {
		this.source  = source;
		this.target  = target;
	}
	public Lead getSource() { return source; }
	public Lead getTarget() { return target; }
	public void setSource(Lead newSource) {
		this.source = newSource;
	}
	public void setTarget(Lead newTarget) {
		this.target = newTarget;
	}
	public void forward(FlowContext data) {
		// A path without a target drops the context and fires no event.
		if(target == null) return;
		// The event, with type 0 and the current time, is fired before delivery, so listeners see
		// it even if the target's owner then refuses the context.
		supporter.fireDataflowEvent(new DataflowEvent(this, 
				0, data, System.currentTimeMillis()));
		target.introvert(data);
	}
	public void addDataflowEventListener(DataflowListener l) {
		supporter.addDataflowListener(l);
	}
	public void removeDataflowEventListener(DataflowListener l) {
		supporter.removeDataflowListener(l);
	}
}
