/*
 * A join definition: schema and source strings plus an ordered list of MatchType entries.
 */
package com.quavotia.oneoone.document.model;

import java.util.List;

public interface JoinType {
    public List<MatchType> getMatchList();

    public boolean isSetMatchList();

    public void unsetMatchList();

    public String getSchema();

    public void setSchema(String value);

    public boolean isSetSchema();

    public String getSource();

    public void setSource(String value);

    public boolean isSetSource();
}
