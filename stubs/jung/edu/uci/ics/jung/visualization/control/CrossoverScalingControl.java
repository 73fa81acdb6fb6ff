// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.visualization.control;

import edu.uci.ics.jung.visualization.MultiLayerTransformer;
import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.geom.Point2D;

/**
 * Zooms the layout transform about a screen point, which stays where it is.
 */
public class CrossoverScalingControl {
	public void scale(VisualizationViewer<?, ?> vv, float amount, Point2D at) {
		vv.getRenderContext().getMultiLayerTransformer().getTransformer(MultiLayerTransformer.Layer.LAYOUT)
				.scale(amount, amount, at);
		vv.repaint();
	}
}
