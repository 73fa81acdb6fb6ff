package com.fenrozo.gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import text.LocalizedText;

/**
 * The main menu: network map, settings and quit. ESC opens the pause screen.
 */
public class MenuPanel extends JPanel {
	final JButton map = new JButton(LocalizedText.getText("menu.map"));
	final JButton settings = new JButton(LocalizedText.getText("menu.settings"));
	final JButton quit = new JButton(LocalizedText.getText("menu.quit"));

	public MenuPanel(AppController controller) {
		setLayout(new FormLayout("p:g,p,p:g", "p:g,p,20dlu,p,6dlu,p,6dlu,p,20dlu,p,p:g"));
		setBackground(Color.BLACK);
		JLabel title = new JLabel(LocalizedText.getText("menu.title"));
		title.setFont(title.getFont().deriveFont(Font.BOLD, 24f));
		title.setForeground(Color.decode("0x20A0C0"));
		JLabel hint = new JLabel(LocalizedText.getText("menu.pauseHint"));
		hint.setForeground(Color.decode("0x4040A0"));

		map.addActionListener(e -> {
			controller.showScreen(controller.userGraphPanel);
			// Built in a later event, after the shown panel is laid out, so the map fits its size.
			SwingUtilities.invokeLater(() -> {
				controller.userGraphPanel.buildView();
				controller.userGraphPanel.revalidate();
			});
		});
		settings.addActionListener(e -> controller.showScreen(controller.settingsPanel));
		// Closes the window as its close box does, so the window listeners save the session.
		quit.addActionListener(e -> {
			Window window = SwingUtilities.getWindowAncestor(this);
			window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		});
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "pause");
		getActionMap().put("pause", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				controller.showScreen(controller.pausePanel);
			}
		});

		CellConstraints cc = new CellConstraints();
		add(title, cc.xy(2, 2, "c,c"));
		add(map, cc.xy(2, 4));
		add(settings, cc.xy(2, 6));
		add(quit, cc.xy(2, 8));
		add(hint, cc.xy(2, 10, "c,c"));
	}
}
