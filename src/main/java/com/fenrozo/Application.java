/*
 * Starts the game window. It reads command-line flags and saved settings to pick the base
 * directory, the language, and windowed or full-screen mode and size, draws a progress bar on the
 * splash screen, then builds the frame and its stacked panels on the Swing event thread. A
 * separate thread waits on the MusicManager class monitor until the event thread sets soundReady
 * after the window is shown, and only then starts music playback. Both windowed and full-screen
 * setup use deviceAt to pick the screen under the window's centre, and both dispose the frame
 * before changing its decoration.
 */
package com.fenrozo;

import com.fenrozo.audio.MusicManager;
import com.fenrozo.gui.AppController;
import com.fenrozo.gui.MenuPanel;
import com.fenrozo.gui.PausePanel;
import com.fenrozo.gui.SettingsPanel;
import com.fenrozo.gui.StartScreenPanel;
import com.fenrozo.gui.UserGraphPanel;
import config.AppDirectories;
import text.LocalizedText;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.SplashScreen;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.LoggerFactory;

/**
 * The single top-level frame; its content pane is the AppController singleton that holds every
 * panel.
 */
public class Application extends JFrame
{
	private Application()
	{
		super("Dark Signs J");
		setBackground(Color.BLACK);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		addWindowListener(new ExitOnCloseListener());
		// restore the screen bounds of an undecorated window when it is de-iconified
		addWindowStateListener(e -> {
			// Acts only on the change from iconified back to normal, not on other state changes.
			if ((e.getOldState() & Frame.ICONIFIED) != 0 && e.getNewState() == Frame.NORMAL) {
				if (isUndecorated()) {
					// The bounds are computed now, while setting them and showing the window are
					// queued to run after the current event has been handled.
					Rectangle bounds = deviceAt(getBounds().getCenterX(), getBounds().getCenterY())
							.getDefaultConfiguration().getBounds();
					SwingUtilities.invokeLater(() -> {
						setBounds(bounds);
						setVisible(true);
						requestFocusInWindow();
					});
				}
			}
		});

		try {
			// Read relative to the base directory, which main sets before this constructor runs; a
			// missing or unreadable file leaves the default icon.
			BufferedImage logo = ImageIO.read(new File(AppDirectories.getDirectory(), "data/Images/logo.jpg"));
			setIconImage(logo);
		} catch (IOException ignore) {}
	}

