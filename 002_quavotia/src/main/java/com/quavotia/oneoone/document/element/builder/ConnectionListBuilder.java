/*
 * Empty public class with no fields, constructors or methods of its own.
 */
package com.quavotia.oneoone.document.element.builder;

public class ConnectionListBuilder {
}
