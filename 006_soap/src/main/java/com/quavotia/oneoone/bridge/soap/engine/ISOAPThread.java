package com.quavotia.oneoone.bridge.soap.engine;

/**
 * Runs the workers of a StoppableAxisServer: init before the accept loop, run for each accepted
 * socket, stop when the server stops.
 */
public interface ISOAPThread {

	public void init();

	public void run(SimpleAxisWorker worker);

	public void stop();
}
