/*
 * Link information for a map: a Functions wrapper listing FunctionType nodes and a Links wrapper
 * listing LinkType connections. ObjectFactory creates each wrapper separately.
 */
package com.quavotia.oneoone.document.model;

import java.util.List;

public interface LinkInfoType {
    public Functions getFunctions();

    public void setFunctions(Functions value);

    public boolean isSetFunctions();

    public Links getLinks();

    public void setLinks(Links value);

    public boolean isSetLinks();

    /**
     * The wrapper holds only the function list, so a new LinkInfoType reaches its functions
     * through setFunctions.
     */
    public interface Functions {
        public List<FunctionType> getFunctionList();

        public boolean isSetFunctionList();

        public void unsetFunctionList();
    }

    public interface Links {
        public List<LinkType> getLinkList();

        public boolean isSetLinkList();

        public void unsetLinkList();
    }
}
