/*
 * A Properties table loaded from a stream at construction and tagged with an id.
 */
package com.quavotia.oneoone.framework.buildinfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BuildInfoProperties extends Properties {
	private String id;

	public BuildInfoProperties(String id, InputStream is) throws IOException {
		this.id = id;
		// The load leaves the stream open, so the caller must close it.
		load(is);
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
}
