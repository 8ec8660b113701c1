package com.selvofen.calendariolunarbiodinamico.tree.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.selvofen.calendariolunarbiodinamico.tree.model.TreeViewHolder;

/**
 * Shows a TreeViewHolder tree as a scrolling column of rows. The root's children are the top rows.
 * Every node with children gets a container right below its row that holds its children's rows;
 * the container starts hidden and a tap on the row shows or hides it.
 */
public class TreeView {
    private final Context context;
    private final TreeViewHolder root;

    public TreeView(Context context, TreeViewHolder root) {
        this.context = context;
        this.root = root;
    }

    /**
     * Builds new rows on every call, so each call runs every adapter's createView again.
     */
    public View getView() {
        ScrollView scrollView = new ScrollView(context);
        LinearLayout column = newColumn();
        for (TreeViewHolder child : root.getChildren()) {
            addNode(column, child);
        }
        scrollView.addView(column);
        return scrollView;
    }

    private LinearLayout newColumn() {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        return column;
    }

    /**
     * Adds the node's row to parent and, when the node has children, a hidden container of their
     * rows below it. A tap toggles that container, greying the node's adapter while it is shown,
     * and then calls the node's click listener if it has one.
     */
    @SuppressWarnings("unchecked")
    private void addNode(ViewGroup parent, TreeViewHolder node) {
        TreeViewHolder.TreeViewAdapter<Object> adapter = (TreeViewHolder.TreeViewAdapter<Object>) node.getViewHolder();
        View row = adapter.createView(node, node.getValue());
        parent.addView(row);

        LinearLayout childColumn = null;
        if (!node.getChildren().isEmpty()) {
            childColumn = newColumn();
            childColumn.setVisibility(View.GONE);
            for (TreeViewHolder child : node.getChildren()) {
                addNode(childColumn, child);
            }
            parent.addView(childColumn);
        }

        final LinearLayout children = childColumn;
        final TreeViewHolder.TreeNodeClickListener listener = node.getClickListener();
        if (children == null && listener == null) {
            return;
        }
        row.setOnClickListener(view -> {
            if (children != null) {
                boolean show = children.getVisibility() != View.VISIBLE;
                children.setVisibility(show ? View.VISIBLE : View.GONE);
                adapter.setGrayed(show);
            }
            if (listener != null) {
                listener.onClick(view, node.getValue());
            }
        });
    }
}
