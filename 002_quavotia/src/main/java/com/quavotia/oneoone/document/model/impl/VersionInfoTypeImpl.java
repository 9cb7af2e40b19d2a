/*
 * Binds version details as three child elements in order: editor, date and description. Editor and
 * date are marked required; description is optional.
 */
package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.VersionInfoType;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "versionInfoType", propOrder = { "editor", "date", "description" })
public class VersionInfoTypeImpl implements VersionInfoType {

	@XmlElement(required = true)
	protected String editor;
	// In XML the value is text of schema type dateTime. Adapter1 converts between that text and
	// the Calendar held in this field during marshalling and unmarshalling.
	@XmlElement(required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar date;
	// Even without an annotation, field access still maps this field to an optional element named
	// description.
	protected String description;

	public String getEditor() {
		return editor;
	}

	public void setEditor(String value) {
		this.editor = value;
	}

	public boolean isSetEditor() {
		return (this.editor != null);
	}

	public Calendar getDate() {
		return date;
	}

	// The Calendar is stored as passed, so later changes to the caller's object show through here.
	public void setDate(Calendar value) {
		this.date = value;
	}

	public boolean isSetDate() {
		return (this.date != null);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public boolean isSetDescription() {
		return (this.description != null);
	}

}
