// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.io.graphml;

import com.google.common.graph.MutableNetwork;

import edu.uci.ics.jung.io.GraphIOException;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the first graph of a GraphML document, building graph, nodes and edges with the given
 * factories.
 */
public class GraphMLReader2<G extends MutableNetwork<N, E>, N, E> {
	private final Reader in;
	private final Function<GraphMetadata, G> graphFactory;
	private final Function<NodeMetadata, N> nodeFactory;
	private final Function<EdgeMetadata, E> edgeFactory;

	public GraphMLReader2(Reader in, Function<GraphMetadata, G> graphFactory, Function<NodeMetadata, N> nodeFactory,
			Function<EdgeMetadata, E> edgeFactory) {
		this.in = in;
		this.graphFactory = graphFactory;
		this.nodeFactory = nodeFactory;
		this.edgeFactory = edgeFactory;
	}

	public G readGraph() throws GraphIOException {
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(in));
		} catch (Exception exception) {
			throw new GraphIOException(exception);
		}
		Map<String, String> defaults = new HashMap<>();
		for (Element key : elements(doc.getDocumentElement(), "key")) {
			NodeList def = key.getElementsByTagName("default");
			if (def.getLength() > 0)
				defaults.put(key.getAttribute("id"), def.item(0).getTextContent());
		}
		G graph = graphFactory.apply(new GraphMetadata());
		Map<String, N> nodes = new HashMap<>();
		// Nodes are gathered from every graph element in the document here, whereas JUNG's reader
		// builds one graph per readGraph call.
		for (Element node : elements(doc.getDocumentElement(), "node")) {
			Map<String, String> properties = new HashMap<>();
			for (Element data : elements(node, "data"))
				properties.put(data.getAttribute("key"), data.getTextContent());
			N n = nodeFactory.apply(new NodeMetadata(node.getAttribute("id"), properties, defaults));
			nodes.put(node.getAttribute("id"), n);
			graph.addNode(n);
		}
		for (Element edge : elements(doc.getDocumentElement(), "edge")) {
			N source = nodes.get(edge.getAttribute("source"));
			N target = nodes.get(edge.getAttribute("target"));
			if (source == null || target == null)
				throw new GraphIOException("edge to an unknown node: " + edge.getAttribute("source") + " - "
						+ edge.getAttribute("target"));
			// Each edge gets an empty EdgeMetadata here, while JUNG's carries the edge's source
			// and target.
			graph.addEdge(source, target, edgeFactory.apply(new EdgeMetadata()));
		}
		return graph;
	}

	private static Iterable<Element> elements(Element parent, String name) {
		NodeList list = parent.getElementsByTagName(name);
		java.util.List<Element> result = new java.util.ArrayList<>();
		for (int i = 0; i < list.getLength(); i++)
			result.add((Element) list.item(i));
		return result;
	}
}
