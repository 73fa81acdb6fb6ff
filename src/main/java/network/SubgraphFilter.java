/*
 * Cuts a network down to the nodes that pass a predicate, keeping only the edges whose endpoints
 * both remain, and offers this as an untyped Guava Function.
 */
package network;

import com.google.common.base.Predicate;
import com.google.common.graph.Graphs;
import com.google.common.graph.MutableNetwork;

/**
 * Function returning the subgraph induced by the nodes that match the predicate.
 */
public final class SubgraphFilter<V,E> implements com.google.common.base.Function {

    private Predicate<V> predicate;
    public SubgraphFilter(Predicate<V> predicate){
        this.predicate=predicate;
    }

    public final MutableNetwork<V, E> induce(MutableNetwork<V, E> nw){
        // inducedSubgraph builds a new network, so nw itself is not changed.
        return Graphs.inducedSubgraph(nw, nw.nodes().stream()
                .filter(predicate).toList());
    }

    @Override
    public final Object apply(Object o) {
        // The cast is unchecked, so an argument that is not a MutableNetwork fails here with
        // ClassCastException.
        return induce((MutableNetwork<V, E>) o);
    }
}
