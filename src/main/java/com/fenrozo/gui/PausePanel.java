/*
 * Pause screen shown through AppController.showScreen. Each time it becomes visible it pauses
 * MusicManager and fills two read-only text areas, one with the current track's description and
 * one with the playlist titles, one per line. The single resume action, on the button and on ESC,
 * restarts playback on a new thread and shows the menu panel.
 */
package com.fenrozo.gui;

import com.fenrozo.audio.MusicManager;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import text.LocalizedText;

/**
 * Pauses the music while shown and lists the current track and the playlist. Resume or ESC goes
 * back to the menu.
 */
public class PausePanel extends JPanel {
	final JTextArea track = textArea();
	final JTextArea titles = textArea();
	final JButton resume;

	public PausePanel(AppController controller) {
		// The middle column is 300dlu wide between growing side columns, and row 10 gives the
		// playlist a fixed 100dlu scroll area. The growing first and last rows centre the content
		// vertically.
		setLayout(new FormLayout("p:g,300dlu,p:g", "p:g,p,12dlu,p,3dlu,p,9dlu,p,3dlu,f:100dlu,12dlu,p,p:g"));
		setBackground(Color.BLACK);
		Action resumeAction = new AbstractAction(LocalizedText.getText("pause.resume")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// startPlayback waits while the playlist is empty, so it never runs on the event
				// thread.
				new Thread(() -> MusicManager.getInstance().startPlayback(), "resumeMusic").start();
				controller.showScreen(controller.menuPanel);
			}
		};
		resume = new JButton(resumeAction);
		// WHEN_IN_FOCUSED_WINDOW lets ESC trigger resume wherever the focus is in the window, not
		// only on this panel.
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "resume");
		getActionMap().put("resume", resumeAction);
		// componentShown fires each time the panel turns visible, so the pause and both texts are
		// refreshed on every showScreen call that picks it.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				MusicManager music = MusicManager.getInstance();
				music.pausePlayback();
				// describeTrack counts from 1, currentIndex from 0.
				track.setText(music.describeTrack(music.currentIndex + 1));
				titles.setText(String.join("\n", music.getPlaylistTitles()));
			}
		});

		CellConstraints cc = new CellConstraints();
		add(label("pause.title", 24f), cc.xy(2, 2, "c,c"));
		add(label("pause.track", 14f), cc.xy(2, 4));
		add(track, cc.xy(2, 6));
		add(label("pause.playlist", 14f), cc.xy(2, 8));
		JScrollPane scroll = new JScrollPane(titles);
		scroll.setBorder(null);
		add(scroll, cc.xy(2, 10));
		add(resume, cc.xy(2, 12, "c,c"));
	}

	private static JLabel label(String key, float size) {
		JLabel label = new JLabel(LocalizedText.getText(key));
		label.setFont(label.getFont().deriveFont(Font.BOLD, size));
		label.setForeground(Color.decode("0x20A0C0"));
		return label;
	}

	private static JTextArea textArea() {
		JTextArea area = new JTextArea();
		area.setEditable(false);
		area.setBackground(Color.BLACK);
		area.setForeground(Color.decode("0xA0E040"));
		return area;
	}
}
