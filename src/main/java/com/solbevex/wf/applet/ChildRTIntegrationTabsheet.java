package com.solbevex.wf.applet;

import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.ListUpdateListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLDualLists;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.core.util.ValueFetcher;
import com.solbevex.wf.bean.Workflow;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class ChildRTIntegrationTabsheet extends CLPanel implements ListUpdateListener {
    CLPanel requestTypePanel;


    /** The panel to display available and restricted request types as a dual list */
    CLDualLists requestTypeDualList;

    /** The panel to display the CB and label for the Link request type settings feature */
    CLPanel linkRequestTypesPanel;
    CLLabel linkRequestTypesLabel;
    CLCheckBox restrictNewRequestTypesCB;

    /** The label to display the Default child Request Type */
    CLLabel defaultRequestTypeLabel;
    /** The component to display the default child Request Type code string for this workflow */
    CLAutoCompTextField defaultRequestTypeATF;

    WorkflowBoss boss;
    boolean viewOnly;

    /**
     * ChildRTIntegrationTabsheet:  Creates a new ChildRTIntegrationTabsheet objects
     */
    public ChildRTIntegrationTabsheet() {
        //initialize BorderLayout
        setLayout(new BorderLayout(0, 0));

        //request  type  Panel
        requestTypePanel = new CLPanel();
        requestTypePanel.setLayout(new BorderLayout(0, 0));
        add("Center", requestTypePanel);
        requestTypePanel.setBorder(new TitledBorder(LineBorder.createGrayLineBorder(), ResourceUtil.getValue("KWFL_Resources", "INTEGRATED_REQUEST_TYPE_SETTINGS_PANEL_TITLE.TXT"),
                TitledBorder.LEFT, TitledBorder.TOP));

        //Allowed  RequestTypelistEntry  
        requestTypeDualList = new CLDualLists();
        requestTypeDualList.setReturnDataType(2);
        requestTypeDualList.setComponentID("WfIfRtIntRequestTypesDuallist");
        requestTypeDualList.setSort(3);
        requestTypeDualList.setBounds(26, 46, 514, 683);

        requestTypeDualList.setFirstListLabel(ResourceUtil.getValue("KNTA_Resources", "RESTRICTED_REQUEST_TYPES_LABEL.TXT"));
        requestTypeDualList.setSecondListLabel(ResourceUtil.getValue("KNTA_Resources", "AVAILABLE_REQUEST_TYPES_LABEL.TXT"));

        requestTypePanel.add("Center", requestTypeDualList);

        //bottom Panel used for holding the CheckBox and the default Request Type settings
        CLPanel bottomPanel = new CLPanel();
        CLLayout bottomPanelLayout = new CLLayout(bottomPanel, 1, 2);
        requestTypePanel.add("South", bottomPanel);

        //CheckBox settings for Link Request Types on Workflow component
        linkRequestTypesPanel = new CLPanel();

        linkRequestTypesPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));

        linkRequestTypesLabel = SessionManager.getComponentFactory().getLabel();
        linkRequestTypesLabel.setText(ResourceUtil.getValue("KWFL_Resources", "ALWAYS_RESTRICT_NEW_REQUEST_TYPES_LABEL.TXT"));
        linkRequestTypesLabel.setComponentID("WfIfRtIntLinkRequestTypesCB");

        restrictNewRequestTypesCB = new CLCheckBox();
        restrictNewRequestTypesCB.setComponentID("WfIfRtIntLinkRequestTypesCB");

        linkRequestTypesPanel.add(restrictNewRequestTypesCB);
        linkRequestTypesPanel.add(linkRequestTypesLabel);
        bottomPanelLayout.add(linkRequestTypesPanel, 1, 1);

        //Label and CodeString autoTxtFld added for Default child Request Type
        CLPanel defaultRequestTypePanel = new CLPanel();
        CLLayout defaultRequestTypePanelLayout = new CLLayout(defaultRequestTypePanel, 3, 2);

        defaultRequestTypeLabel = SessionManager.getComponentFactory().getLabel();
        defaultRequestTypeLabel.setText(ResourceUtil.getValue("KWFL_Resources", "DEFAULT_REQUEST_TYPE_PROMPT.TXT"));
        defaultRequestTypeLabel.setComponentID("WfIfRtIntDefaultRequestType");

        defaultRequestTypeATF = new CLAutoCompTextField();
        defaultRequestTypeATF.setCompName("WfIfRtIntDefaultRequestType");
        defaultRequestTypeATF.setPlugin(SessionManager.wfPlugin);
        defaultRequestTypeATF.setLabelName(defaultRequestTypeLabel.getText());
        defaultRequestTypeATF.setMulti(false);

        defaultRequestTypeLabel.setLabelFor(defaultRequestTypeATF);

        defaultRequestTypePanelLayout.add(defaultRequestTypeLabel, 1, 1);
        defaultRequestTypePanelLayout.add(defaultRequestTypeATF, 2, 1, 1, 1, 1.0);

        defaultRequestTypePanelLayout.add(Box.createHorizontalStrut(150), 2, 2, 1, 1, 1.0);
        defaultRequestTypePanelLayout.add(Box.createHorizontalGlue(), 3, 1, 1, 1, 100.0);
        bottomPanelLayout.add(defaultRequestTypePanel, 1, 2);

        viewOnly = true;
    }

    /**
     * ChildRTIntegrationTabsheet.init:  Populates this panel with the data of the given workflow boss.
     *
     * @param boss the workflow boss whose properties appear in this panel
     */
    public void init(WorkflowBoss boss) {
        // A tabsheet can be re-initialised with another boss, so the dual list's listener for the
        // previous boss is dropped first; otherwise edits would keep notifying it. Only the dual
        // list is handled here; removeAutoLockingListners covers the other two components.
        if (this.boss != null) {
            requestTypeDualList.removeAutoLockingListener(this.boss);
        }

        this.boss = boss;

        requestTypeDualList.setAutoLockingEnabled(true);
        requestTypeDualList.addAutoLockingListener(this.boss);

        restrictNewRequestTypesCB.setAutoLockingEnabled(true);
        restrictNewRequestTypesCB.addAutoLockingListener(this.boss);

        // Registers this panel for request type list changes until close() is called; each init
        // call registers again, so close() must match how often init ran.
        ListManager.addListUpdateListener(this);

        // populate the request type dual lists

        requestTypeDualList.setListData(new Vector(),
                ListManager.getListOfCodeStrings("REQUEST_TYPE_NAMES", false), 1);
        // The restricted list is loaded after setListData so the stored selection lands in the
        // restricted side of the already populated lists.
        requestTypeDualList.setData(boss.getWorkflow().getRestrictedChildReqRtList());

        // A null flag leaves the checkbox at whatever it last showed, which on a first init is the
        // checkbox default.
        Boolean restrictRequestTypes = boss.getWorkflow().getRestrictChildReqRtsFlag();
        if (restrictRequestTypes != null) {
            restrictNewRequestTypesCB.setData(restrictRequestTypes);
        }

        defaultRequestTypeATF.setAutoLockingEnabled(true);
        defaultRequestTypeATF.addAutoLockingListener(this.boss);
        defaultRequestTypeATF.setData(boss.getWorkflow().getDefaultChildReqRt());

        
        // set the token parsing to be quiet
        defaultRequestTypeATF.setQuietTokenParsing(true);
        // The WFS token always resolves to an empty string, while the WF token registered below
        // reads the live dual list contents, so validation SQL sees the current unsaved selection.
        TokenValueProviderSupport tvpSupport = new TokenValueProviderSupport(4);
        tvpSupport.addTokenSource("WFS.ALLOWED_REQUEST_TYPES", new SimpleFetcher(""), "");
        registerTokenSources(tvpSupport);
        defaultRequestTypeATF.addTokenValueProvider(tvpSupport);
        
        // SQL is loaded only after the token providers are attached so the validation can resolve
        // them.
        ValidationManager.loadSQL(defaultRequestTypeATF);

        // The view only flag is only cached here; the component states change only when
        // setViewOnly is called.
        viewOnly = this.boss.isSeedData() || !this.boss.getUserHasAccess();
    }
    
    /**
     * Adds the WF.ALLOWED_REQUEST_TYPES token, whose value is the dual list data joined with "#@#"
     * and whose label is the available request types text.
     */
    public void registerTokenSources(TokenValueProviderSupport tvp) {
        //include a SOURCE of each token the custom parts of the SQL might contain
        tvp.addTokenSource("WF.ALLOWED_REQUEST_TYPES", new ValueFetcher() {
             public String getValue() {
                 return requestTypeDualList.getStringData(false, 2, "#@#");
             }
           
             public Object getSource() {
                 return requestTypeDualList;
             }
         }, ResourceUtil.getValue("KNTA_Resources","AVAILABLE_REQUEST_TYPES_LABEL.TXT"));
        
    }
    
    /**
     * ChildRTIntegrationTabsheet.setViewOnly:  sets the view only state of this component and caches it.
     *
     * @param viewOnly view only boolean from the tabsheet which calls this method.
     */
    public void setViewOnly(boolean viewOnly) {
        this.viewOnly = viewOnly;

        // State 0 locks all three components and state 1 makes them editable; the three always
        // change together.
        if (viewOnly) {
            //set this tabsheet to view only
            requestTypeDualList.setState(0);
            restrictNewRequestTypesCB.setState(0);
            defaultRequestTypeATF.setState(0);

        } else {
            //set this tabsheet to update mode
            requestTypeDualList.setState(1);
            restrictNewRequestTypesCB.setState(1);
            defaultRequestTypeATF.setState(1);
        }
    }

    /**
     * ChildRTIntegrationTabsheet.apply:  Copies the data in this panel to the workflow of the WorkflowBoss.
     */
    public void apply() {
        // The casts assume the dual list returns a String and the checkbox returns a Y/N string
        // that parseYN turns into the workflow flag.
        boss.getWorkflow().setRestrictedChildReqRtList((String) requestTypeDualList.getData());
        boss.getWorkflow().setRestrictChildReqRtsFlag(DBUtils.parseYN((String) restrictNewRequestTypesCB.getData()));
        boss.getWorkflow().setDefaultChildReqRt((CodeString) defaultRequestTypeATF.getData());
    }

    /**
     * ChildRTIntegrationTabsheet.listUpdated.  This is a callback which is executed after
     * a list has been updated.  This method updates its GUI to reflect the change which has been made to the list.
     *
     * @param listName a string name for the list which has been updated.
     */
    public void listUpdated(String listName) {
        // Only the request type list matters here; updates to any other list are ignored.
        if (listName.equals("REQUEST_TYPE_NAMES")) {
            ListManager.refreshDualListData(requestTypeDualList, listName);
        }
    }

    /**
     * A newly created request type is linked into the dual list only when the stored workflow flag
     * is true; a null workflow or a null or false flag leaves the lists unchanged. The flag is
     * read from the workflow, not the checkbox, so an unapplied checkbox change has no effect.
     */
    public void newItemCreated(String listName, CodeString newItem) {
        if (listName.equals("REQUEST_TYPE_NAMES")) {
            Workflow wf = boss.getWorkflow();
            if (wf != null) {
                if (wf.getRestrictChildReqRtsFlag() != null) {
                    if (wf.getRestrictChildReqRtsFlag().booleanValue()) {
                        ListManager.linkItem(requestTypeDualList, newItem);
                    }// end if: restricted 
                }// end if: flag != null 
            }// end if: wf != null 

        }
    }

    /**
     * ChildRTIntegrationTabsheet.close:  Stops listening for list updates.
     */
    public void close() {
        // Must be called when the tabsheet is discarded, since init registered this instance with
        // the static ListManager.
        ListManager.removeListUpdateListener(this);
    }

    /**
     * ChildRTIntegrationTabsheet.removeAutoLockingListners: Removes the auto locking listeners for all of the
     * components inside of this tabsheet.
     *
     * @param oldBoss the WorkflowBoss instance currently listening to the components in this tabsheet.
     */
    public void removeAutoLockingListners(WorkflowBoss oldBoss) {
        // A null boss is ignored, so this can be called before any init.
        if (oldBoss != null) {
            requestTypeDualList.removeAutoLockingListener(oldBoss);
            restrictNewRequestTypesCB.removeAutoLockingListener(oldBoss);
            defaultRequestTypeATF.removeAutoLockingListener(oldBoss);
        }
    }
}
