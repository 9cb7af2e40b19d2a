package com.quavotia.oneoone.document.model;

import java.util.Calendar;

/**
 * Editor, Date and Description recorded for one version. Date is held as a Calendar, so it carries
 * a time zone along with the instant.
 */
public interface VersionInfoType {

	    /**
	     * query method for Editor
	     */
	    String getEditor();

	    /**
	     * update method for Editor
	     */
	    void setEditor(String param);

	    /**
	     * query IsSet for Editor
	     */
	    boolean isSetEditor();



	    /**
	     * query method for Date
	     */
	    Calendar getDate();

	    /**
	     * update method for Date
	     */
	    void setDate(Calendar param);

	    /**
	     * query IsSet for Date
	     */
	    boolean isSetDate();



	    /**
	     * query method for Description
	     */
	    String getDescription();

	    /**
	     * update method for Description
	     */
	    void setDescription(String param);

	    /**
	     * query IsSet for Description
	     */
	    boolean isSetDescription();

}
