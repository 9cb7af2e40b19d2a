package com.quavotia.oneoone.stationx.transport.parser;

/**
 * Marks the readers and writers of the tagged value format: one type byte, then the payload.
 * Tags are 0 null, 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 7 string, 8 to 14 typed
 * arrays (byte, short, int, long, float, double, string), 15 mixed array and 16 map.
 */
public interface DataTypeConstants {
}
