/*
 * Declares a named structure linked to a TN3270 object that exposes its field list.
 */
package com.quavotia.oneoone.document.message.tn3270;

import java.util.List;

public abstract interface ITN3270Structure {

	public abstract void setTN3270(TN3270 tn3270);

	public abstract List getFields();

	public abstract String getName();

	public abstract void setName(String name);
}
