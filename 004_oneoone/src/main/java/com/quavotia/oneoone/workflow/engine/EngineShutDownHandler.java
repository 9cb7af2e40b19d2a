/*
 * Shutdown hook task that prints when the engine stopped; the engine argument is unused.
 */
package com.quavotia.oneoone.workflow.engine;

import java.util.Date;

public class EngineShutDownHandler implements Runnable {
	public EngineShutDownHandler(Engine engine) {

	}

	public void run() {
		System.out.print("Engine shutdowned At ");
		System.out.println(new Date(System.currentTimeMillis()).toString());
	}

}
