package com.selvofen.calendariolunarbiodinamico.tree.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a menu tree shown by TreeView. A node holds a value, the adapter that draws its row,
 * an optional click listener and its children in the order they were added. The root made by
 * {@link #root()} has no value and no adapter; only its children are drawn.
 */
public class TreeViewHolder {

    /**
     * Called when a node's row is tapped, with the row view and the node's value.
     */
    public interface TreeNodeClickListener {
        void onClick(View view, Object value);
    }

    private final Object value;
    private final List<TreeViewHolder> children = new ArrayList<>();
    private TreeViewAdapter<?> viewHolder;
    private TreeNodeClickListener clickListener;

    public TreeViewHolder(Object value) {
        this.value = value;
    }

    /**
     * The invisible top of a tree: a node without value whose children become the top rows.
     */
    public static TreeViewHolder root() {
        return new TreeViewHolder(null);
    }

    public void setViewHolder(TreeViewAdapter<?> viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setClickListener(TreeNodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void addChild(TreeViewHolder child) {
        children.add(child);
    }

    public void addChildren(TreeViewHolder[] nodes) {
        for (TreeViewHolder node : nodes) {
            addChild(node);
        }
    }

    public Object getValue() {
        return value;
    }

    public List<TreeViewHolder> getChildren() {
        return children;
    }

    public TreeViewAdapter<?> getViewHolder() {
        return viewHolder;
    }

    public TreeNodeClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Draws the row of a node whose value is an E. TreeView calls createView once per node each
     * time it builds its view, and setGrayed when the node's children are shown (true) or hidden
     * (false).
     */
    public abstract static class TreeViewAdapter<E> {
        protected Context adapterContext;

        public TreeViewAdapter(Context context) {
            this.adapterContext = context;
        }

        public abstract View createView(TreeViewHolder node, E value);

        /**
         * Does nothing unless overridden.
         */
        public void setGrayed(boolean grayed) {
        }
    }
}
