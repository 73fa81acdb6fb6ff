package com.fenrozo.gui;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * The window's content pane. All screens share its one cell, and showScreen makes one of them
 * visible at a time.
 */
public final class AppController extends JPanel {
	private static AppController instance;

	public StartScreenPanel startScreen;
	public SettingsPanel settingsPanel;
	public MenuPanel menuPanel;
	public UserGraphPanel userGraphPanel;
	public PausePanel pausePanel;
	public Session session;

	private AppController() {
	}

	public static AppController getInstance() {
		if (instance == null) {
			instance = new AppController();
		}
		return instance;
	}

	/**
	 * Starts the session, which loads the network of the player's profile.
	 */
	public static void initialize() {
		getInstance().session = new Session();
	}

	/**
	 * Shows the screen and hides the others. The screen takes the focus, so key bindings of the
	 * window reach it.
	 */
	public void showScreen(JPanel screen) {
		for (Component c : getComponents()) {
			c.setVisible(c == screen);
		}
		screen.requestFocusInWindow();
	}

	/**
	 * Called by a screen that closes itself; the menu is shown again.
	 */
	public void unregisterPanel(JPanel panel) {
		showScreen(menuPanel);
	}
}
