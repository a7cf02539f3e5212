/*
 * Builds a panel for a workflow's integration settings: a dual list splitting the delivered
 * workflow names into restricted and allowed, a checkbox whose stored flag decides whether newly
 * created names get linked, and an auto-complete field for the default child package workflow. The
 * constructor only lays out components and marks the panel view-only. init(WorkflowBoss) must run
 * next: it registers the boss as the lock listener, loads the name list and the workflow's saved
 * values, and subscribes to ListManager updates. apply() writes the three values back to the
 * boss's workflow, and close() ends the ListManager subscription.
 */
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

/**
 * Receives list change callbacks from ListManager once init has registered it, and keeps the dual
 * list in step with the DELIVER_WORKFLOW_NAMES list.
 */
public class WorkflowIntegrationTabsheet extends CLPanel implements ListUpdateListener
{
  CLPanel workflowPanel;
  CLDualLists workflowDualList;
  CLPanel linkWorkflowsPanel;
  CLLabel linkWorkflowsLabel;
  CLCheckBox linkWorkflowsCB;
  CLLabel defaultWorkflowLabel;
  CLAutoCompTextField defaultWorkflowATF;

  WorkflowBoss boss;
  /**
   * Records whether the panel should be read-only, but changing it does not change the components;
   * only setViewOnly updates their states.
   */
  boolean viewOnly;

  public WorkflowIntegrationTabsheet()
  {
    setLayout(new BorderLayout(0, 0));

    workflowPanel = new CLPanel();
    workflowPanel.setLayout(new BorderLayout(0, 0));
    add("Center", workflowPanel);
    workflowPanel.setBorder(new TitledBorder(LineBorder.createGrayLineBorder(),
        ResourceUtil.getValue("KWFL_Resources", "INTEGRATED_WORKFLOW_SETTINGS_PANEL_TITLE.TXT"), TitledBorder.LEFT,
        TitledBorder.TOP));

    workflowDualList = new CLDualLists();
    workflowDualList.setReturnDataType(2);
    workflowDualList.setComponentID("WfIfPkgIntWorkflowsDuallist");
    workflowDualList.setSort(3);
    workflowDualList.setBounds(26, 46, 514, 683);

    workflowDualList.setFirstListLabel(ResourceUtil.getValue("KWFL_Resources", "RESTRICTED_WORKFLOWS_LABEL.TXT"));
    workflowDualList.setSecondListLabel(ResourceUtil.getValue("KWFL_Resources", "ALLOWED_WORKFLOWS_LABEL.TXT"));
    workflowPanel.add("Center", workflowDualList);

    CLPanel bottomPanel = new CLPanel();
    CLLayout bottomPanelLayout = new CLLayout(bottomPanel, 1, 2);

    workflowPanel.add("South", bottomPanel);

    linkWorkflowsPanel = new CLPanel();
    linkWorkflowsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
    linkWorkflowsLabel = SessionManager.getComponentFactory().getLabel();

    linkWorkflowsLabel.setText(ResourceUtil.getValue("KNTA_Resources",
        "ALWAYS_RESTRICT_NEW_WORKFLOWS_PROMPT.TXT"));
    linkWorkflowsLabel.setComponentID("WfIfPkgIntLinkWorkflowsCB");

    linkWorkflowsCB = new CLCheckBox();
    linkWorkflowsCB.setComponentID("WfIfPkgIntLinkWorkflowsCB");

    linkWorkflowsPanel.add(linkWorkflowsCB);
    linkWorkflowsPanel.add(linkWorkflowsLabel);
    bottomPanelLayout.add(linkWorkflowsPanel, 1, 1);

    CLPanel defaultWorkflowPanel = new CLPanel();
    CLLayout defaultWorkflowPanelLayout = new CLLayout(defaultWorkflowPanel, 3, 2);

    defaultWorkflowLabel = SessionManager.getComponentFactory().getLabel();
    defaultWorkflowLabel
        .setText(ResourceUtil.getValue("KWFL_Resources", "DEFAULT_PACKAGE_WORKFLOW_PROMPT.TXT"));
    defaultWorkflowLabel.setComponentID("WfIfPkgIntDefaultPkgWf");

    defaultWorkflowATF = new com.solbevex.core.gui.beans.CLAutoCompTextField();
    defaultWorkflowATF.setCompName("WfIfPkgIntDefaultPkgWf");
    defaultWorkflowATF.setPlugin(SessionManager.wfPlugin);
    defaultWorkflowATF.setLabelName(defaultWorkflowLabel.getText());
    defaultWorkflowATF.setMulti(false);

    defaultWorkflowLabel.setLabelFor(defaultWorkflowATF);

    defaultWorkflowPanelLayout.add(defaultWorkflowLabel, 1, 1);
    defaultWorkflowPanelLayout.add(defaultWorkflowATF, 2, 1, 1, 1, 1.0);
    // The 150-pixel strut and the glue given weight 100.0 control how width is shared in this row,
    // so the glue, not the text field, takes most of any spare width.
    defaultWorkflowPanelLayout.add(Box.createHorizontalStrut(150), 2, 2, 1, 1, 1.0);

    defaultWorkflowPanelLayout.add(Box.createHorizontalGlue(), 3, 1, 1, 1, 100.0);

    bottomPanelLayout.add(defaultWorkflowPanel, 1, 2);

    // view-only by default until init decides otherwise
    viewOnly = true;
  }

