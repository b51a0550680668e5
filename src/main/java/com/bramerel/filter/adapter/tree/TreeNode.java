/*
 * Wraps either a tree parent or a single child payload; wrapped records which constructor was
 * used. A parent's children are turned into leaf TreeNodes once, at construction. Expanded state
 * is kept per node and starts false. Equality and hash use only element and payload, so children
 * and expanded state are ignored when comparing.
 */
package com.bramerel.filter.adapter.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<P extends TreeSource<C>, C>  {

    private List<TreeNode<P, C>> children;
    private P node;
    private C payload;
    private boolean wrapped;
    private boolean expanded;

    public TreeNode(C payload){
        this.payload = payload;
        wrapped = false;
        expanded = false;
    }

    public TreeNode(P node) {
        this.node = node;
        wrapped = true;
        expanded = false;
        // The child list is a new ArrayList copied from the parent's list now, so later additions
        // to the parent's list do not show up here.
        this.children = buildChildren(node);
    }

    private List<TreeNode<P, C>> buildChildren(P parent) {
        List<TreeNode<P, C>> children = new ArrayList<>();
        // Each child becomes a payload-only leaf, so the tree is one level deep; a null list from
        // getChildren throws NullPointerException.
        for(C c: parent.getChildren()) children.add(new TreeNode<P, C>(c));

        return children;
    }

    public C getPayload() {
        return payload;
    }

    public P getElement() {
        return node;
    }

    public List<TreeNode<P, C>> getChildren() {
        // Nodes built from a payload never get a child list, so this throws instead of returning
        // null.
        if (!wrapped) throw new IllegalStateException("Parent not wrapped");
        return this.children;
    }

    public boolean isExpanded() {
        return expanded;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TreeNode that = (TreeNode) o;

        if (node != null ? !node.equals(that.node) : that.node != null) return false;
        return payload != null ? payload.equals(that.payload) : that.payload == null;

    }

    public boolean isWrapped() {
        return wrapped;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int hashCode() {
        int result = node != null ? node.hashCode() : 0;
        result = 31 * result + (payload != null ? payload.hashCode() : 0);
        return result;
    }


}
