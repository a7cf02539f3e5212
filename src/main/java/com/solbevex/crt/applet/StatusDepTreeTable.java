/*
 * Shows status-dependence capsules as a tree table with a hidden root, one node per section and
 * one field node per capsule under its section. buildNewTree walks the data's display vector and
 * starts a new section node each time the tab number changes, and setupData wraps the result in
 * the renderer tree. Later edits go through the tree's DefaultTreeModel and keep the sections
 * vector, indexed by tab number, pointing at the same section nodes. addField also sorts each new
 * capsule into the display vector by prompt. tree and rootNode stay null until setupData runs;
 * addField and addHeaderField build the whole tree when it is still missing.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.field.applet.FieldLayoutData;
import com.solbevex.core.field.applet.FieldLayoutTableModel;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.gui.CLAbstractTreeTable;
import com.solbevex.core.gui.KTreeTableCellRenderer;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;
import com.solbevex.crt.util.KeyVector;
import com.solbevex.crt.util.StatusDepMutableTreeNode;
import com.solbevex.crt.util.StatusDepTreeTableModel;
import com.solbevex.crt.util.StatusDependenceData;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class StatusDepTreeTable extends CLAbstractTreeTable
{
    public static final String HEADER_TAB_NAME = ResourceUtil.getValue("KCRT_Resources", "HEADER_TAB_NAME.TXT");
    public static final int HEADER_TAB_NUM = 0;
    
    /**
     * Hidden root of the current tree. Only buildNewTree sets it, and only on success; rebuildTree
     * clears it, and addHeaderField reads null as meaning no tree exists yet.
     */
    StatusDepMutableTreeNode rootNode = null;
    
    //panel for additional information
    RequestTypeStatusDepTab panel = null;

    /**
     * The JTree that getTree returns; every edit goes through its DefaultTreeModel. Null until
     * setupData has run.
     */
    KTreeTableCellRenderer       tree = null;

public StatusDepTreeTable(RequestTypeStatusDepTab panel)
{
    super();
    // This class overrides the setter with an empty body, so this call changes nothing.
    setDisjointCellSelectionEnabled(true);

    super.setPreferredScrollableViewportSize(new Dimension(10, 10));
    // Columns keep their own widths instead of being stretched to fit the viewport;
    // setColumnWidthsOnCreation applies the preferred widths.
    super.setAutoResizeMode(AUTO_RESIZE_OFF);
    
    // panel supplies the parent frame, whose boss gives the request type and whose layout tab
    // gives section names; every node built later is handed this panel. The next call gives
    // sections an empty vector before any tree exists.
    this.panel = panel;
    
    //Reset the section list.
    resetTabNodes();   
    
}

    /**
     * Replaces the model while the table is hidden and shows the table again only once the new
     * model is in place.
     */
    public void setModel(StatusDepTreeTableModel treeTableModel)
    {
        setVisible(false);
        super.setModel(treeTableModel);
        setVisible(true);
    }


/**
 * Builds nodes from data and installs them as a new renderer tree with the root hidden and root
 * handles shown, then refreshes the table model so its rows follow the new tree.
 */
public void setupData(StatusDependenceData data,RequestType rt )
{

    // build statusdep tree
    setVisible(false);
    tree =  new KTreeTableCellRenderer(buildNewTree(data),this);
    tree.setShowsRootHandles(true);
    tree.setRootVisible(false);
    setVisible(true);
    getTableModel().updateTable();

}

/**
 * Empties sections before building again, because buildNewTree only sets entries in sections and
 * never clears those left by an earlier tree.
 */
public void rebuildTree(StatusDependenceData data)
{
    tree=null;
    rootNode=null;
    resetTabNodes();
    setupData(data,null);
}

protected void resetTabNodes()
{
    //Reset the section list
    sections    = new Vector<>();
}

/**
 * Inserts an empty section node under the root and into sections at sectionIndex. The tree
 * position is clamped by whereToInsertTab, while sections uses add, which shifts every later entry
 * up by one.
 */
