/*
 * Saves a profile's network to disk as GraphML and loads it back into a given network. save writes
 * each node's id, name, seen and port-scanned flags, open ports with service names, and
 * coordinates. load parses those same properties into new GraphNode objects, so the two property
 * lists must stay in step. One development mode uses a plain XML file for the default profile;
 * every other case encrypts the XML with a key derived from a classpath resource. save logs
 * failures and returns, while load turns any failure into IllegalStateException.
 */
package network;

import com.google.common.graph.EndpointPair;
import com.google.common.graph.MutableNetwork;
import com.google.common.graph.NetworkBuilder;

import edu.uci.ics.jung.io.GraphIOException;
import edu.uci.ics.jung.io.GraphMLWriter;
import edu.uci.ics.jung.io.graphml.EdgeMetadata;
import edu.uci.ics.jung.io.graphml.GraphMLReader2;
import edu.uci.ics.jung.io.graphml.GraphMetadata;
import edu.uci.ics.jung.io.graphml.NodeMetadata;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import config.AppDirectories;
import crypto.EncryptedFiles;
import profile.ProfilePaths;

public class NetworkStorage {
    private static final Logger log = LoggerFactory.getLogger(NetworkStorage.class);

    /**
     * Only the static methods are used, so the private constructor stops instances from being
     * made.
     */
    private NetworkStorage() {
    }

    public static void save(String profileName, MutableNetwork<GraphNode, GraphEdge> network) {
        File profileDir = ProfilePaths.forProfile(profileName);
        File currentFile;
        // The plain XML path is taken only when the profile is named default and the ds.uncompiled
        // environment variable equals "true". Putting the literal first avoids a
        // NullPointerException when the variable is unset.
        if (profileName.equals("default") && "true".equals(System.getenv("ds.uncompiled"))) {
            currentFile = new File("data/Profiles/fenrozo/network/network.xml");
        } else {
            currentFile = new File(profileDir, "servers/network.enc");
        }
        // The key resource is opened on both paths. If it is absent, requireNonNull throws, and
        // the catch below logs the save as not done.
        try (StringWriter memoryWriter = new StringWriter();
             BufferedInputStream keyStream = new BufferedInputStream(Objects.requireNonNull(
                     NetworkStorage.class.getClassLoader().getResource("com/fenrozo/dsk")).openStream())
        ) {
            GraphMLWriter<GraphNode, GraphEdge> graphWriter = new GraphMLWriter<>();

                // Node ids become the GraphML node ids, and load reads them back into
                // GraphNode.id, so each node needs a unique id for a round trip.
                graphWriter.setNodeIDs(GraphNode::getId);
                graphWriter.addNodeData("name", null, "",
                        (GraphNode node) -> node.getName());
                // The null check gives "false" for a null node instead of throwing.
                graphWriter.addNodeData("seen", null, "false",
                        (GraphNode node) -> String.valueOf(null != node && node.isSeen()));
                graphWriter.addNodeData("portScanned", null, "false",
                        (GraphNode node) -> String.valueOf(null != node && node.portScanned));
                // Ports are written as port:service pairs joined by '#'. For example, ports 22 and
                // 80 with services ssh and http give "22:ssh#80:http", which load splits on the
                // same two characters.
                graphWriter.addNodeData("ports", null, "",
                        (GraphNode node) -> java.util.Arrays.stream(node.getPorts())
                                .map(port -> port + ":" + node.getServiceName(port))
                                .collect(java.util.stream.Collectors.joining("#")));
                // Double.toString output is read back exactly by Double.parseDouble in load.
                graphWriter.addNodeData("x", null, "0",
                        (GraphNode node) -> Double.toString(node.x));
                graphWriter.addNodeData("y", null, "0",
                        (GraphNode node) -> Double.toString(node.y));

            // The XML is built in memory first, so a failure while writing the GraphML leaves the
            // existing file untouched.
            graphWriter.save(network, memoryWriter);
            if (profileName.equals("default") && "true".equals(System.getenv("ds.uncompiled"))) {
                com.google.common.io.Files.write(memoryWriter.toString().getBytes(StandardCharsets.UTF_8),
                        currentFile);
            } else {
                EncryptedFiles.writeEncrypted(EncryptedFiles.deriveKey(keyStream),
                        memoryWriter.toString().getBytes(StandardCharsets.UTF_8),
                        currentFile);
            }
            log.info("network info saved");
        } catch(Exception exception) {
            // Every failure is logged as an error; the network is not saved.
            log.error("network info not saved: {}", currentFile, exception);
        }
    }

