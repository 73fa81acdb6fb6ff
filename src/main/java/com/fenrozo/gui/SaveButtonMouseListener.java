package com.fenrozo.gui;

import edu.uci.ics.jung.layout.model.LayoutModel;
import edu.uci.ics.jung.layout.model.Point;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;

import network.GraphNode;
import network.NetworkGraph;
import network.NetworkStorage;

/**
 * Save button: shows the pressed icon while pressed; a click stores the shown positions in the
 * nodes and saves the profile's network.
 */
final class SaveButtonMouseListener extends MouseAdapter {
	private final NetworkGraphPanel panel;
	private final Icon pressedIcon;
	private final Icon icon;

	SaveButtonMouseListener(NetworkGraphPanel panel, Icon pressedIcon, Icon icon) {
		this.panel = panel;
		this.pressedIcon = pressedIcon;
		this.icon = icon;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		((JLabel) e.getSource()).setIcon(pressedIcon);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		((JLabel) e.getSource()).setIcon(icon);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Nothing is shown before a user is chosen or after Close, so there is nothing to save.
		if (panel.centerPanel.getComponentCount() == 0)
			return;
		NetworkGraph graph = panel.getGraphModel();
		LayoutModel<GraphNode> layout = panel.viewer.getModel().getLayoutModel();
		for (GraphNode node : graph.network.nodes()) {
			Point p = layout.apply(node);
			node.x = p.x;
			node.y = p.y;
		}
		NetworkStorage.save(graph.profileName, graph.network);
	}
}
