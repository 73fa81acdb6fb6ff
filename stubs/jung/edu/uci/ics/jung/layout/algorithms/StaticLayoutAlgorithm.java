// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.layout.algorithms;

/**
 * Leaves every node where the layout model's initializer puts it.
 */
public class StaticLayoutAlgorithm<N> {
}