  public void init(WorkflowBoss newBoss)
  {
    // On a re-init this drops only the previous boss from the dual list. removeAutoLockingListners
    // detaches a boss from all three components.
    if (boss != null)
      workflowDualList.removeAutoLockingListener(boss);

    boss = newBoss;

    // With auto-locking on, the first edit in each component calls the boss, so the boss can lock
    // the workflow before any change is made.
    workflowDualList.setAutoLockingEnabled(true);
    workflowDualList.addAutoLockingListener(boss);
    linkWorkflowsCB.setAutoLockingEnabled(true);
    linkWorkflowsCB.addAutoLockingListener(boss);

    // From here on, listUpdated and newItemCreated are called on this panel. close() must be
    // called to undo this.
    ListManager.addListUpdateListener(this);

    // The first list starts empty and the second is filled with every delivered workflow name.
    // setData then applies the workflow's saved settings to that full set.
    workflowDualList.setListData(new Vector(), ListManager.getListOfCodeStrings(
        "DELIVER_WORKFLOW_NAMES", false), 1);

    workflowDualList.setData(boss.getWorkflow().getWorkflowSettingsInfo());
    Boolean restrictWorkflows = boss.getWorkflow().getRestrictWorkflowsFlag();
    // A null flag leaves the checkbox as it is. Otherwise it is stored as "Y" or "N", the same
    // form apply() parses back with DBUtils.parseYN.
    if (restrictWorkflows != null)
    {
      linkWorkflowsCB.setData(restrictWorkflows.booleanValue() ? "Y" : "N");
    }

    defaultWorkflowATF.setAutoLockingEnabled(true);
    defaultWorkflowATF.addAutoLockingListener(boss);
    defaultWorkflowATF.setData(boss.getWorkflow().getDefaultChildPkgWf());
    defaultWorkflowATF.setQuietTokenParsing(true);

    // The provider gets a WFS-prefixed token with a fixed empty value, then the WF-prefixed token
    // from registerTokenSources that reads the dual list. After that it is attached to the field,
    // and the field's SQL is loaded last.
    TokenValueProviderSupport tvpSupport = new TokenValueProviderSupport(4);
    tvpSupport.addTokenSource("WFS.ALLOWED_PACKAGE_WORKFLOWS", new SimpleFetcher(""), "");
    registerTokenSources(tvpSupport);
    defaultWorkflowATF.addTokenValueProvider(tvpSupport);

    ValidationManager.loadSQL(defaultWorkflowATF);

    // The panel is view-only for seed data, or when the user lacks access. The components still
    // change state only through setViewOnly.
    viewOnly = boss.isSeedData() || (!boss.getUserHasAccess());
  }

  /**
   * Adds a token whose value is read from the dual list each time it is resolved, not when it is
   * registered. The list's string data is joined with "#@#". getSource returns the dual list
   * itself, so the token can be traced to that component.
   */
  public void registerTokenSources(TokenValueProviderSupport tvp)
  {
    tvp.addTokenSource("WF.ALLOWED_PACKAGE_WORKFLOWS", new ValueFetcher()
    {
      public String getValue()
      {
        return workflowDualList.getStringData(false, 2, "#@#");
      }

      public Object getSource()
      {
        return workflowDualList;
      }

    }, ResourceUtil.getValue("KWFL_Resources", "ALLOWED_WORKFLOWS_LABEL.TXT"));
  }

  /**
   * Uses state 0 for view-only and state 1 otherwise, on the same three components.
   */
  public void setViewOnly(boolean viewOnly)
  {
    this.viewOnly = viewOnly;
    if (viewOnly)
    {
      workflowDualList.setState(0);
      linkWorkflowsCB.setState(0);
      defaultWorkflowATF.setState(0);
    }
    else
    {
      workflowDualList.setState(1);
      linkWorkflowsCB.setState(1);
      defaultWorkflowATF.setState(1);
    }
  }

  /**
   * Needs init to have run, because boss is dereferenced. The checkbox's "Y"/"N" text becomes the
   * workflow's Boolean flag, and the field's CodeString is stored as is.
   */
  public void apply()
  {
    boss.getWorkflow().setWorkflowSettingsInfo((String) workflowDualList.getData());
    boss.getWorkflow().setRestrictWorkflowsFlag(
        DBUtils.parseYN((String) linkWorkflowsCB.getData()));
    boss.getWorkflow().setDefaultChildPkgWf((CodeString) defaultWorkflowATF.getData());
  }

  public void listUpdated(String name)
  {
    // Every other list name is ignored, so only the workflow-name list refreshes the dual list.
    if (name.equals("DELIVER_WORKFLOW_NAMES"))
    {
      ListManager.refreshDualListData(this.workflowDualList, name);
    }
  }

  public void newItemCreated(String name, CodeString item)
  {
    // we only care about changes to the deliver workflow names
    if (name.equals("DELIVER_WORKFLOW_NAMES"))
    {
      // link the new workflow only when the restrict flag is set
      Workflow wf = boss.getWorkflow();
      // The null check comes before unboxing, which avoids a NullPointerException when the flag
      // was never set. The decision uses the flag saved on the workflow, not the checkbox's
      // unapplied state.
      if (wf != null && wf.getRestrictWorkflowsFlag() != null && wf.getRestrictWorkflowsFlag())
        ListManager.linkItem(workflowDualList, item);
    }
  }

  /**
   * Must be paired with init, or ListManager keeps calling back into a closed panel.
   */
  public void close()
  {
    ListManager.removeListUpdateListener(this);
  }

  /**
   * A null oldBoss is ignored. Otherwise the boss is removed from all three components that init
   * registered it on.
   */
  public void removeAutoLockingListners(WorkflowBoss oldBoss)
  {
    if (oldBoss != null)
    {
      workflowDualList.removeAutoLockingListener(oldBoss);
      linkWorkflowsCB.removeAutoLockingListener(oldBoss);
      defaultWorkflowATF.removeAutoLockingListener(oldBoss);
    }
  }
}
