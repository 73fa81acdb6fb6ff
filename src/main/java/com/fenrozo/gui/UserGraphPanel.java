/*
 * Shows the session's network graph limited to visible nodes, in a black panel with a single
 * growing cell. The constructor binds Escape to a close action. buildView filters the graph,
 * creates the viewer with icons that mark the local node, paints the map behind it, locks the
 * lockable mouse plugin and fits the 2500 by 1500 layout into the viewer's preferred size.
 * clearGraph unregisters the panel from its controller and removes the viewer. main opens a
 * stand-alone window built around GraphViewPanel with a menu of user directories.
 */
package com.fenrozo.gui;

import com.google.common.graph.Network;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import edu.uci.ics.jung.layout.algorithms.StaticLayoutAlgorithm;
import edu.uci.ics.jung.layout.model.Point;
import edu.uci.ics.jung.visualization.BaseVisualizationModel;
import edu.uci.ics.jung.visualization.MultiLayerTransformer;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.CrossoverScalingControl;
import edu.uci.ics.jung.visualization.control.PluggableGraphMouse;
import edu.uci.ics.jung.visualization.control.ScalingGraphMousePlugin;
import edu.uci.ics.jung.visualization.control.TranslatingGraphMousePlugin;
import edu.uci.ics.jung.visualization.renderers.NodeLabelRenderer;
import edu.uci.ics.jung.visualization.renderers.Renderer;
import edu.uci.ics.jung.visualization.transform.MutableTransformer;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import control.LockableMousePlugin;
import config.AppDirectories;
import network.GraphEdge;
import network.GraphNode;
import network.NetworkGraph;
import network.SubgraphFilter;
import text.LocalizedText;

public class UserGraphPanel extends JPanel {
	/**
	 * Supplied by the caller rather than taken from the shared instance; clearGraph unregisters
	 * this panel from it.
	 */
	private final AppController controller;
	VisualizationViewer<GraphNode, GraphEdge> viewer;
	/**
	 * Filtered network created in buildView and used as the viewer's graph.
	 */
	private transient Network<GraphNode, GraphEdge> network;
	private transient CrossoverScalingControl scalingControl;

	public UserGraphPanel(AppController c) {
		this.controller = c;
		FormLayout layout = new FormLayout("1dlu:g", "1dlu:g");
		setLayout(layout);

		setBackground(Color.BLACK);
		// WHEN_IN_FOCUSED_WINDOW lets Escape fire even while another component in the window has
		// focus.
		InputMap im = getInputMap(WHEN_IN_FOCUSED_WINDOW);
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		im.put(key, "close");
		getActionMap().put("close", new CloseGraphAction(this));
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame("Dark Signs J - Networkgraph Viewer");
		StringBuilder graphDescription = new StringBuilder();
		GraphViewPanel panel = new GraphViewPanel(graphDescription);
		frame.getContentPane().add(panel);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		JMenuBar mb = new JMenuBar();
		frame.setJMenuBar(mb);

		JMenu user = new JMenu("User");
		// A missing or unreadable users directory makes listFiles return null, which
		// requireNonNull turns into an immediate exception.
		for (File userDir : Objects.requireNonNull(new File(AppDirectories.getDirectory(), "data/Users").listFiles())) {
			if (userDir.isDirectory()) {
				JMenuItem menuItem = new JMenuItem(
						new UserMenuAction(userDir.getName(), graphDescription, panel, frame));
				user.add(menuItem);
			}
		}

		frame.getJMenuBar().add(user);

		// Without a window manager (as under Xvfb) maximizing does nothing, so start at screen size.
		frame.setSize(Toolkit.getDefaultToolkit().getScreenSize());
		frame.setExtendedState(Frame.MAXIMIZED_BOTH);
		frame.getContentPane().setBackground(Color.BLACK);
		frame.setVisible(true);
	}

