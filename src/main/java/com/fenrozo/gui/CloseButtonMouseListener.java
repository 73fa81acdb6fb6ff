/*
 * Mouse listener for the close label of a NetworkGraphPanel: pressing and releasing swap the
 * label's icon, and a full click clears the panel's graph and repaints it.
 */
package com.fenrozo.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Close button: shows the pressed icon while pressed; a click empties the view.
 */
final class CloseButtonMouseListener extends MouseAdapter {
	private final NetworkGraphPanel panel;
	private final Icon pressedIcon;
	private final Icon icon;

	CloseButtonMouseListener(NetworkGraphPanel panel, Icon pressedIcon, Icon icon) {
		this.panel = panel;
		this.pressedIcon = pressedIcon;
		this.icon = icon;
	}

	/**
	 * The event source is cast to JLabel, so this listener only works on labels.
	 */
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
		panel.clearGraph();
		panel.repaint();
	}
}
