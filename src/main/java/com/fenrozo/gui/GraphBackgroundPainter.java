/*
 * Paints a background image beneath the graph in a NetworkGraphPanel's viewer, placing it in
 * layout coordinates so that it pans and zooms along with the nodes.
 */
package com.fenrozo.gui;

import edu.uci.ics.jung.visualization.MultiLayerTransformer;
import edu.uci.ics.jung.visualization.VisualizationServer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.ImageIcon;

/**
 * draw USA Map as Background
 *
 */
final class GraphBackgroundPainter implements VisualizationServer.Paintable {
	private NetworkGraphPanel panel;
	private ImageIcon icon;

	GraphBackgroundPainter(NetworkGraphPanel graphViewer, ImageIcon background) {
		panel = graphViewer;
		icon = background;
	}

	@Override
	public final void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		AffineTransform oldXform = g2d.getTransform();

		AffineTransform lat = panel.viewer.getRenderContext().getMultiLayerTransformer()
				.getTransformer(MultiLayerTransformer.Layer.LAYOUT).getTransform();
		AffineTransform vat = panel.viewer.getRenderContext().getMultiLayerTransformer()
				.getTransformer(MultiLayerTransformer.Layer.VIEW).getTransform();
		// Composes the device, view and layout transforms so that an image drawn at (0,0) lands
		// where layout point (0,0) is rendered.
		AffineTransform at = new AffineTransform();
		at.concatenate(g2d.getTransform());
		at.concatenate(vat);
		at.concatenate(lat);
		g2d.setTransform(at);

		g.drawImage(icon.getImage(), 0, 0, icon.getIconWidth(), icon.getIconHeight(), panel.viewer);

		// Restores the saved transform so that later painting isn't drawn through the combined
		// one.
		g2d.setTransform(oldXform);
	}

	@Override
	public final boolean useTransform() {
		// Returning false keeps the viewer from applying its own transform first, since paint
		// builds the full transform itself.
		return false;
	}
}
