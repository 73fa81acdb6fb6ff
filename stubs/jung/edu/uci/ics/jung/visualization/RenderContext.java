// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.visualization;

import edu.uci.ics.jung.visualization.renderers.NodeLabelRenderer;

import java.awt.Paint;
import java.awt.Stroke;
import java.util.function.Function;

import javax.swing.Icon;

/**
 * What the viewer paints each node and edge with.
 */
public class RenderContext<N, E> {
	Function<N, Icon> nodeIcon;
	Function<N, String> nodeLabel;
	NodeLabelRenderer labelRenderer;
	/**
	 * Edge stroke and paint stay null until set in this stub; JUNG's own render context starts
	 * edges as a thin black line.
	 */
	Function<E, Stroke> edgeStroke;
	Function<E, Paint> edgeDrawPaint;
	private final MultiLayerTransformer transformer = new MultiLayerTransformer();

	public void setNodeIconFunction(Function<N, Icon> nodeIcon) {
		this.nodeIcon = nodeIcon;
	}

	public void setNodeLabelFunction(Function<N, String> nodeLabel) {
		this.nodeLabel = nodeLabel;
	}

	public void setNodeLabelRenderer(NodeLabelRenderer labelRenderer) {
		this.labelRenderer = labelRenderer;
	}

	public void setEdgeStrokeFunction(Function<E, Stroke> edgeStroke) {
		this.edgeStroke = edgeStroke;
	}

	public void setEdgeDrawPaintFunction(Function<E, Paint> edgeDrawPaint) {
		this.edgeDrawPaint = edgeDrawPaint;
	}

	public MultiLayerTransformer getMultiLayerTransformer() {
		return transformer;
	}
}
