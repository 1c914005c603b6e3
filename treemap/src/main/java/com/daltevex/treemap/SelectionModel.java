package com.daltevex.treemap;

import java.util.List;

/**
 * A set of selected nodes.
 */
public interface SelectionModel<N> {

    boolean isSelected(N node);

    int getSelectedCount();

    void clearSelection();

    /**
     * Makes the given node, or none when it is null, the only selected node.
     */
    void setSelected(N node);

    void setSelected(N node, boolean selected);

    void setSelected(List<N> nodes, boolean selected);

    /**
     * Makes the given nodes the selection.
     */
    void setSelectedElements(List<N> nodes);
}
