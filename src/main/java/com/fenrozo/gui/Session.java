package com.fenrozo.gui;

import network.NetworkGraph;

/**
 * The player's session: the network of the profile "default", with the local node attached.
 */
public final class Session {
	public final NetworkGraph graph = new NetworkGraph("default");
}
