package com.fenrozo.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * ESC on the map: closes it, which returns to the menu.
 */
final class CloseGraphAction extends AbstractAction {
	private final UserGraphPanel panel;

	CloseGraphAction(UserGraphPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.clearGraph();
	}
}
