/*
 * Exposes two schema tables, one inbound and one outbound.
 */
package com.quavotia.oneoone.workflow;

public interface SchemaTableHolder {
	
	public SchemaTableModel getInboundTable();
	public SchemaTableModel getOutboundTable();
}
