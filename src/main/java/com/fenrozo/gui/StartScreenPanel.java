/*
 * First screen: a title and a Start button in one centred column, between growing rows that keep
 * them vertically centred. Start shows the controller's menu panel.
 */
package com.fenrozo.gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import text.LocalizedText;

/**
 * The first screen: the game's title and a Start button that opens the menu.
 */
public class StartScreenPanel extends JPanel {
	final JButton start = new JButton(LocalizedText.getText("start.start"));

	public StartScreenPanel(AppController controller) {
		// Column 1 centres each component and grows with the panel, and row 3 is a fixed 20dlu gap
		// between title and button.
		setLayout(new FormLayout("c:p:g", "p:g,p,20dlu,p,p:g"));
		setBackground(Color.BLACK);
		JLabel title = new JLabel(LocalizedText.getText("start.title"));
		title.setFont(title.getFont().deriveFont(Font.BOLD, 36f));
		title.setForeground(Color.decode("0x20A0C0"));
		start.addActionListener(e -> controller.showScreen(controller.menuPanel));
		CellConstraints cc = new CellConstraints();
		add(title, cc.xy(1, 2));
		add(start, cc.xy(1, 4));
	}
}
