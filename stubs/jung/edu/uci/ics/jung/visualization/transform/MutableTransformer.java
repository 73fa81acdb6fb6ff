// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.visualization.transform;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * An affine transform that pans in its input coordinates and scales about a point of its output.
 */
public class MutableTransformer {
	private final AffineTransform transform = new AffineTransform();

	public AffineTransform getTransform() {
		return transform;
	}

	public void translate(double dx, double dy) {
		transform.translate(dx, dy);
	}

	public void scale(double sx, double sy, Point2D at) {
		AffineTransform scaling = AffineTransform.getTranslateInstance(at.getX(), at.getY());
		scaling.scale(sx, sy);
		scaling.translate(-at.getX(), -at.getY());
		transform.preConcatenate(scaling);
	}

	public Point2D transform(Point2D p) {
		return transform.transform(p, null);
	}

	public Point2D inverseTransform(Point2D p) {
		try {
			return transform.inverseTransform(p, null);
		} catch (NoninvertibleTransformException exception) {
			// A view scaled to nothing shows nothing, so the point is kept as it is.
			return p;
		}
	}
}