public void addSection(String name, int sectionIndex)
{
    //add the section to the tree 
    StatusDepMutableTreeNode newTab = 
        new StatusDepMutableTreeNode(name);
    int insertionPoint = whereToInsertTab(sectionIndex);
    DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
    treeModel.insertNodeInto(newTab, rootNode,
        insertionPoint);
    newTab.setParent(rootNode);
    //add the new section
    if (sections.size() <= sectionIndex)
    {
        // Pads with nulls so that add at sectionIndex is in range: with 2 entries and sectionIndex
        // 4, setSize(4) gives indices 0 to 3 and the add puts the new node at index 4.
        sections.setSize(sectionIndex);
    }
    sections.add(sectionIndex, newTab);
    
    // When the new node is not the last child, the children after it have each moved one place, so
    // their names are reloaded from the layout's section list by position.
    if (sectionIndex < rootNode.getChildCount() - 1)
    {
        correctNodeName(rootNode, sectionIndex+1);
    }
}



/**
 * Sets the section name of each root child, from position tabNum to the last child, to the layout
 * model's name at the same position. Nothing changes when the frame has no layout tab or model,
 * the names list is null, or tabNum is past its end.
 */
private void correctNodeName(StatusDepMutableTreeNode rootNode, int tabNum)
{
    RequestTypeLayoutPanel layoutPanel = panel.getParentFrame().getLayoutTab();
    if(layoutPanel!=null)
    {
        FieldLayoutTableModel layoutModel = layoutPanel.getTableModel();
        if (layoutModel!=null)
        {   
            List tabNames = layoutModel.getSectionNames();            
            if (tabNames != null && tabNum < tabNames.size())
            {
                int numOfchildren = rootNode.getChildCount();
                for (int i = tabNum; i < numOfchildren; i++)
                {                
                    ((StatusDepMutableTreeNode)rootNode.getChildAt(i)).
                        setSectionName((String)tabNames.get(i));
                }
            }
            }
        }
    }


/**
 * Removes the section only when it holds no fields; a section with fields stays in the tree and in
 * sections. sections.remove shifts later entries down, so their indices drop by one.
 */
public void removeSection(int sectionIndex)
{
     // if there are no children, remove tab from tree and sections

    StatusDepMutableTreeNode doomed = (StatusDepMutableTreeNode)sections.get(sectionIndex);
    if (doomed.getChildCount() == 0)
    {
        ((DefaultTreeModel)tree.getModel()).removeNodeFromParent(doomed);
        ((DefaultTreeModel)tree.getModel()).nodeChanged(rootNode);    
        sections.remove(sectionIndex);  
    }
}


/**
 * Swaps the section at sectionIndex with the one above it: each field capsule in both sections
 * gets its TAB_NUMBER rewritten to the new index, the current node moves up one position under the
 * root, and the two sections entries trade places. Index 0 returns at once.
 */
public void moveSectionUp(int sectionIndex)
{
    if(sectionIndex == 0)
        return;
    StatusDepMutableTreeNode current = (StatusDepMutableTreeNode)sections.get(sectionIndex);
    if (current != null && current.children() != null )
    {
        // Example: moving section 3 up writes 2 into each of its capsules, and the loop below
        // writes 3 into each capsule of section 2.
        Integer newSection = new Integer(sectionIndex - 1);
        Enumeration e = current.children();
        while (e.hasMoreElements())
        {
            StatusDepMutableTreeNode temp = (StatusDepMutableTreeNode)e.nextElement();
            RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule)temp.getCapsule();
            cap.setFieldAt(RequestTypeStatusDependenceCapsule.TAB_NUMBER,newSection);
        }
    }
    
    StatusDepMutableTreeNode next = (StatusDepMutableTreeNode)sections.get(sectionIndex - 1);
    if (next != null && next.children() != null)
    {
        Integer newSection = new Integer(sectionIndex);
        Enumeration e = next.children();
        while (e.hasMoreElements())
        {
            StatusDepMutableTreeNode temp = (StatusDepMutableTreeNode)e.nextElement();
            RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule)temp.getCapsule();
            cap.setFieldAt(RequestTypeStatusDependenceCapsule.TAB_NUMBER,newSection);
        }
    }

    // Only the current node moves in the tree; after its removal, inserting it at sectionIndex - 1
    // puts it before the other node, which now sits at sectionIndex. This relies on tree positions
    // matching sections indices.
    DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
    if (current != null)
    {
        model.removeNodeFromParent(current);
        model.insertNodeInto(current,rootNode,sectionIndex-1);
    }
    model.nodeChanged(rootNode);
    // Swapping the entries keeps sections mapping each tab number to the node now at that tree
    // position.
    sections.set(sectionIndex,next);
    sections.set(sectionIndex - 1,current);
    
}

