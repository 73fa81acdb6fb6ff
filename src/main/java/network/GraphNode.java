package network;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A server of the network. Equality is identity, so nodes stay usable as graph keys while their
 * fields change.
 */
public final class GraphNode {
	public String id;
	public String name;
	public double x;
	public double y;
	public boolean seen;
	public boolean portScanned;
	private final SortedMap<Integer, String> ports = new TreeMap<>();

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSeen() {
		return seen;
	}

	/**
	 * The player's map shows the nodes the player has seen.
	 */
	public boolean isVisible() {
		return seen;
	}

	public void addPort(int port, String service) {
		ports.put(port, service);
	}

	/**
	 * The open ports in ascending order.
	 */
	public Integer[] getPorts() {
		return ports.keySet().toArray(new Integer[0]);
	}

	public String getServiceName(int port) {
		return ports.get(port);
	}

	@Override
	public String toString() {
		return name == null || name.isEmpty() ? id : name;
	}
}
