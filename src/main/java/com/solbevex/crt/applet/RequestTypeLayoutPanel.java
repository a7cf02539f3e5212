package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.field.applet.FieldLayoutData;
import com.solbevex.core.field.applet.MultiSectionFieldLayoutPanel;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.rmi.RemoteException;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * This is the Field Layout panel for the Request Type ItemInfo frame.
 */
public class RequestTypeLayoutPanel extends MultiSectionFieldLayoutPanel
{

    // Display tab name or not
    protected static boolean SHOW_TAB_NAME = true;

    //The RequestTypeLayoutBoss
    protected RequestTypeLayoutBoss boss;

    //The RequestTypeInternalFrame
    protected RequestTypeInternalFrame parentFrame;

    // Whether warning about no web session exists has already been issued for this RequestType
    // to prevent issuing same warning every time user generates a preview.
    private boolean webSessionWarningAlreadyShown = false;

    /**
     * Registers its boss as sub-boss 2 of the frame, the slot the frame uses for the layout tab.
     */
    public RequestTypeLayoutPanel(RequestTypeInternalFrame frame)
    {
        super(frame, frame, frame, frame.getFieldTab(), MultiSectionFieldLayoutPanel.MAX_TAB_NUM, MultiSectionFieldLayoutPanel.TAB_COLUMN_LENGTH, SHOW_TAB_NAME);
        boss = new RequestTypeLayoutBoss();
        frame.setSubBoss(2, boss);
        parentFrame = frame;
    }

    /**
     * This method manages exactly what was previously setup in the
     * MultiSectionLayoutPanel, but adds a a boolean to whether to show the
     * section headers or not.
     */
    public void setupSectionTable()
    {
        super.setupSectionTable();
        sectionTableModel.setShowSectionHeaders(true);
    }

    /**
     * We only allow the layout to be changed if the user has edit permissions.
     * @return status This is whether it's OK to change this tab.
     */
    public boolean allowChange()
    {
        boolean status = false;

        // Only a user with edit permission may change the layout
        RequestTypeInternalFrame parentFrame = (RequestTypeInternalFrame) autoLockingListener;
        if (((RequestTypeBoss) parentFrame.getBoss()).canUserEdit())
            status = true;

        return status;
    }

    public boolean hasPreviewButton()
    {
        return true;
    }

    /**
     * Override base's moveToPressed.
     * 
     * We only allow moving fields between sections with same header type
     * 
     */
    protected void moveToPressed()
    {
        int destinationSection = getMoveToTabIndex();
        List selected = this.getSelectedLayoutData();

        boolean isSelectedHeaderTypeField = ((FieldLayoutData) selected.get(0)).getField().isRequestHeaderTypeField();
        FieldLayoutData destinationCell = tableModel.getAnyCell(destinationSection);
        boolean isDestinationHeaderTypeField;
        if (destinationCell == null)
            isDestinationHeaderTypeField = isSelectedHeaderTypeField;
        else
            isDestinationHeaderTypeField = destinationCell.getField().isRequestHeaderTypeField();

        if (isSelectedHeaderTypeField && !isDestinationHeaderTypeField)
        {
            CLOptionPane.showMessageDialog(
                this,
                ResourceUtil.getMessage("KCRT_Messages", "REQ_HEADER_TYPE_FIELD_TO_REQ_TYPE_FIELD"));
            return;
        } else if (!isSelectedHeaderTypeField && isDestinationHeaderTypeField)
        {
            CLOptionPane.showMessageDialog(
                this,
                ResourceUtil.getMessage("KCRT_Messages", "REQ_TYPE_FIELD_TO_REQ_HEADER_TYPE_FIELD"));
            return;
        }

        super.moveToPressed();
    }

    public BizBeanCollection getFields()
    {
        return parentFrame.getFieldTab().getFields();
    }