/**
 * Same steps as moveSectionUp, but with the section below; the last index returns at once.
 */
public void moveSectionDown(int sectionIndex)
{
    if(sectionIndex==sections.size()-1)
        return ;
    StatusDepMutableTreeNode current = (StatusDepMutableTreeNode)sections.get(sectionIndex);
    if (current != null && current.children() != null )
    {
        Integer newSection = new Integer(sectionIndex + 1);
        Enumeration e = current.children();
        while (e.hasMoreElements())
        {
            StatusDepMutableTreeNode temp = (StatusDepMutableTreeNode)e.nextElement();
            RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule)temp.getCapsule();
            cap.setFieldAt(RequestTypeStatusDependenceCapsule.TAB_NUMBER,newSection);
        }
    }
    
    StatusDepMutableTreeNode next = (StatusDepMutableTreeNode)sections.get(sectionIndex + 1);
    if (next != null && next.children() != null)
    {
        Integer newSection = new Integer(sectionIndex);
        Enumeration e = next.children();
        while (e.hasMoreElements())
        {
            StatusDepMutableTreeNode temp = (StatusDepMutableTreeNode)e.nextElement();
            RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule)temp.getCapsule();
            cap.setFieldAt(RequestTypeStatusDependenceCapsule.TAB_NUMBER,newSection);
        }
    }

    // After the removal the other node has shifted to sectionIndex, so inserting at sectionIndex +
    // 1 places the current node after it: children A, B, C with A moved down become B, A, C.
    DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
    if (current != null)
    {
        model.removeNodeFromParent(current);
        model.insertNodeInto(current,rootNode,sectionIndex+1);
    }
    model.nodeChanged(rootNode);
    sections.set(sectionIndex,next);
    sections.set(sectionIndex + 1,current);
}
public void defaultExpansion()
{
    // Row 0 is the only section's row because the root is hidden; with more than one section,
    // nothing is expanded.
    if (rootNode.getChildCount() == 1)
    {
        tree.expandRow(0);
    }
}

public void setColumnWidthsOnCreation()
{
    setupColumnPreferredWidth();
}
/**
 * Creates a fresh root and, walking the display vector in order, starts a new section node
 * whenever a capsule's tab number differs from the previous one, then hangs a field node for the
 * capsule under the current section. Capsules of one tab must therefore sit next to each other in
 * the vector. Nodes are linked directly, not through a tree model, and rootNode is assigned only
 * when the walk completes.
 */
