/*
 * Supplies new GraphEdge objects through one shared factory instance, so callers using the Factory
 * interface and callers of newEdge get edges the same way.
 */
package network;

import org.apache.commons.collections4.Factory;

public final class EdgeFactory implements Factory {

    private static EdgeFactory INSTANCE = new EdgeFactory();

    private EdgeFactory() {
    }

    public static EdgeFactory getInstance() {
        return INSTANCE;
    }

    public static GraphEdge newEdge() {
        return (GraphEdge) INSTANCE.create();
    }

    @Override
    public final Object create(){
        return new GraphEdge();
    }
}
