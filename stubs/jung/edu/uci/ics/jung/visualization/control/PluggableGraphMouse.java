// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.visualization.control;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands each mouse event of the viewer to every plugin, in the order they were added.
 */
public class PluggableGraphMouse extends MouseAdapter {
	private final List<MouseAdapter> plugins = new ArrayList<>();

	public void add(MouseAdapter plugin) {
		plugins.add(plugin);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		plugins.forEach(p -> p.mousePressed(e));
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		plugins.forEach(p -> p.mouseReleased(e));
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		plugins.forEach(p -> p.mouseClicked(e));
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		plugins.forEach(p -> p.mouseDragged(e));
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		plugins.forEach(p -> p.mouseWheelMoved(e));
	}
}
