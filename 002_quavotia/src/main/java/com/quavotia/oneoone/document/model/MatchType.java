/*
 * A match entry: a position path string plus two wrappers, JoinInfos listing JoinInfoType pairs
 * and JoinLinks listing JoinLinkType links. JoinType keeps an ordered list of these matches.
 */
package com.quavotia.oneoone.document.model;

import java.util.List;

public interface MatchType {
    public MatchType.JoinInfos getJoinInfos();

    public void setJoinInfos(MatchType.JoinInfos value);

    public boolean isSetJoinInfos();

    public MatchType.JoinLinks getJoinLinks();

    public void setJoinLinks(MatchType.JoinLinks value);

    public boolean isSetJoinLinks();

    public String getPosPath();

    public void setPosPath(String value);

    public boolean isSetPosPath();

    /**
     * Each wrapper holds only its list. ObjectFactory creates them through
     * createMatchTypeJoinInfos and createMatchTypeJoinLinks.
     */
    public interface JoinInfos {
        public List<JoinInfoType> getInfoList();

        public boolean isSetInfoList();

        public void unsetInfoList();
    }

    public interface JoinLinks {
        public List<JoinLinkType> getLinkList();

        public boolean isSetLinkList();

        public void unsetLinkList();
    }
}
