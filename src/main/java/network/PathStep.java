package network;

/**
 * One step of a traced route: the node reached and the length of the edge into it.
 */
public final class PathStep {
	public final GraphNode node;
	public final double length;

	public PathStep(GraphNode node, double length) {
		this.node = node;
		this.length = length;
	}
}
