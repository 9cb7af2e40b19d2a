/*
 * Callback contract for objects that can tune, untune and update a given object and report whether
 * they are tuning it.
 */
package com.quavotia.util;

public interface Tuner {
	public boolean isTuning(Object obj);

	public void tune(Object obj);

	public void untune(Object obj);

	public void update(Object obj);
}
