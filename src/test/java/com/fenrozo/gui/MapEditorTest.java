/*
 * Drives the map editor by dispatching mouse events straight to components of a frame that is
 * never shown. The first test saves a three-node profile and opens it in a GraphViewPanel through
 * UserMenuAction. It then drags a node, adds and deletes routes, clicks the panel's first child
 * and opens the profile again to check what was stored. The second test checks that a locked
 * LockableMousePlugin selects but moves nothing.
 */
package com.fenrozo.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.graph.MutableNetwork;
import com.google.common.graph.NetworkBuilder;

import edu.uci.ics.jung.layout.algorithms.StaticLayoutAlgorithm;
import edu.uci.ics.jung.layout.model.Point;
import edu.uci.ics.jung.visualization.BaseVisualizationModel;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.PluggableGraphMouse;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import config.AppDirectories;
import control.LockableMousePlugin;
import network.GraphEdge;
import network.GraphNode;
import network.NetworkStorage;

class MapEditorTest {
	@TempDir
	File root;

	@Test
	void movedNodesAndChangedRoutesAreSavedWithTheProfile() {
		// The root points at the temporary folder while the profile is saved and loaded, and is
		// put back before the asserts, so a failed assert leaves it restored.
		File oldRoot = AppDirectories.getDirectory();
		AppDirectories.setDirectory(root);
		MutableNetwork<GraphNode, GraphEdge> network = NetworkBuilder.undirected().allowsParallelEdges(true).build();
		GraphNode a = node("10.0.0.1", 500, 500), b = node("10.0.0.2", 1500, 500), c = node("10.0.0.3", 1000, 1000);
		network.addEdge(a, b, new GraphEdge());
		// Two parallel a–b routes, so the CTRL+SHIFT drag must remove every route between a and b.
		network.addEdge(a, b, new GraphEdge());
		network.addEdge(b, c, new GraphEdge());
		NetworkStorage.save("alice", network);

		JFrame frame = new JFrame();
		frame.setSize(1200, 800);
		frame.setPreferredSize(frame.getSize());
		StringBuilder description = new StringBuilder();
		GraphViewPanel panel = new GraphViewPanel(description);
		frame.getContentPane().add(panel);
		UserMenuAction choose = new UserMenuAction("alice", description, panel, frame);
		choose.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "alice"));
		VisualizationViewer<GraphNode, GraphEdge> vv = panel.viewer;
		// The panel loads its own node objects from the saved file, so a, b and c are looked up
		// again by id.
		a = panel.getGraphModel().findById("10.0.0.1");
		b = panel.getGraphModel().findById("10.0.0.2");
		c = panel.getGraphModel().findById("10.0.0.3");

		Point2D at = screen(vv, a);
		// A plain drag 30 screen pixels to the right, after which the asserts expect a's layout x
		// to end above its stored 500.
		drag(vv, 0, at, new Point2D.Double(at.getX() + 30, at.getY()));
		double movedX = vv.getModel().getLayoutModel().apply(a).x;
		// A CTRL drag from a to c adds one route, and a CTRL+SHIFT drag from a to b removes both
		// a–b routes.
		drag(vv, InputEvent.CTRL_DOWN_MASK, screen(vv, a), screen(vv, c));
		drag(vv, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, screen(vv, a), screen(vv, b));
		mouse(panel.getComponent(0), MouseEvent.MOUSE_CLICKED, 0, new Point2D.Double());

		choose.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "alice"));
		frame.dispose();
		AppDirectories.setDirectory(oldRoot);
		network = panel.getGraphModel().network;
		a = panel.getGraphModel().findById("10.0.0.1");
		b = panel.getGraphModel().findById("10.0.0.2");
		c = panel.getGraphModel().findById("10.0.0.3");
		assertTrue(movedX > 500);
		assertEquals(movedX, a.x, 1e-9);
		assertEquals(500, a.y, 1e-9);
		assertEquals(0, network.edgesConnecting(a, b).size());
		assertEquals(1, network.edgesConnecting(a, c).size());
		assertEquals(1, network.edgesConnecting(b, c).size());
	}

	@Test
	void lockedPluginSelectsWithShiftButMovesNothing() {
		MutableNetwork<GraphNode, GraphEdge> network = NetworkBuilder.undirected().build();
		GraphNode a = node("a", 100, 100), b = node("b", 300, 100);
		network.addNode(a);
		network.addNode(b);
		VisualizationViewer<GraphNode, GraphEdge> vv = new VisualizationViewer<>(new BaseVisualizationModel<>(network,
				new StaticLayoutAlgorithm<>(), n -> Point.of(n.x, n.y), new Dimension(2500, 1500)), new Dimension(800, 600));
		vv.getRenderContext().setNodeIconFunction(n -> new ImageIcon());
		LockableMousePlugin<GraphNode, GraphEdge> plugin = new LockableMousePlugin<>();
		plugin.setLocked(true);
		PluggableGraphMouse gm = new PluggableGraphMouse();
		gm.add(plugin);
		vv.setGraphMouse(gm);

		// Both drags target y 250 on screen, yet with the plugin locked a and b keep their layout
		// y of 100 while SHIFT adds b to the selection.
		drag(vv, 0, screen(vv, a), new Point2D.Double(200, 250));
		drag(vv, InputEvent.SHIFT_DOWN_MASK, screen(vv, b), new Point2D.Double(400, 250));
		assertEquals(Set.of(a, b), vv.getSelectedNodes());
		assertEquals(100, vv.getModel().getLayoutModel().apply(a).y);
		assertEquals(100, vv.getModel().getLayoutModel().apply(b).y);
		mouse(vv, MouseEvent.MOUSE_CLICKED, 0, new Point2D.Double(600, 500));
		assertTrue(vv.getSelectedNodes().isEmpty());
	}

	private static GraphNode node(String id, double x, double y) {
		GraphNode node = new GraphNode();
		node.id = id;
		node.x = x;
		node.y = y;
		return node;
	}

	private static Point2D screen(VisualizationViewer<GraphNode, GraphEdge> vv, GraphNode node) {
		Point p = vv.getModel().getLayoutModel().apply(node);
		return vv.getRenderContext().getMultiLayerTransformer().transform(new Point2D.Double(p.x, p.y));
	}

	/**
	 * The drag event carries BUTTON1_DOWN_MASK, as a real drag with the button held would.
	 */
	private static void drag(Component c, int modifiers, Point2D from, Point2D to) {
		mouse(c, MouseEvent.MOUSE_PRESSED, modifiers, from);
		mouse(c, MouseEvent.MOUSE_DRAGGED, modifiers | InputEvent.BUTTON1_DOWN_MASK, to);
		mouse(c, MouseEvent.MOUSE_RELEASED, modifiers, to);
	}

	private static void mouse(Component c, int id, int modifiers, Point2D p) {
		// dispatchEvent runs the listeners on the calling thread before returning, so each step
		// has taken effect before the next line.
		c.dispatchEvent(new MouseEvent(c, id, 0, modifiers, (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1));
	}
}
