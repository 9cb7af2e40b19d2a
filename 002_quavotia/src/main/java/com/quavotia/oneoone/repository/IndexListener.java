/*
 * Receives IndexEvent notifications when an index element changes, is inserted or is removed.
 */
package com.quavotia.oneoone.repository;

import java.util.EventListener;

public interface IndexListener extends EventListener {

    public void elementChanged(IndexEvent event);

    public void elementInserted(IndexEvent event);

    public void elementRemoved(IndexEvent event);

}
