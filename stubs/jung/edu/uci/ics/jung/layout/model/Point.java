// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.layout.model;

/**
 * A position in layout coordinates.
 */
public final class Point {
	public final double x;
	public final double y;

	private Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public static Point of(double x, double y) {
		return new Point(x, y);
	}
}
