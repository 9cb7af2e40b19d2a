/*
 * Binds a version element: a required versionInfo child and a content child in that order, plus
 * contentSchemaVersion and versionNumber attributes. The child fields are typed as the Impl
 * classes so JAXB knows which concrete class to build. The interface-typed setters cast to those
 * classes.
 */
package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.ContentType;
import com.quavotia.oneoone.document.model.VersionInfoType;
import com.quavotia.oneoone.document.model.VersionType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "versionType", propOrder = { "versionInfo", "content" })
public class VersionTypeImpl implements VersionType {

	@XmlElement(required = true, type = VersionInfoTypeImpl.class)
	protected VersionInfoTypeImpl versionInfo;
	@XmlElement(required = true, type = ContentTypeImpl.class)
	protected ContentTypeImpl content;
	@XmlAttribute(name = "contentSchemaVersion", required = true)
	protected String contentSchemaVersion;
	// A primitive int, so it defaults to 0 and cannot be absent. A document without the attribute
	// leaves it at 0.
	@XmlAttribute(name = "versionNumber", required = true)
	protected int versionNumber;

	public VersionInfoType getVersionInfo() {
		return versionInfo;
	}

	// Any VersionInfoType that is not a VersionInfoTypeImpl throws ClassCastException here.
	// setContent does the same for ContentType.
	public void setVersionInfo(VersionInfoType value) {
		this.versionInfo = (VersionInfoTypeImpl) value;
	}

	public boolean isSetVersionInfo() {
		return (this.versionInfo != null);
	}

	public ContentType getContent() {
		return content;
	}

	public void setContent(ContentType value) {
		this.content = (ContentTypeImpl) value;
	}

	public boolean isSetContent() {
		return (this.content != null);
	}

	public String getContentSchemaVersion() {
		return contentSchemaVersion;
	}

	public void setContentSchemaVersion(String value) {
		this.contentSchemaVersion = value;
	}

	public boolean isSetContentSchemaVersion() {
		return (this.contentSchemaVersion != null);
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(int value) {
		this.versionNumber = value;
	}

	// Always true, because the primitive field has no unset state. A version number of 0 is
	// reported as set.
	public boolean isSetVersionNumber() {
		return true;
	}

}
