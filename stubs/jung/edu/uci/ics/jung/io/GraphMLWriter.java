// Stand-in for the graph library (edu.uci.ics.jung): only what this project calls.
package edu.uci.ics.jung.io;

import com.google.common.graph.EndpointPair;
import com.google.common.graph.Network;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes a network as GraphML: node keys with their defaults, then nodes with their data, then
 * one edge element per edge (parallel edges too).
 */
public class GraphMLWriter<N, E> {
	private Function<N, String> nodeIds = Object::toString;
	private final Map<String, String[]> keys = new LinkedHashMap<>();
	private final Map<String, Function<N, String>> nodeData = new LinkedHashMap<>();

	public void setNodeIDs(Function<N, String> nodeIds) {
		this.nodeIds = nodeIds;
	}

	public void addNodeData(String key, String description, String defaultValue, Function<N, String> value) {
		keys.put(key, new String[] { description, defaultValue });
		nodeData.put(key, value);
	}

	public void save(Network<N, E> network, Writer out) throws IOException {
		try {
			XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
			xml.writeStartDocument();
			xml.writeStartElement("graphml");
			xml.writeDefaultNamespace("http://graphml.graphdrawing.org/xmlns");
			for (Map.Entry<String, String[]> key : keys.entrySet()) {
				xml.writeStartElement("key");
				xml.writeAttribute("id", key.getKey());
				xml.writeAttribute("for", "node");
				xml.writeAttribute("attr.name", key.getKey());
				text(xml, "desc", key.getValue()[0]);
				text(xml, "default", key.getValue()[1]);
				xml.writeEndElement();
			}
			xml.writeStartElement("graph");
			xml.writeAttribute("edgedefault", network.isDirected() ? "directed" : "undirected");
			for (N node : network.nodes()) {
				xml.writeStartElement("node");
				xml.writeAttribute("id", nodeIds.apply(node));
				for (Map.Entry<String, Function<N, String>> data : nodeData.entrySet()) {
					String value = data.getValue().apply(node);
					// A missing value is left out and reads back as the key's default.
					if (value != null) {
						xml.writeStartElement("data");
						xml.writeAttribute("key", data.getKey());
						xml.writeCharacters(value);
						xml.writeEndElement();
					}
				}
				xml.writeEndElement();
			}
			for (E edge : network.edges()) {
				EndpointPair<N> ends = network.incidentNodes(edge);
				xml.writeEmptyElement("edge");
				xml.writeAttribute("source", nodeIds.apply(ends.nodeU()));
				xml.writeAttribute("target", nodeIds.apply(ends.nodeV()));
			}
			xml.writeEndDocument();
			xml.flush();
		} catch (XMLStreamException exception) {
			throw new IOException(exception);
		}
	}

	private static void text(XMLStreamWriter xml, String element, String text) throws XMLStreamException {
		if (text != null) {
			xml.writeStartElement(element);
			xml.writeCharacters(text);
			xml.writeEndElement();
		}
	}
}