public StatusDepMutableTreeNode buildNewTree(StatusDependenceData data)
{
    if (data == null)
    {
        return null;
    }

    StatusDepMutableTreeNode root=new StatusDepMutableTreeNode();

    StatusDepMutableTreeNode currentTab = null;
    int currentTabNum = -1;

    List displayList = data.getDisplayVector();

    RequestType reqType =
        ((RequestTypeBoss)panel.getParentFrame().getBoss()).getRequestType();
    // fill nodes with correct info
    for (Iterator e = displayList.iterator(); e.hasNext();)
    {
        // find out section of field
        RequestTypeStatusDependenceCapsule cap =
            (RequestTypeStatusDependenceCapsule)e.next();
        int capTabNum = cap.getFieldTabNum();

        // new tab shows up
        if (currentTabNum !=  capTabNum)
        {
            StatusDepMutableTreeNode tab = new StatusDepMutableTreeNode(capTabNum,
                    panel, reqType);
            //add section to the section list
            if (sections.size() <= capTabNum)
            {
                // Grows sections to capTabNum + 1 so that set is in range; tab numbers 0, 0, 2
                // give sections a size of 3 with index 1 left null.
                sections.setSize(capTabNum + 1);
            }
            sections.set(capTabNum, tab);
            root.addChild(tab);            
            tab.setParent(root);
            currentTab = tab;
            currentTabNum = capTabNum;
        }
        // currentTab can still be null only when the first capsule's tab number is -1, equal to
        // the starting value, so no section was ever created for it.
        if (currentTab == null)
        {
            return null; // tab was not found
        }
        StatusDepMutableTreeNode field = 
                new StatusDepMutableTreeNode(cap, capTabNum, panel, reqType);
        currentTab.addChild(field);
        field.setParent(currentTab);       
    }
    rootNode = root;
    return root;
}
/**
 * Adds a field node for cap and, when its section already exists, also inserts cap into the
 * display vector by prompt. With no tree yet, the whole tree is built from data instead. A null
 * cap does nothing.
 */
public void addField(StatusDependenceData data, RequestTypeStatusDependenceCapsule cap)
{
    RequestType reqType = 
        ((RequestTypeBoss)panel.getParentFrame().getBoss()).getRequestType();
    
        if (cap != null)
        {
            // No separate insert happens here; setupData builds every node from data.
            if (tree == null)
            {
                Vector capsules = new Vector();
                capsules.add(cap);
                setupData(data,reqType);
                return;
            }
        int dataIndex = 0; // the index to the data in the displayVector 
        int currentChildren = 0;
        int capTabNum = cap.getFieldTabNum();
        int treeIndex = 0; // the position of the field at the tree
        
        // new field node that should be added
        StatusDepMutableTreeNode field = 
                new StatusDepMutableTreeNode(cap, capTabNum, panel, reqType);
            
            DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();    
            // Looks through sections up to capTabNum + 1, matching on section name. dataIndex sums
            // the child counts of the non-null sections passed, giving the display-vector offset
            // of the matching section's first entry: sections of 3 and 2 fields before the match
            // give 5. This assumes the display vector lists fields section by section in sections
            // order.
            for (int i = 0; i <= capTabNum + 1 && i < sections.size(); i++)
            {
                // the tab in tree that we are checking
                StatusDepMutableTreeNode currentTab =
                    (StatusDepMutableTreeNode)sections.get(i);
                if (currentTab != null)
                {   
                    currentChildren = currentTab.getChildCount();
                    treeIndex = currentChildren;
                    // we found the section            
                    if ( (currentTab.getSectionName()).equals(field.getSectionName()) )
                    {
                        // The position inside the section returned for the display vector is
                        // reused as the child position, so a section's children must keep the same
                        // order as its entries there.
                        treeIndex = insertCapInDisplayVector(data,cap,currentChildren,
                            dataIndex);
                        addChildToTab(tree, field, currentTab, treeIndex);
                        treeModel.nodeChanged(field);            
                        return;
                    }
                    else
                    {
                        dataIndex += currentChildren;
                    }
                
                }            
            }
        
            // we didn't find the section --> create one
            StatusDepMutableTreeNode newTab = 
                new StatusDepMutableTreeNode(capTabNum, panel, reqType);
            // No section matched: a new one goes in at the clamped position and is stored at
            // capTabNum in sections. cap is not sorted into the display vector on this path;
            // updateDisplayVector refreshes the data, and the field becomes the new section's
            // first child.
            int insertionPoint = whereToInsertTab(capTabNum);
            treeModel.insertNodeInto(newTab, rootNode,
                insertionPoint);
            newTab.setParent(rootNode);
            // add new section to the section list
            if (sections.size() <= capTabNum)
            {
                sections.setSize(capTabNum + 1);
            }
            // Uses set, as addHeaderField does, so later sections keep their positions.
            sections.set(capTabNum, newTab);
            
            // add the section to displayVector, regardless to field that needs to be displayed.
            data.updateDisplayVector();
            
            addChildToTab(tree, field, newTab, 0);
            field.setParent(newTab);
            treeModel.nodeChanged(field);    
        }
        
}

    /**
     * Clamps a tab number to a valid child position under the root: with 2 sections, tab 5 goes at
     * position 2, the end, and tab 1 at position 1.
     */
    protected int whereToInsertTab(int newTabNum)
    {
        int ret = 0;
        int childCount = rootNode.getChildCount();
        if(newTabNum>=childCount)
        {
            ret=childCount;
            }
        else
        {
            ret=newTabNum;
            }
        return ret;    
    }

    /**
     * Adds a header capsule's field node to its section, creating the section when sections has no
     * entry at that index. Null arguments and non-header capsules are ignored; with no root yet,
     * the whole tree is built from data.
     */
    protected void addHeaderField(StatusDependenceData data,RequestTypeStatusDependenceCapsule cap)
{
    // data is the data to be displayed
    // cap is the field that was added to data.
    if (cap != null && data != null && cap.isHeaderField())
    {
        if (rootNode == null) // tree is empty
        {
            setupData(data,null);
            return;
        }
        RequestType reqType = 
            ((RequestTypeBoss)panel.getParentFrame().getBoss()).getRequestType();
        int sectionIndex = cap.getFieldTabNum();
        // does the header section exist in table?
        if (sectionIndex >= sections.size() || sections.get(sectionIndex) == null)
        {
            StatusDepMutableTreeNode tab = 
                new StatusDepMutableTreeNode(sectionIndex, panel, reqType);
            DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();    
            treeModel.insertNodeInto(tab, rootNode,
                sectionIndex);
            tab.setParent(rootNode);
            if (sections.size() < sectionIndex + 1)
            {
                sections.setSize(sectionIndex + 1);
            }
            sections.set(sectionIndex, tab);  
            rootNode.addChild(tab);                      
        }
        StatusDepMutableTreeNode tab = (StatusDepMutableTreeNode)sections.get(sectionIndex);
        // tab is the header tab
        StatusDepMutableTreeNode field = 
            new StatusDepMutableTreeNode(cap, sectionIndex, panel, reqType);
        // The field node is attached to the section node directly, not through the tree model as
        // addField does.
        tab.addChild(field);
        field.setParent(tab);    
    }
}