    /**
     * Reads into a temporary graph and then copies it into network, adding to whatever the network
     * already holds. NetworkGraph.reload empties the network before calling this.
     */
    public static void load(String profileName, MutableNetwork<GraphNode, GraphEdge> network) {
        File profileDir = ProfilePaths.forProfile(profileName);
        String xml;
        File currentFile = new File(profileDir, "servers/network.enc");

        if (profileName.equals("default") && "true".equals(System.getenv("ds.uncompiled"))) {
            try {
                xml = new String(com.google.common.io.Files.toByteArray(
                        new File("data/Profiles/fenrozo/network/network.xml")), StandardCharsets.UTF_8);
            } catch(IOException exception) {
                // An unreadable file is an error, so no caller goes on with an empty network
                // that a later save would write over the file.
                throw new IllegalStateException("network info not loaded", exception);
            }
        } else {
            // A profile with no encrypted file yet reads the default user's file under the
            // application directory, so it starts from that network. save still writes under the
            // profile directory.
            if (!currentFile.exists()) {
                currentFile = new File(AppDirectories.getDirectory(), "data/Users/default/servers/network.enc");
            }
            try (BufferedInputStream keyStream = new BufferedInputStream(Objects.requireNonNull(
                    NetworkStorage.class.getClassLoader().getResource("com/fenrozo/dsk")).openStream())) {
                byte[] bytes = EncryptedFiles.readDecrypted(EncryptedFiles.deriveKey(keyStream), new FileInputStream(currentFile));
                xml = new String(bytes, StandardCharsets.UTF_8);
            } catch (Exception exception) {
                // Any failure, including a missing key resource or a missing fallback file,
                // becomes an IllegalStateException that names the file tried.
                throw new IllegalStateException("network info not loaded: " + currentFile, exception);
            }
        }
        try (Reader in = new BufferedReader(new StringReader(xml))) {
            // Builds the same undirected, parallel-edge network type that NetworkGraph uses.
            Function<GraphMetadata, MutableNetwork<GraphNode, GraphEdge>> graphFactory =
                    (GraphMetadata gmd) -> NetworkBuilder.undirected()
                            .allowsParallelEdges(true)
                            .build();

            Function<NodeMetadata, GraphNode> vertexFactory =
                    (NodeMetadata nodeMetadata) -> {
                        GraphNode node = NodeFactory.newNode();
                        node.id = nodeMetadata.getId();
                        node.name = nodeMetadata.getProperty("name");
                        // x and y must be present and numeric; otherwise parseDouble throws and
                        // the whole load fails.
                        node.x = Double.parseDouble(nodeMetadata.getProperty("x"));
                        node.y = Double.parseDouble(nodeMetadata.getProperty("y"));
                        // parseBoolean gives false for anything but a case-insensitive "true",
                        // including a missing value.
                        node.seen = Boolean.parseBoolean(nodeMetadata.getProperty("seen"));
                        node.portScanned = Boolean.parseBoolean(nodeMetadata.getProperty("portScanned"));
                        // populate portscan
                        String portScope = nodeMetadata.getProperty("ports");
                        // save writes an empty string for a node without ports, which adds nothing
                        // here.
                        if (portScope != null && !portScope.equals("")) {
                            for (String portInfo : portScope.split("#")) {
                                String[] tuple = portInfo.split(":");
                                // An entry is added only if it splits into exactly two parts. For
                                // example, "22:ssh" adds port 22 with service ssh, while a bare
                                // "8080" is skipped.
                                if (tuple.length == 2) {
                                    node.addPort(Integer.parseInt(tuple[0]), tuple[1]);
                                }
                            }
                        }
                        return node;
                    };

            // Edges carry no stored data, so each one read is a fresh GraphEdge; only its
            // endpoints come from the file.
            Function<EdgeMetadata, GraphEdge> edgeFactory =
                    (EdgeMetadata edgeMetadata) -> EdgeFactory.newEdge();

            // read into a separate graph, then copy its nodes and edges into the given network
            MutableNetwork<GraphNode, GraphEdge> readNetwork =
                    new GraphMLReader2<MutableNetwork<GraphNode, GraphEdge>, GraphNode, GraphEdge>(
                            in, graphFactory, vertexFactory, edgeFactory).readGraph();
            // Nodes are copied on their own so that nodes without edges are kept too.
            for (GraphNode node : readNetwork.nodes()) {
                network.addNode(node);
            }
            for (GraphEdge edge : readNetwork.edges()) {
                EndpointPair<GraphNode> endpoints = readNetwork.incidentNodes(edge);
                // nodeU and nodeV give the edge's two endpoints; on an undirected network their
                // order does not matter.
                network.addEdge(endpoints.nodeU(), endpoints.nodeV(), edge);
            }
            log.info("network info loaded");
        } catch (GraphIOException | IOException exception) {
            // Parse errors are rethrown unchecked, like the read errors above.
            throw new IllegalStateException("network info not loaded", exception);
        }
    }

}
