// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.visualization;

import java.awt.Graphics;

/**
 * A component that shows a network.
 */
public interface VisualizationServer<N, E> {

	/**
	 * Painted under the network. With useTransform true the graphics already carry the view and
	 * layout transforms.
	 */
	interface Paintable {
		void paint(Graphics g);

		boolean useTransform();
	}
}
