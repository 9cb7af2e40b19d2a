package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.MetaInfoType;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * The metaInfo element of an IOIDocument: author, date, lastVersionNumber and description child
 * elements in that order, which the repository handlers read and rewrite by name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "metaInfoType", propOrder = { "author", "date", "lastVersionNumber", "description" })
public class MetaInfoTypeImpl implements MetaInfoType {

	@XmlElement(required = true)
	protected String author;
	@XmlElement(required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar date;
	// Boxed so that an absent element stays null and isSetLastVersionNumber can tell it from 0.
	protected Integer lastVersionNumber;
	protected String description;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String value) {
		this.author = value;
	}

	public boolean isSetAuthor() {
		return (this.author != null);
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar value) {
		this.date = value;
	}

	public boolean isSetDate() {
		return (this.date != null);
	}

	public int getLastVersionNumber() {
		if (lastVersionNumber == null)
			return 0;
		return lastVersionNumber;
	}

	public void setLastVersionNumber(int value) {
		this.lastVersionNumber = value;
	}

	public boolean isSetLastVersionNumber() {
		return (this.lastVersionNumber != null);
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
