/*
 * Builds the HTML for a collapsible tree menu from the current user's menu tree, using nested
 * tables and spans whose ids tie each expandable node to a client-side handleExpandCollapse
 * script. The public generateDHTMLMenu reads a saved open/closed state string, either from the
 * caller or from the KNTA_MENU_STATE cookie, and renders the top-level rows. It hands each
 * top-level branch to the private recursive overload, which renders the deeper levels. Both share
 * one NodeID counter, so ids follow depth-first order and index into the state string, one
 * character per id, where '0' means closed and any other character means open. Nodes past the end
 * of the saved string get a default state appended to the caller's updatedState, and the session
 * remembers a buffer size for the next render.
 */
package com.solbevex.core.web.util;

import com.solbevex.core.packet.MenuTreeNodePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.ctrl.MenuController;

import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * This class contains the static methods used to generate a DHTML menu.
 * 
 **/

public class DHTMLMenuGenerator {

    /**
     * Extra room added to the rendered length when the size to reuse is stored in the session.
     */
    private static final int MENU_STRING_BUFFER_OFFSET = 200;

    /**
     * Initial buffer capacity when the session holds no remembered size.
     */
    private static final int DEFAULT_BUFFER_SIZE = 35000;

    private static final String START_TABLE_TAG = "<table width='100%' "
            + "cellpadding='0' cellspacing='0' border='0'>";

    private static final String END_TABLE_TAG = "</table>";

    private static final String START_TR_TD_TAG = "<tr><td nowrap class='menuitem'>";

    private static final String START_TR_TD_TAG_BLOCK = "<tr><td nowrap class='menuitemblock'>";

    private static final String START_TR = "<tr>";

    private static final String END_TD = "</td>";

    private static final String END_TR_TD_TAG = "</td></tr>";

    /**
     * Element ids are this prefix plus the node id, either alone for the header element or
     * followed by Branch, Name or Image for the child container, label span and toggle image; for
     * id 3 they are MNNODE3, MNNODE3Branch, MNNODE3Name and MNNODE3Image.
     */
    private static final String NODE_PREFIX = "MNNODE";

    private static final String NODE_BRANCH = "Branch";

    private static final String NODE_NAME = "Name";

    private static final String NODE_IMAGE = "Image";

    private static final String CLOSED_IMG_LTR = "/itg/web/knta/global/images/closed.gif";

