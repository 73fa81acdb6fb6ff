// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.algorithms.shortestpath;

import com.google.common.graph.Network;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.function.Function;

/**
 * Lightest paths by edge weight. Each call works on the network as it is at that moment.
 */
public class DijkstraShortestPath<N, E> {
	private final Network<N, E> network;
	private final Function<E, ? extends Number> weight;

	public DijkstraShortestPath(Network<N, E> network, Function<E, ? extends Number> weight) {
		this.network = network;
		this.weight = weight;
	}

	/**
	 * The edges of the lightest path, in order from {@code from}; empty when there is none or
	 * {@code from == to}.
	 */
	public List<E> getPath(N from, N to) {
		Map<N, Double> distance = new HashMap<>();
		Map<N, E> reachedBy = new HashMap<>();
		PriorityQueue<N> queue = new PriorityQueue<>((a, b) -> Double.compare(distance.get(a), distance.get(b)));
		distance.put(from, 0d);
		queue.add(from);
		while (!queue.isEmpty()) {
			N node = queue.poll();
			if (node.equals(to))
				break;
			for (E edge : network.outEdges(node)) {
				N next = network.incidentNodes(edge).adjacentNode(node);
				double d = distance.get(node) + weight.apply(edge).doubleValue();
				if (d < distance.getOrDefault(next, Double.POSITIVE_INFINITY)) {
					// Taken out before its distance changes, so the queue stays ordered.
					queue.remove(next);
					distance.put(next, d);
					reachedBy.put(next, edge);
					queue.add(next);
				}
			}
		}
		LinkedList<E> path = new LinkedList<>();
		for (N node = to; reachedBy.containsKey(node) && !node.equals(from);) {
			E edge = reachedBy.get(node);
			path.addFirst(edge);
			node = network.incidentNodes(edge).adjacentNode(node);
		}
		return path;
	}
}