	public final void buildView() {
		// Built from the model's network with GraphNode::isVisible as the filter predicate, and
		// replaced on each call.
		network = new SubgraphFilter<GraphNode, GraphEdge>(GraphNode::isVisible).induce(this.getGraphModel().network);
		StaticLayoutAlgorithm<GraphNode> layout = new StaticLayoutAlgorithm<>();
		Function<GraphNode, Point> ntl = n -> Point.of(n.x, n.y);
		BaseVisualizationModel<GraphNode, GraphEdge> visModel = new BaseVisualizationModel<GraphNode, GraphEdge>(network,
				layout, ntl, new Dimension(2500, 1500));
		viewer = new VisualizationViewer<>(visModel, new Dimension(getWidth(), getHeight()));

		// Icons are loaded from the application directory, while NetworkGraphPanel uses paths
		// relative to the working directory.
		final ImageIcon serverIcon = new ImageIcon(AppDirectories.getDirectory() + "/data/Images/serverIcon.png");
		final ImageIcon userIcon = new ImageIcon(AppDirectories.getDirectory() + "/data/Images/userIcon.png");
		Function<GraphNode, Icon> nodeIcon = gn -> {
			// The node equal to the model's localNode gets the user icon; the model is looked up
			// again for every icon request.
			if (Objects.requireNonNull(gn).equals(getGraphModel().localNode)) {
				return userIcon;
			} else {
				return serverIcon;
			}
		};

		Function<GraphNode, String> nodeLabel = gn -> Objects.requireNonNull(gn).toString();

		Function<GraphEdge, Paint> edgePaint = gn -> Color.decode("0xA0E040");
		Function<GraphEdge, Stroke> edgeStrokeFkt = gn -> new BasicStroke(2, BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_MITER, 10f, new float[] { 3, 6, 1, 6 }, 0f);

		// Reuses the same label renderer as NetworkGraphPanel, but no tooltip function is set
		// here.
		final NodeLabelRenderer labelRenderer = new GraphNodeLabel(this);

		viewer.getRenderer().getNodeLabelRenderer().setPosition(Renderer.NodeLabel.Position.S);
		viewer.getRenderContext().setNodeIconFunction(nodeIcon::apply);
		viewer.getRenderContext().setNodeLabelFunction(nodeLabel::apply);
		viewer.getRenderContext().setNodeLabelRenderer(labelRenderer);
		viewer.getRenderContext().setEdgeStrokeFunction(edgeStrokeFkt::apply);
		viewer.getRenderContext().setEdgeDrawPaintFunction(edgePaint::apply);
		viewer.setBackground(Color.BLACK);

		final ImageIcon usaMapImg = new ImageIcon(AppDirectories.getDirectory() + "/data/Images/USA_Night.png");
		viewer.addPreRenderPaintable(new UserGraphBackgroundPainter(this, usaMapImg));
		scalingControl = new CrossoverScalingControl();
		PluggableGraphMouse gm = new PluggableGraphMouse();
		gm.add(new TranslatingGraphMousePlugin());
		// Passes 0.9 and 1.1 as the plugin's in and out scale factors per wheel step, with no
		// modifier key required.
		gm.add(new ScalingGraphMousePlugin(scalingControl, 0, 0.9f, 1.1f));
		LockableMousePlugin<GraphNode, GraphEdge> plugin = new LockableMousePlugin<>();
		// Locked, unlike NetworkGraphPanel, where the same plugin stays unlocked.
		plugin.setLocked(true);
		gm.add(plugin);
		viewer.setGraphMouse(gm);

		JLabel label = new JLabel(LocalizedText.getText("map.hint"));
		label.setOpaque(false);
		label.setBackground(Color.BLACK);
		label.setForeground(Color.decode("0x4040A0"));
		CellConstraints cc = new CellConstraints();
		// The viewer fills the single growing cell of the form layout.
		add(viewer, cc.rc(1, 1, "f,f"));
		viewer.setLayout(new BorderLayout());
		viewer.add(label, BorderLayout.PAGE_START);

		// The fit uses the viewer's preferred size, which came from the panel's width and height
		// when the viewer was created.
		Dimension preferredSize = viewer.getPreferredSize();

		MutableTransformer mt = viewer.getRenderContext().getMultiLayerTransformer()
				.getTransformer(MultiLayerTransformer.Layer.LAYOUT);
		// make sure everything is visible
		float scale = Math.min(1f * preferredSize.width / viewer.getModel().getLayoutModel().getWidth(),
				1f * preferredSize.height / viewer.getModel().getLayoutModel().getHeight());
		// Example: a 1250 by 1000 viewer gives min(1250/2500, 1000/1500) = min(0.5, 0.667) = 0.5,
		// so the narrower side decides and the whole layout fits.
		scalingControl.scale(viewer, scale, viewer.getCenter());
		// The offsets center the layout area in the viewer; for the 1250 by 1000 example, dx =
		// (1250 - 2500) / 2 = -625 and dy = (1000 - 1500) / 2 = -250.
		float dx = (preferredSize.width - viewer.getModel().getLayoutModel().getWidth()) / 2.0f;
		float dy = (preferredSize.height - viewer.getModel().getLayoutModel().getHeight()) / 2.0f;
		// The translation goes to the layout transform after scaling; UserMenuAction performs the
		// same two steps in the opposite order.
		mt.translate(dx, dy);
	}

	/**
	 * Read on every call, including from the icon function during painting, so it always reflects
	 * the controller's current session.
	 */
	protected NetworkGraph getGraphModel() {
		return controller.session.graph;
	}

	protected void clearGraph() {
		// Unregisters first, then removes all children; viewer, network and scalingControl keep
		// their old references until the next buildView.
		this.controller.unregisterPanel(this);
		this.removeAll();
	}

}
