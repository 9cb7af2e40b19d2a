/*
 * Lets callers bind a Function to a dialog and show or hide it.
 */
package com.quavotia.oneoone.mapperx.functionview;

import com.quavotia.oneoone.mapperx.model.Function;

public interface FunctionDialog {
	void setFunction(Function func);
	
	void visible(boolean visible);
}
