/*
 * Contract for keeping registered Tuner instances, listing them, casting objects and asking
 * whether an object is being cast.
 */
package com.quavotia.util;

import java.util.Iterator;

public interface Caster {
	public void cast(Object obj);

	public Iterator getTuners();

	public boolean isCasting(Object obj);

	public void register(Tuner tuner);

	public void unregister(Tuner tuner);
}
