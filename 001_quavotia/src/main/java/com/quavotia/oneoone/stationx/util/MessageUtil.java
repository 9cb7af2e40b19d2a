/*
 * Declares an empty utility class with no fields or methods.
 */
package com.quavotia.oneoone.stationx.util;

public class MessageUtil {
}
