/*
 * A key/value pair, collected in MatchType.JoinInfos.
 */
package com.quavotia.oneoone.document.model;

public interface JoinInfoType {
    public String getKey();

    public void setKey(String value);

    public boolean isSetKey();

    public String getValue();

    public void setValue(String value);

    public boolean isSetValue();
}
