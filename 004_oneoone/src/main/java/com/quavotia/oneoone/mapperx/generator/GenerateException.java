/*
 * Checked exception for template generation, with optional message.
 */
package com.quavotia.oneoone.mapperx.generator;

public class GenerateException extends Exception {

	public GenerateException() {
		super();
	}

	public GenerateException(String s) {
		super(s);
	}
	
}
