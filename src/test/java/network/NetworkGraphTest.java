/*
 * Checks the game's network model against a small saved profile: before each test a fresh
 * temporary root gets a default network of proxy, mail with two ports, and an unseen vault, linked
 * in a chain. Opening a profile loads its file, or the default when it has none, and links a new
 * local node to the proxy; the tests cover lookups, routes by distance, saving per profile, reload
 * and the seen-only subgraph.
 */
package network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.graph.MutableNetwork;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import config.AppDirectories;

class NetworkGraphTest {
    @TempDir
    File root;

    @BeforeEach
    void saveDefaultNetwork() {
        // Set first so the save below and every profile the tests open live under this test's own
        // temporary root.
        AppDirectories.setDirectory(root);
        NetworkGraph g = new NetworkGraph();
        GraphNode proxy = node(g, "207.46.1.1", "proxy.securedigital.com", 0, 0, true);
        GraphNode mail = node(g, "10.0.0.2", "Mail.Example.com", 300, 400, true);
        GraphNode vault = node(g, "10.0.0.3", null, 600, 0, false);
        // Added as 80 then 22; after saving and loading they come back as 22, 80.
        mail.addPort(80, "http");
        mail.addPort(22, "ssh");
        g.network.addEdge(proxy, mail, new GraphEdge());
        g.network.addEdge(mail, vault, new GraphEdge());
        NetworkStorage.save("default", g.network);
    }

    private static GraphNode node(NetworkGraph g, String id, String name, double x, double y, boolean seen) {
        GraphNode n = new GraphNode();
        n.id = id;
        n.name = name;
        n.x = x;
        n.y = y;
        n.seen = seen;
        g.network.addNode(n);
        return n;
    }

    @Test
    void profileGraphLoadsAndAttachesLocalNodeToProxy() {
        // Three saved nodes plus the new local node make four; the local address shares the
        // proxy's 207.46 prefix.
        NetworkGraph g = new NetworkGraph("default");
        GraphNode local = g.localNode;
        assertEquals(4, g.network.nodes().size());
        assertTrue(local.id.matches("207\\.46\\.\\d+\\.\\d+"), local.id);
        assertTrue(local.name.matches("n\\d+\\.users\\.securedigital\\.com"), local.name);
        assertEquals(580, local.x);
        assertEquals(1000, local.y);
        assertTrue(local.seen && local.portScanned);
        assertEquals(java.util.Set.of(g.findByAddress("proxy.securedigital.com")), g.network.adjacentNodes(local));
    }

    @Test
    void lookupsIgnoreCaseAndGiveNullWhenNothingMatches() {
        NetworkGraph g = new NetworkGraph("default");
        // Names match ignoring case, and an address lookup does not fall back to ids, so the
        // unnamed vault is found only by id.
        GraphNode mail = g.findByAddress("MAIL.example.com");
        assertEquals("10.0.0.2", mail.id);
        assertSame(mail, g.findByIdOrAddress("mail.EXAMPLE.com"));
        assertSame(g.findById("10.0.0.3"), g.findByIdOrAddress("10.0.0.3"));
        assertNull(g.findByAddress("10.0.0.3"));
        assertNull(g.findById("nowhere"));
        assertNull(g.findByIdOrAddress("nowhere"));
    }

    @Test
    void tracePathTakesShortestDistanceNotFewestHops() {
        // Measured between positions, the route via far is 1000 plus about 1044 (from 0,1000 to
        // 300,0) in two hops, while via m1 and m2 it is three hops of 100, so 300 wins. Steps
        // leave out the start node, and "T" matches id "t" ignoring case.
        NetworkGraph g = new NetworkGraph();
        GraphNode local = node(g, "l", null, 0, 0, true);
        GraphNode far = node(g, "far", null, 0, 1000, true);
        GraphNode m1 = node(g, "m1", null, 100, 0, true);
        GraphNode m2 = node(g, "m2", null, 200, 0, true);
        GraphNode target = node(g, "t", null, 300, 0, true);
        g.localNode = local;
        g.network.addEdge(local, far, new GraphEdge());
        g.network.addEdge(far, target, new GraphEdge());
        g.network.addEdge(local, m1, new GraphEdge());
        g.network.addEdge(m1, m2, new GraphEdge());
        g.network.addEdge(m2, target, new GraphEdge());

        List<PathStep> route = g.tracePath("T");
        assertEquals(List.of(m1, m2, target), route.stream().map(s -> s.node).toList());
        assertTrue(route.stream().allMatch(s -> s.length == 100));

        assertTrue(g.tracePath("unknown").isEmpty());
        // Tracing to the local node itself gives one step of length zero.
        List<PathStep> self = g.tracePath("l");
        assertEquals(1, self.size());
        assertSame(local, self.get(0).node);
        assertEquals(0, self.get(0).length);
    }

    @Test
    void profileWithoutFileStartsFromDefaultAndSavesItsOwn() {
        NetworkGraph g = new NetworkGraph("alice");
        GraphNode mail = g.findByAddress("mail.example.com");
        GraphNode vault = g.findById("10.0.0.3");
        mail.x = 111;
        vault.seen = true;
        vault.addPort(443, "https");
        g.network.addEdge(g.findByAddress("proxy.securedigital.com"), vault, new GraphEdge());
        // Removing the local node is what writes alice's own file, under data/Users/alice/servers.
        g.removeLocalNode();
        assertTrue(new File(root, "data/Users/alice/servers/network.enc").exists());

        NetworkGraph again = new NetworkGraph("alice");
        GraphNode mailAgain = again.findByAddress("mail.example.com");
        GraphNode vaultAgain = again.findById("10.0.0.3");
        assertEquals(111, mailAgain.x);
        assertArrayEquals(new Integer[] {22, 80}, mailAgain.getPorts());
        assertEquals("ssh", mailAgain.getServiceName(22));
        assertTrue(vaultAgain.isSeen());
        assertEquals("https", vaultAgain.getServiceName(443));
        // The two saved edges, the added proxy-vault edge and the new local node's link to the
        // proxy make four.
        assertEquals(4, again.network.edges().size());
        // The default file is untouched: its vault is still unseen.
        assertFalse(new NetworkGraph("default").findById("10.0.0.3").isSeen());
    }

    @Test
    void reloadClearsAndCreatesNewLocalNode() {
        NetworkGraph g = new NetworkGraph("default");
        GraphNode oldLocal = g.localNode;
        // Reload brings mail back from the file and replaces the local node with a new one.
        g.network.removeNode(g.findByAddress("mail.example.com"));
        g.reload();
        assertEquals(4, g.network.nodes().size());
        assertNotSame(oldLocal, g.localNode);
        assertFalse(g.network.nodes().contains(oldLocal));
        // The origin is the local node until a node is pinned.
        assertSame(g.localNode, g.getOrigin());
        g.pinnedNode = g.findById("10.0.0.3");
        assertSame(g.pinnedNode, g.getOrigin());
    }

    @Test
    void subgraphKeepsSeenNodesAndRoutesBetweenThem() {
        NetworkGraph g = new NetworkGraph("default");
        MutableNetwork<GraphNode, GraphEdge> seen = new SubgraphFilter<GraphNode, GraphEdge>(GraphNode::isVisible)
                .induce(g.network);
        // Proxy, mail and the local node stay; the mail-vault edge goes with the vault, leaving
        // proxy-mail and local-proxy.
        assertEquals(3, seen.nodes().size());
        assertFalse(seen.nodes().contains(g.findById("10.0.0.3")));
        assertEquals(2, seen.edges().size());
    }
}
