/*
 * Document metadata: an author, a description, a Calendar date and the last version number.
 */
package com.quavotia.oneoone.document.model;

import java.util.Calendar;

public interface MetaInfoType {
    public String getAuthor();

    public void setAuthor(String value);

    public boolean isSetAuthor();

    public Calendar getDate();

    public void setDate(Calendar value);

    public boolean isSetDate();

    /**
     * Unlike most int properties in this model, this one has no unset method.
     */
    public int getLastVersionNumber();

    public void setLastVersionNumber(int value);

    public boolean isSetLastVersionNumber();

    public String getDescription();

    public void setDescription(String value);

    public boolean isSetDescription();
}
