/*
 * Launches the game once on a temporary root holding a saved three-node network, then walks its
 * screens in the one shared window: start, map, pause, settings and quit. The tests depend on
 * their Order numbers, since each begins on the screen the one before left shown, and the last
 * disposes the window. Clicks and key presses go through edt, which waits on the event thread, and
 * exceptions escaping there are gathered in errors and checked after every test.
 */
package com.fenrozo.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrozo.Application;
import com.google.common.graph.MutableNetwork;
import com.google.common.graph.NetworkBuilder;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import config.AppDirectories;
import network.GraphEdge;
import network.GraphNode;
import network.NetworkStorage;
import text.LocalizedText;

/**
 * The jobs of the game's screens, in the window Application.main builds, run in order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScreensTest {
	@TempDir
	static File root;
	static AppController c;
	static JFrame frame;
	/** Exceptions thrown on the event thread, which would not fail a test by themselves. */
	static final List<Throwable> errors = new CopyOnWriteArrayList<>();

	/** Saves a network (proxy and mail seen, vault not) and starts the game on that root. */
	@BeforeAll
	static void start() throws Exception {
		// Installed before the launch so exceptions from the game's event handlers are caught from
		// the very start.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
		// Pointed at the temporary root before the save and settings below use it.
		AppDirectories.setDirectory(root);
		// Same kind of network the quit test loads into; addEdge adds the nodes as well, and the
		// vault, left unseen, must stay off the map.
		MutableNetwork<GraphNode, GraphEdge> n = NetworkBuilder.undirected().allowsParallelEdges(true).build();
		GraphNode proxy = node("1.1.1.1", "proxy.securedigital.com", true);
		GraphNode mail = node("2.2.2.2", "mail", true);
		n.addEdge(proxy, mail, new GraphEdge());
		n.addEdge(mail, node("3.3.3.3", "vault", false), new GraphEdge());
		NetworkStorage.save("default", n);
		AppDirectories.setSetting("ds.windowed", "false");
		AppDirectories.setSetting("ds.language", "");
		// -useUserPath makes the working directory, read from user.dir, the application root.
		String dir = System.getProperty("user.dir");
		// Swapped only for the call to main and put back straight after.
		System.setProperty("user.dir", root.getPath());
		Application.main(new String[] { "-useUserPath", "-windowed" });
		System.setProperty("user.dir", dir);
		// Lets the events main queued run, so the controller and its window exist before they are
		// read.
		edt(() -> {});
		c = AppController.getInstance();
		frame = (JFrame) SwingUtilities.getWindowAncestor(c);
	}

	@AfterEach
	void noErrors() {
		// errors is never cleared, so one stray exception fails this test and every later one.
		assertEquals(List.of(), errors);
	}

	@AfterAll
	static void stop() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	static GraphNode node(String id, String name, boolean seen) {
		GraphNode node = new GraphNode();
		node.id = id;
		node.name = name;
		node.seen = seen;
		return node;
	}

	/** Runs on the event thread, then lets the events it posted run too. */
	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		SwingUtilities.invokeAndWait(() -> {});
	}

	/**
	 * The press goes straight to the window's key bindings, so it does not depend on which
	 * component holds keyboard focus.
	 */
	static void esc() throws Exception {
		edt(() -> SwingUtilities.processKeyBindings(
				new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
	}

	/**
	 * Exactly the given panel must be visible among the five; with null, all five must be hidden.
	 */
	static void assertShown(JPanel screen) {
		for (JPanel p : new JPanel[] { c.startScreen, c.menuPanel, c.settingsPanel, c.userGraphPanel, c.pausePanel })
			assertEquals(p == screen, p.isVisible());
	}

	static Set<String> ids(Iterable<GraphNode> nodes) {
		return com.google.common.collect.Streams.stream(nodes).map(GraphNode::getId).collect(Collectors.toSet());
	}

	@Test
	@Order(1)
	void startShowsStartScreenThenMenu() throws Exception {
		assertTrue(frame.isShowing());
		assertShown(c.startScreen);
		assertTrue(c.session.graph.network.nodes().contains(c.session.graph.localNode));
		edt(c.startScreen.start::doClick);
		assertShown(c.menuPanel);
	}

	@Test
	@Order(2)
	void mapShowsSeenNodesOnlyAndEscReturnsToMenu() throws Exception {
		// Run twice so the second pass checks the map is rebuilt after Esc emptied the panel; the
		// unseen vault is left out while the local node shows.
		for (int i = 0; i < 2; i++) {
			edt(c.menuPanel.map::doClick);
			assertShown(c.userGraphPanel);
			assertEquals(Set.of("1.1.1.1", "2.2.2.2", c.session.graph.localNode.id),
					ids(c.userGraphPanel.viewer.getModel().getNetwork().nodes()));
			// Built after the panel was laid out, so the map is fitted to its size.
			assertTrue(c.userGraphPanel.viewer.getPreferredSize().width > 0);
			esc();
			assertShown(c.menuPanel);
			assertEquals(0, c.userGraphPanel.getComponentCount());
		}
	}

	@Test
	@Order(3)
	void editablePanelShowsTheSessionNetwork() throws Exception {
		edt(() -> {
			NetworkGraphPanel panel = new NetworkGraphPanel();
			panel.buildView();
			// Unlike the map, this panel shows the whole session network, unseen vault included.
			assertEquals(c.session.graph.network, panel.viewer.getModel().getNetwork());
		});
	}

	@Test
	@Order(4)
	void escOnMenuPausesAndResumes() throws Exception {
		esc();
		assertShown(c.pausePanel);
		esc();
		assertShown(c.menuPanel);
	}

	@Test
	@Order(5)
	void settingsApplyAndPersist() throws Exception {
		edt(c.menuPanel.settings::doClick);
		assertShown(c.settingsPanel);
		SettingsPanel s = c.settingsPanel;
		assertTrue(s.resolution.getItemCount() > 0);
		// The stored setting starts false, so the first click turns windowed on, the second off
		// again (setting false, bounds changed), and the third on, giving back the first windowed
		// bounds.
		edt(s.windowed::doClick);
		Rectangle windowed = frame.getBounds();
		edt(s.windowed::doClick);
		assertNotEquals(windowed, frame.getBounds());
		assertEquals("false", AppDirectories.getSetting("ds.windowed", null));
		edt(() -> {
			s.windowed.doClick();
			s.volume.setValue(40);
			s.language.setSelectedItem("de");
		});
		assertEquals(windowed, frame.getBounds());
		// The next start reads them back.
		edt(() -> {
			SettingsPanel next = new SettingsPanel(c);
			assertTrue(next.windowed.isSelected());
			assertEquals(40, next.volume.getValue());
			// A new MenuPanel takes its labels from LocalizedText, so the language is set from the
			// stored setting first and reset afterwards.
			LocalizedText.setLanguage(AppDirectories.getSetting("ds.language", null));
			assertEquals("Netzwerkkarte", new MenuPanel(c).map.getText());
			LocalizedText.setLanguage(null);
			s.back.doClick();
		});
		assertShown(c.menuPanel);
	}

	@Test
	@Order(6)
	void quitSavesNetworkWithoutLocalNode() throws Exception {
		// Set to dispose so the quit below can be checked by the frame no longer being
		// displayable.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		edt(c.menuPanel.quit::doClick);
		assertFalse(frame.isDisplayable());
		MutableNetwork<GraphNode, GraphEdge> saved = NetworkBuilder.undirected().allowsParallelEdges(true).build();
		NetworkStorage.load("default", saved);
		// Only the three saved nodes come back: the local node, in the session since start, is not
		// written.
		assertEquals(Set.of("1.1.1.1", "2.2.2.2", "3.3.3.3"), ids(saved.nodes()));
	}
}
