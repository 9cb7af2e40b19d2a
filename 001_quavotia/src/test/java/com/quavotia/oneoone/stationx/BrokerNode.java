package com.quavotia.oneoone.stationx;

import com.quavotia.oneoone.framework.Framework;

/**
 * Test helper: runs the broker's services from home/properties/&lt;config&gt;.xml past the licence
 * check (the parts StationX.main starts), in a JVM of its own, until its standard input closes.
 */
public class BrokerNode {
	public static void main(String[] args) throws Exception {
		System.setProperty("java.net.preferIPv4Stack", "true");
		new Framework(args[0]).launch();
		System.out.println("BROKER READY " + args[0]);
		System.out.flush();
		while (System.in.read() >= 0) {
		}
		System.exit(0);
	}
}
