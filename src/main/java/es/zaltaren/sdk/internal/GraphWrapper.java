package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.Point;
import es.zaltaren.sdk.model.location.CartesianCoordinate;

import java.util.Collection;

/**
 * Wrapper around a {@link es.zaltaren.sdk.internal.Graph}. A
 * {@link es.zaltaren.sdk.internal.GraphWrapper.NodeData} groups the coordinate, weight and edges
 * of a node.
 *
 * @param <V> The type of PathNode in the graph.
 * @param <E> The type of PathEdge in the graph.
 */
public class GraphWrapper<V extends Point, E extends GraphEdge<V>> {

    public Graph<V, E> graph;

    public GraphWrapper(Graph<V, E> graph) {
        this.graph = graph;
    }

    /**
     * Groups the values kept for one graph node.
     */
    public static class NodeData<V extends Point, E extends GraphEdge<V>> {
        public final CartesianCoordinate coordinate;
        public final double weight;
        public final Collection<E> edges;

        /**
         * The node argument is not stored; the edges collection is kept as given, without copying.
         */
        public NodeData(V node, CartesianCoordinate coordinate, double weight, Collection<E> edges) {
            this.coordinate = coordinate;
            this.weight = weight;
            this.edges = edges;
        }
    }
}
