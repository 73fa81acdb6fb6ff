/*
 * Loads a user's graph into a GraphViewPanel when a menu item fires. It stores the item's command
 * in the shared description buffer, rebuilds the panel's view at the content pane's size and packs
 * the frame. It then centers the layout and scales it to fit the laid-out center area.
 */
package com.fenrozo.gui;

import edu.uci.ics.jung.visualization.MultiLayerTransformer;
import edu.uci.ics.jung.visualization.transform.MutableTransformer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

final class UserMenuAction extends AbstractAction {
	private StringBuilder graphDescription;
	private GraphViewPanel panel;
	private JFrame frame;

	UserMenuAction(String text, StringBuilder graphDescription, GraphViewPanel panel, JFrame main) {
		super(text);
		this.graphDescription = graphDescription;
		this.panel = panel;
		frame = main;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Replaces the whole buffer, so the panel sees only the latest selection.
		graphDescription.replace(0, graphDescription.length(), e.getActionCommand());
		panel.clearGraph();
		panel.setPreferredSize(frame.getContentPane().getSize());
		panel.buildView();
		// Packing before reading centerPanel's size gives that area real dimensions for the fit
		// below.
		frame.pack();
		Dimension preferredSize = panel.centerPanel.getSize();
		MutableTransformer mt = panel.viewer.getRenderContext().getMultiLayerTransformer()
				.getTransformer(MultiLayerTransformer.Layer.LAYOUT);
		float dx = (preferredSize.width - panel.viewer.getModel().getLayoutModel().getWidth()) / 2.0f;
		float dy = (preferredSize.height - panel.viewer.getModel().getLayoutModel().getHeight()) / 2.0f;
		// Translates before scaling, the reverse of the order used in UserGraphPanel.buildView.
		mt.translate(dx, dy);
		// make sure everything is visible
		float scale = Math.min(1f * preferredSize.width / panel.viewer.getModel().getLayoutModel().getWidth(),
				1f * preferredSize.height / panel.viewer.getModel().getLayoutModel().getHeight());
		// The smaller of the width and height ratios is used, so a 1250 by 1000 area gives a scale
		// of 0.5.
		panel.scalingControl.scale(panel.viewer, scale, panel.viewer.getCenter());
	}
}
