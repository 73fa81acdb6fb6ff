package network;

import com.google.common.graph.EndpointPair;
import com.google.common.graph.MutableNetwork;
import com.google.common.graph.NetworkBuilder;

import edu.uci.ics.jung.algorithms.shortestpath.DijkstraShortestPath;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public final class NetworkGraph {

	@SuppressWarnings("WeakerAccess")
	public final MutableNetwork<GraphNode, GraphEdge> network;
	@SuppressWarnings("WeakerAccess")
	public GraphNode localNode;
	@SuppressWarnings("WeakerAccess")
	public GraphNode selectedNode;
	@SuppressWarnings("WeakerAccess")
	GraphNode pinnedNode;
	@SuppressWarnings("WeakerAccess")
	public String profileName;
	private final DijkstraShortestPath<GraphNode, GraphEdge> pathFinder;
	private final Random random = new Random();

	/**
	 * Creates an empty graph, without a local node, and with no profile setup.
	 *
	 * The profile based graph is created with {@link #NetworkGraph(String)}
	 */
	public NetworkGraph() {
		// Parallel edges are allowed, so one pair of nodes can be joined by several GraphEdge
		// instances.
		this.network = NetworkBuilder.undirected()
				.allowsParallelEdges(true)
				.build();
		// Dijkstra weighs each edge by edgeLength, so routes minimise coordinate distance, not hop
		// count.
		this.pathFinder = new DijkstraShortestPath<>(this.network, this::edgeLength);

	}

	public NetworkGraph(String profileName) {
		this.profileName = profileName;
		this.network = NetworkBuilder.undirected()
				.allowsParallelEdges(true)
				.build();
		this.pathFinder = new DijkstraShortestPath<>(this.network, this::edgeLength);
		NetworkStorage.load(profileName, this.network);
		resetLocalNode();
	}

	/**
	 * Traversal starting point. Returns pinned node if set, or localNode node if don't.
	 */
	@SuppressWarnings("WeakerAccess")
	public final GraphNode getOrigin(){
		// A pinned node always takes precedence over localNode.
		if(pinnedNode==null)
			return localNode;
		else
			return pinnedNode;
	}

	/**
	 * Returns the length of the {@code edge}, or the euclidean distance between endpoints.
	 *
	 * @param edge
	 *  must not be null
	 * @return double
	 *  a non-negative number double
	 */
	protected final double edgeLength(GraphEdge edge) {
		// The edge must belong to this network. Its length comes only from endpoint coordinates:
		// (0,0) to (3,4) gives 5.
		EndpointPair<GraphNode> pair = this.network.incidentNodes(edge);
		double xlength = pair.nodeU().x - pair.nodeV().x;
		double ylength = pair.nodeU().y - pair.nodeV().y;
		return Math.sqrt(Math.pow(xlength, 2) + Math.pow(ylength, 2));
	}

	/**
	 * Replaces the local node with a new one that has a random unused ip and domain name,
	 * and attaches it to the proxy.
	 */
	private void resetLocalNode() {
		// Guava's removeNode also drops the old local node's edges, so no stale proxy link
		// remains.
		if((localNode != null) && this.network.nodes().contains(localNode))
			this.network.removeNode(localNode);
		String ip;
		// Each of the last two octets falls in 1..255, never 0. The loop repeats until no node has
		// this id.
		do{
			ip = "207.46." + (random.nextInt(255)+1) + "." + (random.nextInt(255)+1);
		}while(this.findById(ip)!=null);
		String domain;
		// The suffix is 0..255, and the loop repeats until no node has this name.
		do{
			domain = "n" + random.nextInt(256) + ".users.securedigital.com";
		}while(this.findByAddress(domain)!=null);
		localNode = NodeFactory.newNode();
		localNode.id=ip;
		localNode.name=domain;
		localNode.x=580;
		localNode.y=1000;
		localNode.seen=true;
		localNode.portScanned=true;

		// The id and name must be set first, because attachToProxy adds the node to the network.
		attachToProxy();
	}

	/**
	 * Attaches new localNode to the proxy with an edge.
	 */
	public final void attachToProxy(){
			this.network.addNode(this.localNode);
			// The proxy node must already be loaded. findByAddress returns null otherwise, and
			// Guava's addEdge rejects null endpoints.
			this.network.addEdge(this.localNode,
					this.findByAddress("proxy.securedigital.com"), EdgeFactory.newEdge());
	}

	/**
	 * Unoptimised local O(n) resource resolution using a whole network scan, based on the address/name field property.
	 *
	 * @param address
	 *  must not be null.
	 *
	 * @return node
	 *  returns null if no node matches.
	 */
	public final GraphNode findByAddress(String address){
		GraphNode answer= null;

		for(GraphNode node: this.network.nodes()){
			// Matching ignores case and skips nodes without a name. The first match in node
			// iteration order wins.
			if(node.getName()!=null && (node.getName().equalsIgnoreCase(address) )) {
				answer = node;
				break;
			}
		}
		return answer;
	}

	/**
	 * Secondary O(n) reference for unique routable node id, like ip address or mac address.
	 *
	 * <p>
	 * Similar to the dns resolution of names to ips.
	 *
	 * @param id
	 *  must not be null.
	 * @return node
	 *  returns null if no node matches.
	 */
	public final GraphNode findById(String id){
		GraphNode answer= null;
		for(GraphNode node: this.network.nodes()){
			// Unlike the name lookup, this assumes every node has a non-null id.
			if(node.getId().equalsIgnoreCase(id)) {
				answer = node;
				break;
			}
		}
		return answer;
	}

	/**
	 * O(n) lookup of a node whose id or address/name matches the label.
	 *
	 * @param label
	 *  must not be null.
	 * @return node
	 *  returns null if no node matches.
	 */
	public final GraphNode findByIdOrAddress(String label){
		GraphNode answer= null;
		for(GraphNode node: this.network.nodes()){
			// A node matches on either its id or its name, whichever fits.
			if(node.getId().equalsIgnoreCase(label) || (node.getName()!=null && node.getName().equalsIgnoreCase(label))) {
				answer = node;
				break;
			}
		}

		return answer;
	}

	/**
	 * Utility method for calculating path between {@link #localNode} and an antipode to it.
	 * This antipode may be local (no hops) either adjacent, or distant.
	 * Non optimised, just a wrapper, for {@link edu.uci.ics.jung.algorithms.shortestpath.DijkstraShortestPath}
	 *
	 * <p>
	 * If the antipode is not found, returns an empty collection of {@link PathStep}.
	 */
	public final List<PathStep> tracePath(String label){

		GraphNode destination;

		// An unknown label gives an empty route, not an exception.
		if((destination = findByIdOrAddress(label)) == null)
			return new LinkedList<PathStep>();
		List<GraphEdge> shortestPath = this.pathFinder.getPath(this.localNode, destination);

		List<PathStep> routeTable = new LinkedList<>();


		GraphNode previousNode = localNode, currentNode;

		// When the destination is the local node, the route is one zero-length step.
		if(destination.equals(previousNode))
			routeTable.add(new PathStep(previousNode,0d));

		for (GraphEdge step: shortestPath) {

			// Edges are undirected, so the far end is taken relative to the node just reached.
			currentNode = this.network.incidentNodes(step).adjacentNode(previousNode);

			// Each step records the node reached and the length of the edge into it. The start
			// node is not listed.
			routeTable.add(new PathStep(currentNode, edgeLength(step)));

			previousNode = currentNode;
		}
		return routeTable;
	}

	/**
	 * Clears the graph, reloads it from the profile and creates a new local node.
	 */
	public final void reload() {
		  // The sets are copied first, because removing from the live edge and node views while
		  // streaming them would fail.
		  new HashSet<>(this.network.edges()).stream().forEach(this.network::removeEdge);
		  new HashSet<>(this.network.nodes()).stream().forEach(this.network::removeNode);

		NetworkStorage.load(profileName, this.network);
		resetLocalNode();
	}

	public final void removeLocalNode() {
		// The profile is saved without the session's local node. The localNode field still holds
		// the removed node.
		this.network.removeNode(localNode);
		NetworkStorage.save(profileName, this.network);
	}

}
