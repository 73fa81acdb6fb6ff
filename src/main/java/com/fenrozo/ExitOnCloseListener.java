package com.fenrozo;

import com.fenrozo.gui.AppController;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Saves the profile's network without the session's local node when the window is closed.
 */
final class ExitOnCloseListener extends WindowAdapter {
	@Override
	public void windowClosing(WindowEvent e) {
		AppController.getInstance().session.graph.removeLocalNode();
	}
}
