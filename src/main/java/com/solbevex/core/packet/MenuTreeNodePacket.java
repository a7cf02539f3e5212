/*
 * A menu tree node that carries its displayed text as the inherited node data and adds a URL, an
 * HTML id, a sequence number, a level, a node type and lazily created access info entries.
 * getChildrenAt walks the subtree depth-first and collects only the topmost nodes of a given type.
 * clonePartial copies the scalar fields into a fresh node but leaves children, parent and access
 * infos unset.
 */
package com.solbevex.core.packet;

import com.solbevex.core.web.util.MenuAccessInfo;

import java.util.ArrayList;
import java.util.List;

public class MenuTreeNodePacket extends TreeNodePacket {

    public static final String STANDARD = "STANDARD";
    public static final String DASHBOARD = "DASHBOARD";
    public static final String SAVED_SEARCH = "SAVED_SEARCH";
    public static final String PERSONALIZATION = "PERSONALIZATION";
    public static final String SERVICE_CATALOG = "SERVICE_CATALOG";
    /**
     * Tree Node for account preferences management
     */
    public static final String SAVED_PREFERENCE_SET = "SAVED_PREFERENCE_SET";

    private String URL;
    private String htmlId;

    private int seq;

    /**
     * Starts at 0 and changes only through setLevel; clonePartial carries it over as is.
     */
    protected int level = 0;

    private ArrayList menuAccessInfos;

    private MenuTreeNodePacket parentNode;

    /**
     * Defaults to STANDARD; a null type set later never matches in getChildrenAt.
     */
    private String nodeType = STANDARD;

    public String getDisplayedText() {
        // The node data must be a String or null here, since setDisplayedText accepts any object
        // and this cast fails otherwise.
        return (String) getData();
    }

    public void setDisplayedText(Object text) {
        setData(text);
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getHtmlId() {
        return htmlId;
    }

    public void setHtmlId(String htmlId) {
        this.htmlId = htmlId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNodeType(String type) {
        nodeType = type;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void addMenuAccessInfo(MenuAccessInfo accessInfo) {
        // The list exists only after the first add, so getMenuAccessInfo returns null until then
        // and the live list afterwards.
        if (menuAccessInfos == null)
            menuAccessInfos = new ArrayList(1);
        menuAccessInfos.add(accessInfo);
    }

    public ArrayList getMenuAccessInfo() {
        return menuAccessInfos;
    }

    /**
     * Finds and returns the nodes of the specified node type.
     * @param nodeType
     */
    public List getChildrenAt(String nodeType) {
        // Example: root STANDARD with child A (DASHBOARD, itself holding DASHBOARD child B) and
        // child C (STANDARD, holding DASHBOARD child D) yields [A, D] for "DASHBOARD"; B is
        // skipped because its ancestor A matched.
        ArrayList result = new ArrayList(1);
        getChildrenAt(result,nodeType);
        return result;
    }

    /**
     * Recursively finds children nodes matching the node type.
     * @param result
     * @param type
     */
    private void getChildrenAt(List result, String type) {
        // a matching node is collected without descending into its children
        if (nodeType != null && nodeType.equals(type)) {
            result.add(this);
            return;
        }

        // Iterate over children
        List children = getChildren();
        // Every child must be a MenuTreeNodePacket or the cast throws; results come out in
        // pre-order.
        for (int i = 0; i < getChildCount(); i++) {
            ((MenuTreeNodePacket) children.get(i)).getChildrenAt(result, type);
        }
    }

    /**
     * Clones the seq,level,nodeType,displayedText,URL,htmlId.
     */
    public MenuTreeNodePacket clonePartial() {
        // The clone has no children, no parent and no access infos.
        MenuTreeNodePacket _clone = new MenuTreeNodePacket();
        _clone.setLevel(level);
        _clone.setSeq(seq);
        _clone.setNodeType(nodeType);
        _clone.setDisplayedText(getData());
        _clone.setURL(URL);
        _clone.setHtmlId(htmlId);
        return _clone;
    }

}
