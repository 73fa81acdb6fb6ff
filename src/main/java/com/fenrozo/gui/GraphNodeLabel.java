/*
 * Renders node labels for the graph viewers through one reused HTML label. Unselected nodes show
 * only their label text, while selected nodes also list each open port with its service name. As
 * with Swing's cell renderers, the same instance is restyled for every node, so layout, repaint
 * and most property-change notifications are suppressed.
 */
package com.fenrozo.gui;

import edu.uci.ics.jung.visualization.renderers.NodeLabelRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import network.GraphNode;

final class GraphNodeLabel extends JLabel implements NodeLabelRenderer, Serializable {
	private Color idleBackground = new Color(32, 80, 160, 128);
	private Color selectedBackground = new Color(16, 144, 32, 160);
	private transient Border border = new LineBorder(Color.decode("0x309090"), 1, true);
	private JPanel owner;

	GraphNodeLabel(JPanel p) {
		this.owner = p;
		setOpaque(true);
		setBorder(new LineBorder(Color.decode("0x309090"), 1));
	}

	public final <T> Component getNodeLabelRendererComponent(JComponent vv, Object value, Font font, boolean isSelected,
			T vertex) {
		if (font != null) {
			setFont(font);
		} else {
			setFont(vv.getFont());
		}

		if (isSelected) {
			setForeground(Color.decode("0x00DFFF"));
			setBackground(selectedBackground);
			StringBuilder sb = new StringBuilder("<html>" + value + "<br/>");
			GraphNode n = (GraphNode) vertex;
			// A selected node with no ports gets an escaped placeholder line instead of an empty
			// list.
			if (n.getPorts().length == 0) {
				sb.append("&lt;no open port&gt;");
			} else {
				for (Integer port : n.getPorts()) {
					String service = n.getServiceName(port);
					// "% 4d" pads the port to at least four characters with a leading space, so
					// port 22 becomes "  22: " followed by the service name.
					sb.append(String.format("% 4d: %s", port, service)).append("<br/>");
				}
			}
			sb.append("</html>");
			setText(sb.toString());
		} else {
			setForeground(Color.decode("0x20A0C0"));
			setBackground(idleBackground);
			setText("<html>" + value + "</html>");
		}

		// Icon and border are reset on every call because the same instance is reused for each
		// node.
		setIcon(null);
		setBorder(border);
		return this;
	}

	/**
	 * Reports non-opaque when its background equals that of an opaque grandparent, which avoids
	 * filling the same colour twice; otherwise it defers to the opaque flag set in the
	 * constructor.
	 */
	public final boolean isOpaque() {
		Color back = getBackground();
		Component p = getParent();
		if (p != null) {
			p = p.getParent();
		}
		boolean colorMatch = (back != null) && (p != null) && back.equals(p.getBackground()) && p.isOpaque();
		return !colorMatch && super.isOpaque();
	}

	/**
	 * Left empty to avoid layout and repaint work each time the reused label is configured for
	 * another node.
	 */
	public final void validate() {
	}

	public final void revalidate() {
	}

	public final void repaint(long tm, int x, int y, int width, int height) {
	}

	public final void repaint(Rectangle r) {
	}

	/**
	 * Only text changes are forwarded, which HTML rendering needs in order to update its view; all
	 * other object property changes are dropped.
	 */
	protected final void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if ("text".equals(propertyName)) {
			super.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	/**
	 * Boolean property changes are dropped entirely.
	 */
	public final void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
	}
}
