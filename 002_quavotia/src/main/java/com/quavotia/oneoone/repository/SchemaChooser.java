/*
 * Contract for choosing an IOISchema, either fresh, from an existing model or from a path, with
 * callbacks for refresh, confirm, cancel and value-change actions, plus reset.
 */
package com.quavotia.oneoone.repository;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.AbstractElement;

public interface SchemaChooser {

    public IOISchema choose() throws Exception;
    
    public IOISchema choose(IOISchema model) throws Exception;

    public IOISchema choose(String path) throws Exception;

    public void refreshAction();

    public void okAction();

    public void cancelAction();

    public void valueChangedAction(AbstractElement element);

    public String getExtension();
    
    public void reset();
}
