// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.io.graphml;

/**
 * The graph element being read; the callers' graph factory ignores it.
 */
public class GraphMetadata {
}
