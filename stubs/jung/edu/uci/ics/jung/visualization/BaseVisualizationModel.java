// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.visualization;

import com.google.common.graph.Network;

import edu.uci.ics.jung.layout.algorithms.StaticLayoutAlgorithm;
import edu.uci.ics.jung.layout.model.LayoutModel;
import edu.uci.ics.jung.layout.model.Point;

import java.awt.Dimension;
import java.util.function.Function;

/**
 * The network shown and its layout model.
 */
public class BaseVisualizationModel<N, E> {
	private final Network<N, E> network;
	private final LayoutModel<N> layoutModel;

	public BaseVisualizationModel(Network<N, E> network, StaticLayoutAlgorithm<N> algorithm,
			Function<N, Point> initializer, Dimension layoutSize) {
		this.network = network;
		this.layoutModel = new LayoutModel<>(initializer, layoutSize.width, layoutSize.height);
	}

	public Network<N, E> getNetwork() {
		return network;
	}

	public LayoutModel<N> getLayoutModel() {
		return layoutModel;
	}
}
