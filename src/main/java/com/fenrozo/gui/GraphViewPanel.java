package com.fenrozo.gui;

import java.awt.Dimension;

import network.NetworkGraph;
import network.NetworkStorage;

/**
 * The map editor's panel: shows the whole network of the profile named in graphDescription,
 * without a session local node.
 */
final class GraphViewPanel extends NetworkGraphPanel {
	private final StringBuilder graphDescription;
	private transient NetworkGraph graph;

	GraphViewPanel(StringBuilder graphDescription) {
		this.graphDescription = graphDescription;
		// The viewer is made as large as this whole panel. Its row would then claim that height and
		// push the buttons out of sight, so the row is sized by growing only.
		centerPanel.setPreferredSize(new Dimension());
	}

	/**
	 * Loads the profile named in graphDescription on first use, and keeps it until clearGraph.
	 */
	@Override
	protected NetworkGraph getGraphModel() {
		if (graph == null) {
			graph = new NetworkGraph();
			graph.profileName = graphDescription.toString();
			NetworkStorage.load(graph.profileName, graph.network);
		}
		return graph;
	}

	@Override
	protected void clearGraph() {
		super.clearGraph();
		graph = null;
	}
}
