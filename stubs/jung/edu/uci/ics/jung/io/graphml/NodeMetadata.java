// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.io.graphml;

import java.util.Map;

/**
 * The node element being read: its id and its data values.
 */
public class NodeMetadata {
	private final String id;
	private final Map<String, String> properties;
	private final Map<String, String> defaults;

	NodeMetadata(String id, Map<String, String> properties, Map<String, String> defaults) {
		this.id = id;
		this.properties = properties;
		this.defaults = defaults;
	}

	public String getId() {
		return id;
	}

	/**
	 * The node's value for the key, else the key's default, else null.
	 */
	public String getProperty(String key) {
		return properties.getOrDefault(key, defaults.get(key));
	}
}
