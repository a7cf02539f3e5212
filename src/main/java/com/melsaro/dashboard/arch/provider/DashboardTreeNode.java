package com.melsaro.dashboard.arch.provider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree of a user's dashboard pages that the host puts in the request: a group of
 * modules, a module, or a page, with its children.
 */
public class DashboardTreeNode implements Serializable {

    public static final int GROUP = 0;
    public static final int MODULE = 1;
    public static final int PAGE = 2;

    private final String id;
    private final String name;
    private final int type;
    /**
     * getChildren hands out this list itself, so adding through it or through addChild both change
     * the node.
     */
    private final List children = new ArrayList();

    /**
     * @param type GROUP, MODULE or PAGE
     */
    public DashboardTreeNode(String id, String name, int type) {
        this.id = id;
        this.name = name;
        // type is not checked; a value other than GROUP, MODULE or PAGE makes all three is methods
        // false.
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isGroup() {
        return type == GROUP;
    }

    public boolean isModule() {
        return type == MODULE;
    }

    public boolean isPage() {
        return type == PAGE;
    }

    /**
     * The child nodes, in order; the list may be added to.
     */
    public List getChildren() {
        return children;
    }

    /**
     * Returns this node so calls chain: root.addChild(a).addChild(b).
     */
    public DashboardTreeNode addChild(DashboardTreeNode child) {
        children.add(child);
        return this;
    }
}
