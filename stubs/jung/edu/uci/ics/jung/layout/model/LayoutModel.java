// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.layout.model;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The layout area and each node's position in it. A node is placed by the initializer when its
 * position is first asked for.
 */
public class LayoutModel<N> {
	private final Map<N, Point> positions = new HashMap<>();
	private final Function<N, Point> initializer;
	private final int width;
	private final int height;

	public LayoutModel(Function<N, Point> initializer, int width, int height) {
		this.initializer = initializer;
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Point apply(N node) {
		return positions.computeIfAbsent(node, initializer);
	}

	public void set(N node, Point position) {
		positions.put(node, position);
	}
}
