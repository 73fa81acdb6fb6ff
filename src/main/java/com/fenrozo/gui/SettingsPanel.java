/*
 * Settings screen whose controls write their key through AppDirectories.setSetting as soon as they
 * change. Where the change applies at once, they also call the enclosing Application window or
 * Mp3Player. The controls start from stored values or the given defaults, read once when the panel
 * is built, and only the resolution list is rebuilt each time the panel is shown.
 */
package com.fenrozo.gui;

import com.fenrozo.Application;
import com.fenrozo.audio.Mp3Player;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import config.AppDirectories;
import text.LocalizedText;

/**
 * Edits the stored settings and applies them: language (at the next start), windowed, the full
 * screen resolution and the music volume.
 */
public class SettingsPanel extends JPanel {
	final JComboBox<String> language = new JComboBox<>(new String[] { "", "en", "de" });
	final JCheckBox windowed = new JCheckBox();
	final JComboBox<String> resolution = new JComboBox<>();
	/**
	 * The slider runs from 0 to 100 and starts at the stored volume, or 100 when none is stored.
	 */
	final JSlider volume = new JSlider(0, 100, Integer.parseInt(AppDirectories.getSetting("ds.audio.volume", "100")));
	final JButton back = new JButton(LocalizedText.getText("settings.back"));

	public SettingsPanel(AppController controller) {
		setLayout(new FormLayout("p:g,r:p,9dlu,l:100dlu,p:g", "p:g,p,20dlu,p,6dlu,p,6dlu,p,6dlu,p,20dlu,p,p:g"));
		setBackground(Color.BLACK);

		// Any language tag can be typed; blank is the system's language.
		language.setEditable(true);
		language.setSelectedItem(AppDirectories.getSetting("ds.language", ""));
		// The typed text is trimmed before it is stored, so surrounding spaces never reach the
		// setting.
		language.addActionListener(e -> AppDirectories.setSetting("ds.language",
				String.valueOf(language.getSelectedItem()).trim()));

		windowed.setOpaque(false);
		windowed.setSelected(Boolean.parseBoolean(AppDirectories.getSetting("ds.windowed", "false")));
		windowed.addActionListener(e -> {
			AppDirectories.setSetting("ds.windowed", String.valueOf(windowed.isSelected()));
			if (windowed.isSelected()) {
				application().setWindowSize(-1, -1);
			} else {
				// Leaving windowed mode goes back to the resolution stored under ds.resolution, or
				// null if none is stored yet.
				application().applyFullScreen(AppDirectories.getSetting("ds.resolution", null));
			}
		});

		resolution.addActionListener(e -> application().applyFullScreen((String) resolution.getSelectedItem()));

		volume.setOpaque(false);
		// Stored once the slider is released, then applied to the mixer.
		volume.addChangeListener(e -> {
			if (!volume.getValueIsAdjusting()) {
				AppDirectories.setSetting("ds.audio.volume", String.valueOf(volume.getValue()));
				Mp3Player.setMixerVolume();
			}
		});

		back.addActionListener(e -> controller.showScreen(controller.menuPanel));

		// The modes are those of the window's screen, so they are listed each time this is shown.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				// The TreeSet drops duplicate modes and sorts them as text, not by size: a mode
				// starting with 1 comes before one starting with 8, whatever its length.
				DefaultComboBoxModel<String> modes = new DefaultComboBoxModel<>(
						new TreeSet<>(application().supportedModes()).toArray(new String[0]));
				// DefaultComboBoxModel takes a stored value even when it is not among the listed
				// modes, and null leaves nothing selected.
				modes.setSelectedItem(AppDirectories.getSetting("ds.resolution", null));
				resolution.setModel(modes);
			}
		});

		CellConstraints cc = new CellConstraints();
		JLabel title = label("settings.title");
		title.setFont(title.getFont().deriveFont(Font.BOLD, 24f));
		add(title, cc.xyw(2, 2, 3, "c,c"));
		add(label("settings.language"), cc.xy(2, 4));
		add(language, cc.xy(4, 4, "f,c"));
		add(label("settings.windowed"), cc.xy(2, 6));
		add(windowed, cc.xy(4, 6));
		add(label("settings.resolution"), cc.xy(2, 8));
		add(resolution, cc.xy(4, 8, "f,c"));
		add(label("settings.volume"), cc.xy(2, 10));
		add(volume, cc.xy(4, 10, "f,c"));
		add(back, cc.xyw(2, 12, 3, "c,c"));
	}

	/**
	 * Casts the window ancestor, so the listeners that use this need the panel to sit inside an
	 * Application window.
	 */
	private Application application() {
		return (Application) SwingUtilities.getWindowAncestor(this);
	}

	private static JLabel label(String key) {
		JLabel label = new JLabel(LocalizedText.getText(key));
		label.setForeground(Color.decode("0x20A0C0"));
		return label;
	}
}
