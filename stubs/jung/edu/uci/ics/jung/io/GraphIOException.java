// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.io;

/**
 * A GraphML document that cannot be read.
 */
public class GraphIOException extends Exception {
	public GraphIOException(String message) {
		super(message);
	}

	public GraphIOException(Throwable cause) {
		super(cause);
	}
}
