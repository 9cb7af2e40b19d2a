package com.quavotia.oneoone.workflow.event;

import java.beans.PropertyChangeListener;

/**
 * Implemented by components that broadcast property changes to listeners.
 *
 */

public interface PropertyChangeCaster
{
	/**
	 * Property names for change events about the lead count and lead direction; listeners compare
	 * against these.
	 */
	static final String LEAD_CNT_CHANGED = "LeadCountChanged";
	static final String LEAD_DIRECTION_CHANGED = "LeadDirectionChanged";
	void addPropertyChangeListener( PropertyChangeListener listener);
	void removePropertyChangeListener( PropertyChangeListener listener);
}
