/*
 * Hosts a view of the session's network graph on a black panel, with save and close image buttons
 * below it. The constructor only lays out the panel. buildView must be called afterwards to create
 * the viewer from the graph model, place nodes at their stored x and y, draw the map through
 * GraphBackgroundPainter and style labels with GraphNodeLabel. clearGraph empties the center area
 * so that a following buildView can put a new viewer there. main opens a stand-alone window whose
 * menu lists user directories.
 */
package com.fenrozo.gui;

import com.google.common.graph.MutableNetwork;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import edu.uci.ics.jung.layout.algorithms.StaticLayoutAlgorithm;
import edu.uci.ics.jung.layout.model.Point;
import edu.uci.ics.jung.visualization.BaseVisualizationModel;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.CrossoverScalingControl;
import edu.uci.ics.jung.visualization.control.PluggableGraphMouse;
import edu.uci.ics.jung.visualization.control.ScalingGraphMousePlugin;
import edu.uci.ics.jung.visualization.control.TranslatingGraphMousePlugin;
import edu.uci.ics.jung.visualization.renderers.Renderer;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.io.File;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import control.EdgeCreatingMousePlugin;
import control.LockableMousePlugin;
import config.AppDirectories;
import network.GraphEdge;
import network.GraphNode;
import network.NetworkGraph;

public class NetworkGraphPanel extends JPanel {
	/**
	 * Taken from the shared controller instance; getGraphModel reads the session's graph through
	 * it on each call.
	 */
	private final AppController controller = AppController.getInstance();
	/**
	 * Null until buildView runs; package-visible so that the background painter and the menu
	 * action can reach its transforms.
	 */
	VisualizationViewer<GraphNode, GraphEdge> viewer;
	final JPanel centerPanel;
	/**
	 * Created in buildView and shared with the scaling mouse plugin and with UserMenuAction's fit
	 * step.
	 */
	transient CrossoverScalingControl scalingControl;

	public NetworkGraphPanel() {
		// Columns are a 3dlu margin, a growing column, the save button, a 3dlu gap, the close
		// button and a 3dlu margin; rows are a margin, the growing graph area, a margin, the
		// button row and a margin.
		FormLayout layout = new FormLayout("3dlu,p:g,p,3dlu,p,3dlu,", "3dlu,p:g,3dlu,p,3dlu");
		setLayout(layout);

		setBackground(Color.BLACK);

		ImageIcon saveBtn = new ImageIcon("data/Images/btn_save.png");
		ImageIcon saveBtnDown = new ImageIcon("data/Images/btn_save_pressed.png");
		final JLabel save = new JLabel(saveBtn);
		save.addMouseListener(new SaveButtonMouseListener(this, saveBtnDown, saveBtn));

		ImageIcon closeBtn = new ImageIcon("data/Images/btn_close.png");
		ImageIcon closeBtnDown = new ImageIcon("data/Images/btn_close_pressed.png");
		final JLabel close = new JLabel(closeBtn);
		close.addMouseListener(new CloseButtonMouseListener(this, closeBtnDown, closeBtn));

		centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.setOpaque(false);
		CellConstraints cc = new CellConstraints();
		add(save, cc.rc(4, 3, "f,f"));
		add(close, cc.rc(4, 5, "f,f"));
		// The graph area spans columns 2 to 5 of row 2, so it stretches over both button columns
		// and the gap between them.
		add(centerPanel, cc.rchw(2, 2, 1, 4, "f,f"));
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame("Dark Signs J - Networkgraph Viewer");
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		JMenuBar mb = new JMenuBar();
		frame.setJMenuBar(mb);

		JMenu user = new JMenu("User");

		StringBuilder graphDescription = new StringBuilder();
		File f = new File(AppDirectories.getDirectory(), "data/Users");
		// The description buffer is shared by the panel and every menu action, and each action
		// overwrites it with the chosen item's command.
		GraphViewPanel panel = new GraphViewPanel(graphDescription);
		frame.getContentPane().add(panel);

		// listFiles returns null for a missing or unreadable directory, which requireNonNull turns
		// into an immediate exception; only subdirectories become menu entries.
		for (File userDir : Objects.requireNonNull(f.listFiles())) {
			if (userDir.isDirectory()) {
				JMenuItem menuItem = new JMenuItem(
						new UserMenuAction(userDir.getName(), graphDescription, panel, frame));
				user.add(menuItem);
			}
		}

		frame.getJMenuBar().add(user);

		frame.getContentPane().setBackground(Color.BLACK);

		// Maximize first, then pin the preferred size to the result, so later pack() calls keep
		// the window at this size.
		// Without a window manager (as under Xvfb) maximizing does nothing, so start at screen size.
		frame.setSize(Toolkit.getDefaultToolkit().getScreenSize());
		frame.setExtendedState(Frame.MAXIMIZED_BOTH);
		frame.setVisible(true);
		frame.setSize(frame.getWidth(), frame.getHeight());
		frame.setPreferredSize(frame.getSize());
	}