/**
 * Renames the section at tabNum and copies the name into every field node under it, then signals a
 * change on the section node only. An index past the end of sections, or a null entry, is ignored.
 */
public void renameSection(String name, int tabNum)
{
    if (sections != null && tabNum < sections.size()) // tab exist
    {
        StatusDepMutableTreeNode tab = (StatusDepMutableTreeNode)sections.get(tabNum);
        if (tab != null)
        {
            tab.setSectionName(name);
            Enumeration fields = tab.children();
            while (fields != null && fields.hasMoreElements())
            {
                StatusDepMutableTreeNode field = 
                    (StatusDepMutableTreeNode)fields.nextElement();
                field.setSectionName(name);
            }
            DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
            model.nodeChanged(tab);
        }
    
    }



}
    /**
     * Signals a change on the tree node for f so its row is redrawn; the node itself is not
     * altered here. Fields whose section sequence is -1 are skipped.
     */
    public void renameField(SectionField f)
    {
        if (f != null)
        {
            int seq = f.getSectionSeq();
            if (seq != -1) // field is part of the layout
            {
                if (sections != null && tree != null)
                {
                    // Find the section that the field is currently in 
                    StatusDepMutableTreeNode fieldNote = null;
                    // Section sequence numbers start at 1 while sections starts at 0, hence seq -
                    // 1.
                    StatusDepMutableTreeNode tab = 
                        (StatusDepMutableTreeNode)sections.get(seq - 1);
                    // find the node to rename
                    Enumeration nodes = tab.children();
                    while (nodes != null && nodes.hasMoreElements())
                    {
                        StatusDepMutableTreeNode oneField = 
                            (StatusDepMutableTreeNode)nodes.nextElement();
                        RequestTypeStatusDependenceCapsule oneFieldCap = 
                            (RequestTypeStatusDependenceCapsule)oneField.getCapsule();
                        // Nodes are matched to the layout field by parameter-set field id.
                        Integer sdFieldId = (Integer)oneFieldCap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID);
                        Integer fieldId = f.getParameterSetFieldId();

                        // fieldNote stays null if no node in the section matches the field
                        if (sdFieldId.equals(fieldId))
                        {
                            fieldNote = oneField;
                            break;
                        }
                    }
                    // update tree
                    if (fieldNote != null)
                    {
                        DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
                        treeModel.nodeChanged(fieldNote);
                    }
                }
            }
            
        }
    
    }    


