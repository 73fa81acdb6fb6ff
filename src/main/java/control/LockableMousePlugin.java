package control;

import edu.uci.ics.jung.layout.model.LayoutModel;
import edu.uci.ics.jung.layout.model.Point;
import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Set;

/**
 * A click selects a node, SHIFT-click adds one, a click on empty space clears the selection, and
 * dragging a selected node moves the whole selection unless locked. CTRL drags are left to
 * {@link EdgeCreatingMousePlugin}.
 */
public class LockableMousePlugin<N, E> extends MouseAdapter {
	private boolean locked;
	private Point2D last;

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		last = null;
		if (e.isControlDown())
			return;
		VisualizationViewer<N, E> vv = viewer(e);
		N node = vv.getNodeAt(e.getPoint());
		if (node == null)
			return;
		Set<N> selected = vv.getSelectedNodes();
		// Pressing a node of the selection keeps it, so several nodes can be dragged together.
		if (!e.isShiftDown() && !selected.contains(node))
			selected.clear();
		selected.add(node);
		last = e.getPoint();
		vv.repaint();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (locked || last == null)
			return;
		VisualizationViewer<N, E> vv = viewer(e);
		Point2D from = vv.getRenderContext().getMultiLayerTransformer().inverseTransform(last);
		Point2D to = vv.getRenderContext().getMultiLayerTransformer().inverseTransform(e.getPoint());
		LayoutModel<N> layout = vv.getModel().getLayoutModel();
		for (N node : vv.getSelectedNodes()) {
			Point p = layout.apply(node);
			layout.set(node, Point.of(p.x + to.getX() - from.getX(), p.y + to.getY() - from.getY()));
		}
		last = e.getPoint();
		vv.repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		last = null;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		VisualizationViewer<N, E> vv = viewer(e);
		if (!e.isControlDown() && vv.getNodeAt(e.getPoint()) == null) {
			vv.getSelectedNodes().clear();
			vv.repaint();
		}
	}

	@SuppressWarnings("unchecked")
	private VisualizationViewer<N, E> viewer(MouseEvent e) {
		return (VisualizationViewer<N, E>) e.getSource();
	}
}
