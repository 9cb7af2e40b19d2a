/*
 * A lead that pairs a lead ID and unique ID on this side with a target lead ID, target object ID
 * and target unique ID. All five are strings, each with a getter, setter and isSet query.
 */
package com.quavotia.oneoone.document.model;

public interface LeadType {
    public String getLeadID();

    public void setLeadID(String value);

    public boolean isSetLeadID();

    public String getTargetLeadID();

    public void setTargetLeadID(String value);

    public boolean isSetTargetLeadID();

    public String getTargetObjectID();

    public void setTargetObjectID(String value);

    public boolean isSetTargetObjectID();

    public String getTargetUniqueID();

    public void setTargetUniqueID(String value);

    public boolean isSetTargetUniqueID();

    public String getUniqueID();

    public void setUniqueID(String value);

    public boolean isSetUniqueID();
}