    /**
     * Parent frame interfraces to child tabs to indicate that a field is
     * being(un)assigned to a tab
     * 
     * @param event
     *                  This is the event that holds the Field object, the
     *                  action, and the original tabId.
     */
    public void addRemoveField(AddRemoveFieldEvent event)
    {
        // make sure the layout data is loaded
        try
        {
            boss.displayRequestTypeSubInfo((RequestTypeInternalFrame) autoLockingListener);
        } catch (AppException ae)
        {
            CLOptionPane.showMessageDialog(this, ae);
            return;
        } catch (RemoteException re)
        {
            CLOptionPane.showMessageDialog(this, re);
            return;
        }

        SectionField fieldObject = (SectionField) event.getField();
        FieldLayoutData layoutData = null;

        switch (event.getAction())
        {
            case 1 : // for adds
                successfulAdd = addFieldToLayout(fieldObject);
                if (successfulAdd)
                {
                    RequestTypeInternalFrame parentFrame = (RequestTypeInternalFrame) autoLockingListener;
                    parentFrame.getFieldTab().refreshTreeForNewField();
                    RequestTypeStatusDepTab statusDepTab = parentFrame.getStatusDepTab();
                    // The status dependency tab may not exist yet. Waking it up guarantees the new
                    // field can be added to its tree.
                    if (statusDepTab == null)
                    {
                        parentFrame.wakeUpStatusDepTab();
                        statusDepTab = parentFrame.getStatusDepTab();
                    }

                    statusDepTab.refreshTreeForNewField((SectionField) event.getField());
                }
                tableModel.updateTable();
                break;

            case 2 : // for removes
                // Only a field that already has a section sequence is placed in the layout. Other
                // fields have nothing to take out of the table.
                if (fieldObject.getSectionSeq() != null)
                {
                    //remove the field from layout table
                    layoutData = (FieldLayoutData) tableModel.remove(fieldObject.getParameterSetFieldId());
                    // add it back to the area not used
                    tableModel.put(layoutData.getSectionNumber(), layoutData.getRowNumber(),
                            layoutData.getColumnNumber(), null);
                    tableModel.updateTable();
                }
                break;

            case 3 : // for updates
                tableModel.updateTable();
                break;
        }
    }

    /**
     * Rebuilds the sections after the header type changes. All sections of the previous header
     * type are removed, the inherited sections come from the field tab's current fields, and the
     * remaining standard sections are merged in. Removed beans are carried over, and the result is
     * resequenced.
     */
    public void requestHeaderTypeChanged()
    {
        RequestHeaderType previousHT = ((RequestTypeBoss) parentFrame.getBoss()).getPreviousRequestHeaderType();
        BizBeanCollection previousHeaderTypeSections = previousHT.getSectionLayouts();

        BizBeanCollection sections = (BizBeanCollection) this.getChildData();

        if (sections == null)
            sections = new BizBeanCollection();

        // remove  old sections 
        Set removeSectionMap = new HashSet();
        Iterator li = previousHeaderTypeSections.iterator();
        while (li.hasNext())
        {
            SectionLayout sl1 = (SectionLayout) li.next();
            removeSectionMap.add(sl1.getSectionId());
        }

        // Walks backward so that removing by index does not skip the following element.
        for (int i = sections.size() - 1; i >= 0; i--)
        {
            SectionLayout sl2 = (SectionLayout) sections.get(i);
            if (removeSectionMap.contains(sl2.getSectionId()))
                sections.remove(i);
        }

        //synchronize the sections of new request header type from field tab
        BizBeanCollection newSections = new BizBeanCollection();

        //get dynamical sections
        BizBeanCollection currentHeaderTypeSections = SectionField.extractSectionLayoutsFromFields(parentFrame.getFieldTab().getFields());
        for (int i = 0; i < currentHeaderTypeSections.size(); i++)
        {
            SectionLayout sl = (SectionLayout) currentHeaderTypeSections.get(i);
            if (sl.getInheritedFromHeaderFlag())
                newSections.add(sl);
        }

        //get other standard sections which are newly created or modified
        li = sections.iterator();
        while (li.hasNext())
        {
            SectionLayout section = (SectionLayout) li.next();
            SectionLayout.addSection(newSections, section, this.getShowSectionHeaders(), -1, false);
        }

        // Removed sections are kept in the new collection so their removal is still tracked when
        // the data is saved.
        li = sections.getRemovedBizBeanIterator();
        while (li.hasNext())
        {
            SectionLayout section = (SectionLayout) li.next();
            newSections.add(section);
        }

        //resequence after remove or merge
        SectionLayout.resequenceSectionLayouts(newSections);
        this.setChildData(newSections);

        // Resets the field tab with its own data so it picks up the rebuilt sections.
        parentFrame.getFieldTab().setChildData(parentFrame.getFieldTab().getChildData());
    }

