// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.io.graphml;

/**
 * The edge element being read; the callers' edge factory ignores it.
 */
public class EdgeMetadata {
}
