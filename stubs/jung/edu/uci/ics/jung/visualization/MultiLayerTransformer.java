// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.visualization;

import edu.uci.ics.jung.visualization.transform.MutableTransformer;

import java.awt.geom.Point2D;

/**
 * The layout transform followed by the view transform, from layout to screen coordinates.
 */
public class MultiLayerTransformer {
	public enum Layer {
		LAYOUT, VIEW
	}

	private final MutableTransformer layout = new MutableTransformer();
	private final MutableTransformer view = new MutableTransformer();

	public MutableTransformer getTransformer(Layer layer) {
		return layer == Layer.LAYOUT ? layout : view;
	}

	public Point2D transform(Point2D p) {
		return view.transform(layout.transform(p));
	}

	public Point2D inverseTransform(Point2D p) {
		return layout.inverseTransform(view.inverseTransform(p));
	}
}
