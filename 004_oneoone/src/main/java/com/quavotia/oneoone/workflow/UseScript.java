/*
 * Lets a component hold a script as text, set and read back as a string.
 */
package com.quavotia.oneoone.workflow;

public interface UseScript {

	public void setScript(String script);

	public String getScript();
}
