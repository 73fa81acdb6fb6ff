// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.visualization.control;

import edu.uci.ics.jung.visualization.MultiLayerTransformer;
import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Dragging empty space pans the view.
 */
public class TranslatingGraphMousePlugin extends MouseAdapter {
	private Point2D last;

	@Override
	public void mousePressed(MouseEvent e) {
		VisualizationViewer<?, ?> vv = (VisualizationViewer<?, ?>) e.getSource();
		last = vv.getNodeAt(e.getPoint()) == null ? e.getPoint() : null;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (last == null)
			return;
		VisualizationViewer<?, ?> vv = (VisualizationViewer<?, ?>) e.getSource();
		MultiLayerTransformer mlt = vv.getRenderContext().getMultiLayerTransformer();
		// The layout transform pans in its input (layout) coordinates, so the move is measured there.
		Point2D from = mlt.inverseTransform(last);
		Point2D to = mlt.inverseTransform(e.getPoint());
		mlt.getTransformer(MultiLayerTransformer.Layer.LAYOUT).translate(to.getX() - from.getX(),
				to.getY() - from.getY());
		last = e.getPoint();
		vv.repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		last = null;
	}
}
