/*
 * Holds a source and a target schema, a map-data DOM document and an XSL string, each with its own
 * getter and setter.
 */
package com.quavotia.oneoone.workflow;

import com.quavotia.oneoone.document.element.IOISchema;

import org.w3c.dom.Document;

public interface MapHolder {
	public IOISchema getSourceSchema();
	public void setSourceSchema(IOISchema schema);
	public IOISchema getTargetSchema();
	public void setTargetSchema(IOISchema schema);
	public Document getMapData();
	public void setMapData(Document mapData);
	public String getXSL();
	public void setXSL(String xsl);
	
}