	final void buildView() {
		// Uses the model's network unfiltered, unlike UserGraphPanel, which keeps only visible
		// nodes.
		MutableNetwork<GraphNode, GraphEdge> network = getGraphModel().network;
		StaticLayoutAlgorithm<GraphNode> layout = new StaticLayoutAlgorithm<>();
		// The static layout keeps the positions supplied here, so each node sits at its own x and
		// y fields.
		Function<GraphNode, Point> ntl = n -> Point.of(n.x, n.y);
		// The layout area is 2500 by 1500 units; UserMenuAction later centers and scales this size
		// into the visible area.
		BaseVisualizationModel<GraphNode, GraphEdge> visModel = new BaseVisualizationModel<GraphNode, GraphEdge>(network,
				layout, ntl, new Dimension(2500, 1500));
		// Sized from the panel's current width and height, which are zero if the panel hasn't been
		// laid out yet.
		viewer = new VisualizationViewer<>(visModel, new Dimension(getWidth(), getHeight()));
		final ImageIcon serverIcon = new ImageIcon("data/Images/serverIcon.png");
		Function<GraphNode, Icon> nodeIcon = (GraphNode gn) -> serverIcon;
		Function<GraphNode, String> nodeLabel = (GraphNode gn) -> Objects.requireNonNull(gn).toString();
		// Unlike the selected label, this placeholder is plain text rather than escaped HTML.
		Function<GraphNode, String> nodeToolTip = (GraphNode gn) -> {
			if (gn.getPorts().length == 0) {
				return "<no open port>";
			}
			StringBuilder sb = new StringBuilder("<html>");
			for (Integer port : gn.getPorts()) {
				sb.append(String.format("% 4d: %s", port, gn.getServiceName(port))).append("<br/>");
			}
			sb.append("</html>");
			return sb.toString();
		};
		Function<GraphEdge, Paint> edgePaint = (GraphEdge ln) -> Color.decode("0xA0E040");
		// Every edge gets a 2-pixel stroke with the dash pattern 3 on, 6 off, 1 on, 6 off.
		Function<GraphEdge, Stroke> edgeStrokeFkt = (GraphEdge e) -> new BasicStroke(2, BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_MITER, 10f, new float[] { 3, 6, 1, 6 }, 0f);
		GraphNodeLabel labelRenderer = new GraphNodeLabel(this);
		viewer.getRenderer().getNodeLabelRenderer().setPosition(Renderer.NodeLabel.Position.S);
		viewer.getRenderContext().setNodeIconFunction(nodeIcon::apply);
		viewer.getRenderContext().setNodeLabelFunction(nodeLabel::apply);
		viewer.getRenderContext().setNodeLabelRenderer(labelRenderer);
		viewer.getRenderContext().setEdgeStrokeFunction(edgeStrokeFkt::apply);
		viewer.setNodeToolTipFunction(nodeToolTip::apply);
		viewer.getRenderContext().setEdgeDrawPaintFunction(edgePaint::apply);
		viewer.setBackground(Color.BLACK);

		final ImageIcon usaMapImg = new ImageIcon("data/Images/USA_Night.png");
		// Registered as pre-render so that the map is painted before the nodes and edges.
		viewer.addPreRenderPaintable(new GraphBackgroundPainter(this, usaMapImg));
		scalingControl = new CrossoverScalingControl();
		PluggableGraphMouse gm = new PluggableGraphMouse();
		gm.add(new TranslatingGraphMousePlugin());

		// A modifier mask of 0 lets the mouse wheel zoom without any key held.
		gm.add(new ScalingGraphMousePlugin(scalingControl, 0));
		// Not locked here, unlike in UserGraphPanel.
		gm.add(new LockableMousePlugin<>());

		// Receives constructor references for creating new nodes and edges.
		gm.add(new EdgeCreatingMousePlugin(GraphNode::new, GraphEdge::new));
		viewer.setGraphMouse(gm);

		JLabel label = new JLabel(
				"<html>use mouse to pan<br/>use mousewheel to zoom<br/>SHIFT to multiple select<br/>drag server to change positions<br/>CTRL add new route<br/>CTRL + SHIFT delete route</html>");
		label.setOpaque(false);
		label.setBackground(Color.BLACK);
		label.setForeground(Color.decode("0x4040A0"));
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setVerticalAlignment(SwingConstants.TOP);
		viewer.setLayout(new BorderLayout());
		viewer.add(label, BorderLayout.PAGE_START);
		// The viewer fills the center of the area reserved in the constructor; clearGraph removes
		// it again.
		centerPanel.add(viewer, BorderLayout.CENTER);
	}

	/**
	 * Read on each call, so the next buildView shows whatever graph the session holds at that
	 * moment.
	 */
	protected NetworkGraph getGraphModel() {
		return controller.session.graph;
	}

	/**
	 * Removes only the center content; viewer and scalingControl keep their old values until
	 * buildView replaces them.
	 */
	protected void clearGraph() {
		centerPanel.removeAll();
	}

}