    /**
     * This method outputs the DHTML menu.
     **/
    public static StringBuffer generateDHTMLMenu(final String initialState, final StringBuffer updatedState, final HttpServletRequest request, final PageContext pageContext)
            throws AppException {
        // Returns the menu HTML; a non-null initialState takes the place of the cookie, and
        // updatedState, supplied by the caller, is written only when some node id lies beyond the
        // saved string, so it stays empty when the saved string covers every id.
        HttpSession session = request.getSession(false);
        MenuTreeNodePacket userMenu = MenuController.getUserMenu(pageContext, request);
        Cookie[] cookies = request.getCookies();
        // Null until a size has been stored for this session; when present it is used as the
        // initial capacity so the buffer need not regrow.
        Integer currentMaxBufferSize = SessionData.getMenuMaxBufferSize(session);
        int bufferSize = DEFAULT_BUFFER_SIZE;

        if (currentMaxBufferSize != null) {
            bufferSize = currentMaxBufferSize.intValue();
        }
        StringBuffer buffer = new StringBuffer(bufferSize);
        // Stays empty when initialState is null and no cookie matches, so every node then takes
        // its default state.
        String tempState = "";
        List children = userMenu.getChildren();
        NodeID nodeId = new NodeID();

        if (initialState == null) {
            if (cookies != null) {
                // Going through the cookies and getting the state corresponding
                // to the menu node
                for (int i = 0; i < cookies.length; i++) {
                    if (cookies[i].getName().equalsIgnoreCase("KNTA_MENU_STATE")) {
                        tempState = cookies[i].getValue();
                        break;
                    }
                }
            }
        }
        else {
            tempState = initialState;
        }

        // Ids below this length take their state from the saved string, and higher ids get a
        // default.
        int length = tempState.length();

        buffer.append(START_TABLE_TAG);

        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                // Advancing before use makes the first top-level node id 0; every top-level node
                // takes an id, leaf or not, while nested levels number only branches.
                nodeId.next();

                MenuTreeNodePacket node = (MenuTreeNodePacket) children.get(i);

                buffer.append("<tr class=\"menuitemdivider\"><td></td><td></td></tr>");

                if (node.getChildCount() > 0) {
                    // level 1 nodes
                    buffer.append("<tr><td nowrap class='firstlevelimg'>");
                    // the second script argument tells whether the layout is left-to-right.
                    buffer.append("<a class='firstlevellink' href=\"javascript:handleExpandCollapse('");
                    buffer.append(NODE_PREFIX);
                    buffer.append(nodeId.getId());
                    buffer.append("',");
                    buffer.append(LocaleController.isLayoutDirectionLTR(request));
                    buffer.append(")\">");

                    // The saved state chooses the toggle image: '0' shows the closed image and any
                    // other character the open one.
                    if (nodeId.getId() < length) {
                        char state = tempState.charAt(nodeId.getId());
                        if (state == '0') {
                            buffer.append("<img src=\"");
                            buffer.append(CLOSED_IMG_LTR);
                            buffer.append("\" border=\"0\" id=\"");
                            buffer.append(NODE_PREFIX);
                        }
                        else {
                            buffer.append("<img src=\"");
                            buffer.append("/itg/web/knta/global/images/open.gif");
                            buffer.append("\" border=\"0\" id=\"");
                            buffer.append(NODE_PREFIX);
                        }
                    }
                    else {
                        // Seeding updatedState with the whole saved string the first time it is
                        // needed keeps its indexes aligned with node ids; for example, saved "10"
                        // and a node with id 2 give "10", then "100" or "101" once the default is
                        // appended.
                        if (updatedState.length() == 0) {
                            // Appending the state till now
                            updatedState.append(tempState);
                        }
                        // Default state: open only if some child of this node is itself a branch
                        // and no child has node type SAVED_SEARCH, otherwise closed.
                        boolean hasSubMenu = false;
                        boolean isSearchMenu = false;

                        List grandChildren = node.getChildren();

                        if (grandChildren != null) {
                            for (int j = 0; j < grandChildren.size(); j++) {
                                MenuTreeNodePacket gcNode = (MenuTreeNodePacket) grandChildren.get(j);
                                if (!gcNode.isLeaf()) {
                                    hasSubMenu = true;
                                }

                                if (gcNode.getNodeType() != null && gcNode.getNodeType().equals("SAVED_SEARCH")) {
                                    isSearchMenu = true;
                                }

                            }

                            if (hasSubMenu && !isSearchMenu) {
                                updatedState.append("1");
                                buffer.append("<img src=\"");
                                buffer.append("/itg/web/knta/global/images/open.gif");
                                buffer.append("\" border=\"0\" id=\"");
                            }
                            else {
                                updatedState.append("0");
                                buffer.append("<img src=\"");
                                buffer.append(CLOSED_IMG_LTR);
                                buffer.append("\" border=\"0\" id=\"");
                            }
                        }

                        buffer.append(NODE_PREFIX);
                    }

                    // Completes the image id opened above, giving for example MNNODE0Image.
                    buffer.append(nodeId.getId());
                    buffer.append(NODE_IMAGE);
                    buffer.append("\"></a>");
                    buffer.append(END_TD);

                    buffer.append("<td nowrap width='100%' class='firstlevelmenu'>");
                    buffer.append("<div id=\"");
                    buffer.append(NODE_PREFIX);
                    buffer.append(nodeId.getId());
                    buffer.append("\" class=\"firstlevelmenuheader\" onClick=\"handleExpandCollapse('");
                    buffer.append(NODE_PREFIX);
                    buffer.append(nodeId.getId());
                    buffer.append("',");
                    buffer.append(LocaleController.isLayoutDirectionLTR(request));
                    buffer.append(")\">");
                    buffer.append("<span id=\"");
                    buffer.append(NODE_PREFIX);
                    buffer.append(nodeId.getId());
                    buffer.append(NODE_NAME);
                    buffer.append("\">");
                    writeDisplayedText(node, buffer);
                    buffer.append("</span>");
                    buffer.append("</div>");

                    // The shared counter carries on into the subtree, so ids interleave across
                    // levels: a first top-level branch with two sub-branches takes 0, its
                    // sub-branches take 1 and 2, and the next top-level node takes 3.
                    generateDHTMLMenu(tempState, updatedState, node, buffer, nodeId, request);
                }
                else {
                    // A first-level node with no children still holds its id, so a collapsed
                    // entry keeps updatedState in step; it is written as plain text in its own row.
                    if (nodeId.getId() >= length) {
                        if (updatedState.length() == 0) {
                            updatedState.append(tempState);
                        }
                        updatedState.append("0");
                    }
                    buffer.append(START_TR_TD_TAG);
                    // Written with getDisplayedText directly, so this row gets no link even when
                    // the node has a URL.
                    buffer.append(node.getDisplayedText());
                }

                // Closes the row in both cases; for a branch, the subtree's container has already
                // been written into the same cell.
                buffer.append(END_TR_TD_TAG);
                buffer.append("<tr class=\"menuitemdivider\"><td></td><td></td></tr>");
                buffer.append("<tr class=\"menudivider\"><td></td><td></td></tr>");
            }
        }

        // The size check below then runs: a first render of 12,000 characters fits in 35,000, so
        // 12,200 is stored; a later render that starts at 12,200 and outgrows it raises the
        // capacity above 12,200, so its length plus 200 is stored.
        buffer.append(END_TABLE_TAG);

        // remember the buffer size for this session when the current size had
        // to grow or, on first use, leaves more room than needed
        if ((currentMaxBufferSize != null && currentMaxBufferSize.intValue() < buffer.capacity())
                || (currentMaxBufferSize == null && buffer.length() + MENU_STRING_BUFFER_OFFSET < buffer.capacity()))
            SessionData.setMenuMaxBufferSize(session, new Integer(buffer.length() + MENU_STRING_BUFFER_OFFSET));

        return buffer;
    }

    /**
     * Renders a branch's children inside a container span named after the branch's id, which is
     * hidden when that branch's state is '0', and recurses into each child branch; on entry nodeId
     * must hold the branch's own id, and states is the saved string, which this method only reads.
     */
    private static void generateDHTMLMenu(final String states, final StringBuffer updatedState, final MenuTreeNodePacket node, final StringBuffer buffer, final NodeID nodeId,
            final HttpServletRequest request) {
        if (node.getChildCount() > 0) {
            List children = node.getChildren();

            for (int i = 0; i < children.size(); i++) {
                buffer.append("\r\n");

                MenuTreeNodePacket newNode = (MenuTreeNodePacket) children.get(i);

                // open the branch container before the first child.
                if (i == 0) {
                    // Below level 1 the container gets its own row and cell; at level 1 it goes
                    // into the header's cell, which the caller closes after this call returns.
                    if (node.getLevel() != 1) {
                        buffer.append(START_TR_TD_TAG_BLOCK);
                    }

                    // At the first child, nodeId still holds the parent's id, so this reads the
                    // parent's state.
                    if (nodeId.getId() < states.length()) {
                        char state = states.charAt(nodeId.getId());

                        if (state == '0') {
                            buffer.append("<span style=\"display:none\" id=\"");
                        }
                        else {
                            buffer.append("<span id=\"");
                        }
                    }
                    else {
                        // With no saved entry, the parent's default was appended to updatedState
                        // before this call, so updatedState has a character at this index.
                        String tempStates = updatedState.toString();
                        char state = tempStates.charAt(nodeId.getId());

                        if (state == '0') {
                            buffer.append("<span style=\"display:none\" id=\"");
                        }
                        else {
                            buffer.append("<span id=\"");
                        }
                    }

                    buffer.append(NODE_PREFIX);
                    buffer.append(nodeId.getId());
                    buffer.append(NODE_BRANCH);
                    buffer.append("\">");
                    buffer.append(START_TABLE_TAG);
                }

                if (newNode.getChildCount() > 0) {
                    buffer.append("\r\n");
                    buffer.append("<tr><td nowrap class='submenu'>");
                    buffer.append("<span id=\"");
                    buffer.append(NODE_PREFIX);
                    // Allocates the next id to this child branch; the later getId calls in this
                    // block refer to it.
                    buffer.append(nodeId.next().getId());
                    buffer.append("\" onClick=\"handleExpandCollapse('");
                    buffer.append(NODE_PREFIX);
                    buffer.append(nodeId.getId());
                    buffer.append("',");
                    buffer.append(LocaleController.isLayoutDirectionLTR(request));
                    buffer.append(")\">");
                    buffer.append(START_TABLE_TAG);
                    buffer.append("<tr valign='baseline'><td nowrap class='itemimg'>");
                    // Use the saved state for this node if there is one,
                    // otherwise render it closed and record that state.

                    if (nodeId.getId() < states.length()) {
                        char state = states.charAt(nodeId.getId());

                        if (state == '0') {
                            buffer.append("<img src=\"");
                            buffer.append(CLOSED_IMG_LTR);
                            buffer.append("\" border=\"0\" id=\"");
                        }
                        else {
                            buffer.append("<img src=\"");
                            buffer.append("/itg/web/knta/global/images/open.gif");
                            buffer.append("\" border=\"0\" id=\"");
                        }
                    }
                    else {
                        // New branches below the top level always default to closed, unlike
                        // top-level branches.
                        if (updatedState.length() == 0)
                            updatedState.append(states);

                        updatedState.append("0");
                        buffer.append("<img src=\"");
                        buffer.append(CLOSED_IMG_LTR);
                        buffer.append("\" border=\"0\" id=\"");
                    }
                    buffer.append(NODE_PREFIX);
                    buffer.append(nodeId.getId());
                    buffer.append(NODE_IMAGE);
                    buffer.append("\">");
                    buffer.append(END_TD);
                    buffer.append("<td nowrap width='100%' class='submenu'>");
                    buffer.append("\r\n");
                    buffer.append("<span id=\"");
                    buffer.append(NODE_PREFIX);
                    buffer.append(nodeId.getId());
                    buffer.append(NODE_NAME);
                    buffer.append("\">");
                    writeDisplayedText(newNode, buffer);
                    buffer.append("</span>");
                    buffer.append(END_TR_TD_TAG);
                    buffer.append(END_TABLE_TAG);
                    buffer.append("</span>");
                    buffer.append(END_TR_TD_TAG);
                    // Recursion runs after this header row is complete, so the child's container
                    // follows it and takes ids for its own sub-branches before the next sibling
                    // gets one.
                    generateDHTMLMenu(states, updatedState, newNode, buffer, nodeId, request);
                }
                else {
                    // Leaves take no id and no state character.
                    buffer.append("\r\n");
                    buffer.append(START_TR_TD_TAG);
                    writeDisplayedText(newNode, buffer);
                    buffer.append(END_TR_TD_TAG);
                }

                // After the last child, the container opened at the first child is closed in the
                // form that matches how it was opened at this level.
                if (i == node.getChildCount() - 1) {
                    if (node.getLevel() == 1) {
                        buffer.append("</table></span>");
                    }
                    else {
                        buffer.append("</span></td></tr></table>");
                    }

                }
            }
        }
    }

    /**
     * Writes a node's label as plain text when its URL is null or empty; otherwise writes a link
     * with class menu, an id attribute only when htmlId is non-null, and the URL as href.
     */
    private static void writeDisplayedText(final MenuTreeNodePacket node, final StringBuffer buffer) {
        if (node.getURL() == null || "".equals(node.getURL())) {
            buffer.append(node.getDisplayedText());
        }
        else {
            buffer.append("<a class='menu' ");
            String htmlId = node.getHtmlId();
            if (htmlId != null) {
                buffer.append("id='");
                buffer.append(htmlId);
                buffer.append("' ");
            }
            buffer.append("href=\"");
            buffer.append(node.getURL());
            buffer.append("\">");
            buffer.append(node.getDisplayedText());
            buffer.append("</a>");
        }
    }

    /**
     * Mutable counter shared by reference across the recursion; starting at -1 makes the first
     * next() yield 0, and next() returns the same instance so a call can be chained with getId.
     */
    private static class NodeID {

        int id;

        public NodeID() {
            id = -1;
        }

        public NodeID next() {
            id++;
            return this;
        }

        public int getId() {
            return id;
        }

    }
}
