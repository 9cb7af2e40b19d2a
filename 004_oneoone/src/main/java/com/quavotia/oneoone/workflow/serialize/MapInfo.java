/*
 * Stores a MapHolder's source and target schema names with a private copy of its mapping document.
 */
package com.quavotia.oneoone.workflow.serialize;

import org.w3c.dom.Document;

/**
 * Mapping Information of a MapHolder
 * 
 */
public class MapInfo {

	private String sourceSchemaName;
	private String targetSchemaName;

	private Document mapData;
	private String xslData; // java.lang.String

public MapInfo( String S_sName, String T_sName, Document data ) {
	super();

	sourceSchemaName = S_sName;
	targetSchemaName = T_sName;

	// A deep clone keeps later edits to the caller's document out of this copy, and null data
	// leaves mapData null.
	if( data != null )
		mapData = (Document) data.cloneNode(true);

	xslData = null;
}
public Document getMapData() {
	return mapData;
}
public String getSourceSchemaName() {
	return sourceSchemaName;
}
public String getTargetSchemaName() {
	return targetSchemaName;
}
public String getXslData() {
	return xslData;
}
}