/**
 * Moves each selected layout field from section currentTab to destinationTab. Its node is found
 * among currentTab's children by parameter-set field id and removed from the tree; the capsule's
 * TAB_NUMBER is rewritten when it differs, data is told of the move, and addField adds the node
 * back. Fields not found under currentTab are skipped.
 */
public void updateForTabMove(List selected, int currentTab, int destinationTab, StatusDependenceData data)
{
    StatusDepMutableTreeNode currentTabNode = 
        (StatusDepMutableTreeNode)sections.get(currentTab);
    if (currentTabNode == null)
    {
        return;
    }
    DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
    RequestTypeStatusDependenceCapsule childCap = null;
    boolean matchFound = false;
    for (Iterator fields = selected.iterator(); fields.hasNext();)
    {
        FieldLayoutData layoutData = (FieldLayoutData)fields.next();
        Field f = layoutData.getField();
        // Reset for each field; childCap may still hold the last child checked in an earlier pass,
        // so only matchFound decides whether it is moved.
        matchFound = false;

        // update field with new tab
        // search for field
        // check if there are children, it could be another section
        for (Enumeration currentChildren = currentTabNode.children();
            currentChildren.hasMoreElements();)
        {
            StatusDepMutableTreeNode child = 
                (StatusDepMutableTreeNode)currentChildren.nextElement();
            childCap = (RequestTypeStatusDependenceCapsule)child.getCapsule();
            Integer statusDepID = (Integer)childCap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID);
            Integer fieldID = f.getParameterSetFieldId();
            // field found in displayVector
            if (fieldID.equals(statusDepID))
            {
                matchFound = true;
                model.removeNodeFromParent(child);
                break;
            }
        }

        // add field to new tab
        if (matchFound)
        {
            Integer capTab = (Integer)childCap.getFieldAt(RequestTypeStatusDependenceCapsule.TAB_NUMBER);
            if (capTab == null || capTab.intValue() != destinationTab)
            {
                Integer destTabNum = new Integer(destinationTab);
                childCap.setFieldAt(RequestTypeStatusDependenceCapsule.TAB_NUMBER, destTabNum);
                data.updateForTabMove(destTabNum, (Integer)childCap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID));
            }
            
            addField(data, childCap);
        }


    }
    data.updateDisplayVector();
}


/**
 * Scans numIterations entries starting at startIndex and inserts cap before the first prompt that
 * sorts after it, using String.compareTo, so the order is case-sensitive. When none does, cap goes
 * right after the section's last entry.
 * Returns the position relative to the section's first entry.
 */
