package com.quavotia.oneoone.workflow;

/**
 * 
 * Marker interface.
 * 
 */
public interface TransactionContext {
}
