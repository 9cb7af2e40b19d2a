/*
 * Starts the framework with the config named by the first argument, defaulting to "proxy". It then
 * parks the main thread forever so the process stays alive.
 */
package com.quavotia.oneoone.proxy;

import com.quavotia.oneoone.framework.Framework;

public class Proxy extends Framework {

	public static void main(String[] args) {
		Proxy proxy = null;

		if(args.length > 0) {
			proxy = new Proxy(args[0]);
		} else {
			proxy = new Proxy("proxy");
		}

		proxy.launch();

		// Interrupts and spurious wakeups are swallowed, and the thread simply waits again.
		while (true) {
			try {
				synchronized (proxy) {
					proxy.wait();
				}
			} catch (Exception ignore) {
			}
		}
	}

	public Proxy(String config) {
		super(config);
	}
}
