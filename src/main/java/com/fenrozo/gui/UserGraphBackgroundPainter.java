/*
 * Paints a background image beneath the graph in a UserGraphPanel's viewer, drawing it in layout
 * coordinates so that it follows panning and zooming.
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
final class UserGraphBackgroundPainter implements VisualizationServer.Paintable {
	private UserGraphPanel panel;
	private ImageIcon icon;

	UserGraphBackgroundPainter(UserGraphPanel graphViewer, ImageIcon background) {
		panel = graphViewer;
		icon = background;
	}

	@Override
	public final void paint(final Graphics g) {
		final Graphics2D g2d = (Graphics2D) g;
		final AffineTransform oldXform = g2d.getTransform();

		final AffineTransform lat = panel.viewer.getRenderContext().getMultiLayerTransformer()
				.getTransformer(MultiLayerTransformer.Layer.LAYOUT).getTransform();
		final AffineTransform vat = panel.viewer.getRenderContext().getMultiLayerTransformer()
				.getTransformer(MultiLayerTransformer.Layer.VIEW).getTransform();
		// The concatenation order means layout points pass first through the layout transform,
		// then the view transform, then the device transform.
		final AffineTransform at = new AffineTransform();
		at.concatenate(g2d.getTransform());
		at.concatenate(vat);
		at.concatenate(lat);
		g2d.setTransform(at);

		g.drawImage(icon.getImage(), 0, 0, icon.getIconWidth(), icon.getIconHeight(), panel.viewer);

		// The saved transform is put back so that nodes and edges aren't drawn through the
		// combined transform.
		g2d.setTransform(oldXform);
	}

	@Override
	public final boolean useTransform() {
		// False tells the viewer to leave the graphics untransformed, since paint applies both
		// layers itself.
		return false;
	}
}
