/*
 * Supplies new GraphNode objects through one shared factory instance, so callers using the Factory
 * interface and callers of newNode get nodes the same way.
 */
package network;

import org.apache.commons.collections4.Factory;

public final class NodeFactory implements Factory {

    private static NodeFactory INSTANCE = new NodeFactory();

    private NodeFactory() {
    }

    public static NodeFactory getInstance() {
        return INSTANCE;
    }

    public static GraphNode newNode() {
        return (GraphNode) INSTANCE.create();
    }

    @Override
    public final Object create() {
        return new GraphNode();
    }

}
