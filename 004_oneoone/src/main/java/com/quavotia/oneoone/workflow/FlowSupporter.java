/*
 * Marker interface with no methods; implementers are recognised only by type.
 */
package com.quavotia.oneoone.workflow;

public interface FlowSupporter {
}
