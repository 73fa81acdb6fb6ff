// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.visualization.control;

import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;

/**
 * The wheel zooms about the mouse, while the modifier keys are held: towards the user by
 * {@code in}, away from the user by {@code out}.
 */
public class ScalingGraphMousePlugin extends MouseAdapter {
	private final CrossoverScalingControl control;
	private final int modifiers;
	private final float in;
	private final float out;

	public ScalingGraphMousePlugin(CrossoverScalingControl control, int modifiers) {
		this(control, modifiers, 1 / 1.1f, 1.1f);
	}

	public ScalingGraphMousePlugin(CrossoverScalingControl control, int modifiers, float in, float out) {
		this.control = control;
		this.modifiers = modifiers;
		this.in = in;
		this.out = out;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if ((e.getModifiersEx() & modifiers) != modifiers || e.getWheelRotation() == 0)
			return;
		control.scale((VisualizationViewer<?, ?>) e.getSource(), e.getWheelRotation() > 0 ? in : out, e.getPoint());
	}
}