    public void actionPerformed(ActionEvent e)
    {
        super.actionPerformed(e);
        if (e.getActionCommand().equals("Req Preview"))
        {
            doRequestPreview();
        }
    }

    /**
     * With no section selected, or with a section inherited from the header type, every editing
     * control is forced to read-only after the base class has set them.
     */
    protected void checkSelection()
    {
        super.checkSelection();

        int selected = getSelectedSection();

        SectionLayout selectedSection = null;
        if (selected != -1)
            selectedSection = (SectionLayout) sectionLayouts.get(selected);

        //no selection, or inherited from header type 
        if (selected == -1 || selectedSection.getInheritedFromHeaderFlag())
        {
            layoutCellStateManager.setState(READ_ONLY);
            leftButtonStateManager.setState(READ_ONLY);
            rightButtonStateManager.setState(READ_ONLY);
            upButtonStateManager.setState(READ_ONLY);
            downButtonStateManager.setState(READ_ONLY);
            moveToStateManager.setState(READ_ONLY);
            textAreaFieldStateManager.setState(READ_ONLY);
        }
    }

    public boolean isSectionInherited(int sectionIndex)
    {
        return ((SectionLayout) sectionLayouts.get(sectionIndex)).getInheritedFromHeaderFlag();
    }

    public String getParentEntityName()
    {
        return parentFrame.getRequestHeaderTypeAC().getText();
    }

    public Message getSectionInheritedDescriptionText()
    {
        return ResourceUtil.getMessage("KCRT_Messages", "REQ_HEADER_TYPE_SECTION_SELECTED");
    }

    /**
     * Tell Session Manager to show relative URL for Request Preview Applet
     */
    private void doRequestPreview()
    {
        try
        {
            RequestTypeInternalFrame frame = parentFrame;
            RequestTypeBoss boss = (RequestTypeBoss) frame.getBoss();

            // Gather data and make a preview packet
            RequestType reqType = boss.getRequestPreviewPacket(frame);

            // Set request Preview packet and check if Web Session was created on server  
            boolean hasWebSession = boss.setRequestPreviewPacket(reqType);

            // Whenever web session can not be established, 
            // warning that preview will use 'wrong' def values should be shown to user  
            // if this is the first Prev generation (to prevent multiple warning popups). 
            if (!hasWebSession && !webSessionWarningAlreadyShown)
            {
                CLOptionPane.showMessageDialog(
                    this,
                    MessageFormatter.formatMessage(
                        ResourceUtil.getMessage("KNTA_Messages", "NO_WEB_SESSION_FOR_PREVIEW"),
                        new String[]{
                            ResourceUtil.getValue("KNTA_Resources", "REQUEST_TYPE_ENTITY_NAME.TXT"),
                            ResourceUtil.getValue("KNTA_Resources", "REQUEST_TYPE_ENTITY_NAME.TXT"),
                        }),
                    ResourceUtil.getValue("KDRV_Resources", "INFORMATION_EXCLAMATION_DIALOG_TITLE.TXT"),
                    JOptionPane.INFORMATION_MESSAGE);

                webSessionWarningAlreadyShown = true;
                return;
            }

            StringBuffer link = new StringBuffer("/crt/RequestPreviewJS.jsp");
            if (hasWebSession)
                link.append("?HAS_WEB_SESSION=Y");
            else
                link.append("?HAS_WEB_SESSION=N");

            if (reqType.getRequestTypeId() != null)
                link.append(new StringBuffer().append("&REQUEST_TYPE_ID=").append(
                    reqType.getRequestTypeId()).toString());              

            // With a web session the preview opens in the PREVIEWIFRAME target, and without one in
            // a window named Request Preview.
            if (hasWebSession)
                SessionManager.showRelativeURL(link.toString(), "PREVIEWIFRAME");
            else
                SessionManager.showRelativeURL(link.toString(), "Request Preview");
        } catch (Exception e)
        {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

}
