package network;

/**
 * A route between two nodes. Equality is identity, so parallel routes are distinct edges.
 */
public final class GraphEdge {
}
