package control;

import com.google.common.graph.MutableNetwork;

import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.function.Supplier;

/**
 * CTRL-drag from one server to another adds a route; CTRL+SHIFT-drag deletes the routes between
 * them. No servers are created, so the node supplier is not used.
 */
public class EdgeCreatingMousePlugin<N, E> extends MouseAdapter {
	private final Supplier<E> edgeSupplier;
	private N start;

	public EdgeCreatingMousePlugin(Supplier<N> nodeSupplier, Supplier<E> edgeSupplier) {
		this.edgeSupplier = edgeSupplier;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		start = e.isControlDown() ? viewer(e).getNodeAt(e.getPoint()) : null;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		VisualizationViewer<N, E> vv = viewer(e);
		N end = vv.getNodeAt(e.getPoint());
		if (start != null && end != null && start != end && e.isControlDown()) {
			// The viewers are built over Guava's mutable networks.
			MutableNetwork<N, E> network = (MutableNetwork<N, E>) vv.getModel().getNetwork();
			if (e.isShiftDown())
				new ArrayList<>(network.edgesConnecting(start, end)).forEach(network::removeEdge);
			else
				network.addEdge(start, end, edgeSupplier.get());
			vv.repaint();
		}
		start = null;
	}

	@SuppressWarnings("unchecked")
	private VisualizationViewer<N, E> viewer(MouseEvent e) {
		return (VisualizationViewer<N, E>) e.getSource();
	}
}
