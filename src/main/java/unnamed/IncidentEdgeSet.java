/*
 * Read-only set of the edges touching one node, answered by querying the graph rather than by
 * storing edges. contains checks that an EndpointPair fits the graph's directedness and links node
 * to a neighbor. size comes from degrees or from adjacency, remove always throws, and subclasses
 * supply iteration.
 */
package unnamed;

import com.google.common.graph.EndpointPair;

import java.util.AbstractSet;
import java.util.Set;

public abstract class IncidentEdgeSet extends AbstractSet {

    public final NodeGraph graph;
    public final Object node;

    public IncidentEdgeSet(NodeGraph graph, Object node) {
        this.graph = graph;
        this.node = node;
    }

    @Override
    public boolean contains(Object object) {
        if (!(object instanceof EndpointPair)) {
            return false;
        }
        EndpointPair<?> endpointPair = (EndpointPair) object;
        // Directed graphs accept only ordered pairs: node as source with the target among its
        // successors, or node as target with the source among its predecessors.
        if (this.graph.isDirected()) {
            if (!endpointPair.isOrdered()) {
                return false;
            }
            Object source = endpointPair.source();
            Object target = endpointPair.target();
            if (!this.node.equals(source) || !this.graph.successors(this.node).contains(target)) {
                if (!this.node.equals(target) || !this.graph.predecessors(this.node).contains(source)) {
                    return false;
                }
            }
        } else {
            // Undirected graphs accept only unordered pairs whose other endpoint, in either
            // position, is adjacent to node.
            if (endpointPair.isOrdered()) {
                return false;
            }
            Set adj = this.graph.adjacentNodes(this.node);
            Object nodeU = endpointPair.nodeU();
            Object nodeV = endpointPair.nodeV();
            if (!this.node.equals(nodeV) || !adj.contains(nodeU)) {
                if (!this.node.equals(nodeU) || !adj.contains(nodeV)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        // Example: edges a→n, n→b and n→n give inDegree 2 and outDegree 2, so size is 4 − 1 = 3.
        if (this.graph.isDirected()) {
            // a self-loop is counted both as incoming and outgoing edge
            return this.graph.inDegree(this.node) + this.graph.outDegree(this.node) - (this.graph.successors(this.node).contains(this.node) ? 1 : 0);
        }
        return this.graph.adjacentNodes(this.node).size();
    }
}
