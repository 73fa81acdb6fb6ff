// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.visualization.renderers;

/**
 * Where the viewer puts node labels. Labels are always drawn below (south of) the node, the only
 * position the callers use.
 */
public class Renderer {
	private final NodeLabel nodeLabel = new NodeLabel();

	public NodeLabel getNodeLabelRenderer() {
		return nodeLabel;
	}

	public static class NodeLabel {
		public enum Position {
			S
		}

		public void setPosition(Position position) {
		}
	}
}