	public static void main(String[] args)
	{
		boolean useUserPath = false;
		// Defaults to the saved setting; the -windowed flag can only turn windowed mode on, never
		// off.
		boolean windowed = Boolean.parseBoolean(AppDirectories.getSetting("ds.windowed", "false"));
		int width = -1;
		int height = -1;
		for (String arg : args) {
			// Each argument is lowercased first, so "-SIZE=800X600" still matches and a -lang
			// value is stored in lowercase.
			if ((arg = arg.toLowerCase()).equalsIgnoreCase("-useUserPath")) {
				useUserPath = true;
			} else if (arg.equalsIgnoreCase("-windowed")) {
				windowed = true;
			} else if (arg.startsWith("-size=")) {
				// "-size=800x600" gives 800 by 600; any other number of parts, or a part that is no
				// number, leaves both at -1, which means the default size.
				String[] size = arg.substring(arg.indexOf('=') + 1).split("x");
				if (size.length == 2) {
					try {
						width = Integer.parseInt(size[0]);
						height = Integer.parseInt(size[1]);
					} catch (NumberFormatException e) {
						width = -1;
						height = -1;
					}
				}
			} else if (arg.startsWith("-lang=")) {
				// Stored here so that the read on the event thread below already sees it.
				AppDirectories.setSetting("ds.language", arg.substring(arg.indexOf('=') + 1));
			}
		}

		// The base directory is either the working directory or the folder that holds the jar or
		// class location; if the URI conversion fails, no directory is set.
		if (useUserPath) {
			AppDirectories.setDirectory(Paths.get(System.getProperty("user.dir")).toFile());
		} else {
			try {
				CodeSource codeSource = Application.class.getProtectionDomain().getCodeSource();
				File jarFile = new File(codeSource.getLocation().toURI());
				AppDirectories.setDirectory(jarFile.getParentFile());
			} catch (URISyntaxException ignored) {}
		}

		SplashScreen splashScreen = SplashScreen.getSplashScreen();
		if (splashScreen != null) {
			Graphics2D splashGraphics = splashScreen.createGraphics();
			Dimension dimension = splashScreen.getSize();
			splashGraphics.setColor(Color.WHITE);
			splashGraphics.drawString("Loading", dimension.width / 2 - 20, dimension.height - 30);
			// With a 420-pixel-wide splash, step is 4.0: a one-pixel-high bar grows from x=10 to
			// 410 over 101 passes, about one second at 10 ms each.
			float step = (dimension.width - 20) / 100f;
			float dx = 0F;
			for (int l = 0; l <= 100; l++) {
				splashGraphics.setClip(10, dimension.height - 15, (int) dx, 1);
				splashGraphics.fillRect(0, 0, dimension.width, dimension.height);
				splashScreen.update();
				dx += step;
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}

		// Final copies, so that the event-thread lambda below can capture them.
		final boolean startWindowed = windowed;
		final int startWidth = width;
		final int startHeight = height;

		new Thread(() -> {
			synchronized (MusicManager.class) {
				try {
					// The flag is read under the same monitor the event thread sets it under, so a
					// notify sent before this wait is not missed; the one-second timeout also
					// rechecks it.
					while (!soundReady) {
						MusicManager.class.wait(1000);
					}
					MusicManager.getInstance().startPlayback();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}, "startSoundEngine").start();

		SwingUtilities.invokeLater(() -> {
			Application application = new Application();
			String langSetting = AppDirectories.getSetting("ds.language", null);
			LocalizedText.setLanguage(langSetting);
			AppController appController = AppController.getInstance();
			AppController.initialize();
			appController.startScreen = new StartScreenPanel(appController);
			appController.settingsPanel = new SettingsPanel(appController);
			// Only the start screen starts out visible.
			appController.settingsPanel.setVisible(false);
			appController.menuPanel = new MenuPanel(appController);
			appController.menuPanel.setVisible(false);
			appController.userGraphPanel = new UserGraphPanel(appController);
			appController.userGraphPanel.setVisible(false);
			appController.pausePanel = new PausePanel(appController);
			appController.pausePanel.setVisible(false);
			// One growing cell: all five panels share cell 1,1 and overlap, so visibility alone
			// decides which one is seen.
			appController.setLayout(new FormLayout("f:0dlu:g", "f:0dlu:g"));
			CellConstraints cc = new CellConstraints("1,1");
			appController.add(appController.startScreen, cc);
			appController.add(appController.settingsPanel, cc);
			appController.add(appController.menuPanel, cc);
			appController.add(appController.userGraphPanel, cc);
			appController.add(appController.pausePanel, cc);
			application.setContentPane(AppController.getInstance());

			if (!startWindowed) {
				String resolution = AppDirectories.getSetting("ds.resolution", null);
				application.applyFullScreen(resolution);
			} else {
				application.setWindowSize(startWidth, startHeight);
			}

			// Set only after the window is sized and shown, which releases the waiting sound
			// thread.
			synchronized (MusicManager.class) {
				soundReady = true;
				MusicManager.class.notifyAll();
			}
		});
	}

	/**
	 * Returns the first screen that contains the point; otherwise the largest screen, with the
	 * earlier one kept on a tie. For example, with screens of 1920x1080 and 2560x1440 and a point
	 * on neither, the second is returned.
	 */
	private static GraphicsDevice deviceAt(double x, double y)
	{
		int i = -1;
		int id = 0;
		double maxArea = 0d;
		for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
			i++; // increment i just to be in sync with array index
			Rectangle bounds = device.getDefaultConfiguration().getBounds();
			double area = (double)bounds.width * bounds.height;
			if (area > maxArea) {
				maxArea = area;
				id = i;
			}
			if (bounds.contains(x, y)) {
				return device;
			}
		}
		// if we get there it means that point is off any device
		// so we return device with largest area
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[id];
	}

	/**
	 * The focus owner is taken before dispose and asked for focus again at the end.
	 */
	public final void setWindowSize(int width, int height)
	{
		GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		Component focusOwner = getFocusOwner();

		if (device.getFullScreenWindow() != null) {
			device.setFullScreenWindow(null);
		}

		if (isDisplayable()) {
			// The frame must not be displayable when setUndecorated is called, so it is disposed
			// first.
			dispose();
		}

		if (isUndecorated()) {
			setUndecorated(false);
		}
		Rectangle bounds = deviceAt(getBounds().getCenterX(), getBounds().getCenterY()).getDefaultConfiguration()
				.getBounds();
		// A negative size gives 3/5 of the screen, centred: on 1920x1080 that is 1152x648 at
		// offset 384,216. If either side is too large, the frame takes the whole screen.
		if (width < 0 || height < 0) {
			width = bounds.width * 3 / 5;
			height = bounds.height * 3 / 5;
		} else if (width > bounds.width || height > bounds.height) {
			width = bounds.width;
			height = bounds.height;
		}
		int ofsX = (bounds.width - width) / 2;
		int ofsY = (bounds.height - height) / 2;
		setBounds(bounds.x + ofsX, bounds.y + ofsY, width, height);
		setVisible(true);
		invalidate();

		if (focusOwner != null) {
			focusOwner.requestFocusInWindow();
		}
	}

	public final void applyFullScreen(final String setting)
	{
		GraphicsDevice device = Application.deviceAt(getBounds().getCenterX(), getBounds().getCenterY());
		Component focusOwner = getFocusOwner();

		// The native mode is read before any change, so it serves as the default and as the
		// fallback.
		DisplayMode nativeDisplayMode = device.getDisplayMode();

		if (isDisplayable()) {
			dispose();
		}

		// Allowed only because the frame was disposed above.
		setUndecorated(true);
		repaint();
		invalidate();

		// On Linux the undecorated frame only covers the screen bounds; there is no exclusive
		// full-screen and no change of display mode.
		if (System.getProperty("os.name").toLowerCase().contains("linux")) {
			setBounds(device.getDefaultConfiguration().getBounds());
			setVisible(true);
		} else {
			device.setFullScreenWindow(this);

			String newSetting = setting;
			if (StringUtils.isEmpty(newSetting)) {
				newSetting = String.format(
						"%sx%s@%s", nativeDisplayMode.getWidth(), nativeDisplayMode.getHeight(), nativeDisplayMode.getBitDepth());
			}
			if (isSupportedMode(newSetting)) {
				// Saved only if the device lists the mode; otherwise the read below returns any
				// earlier saved value or the native mode.
				AppDirectories.setSetting("ds.resolution", newSetting);
			}
			newSetting = AppDirectories.getSetting("ds.resolution", String.format(
					"%sx%s@%s", nativeDisplayMode.getWidth(), nativeDisplayMode.getHeight(), nativeDisplayMode.getBitDepth()));
			// "1280x720@32" splits into 1280, 720 and 32.
			String[] values = newSetting.split("[x@]");
			try {
				if (device.isDisplayChangeSupported()) {
					DisplayMode newDisplayMode = new DisplayMode(
							Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]), DisplayMode.REFRESH_RATE_UNKNOWN);
					device.setDisplayMode(newDisplayMode);
				}
			} catch (IllegalArgumentException e) {
				LoggerFactory.getLogger(getClass()).error("Could not set DisplayMode: {}", newSetting, e);
				if (device.isDisplayChangeSupported()) {
					device.setDisplayMode(nativeDisplayMode);
				}
			}
		}

		setVisible(true);

		if (focusOwner != null) {
			focusOwner.requestFocusInWindow();
		}
	}

	public final boolean isSupportedMode(String value)
	{
		return supportedModes().contains(value);
	}

	/**
	 * Modes that differ only in refresh rate give the same string, so the set holds each one once.
	 */
	public final Set<String> supportedModes()
	{

		GraphicsDevice device = Application.deviceAt(getBounds().getCenterX(), getBounds().getCenterY());
		Set<String> supportedModes = new HashSet<>();
		for (DisplayMode displayMode : device.getDisplayModes()) {
			supportedModes.add(
					String.format("%sx%s@%s", displayMode.getWidth(), displayMode.getHeight(), displayMode.getBitDepth()));
		}
		return supportedModes;
	}

	/**
	 * Written and read only while holding the MusicManager class monitor.
	 */
	private static boolean soundReady;
}
