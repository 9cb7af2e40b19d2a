/*
 * Subclass that adds nothing, exposing the base messaging service under this package.
 */
package com.quavotia.oneoone.stationx.nio.transport;

public class IOIMessagingService extends com.quavotia.oneoone.stationx.IOIMessagingService
{

	public IOIMessagingService() {
		super();
	}
}
