// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.visualization;

import com.google.common.graph.EndpointPair;

import edu.uci.ics.jung.layout.model.Point;
import edu.uci.ics.jung.visualization.control.PluggableGraphMouse;
import edu.uci.ics.jung.visualization.renderers.Renderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/**
 * Paints the pre-render paintables, then the edges as lines, then each node's icon with its label
 * below it, and hands mouse events to the graph mouse.
 */
public class VisualizationViewer<N, E> extends JPanel implements VisualizationServer<N, E> {
	/** The smallest area, in pixels, that finds a node under the mouse, for icons that are missing. */
	private static final int MIN_HIT = 20;
	private final BaseVisualizationModel<N, E> model;
	private final RenderContext<N, E> renderContext = new RenderContext<>();
	private final Renderer renderer = new Renderer();
	private final List<Paintable> preRender = new ArrayList<>();
	private final Set<N> selectedNodes = new LinkedHashSet<>();
	private final CellRendererPane rendererPane = new CellRendererPane();
	private Function<N, String> toolTip;

	public VisualizationViewer(BaseVisualizationModel<N, E> model, Dimension preferredSize) {
		this.model = model;
		setPreferredSize(preferredSize);
		add(rendererPane);
	}

	public BaseVisualizationModel<N, E> getModel() {
		return model;
	}

	public RenderContext<N, E> getRenderContext() {
		return renderContext;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	public void setNodeToolTipFunction(Function<N, String> toolTip) {
		this.toolTip = toolTip;
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public void addPreRenderPaintable(Paintable paintable) {
		preRender.add(paintable);
	}

	public void setGraphMouse(PluggableGraphMouse graphMouse) {
		addMouseListener(graphMouse);
		addMouseMotionListener(graphMouse);
		addMouseWheelListener(graphMouse);
	}

	/**
	 * The middle of the viewer; before it is laid out, the middle of the size it was made with.
	 */
	public Point2D getCenter() {
		Dimension size = getWidth() == 0 && getHeight() == 0 ? getPreferredSize() : getSize();
		return new Point2D.Double(size.width / 2.0, size.height / 2.0);
	}

	/**
	 * The selected nodes, which the label renderer shows as selected; the mouse plugins change it.
	 */
	public Set<N> getSelectedNodes() {
		return selectedNodes;
	}

	/**
	 * The node whose icon is under the given screen point, or null.
	 */
	public N getNodeAt(Point2D screen) {
		N found = null;
		for (N node : model.getNetwork().nodes()) {
			Point2D p = toScreen(node);
			Icon icon = renderContext.nodeIcon.apply(node);
			double w = Math.max(icon.getIconWidth(), MIN_HIT) / 2.0;
			double h = Math.max(icon.getIconHeight(), MIN_HIT) / 2.0;
			// The last one painted lies on top.
			if (Math.abs(screen.getX() - p.getX()) <= w && Math.abs(screen.getY() - p.getY()) <= h)
				found = node;
		}
		return found;
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		N node = getNodeAt(event.getPoint());
		return node == null ? null : toolTip.apply(node);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		MultiLayerTransformer mlt = renderContext.getMultiLayerTransformer();
		for (Paintable paintable : preRender) {
			AffineTransform old = g2d.getTransform();
			if (paintable.useTransform()) {
				g2d.transform(mlt.getTransformer(MultiLayerTransformer.Layer.VIEW).getTransform());
				g2d.transform(mlt.getTransformer(MultiLayerTransformer.Layer.LAYOUT).getTransform());
			}
			paintable.paint(g);
			g2d.setTransform(old);
		}
		for (E edge : model.getNetwork().edges()) {
			EndpointPair<N> ends = model.getNetwork().incidentNodes(edge);
			g2d.setStroke(renderContext.edgeStroke.apply(edge));
			g2d.setPaint(renderContext.edgeDrawPaint.apply(edge));
			g2d.draw(new Line2D.Double(toScreen(ends.nodeU()), toScreen(ends.nodeV())));
		}
		for (N node : model.getNetwork().nodes()) {
			Point2D p = toScreen(node);
			int x = (int) Math.round(p.getX());
			int y = (int) Math.round(p.getY());
			Icon icon = renderContext.nodeIcon.apply(node);
			int w = Math.max(icon.getIconWidth(), 0);
			int h = Math.max(icon.getIconHeight(), 0);
			icon.paintIcon(this, g, x - w / 2, y - h / 2);
			Component label = renderContext.labelRenderer.getNodeLabelRendererComponent(this,
					renderContext.nodeLabel.apply(node), null, selectedNodes.contains(node), node);
			Dimension d = label.getPreferredSize();
			rendererPane.paintComponent(g, label, this, x - d.width / 2, y + h / 2, d.width, d.height, true);
		}
	}

	private Point2D toScreen(N node) {
		Point p = model.getLayoutModel().apply(node);
		return renderContext.getMultiLayerTransformer().transform(new Point2D.Double(p.x, p.y));
	}
}
