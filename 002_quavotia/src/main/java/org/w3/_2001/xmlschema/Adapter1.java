/*
 * JAXB adapter that turns xsd:dateTime text into a Calendar on unmarshal and prints a Calendar
 * back as xsd:dateTime on marshal.
 */
package org.w3._2001.xmlschema;

import java.util.Calendar;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Maps an xsd:dateTime string to a Calendar and back.
 */
public class Adapter1 extends XmlAdapter<String, Calendar> {

	public Calendar unmarshal(String value) {
		return (DatatypeConverter.parseDateTime(value));
	}

	public String marshal(Calendar value) {
		// A null Calendar yields null instead of reaching printDateTime.
		if (value == null) {
			return null;
		}
		return (DatatypeConverter.printDateTime(value));
	}

}
