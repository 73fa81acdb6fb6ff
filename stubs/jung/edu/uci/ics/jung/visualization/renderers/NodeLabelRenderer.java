// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.visualization.renderers;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;

/**
 * Gives the component that is stamped under a node as its label.
 */
public interface NodeLabelRenderer {
	<T> Component getNodeLabelRendererComponent(JComponent vv, Object value, Font font, boolean isSelected, T vertex);
}
