/*
 * A link from this side's id to a master and the master's id. MatchType.JoinLinks collects these
 * links.
 */
package com.quavotia.oneoone.document.model;

public interface JoinLinkType {
    public String getMaster();

    public void setMaster(String value);

    public boolean isSetMaster();

    public String getMasterId();

    public void setMasterId(String value);

    public boolean isSetMasterId();

    public String getThisId();

    public void setThisId(String value);

    public boolean isSetThisId();
}
