package com.quavotia.oneoone.webcontainer;

public class Main {
	public static void main(String[] args) {
		WebContainer container = new WebContainer("webcontainer");
		container.launch();
		// Keep the main thread alive while the server runs
		while(true) {
			try {
				// wait() needs the container's monitor; any wake-up or exception just loops back
				// to waiting.
				synchronized(container) {
					container.wait();
				}
			} catch (Exception e) {
				
			} 
		}
	
	}

}