protected int insertCapInDisplayVector(StatusDependenceData data, 
    RequestTypeStatusDependenceCapsule cap, int numIterations, int startIndex)
{
    // The cast reaches the vector's non-deleted size, which rises by one with each insert.
    KeyVector dataDisplayVector = (KeyVector)data.getDisplayVector();
    // the start index to iterate on for data (points to the first node in the tab)
    int maxLen = startIndex + numIterations;
    // iterate on tab data and find where to insert new cap
    for (int i = startIndex; i < maxLen; i++)
    {
        // Example: startIndex 5, numIterations 3, prompts Beta, Delta, Gamma and new prompt
        // Charlie. Beta sorts before Charlie and Delta after it, so cap goes in at index 6 and 1
        // is returned.
        RequestTypeStatusDependenceCapsule curCap = 
            (RequestTypeStatusDependenceCapsule)dataDisplayVector.get(i);
        String curPrompt = curCap.getFieldPrompt();
        String newPrompt = cap.getFieldPrompt();
        // new insert before cur, and update the non-deleted size
        if (curPrompt.compareTo(newPrompt) > 0)
        {
            dataDisplayVector.add(i, cap);
            dataDisplayVector.setNonDeletedSize(dataDisplayVector.getNonDeletedSize() + 1);
            // return insertion index relative to tab node
            return i - startIndex;
        }
    
    }
    // add the element at the end of Tab
    dataDisplayVector.add(maxLen, cap);
    dataDisplayVector.setNonDeletedSize(dataDisplayVector.getNonDeletedSize() + 1);
    // numIterations is the section's old size, so the returned position is the section's last slot
    // after the insert.
    return numIterations;
}


    /*
    * @param ev the event that holds the clicked point and click count.
    */
    public void interpretSelection(MouseEvent ev)
    {
        if (ev == null)
        {
            return;
        }
        
        int clickCount = ev.getClickCount();
        
        // Only a single click with neither Ctrl nor Shift held does anything.
        if (clickCount == 1 && !ev.isControlDown() && !ev.isShiftDown())
        {
            // get the selected row
            Point click = new Point(ev.getX(), ev.getY());
            int row = rowAtPoint(click);
            int column = columnAtPoint(click);
            // -1 means the click fell outside every row or column.
            if (row == -1 || column == -1)
            {
                return;
            }
            // check if clicked on a section
            TreePath rowPath = tree.getPathForRow(row);
        
            // A section row is one whose node has no capsule but has a section name. Clicks in the
            // tree column toggle its expansion, and the table is then refreshed so its rows follow
            // the tree's visible rows; field rows and other columns are ignored.
            StatusDepMutableTreeNode selected = 
                (StatusDepMutableTreeNode)rowPath.getLastPathComponent();
            // selected a section row      
            if (selected.getCapsule() == null && 
                (selected.getSectionName() != null)
                && column == StatusDepTreeTableModel.TREE_COLUMN)
            {
                // expand
                if (tree.isCollapsed(rowPath))
                {
                    tree.expandPath(rowPath);        
                }
                // collapse 
                else
                {
                    tree.collapsePath(rowPath);        
                }
                // update tree table
                getTableModel().updateTable();
            }
        }
    }

    /**
     * Removes the tree node for fieldID from the section given by its capsule's tab number; the
     * capsule is looked up in the display vector. Nothing happens when data is null, no capsule
     * matches, or the tab number is past the end of sections. Only the first matching node is
     * removed, and data itself is left as it was.
     */
    protected void removeField(int fieldID, StatusDependenceData data)
    {
        RequestTypeStatusDependenceCapsule cap;

        if (data != null)
        {
            cap = data.getDependenceCapsule(data.getDisplayVector(), fieldID);
            if (cap != null && sections != null)
            {
                int tabIndex = cap.getFieldTabNum();
                if (tabIndex < sections.size())
                {
                    StatusDepMutableTreeNode tab = 
                        (StatusDepMutableTreeNode)sections.get(tabIndex);
                    DefaultTreeModel tempModel = (DefaultTreeModel)tree.getModel();
                    if (tempModel != null)
                    {
                        Enumeration children= tab.children();
                        while (children.hasMoreElements())
                        {
                            StatusDepMutableTreeNode child = 
                                (StatusDepMutableTreeNode)children.nextElement();
                            if (child.getFieldID() == fieldID)
                            {
                                tempModel.removeNodeFromParent(child);
                                return;
                            }   
                        }
                    }
                }
            }
        }
    }
  public JTree getTree()
  {
      // Null until setupData has run.
      return tree;
  }
  
  protected MutableTreeNode getRootNode()
  {
      return rootNode;
  }
/**
 * Overrides the setter with an empty body, so calls here, including the constructor's, have no
 * effect.
 */
public void setDisjointCellSelectionEnabled(boolean flag)
{
    // intentionally ignored
}
}
