/*
 * Builds a package settings editor in which four radio buttons at the top of a scrolling area pick
 * which of four cards fills the centre: object restrictions, participant restriction, field filter
 * or auditing. Each button's action command is also its card name. Values come in through init,
 * which binds the sub-panels to a WorkflowBoss and loads the workflow's restriction code, audit
 * flag and filter data. They go back out through apply, which writes them to the same workflow, so
 * init must run before apply. setViewOnly switches the sub-panels between view and edit states,
 * and removeAutoLockingListners detaches them from a given boss.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLCheckboxGroup;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ScrollPaneConstants;

/**
 * A panel for seting miscelaneous settings for a package.
 *
 */
public class DeliverSettingsPanel extends CLPanel implements ActionListener {


  /**
   * Label texts are looked up from the resource bundles once, when the class loads, so every
   * instance shows the same strings.
   */
  private static final String RESTRICTION_DESC = ResourceUtil.getValue("KDLV_Resources", "PKG_PARTICIPANT_RESTRICT_LBL.TXT");
  private static final String RESTRICTION_DESC_PARTICIPANT = ResourceUtil.getValue("KDLV_Resources", "PKG_PARTICIPANT_ONLY_LBL_PART.TXT");
  private static final String RESTRICTION_DESC_PARTICIPANT2 = ResourceUtil.getValue("KDLV_Resources", "PKG_PARTICIPANT_ONLY_LBL_PART2.TXT");
  private static final String RESTRICTION_DESC_UNRESTRICTED = ResourceUtil.getValue("KDLV_Resources", "PKG_PARTICIPANT_UNRESTRICTED_LBL.TXT");
  private static final String PACKAGE_AUDITING_DESC = ResourceUtil.getValue("KWFL_Resources", "PACKAGE_AUDITING_DESC.TXT");

  /**
   * SPACER is the text of the small spacer label placed beside each inner panel's content, and
   * SPACER6 indents the participant option's second line under its radio button.
   */
  private static final String SPACER = " ";
  private static final String SPACER6 = "      ";

  private static final String MODIFY_SETTINGS = ResourceUtil.getValue("KDLV_Resources", "PKG_MODIFY_SETTINGS_LBL.TXT");
  private static final String PACKAGE_SECURITY = ResourceUtil.getValue("KDLV_Resources", "PKG_PACKAGE_SECURITY_LBL.TXT");
  private static final String PACKAGE_LINE = ResourceUtil.getValue("KNTA_Resources", "PACKAGE_LINE_ENTITY_NAME.TXT");
  private static final String PACKAGE_FILTER = ResourceUtil.getValue("KNTA_Resources", "FILTER_BUTTON_CAPTION.TXT");

  private static final String PACKAGE_CHANGE_AUTIDING = ResourceUtil.getValue("KWFL_Resources", "TURN_ON_PACKAGE_AUDITING.TXT");


  //actionCommand
  private static final String PKGLINE = "PKGLINE";
  private static final String PKGSECURITY = "PKGSECURITY";
  private static final String PKGFILTER = "PKGFILTER";
  private static final String AUDIT = "AUDIT";

  //panels

  ObjectRestrictionsTabsheet ortPanel;
  DeliverSettingsFieldFilterPanel filterPanel;
  ParticipantRestrictionPanel prPanel;

  ObjectRestrictionsTabsheet objectRestrictionsTS;
  AuditPanel auditPanel;

  /**
   * The nested panels reach this factory through their parent reference to create their labels.
   */
  ComponentFactory factory = SessionManager.getComponentFactory();


  CLPanel modifySettingsRadioGroupPanel;
  /**
   * Holds one card per radio button, and clayout is kept in a field so actionPerformed can switch
   * between the cards.
   */
  CLPanel changingPanel;
  CardLayout clayout;//the layout associated with the changing panel


  /**
   * Only recorded here; the sub-panels get their view or edit state directly from setViewOnly.
   */
  boolean viewOnly = false;

  /**
   * Null until init runs; apply dereferences it, and the next init uses it to detach the
   * restriction panel's listeners.
   */
  WorkflowBoss boss;

  /**
   * Builds the whole component tree up front, while no workflow data is loaded until init is
   * called.
   */
  public DeliverSettingsPanel() {
    //create general panel
    setLayout(new BorderLayout(0, 0));


    //create loweredPanel inside a scrollpane

    CLPanel loweredPanel = new CLPanel();
    CLScrollPane scrollPane = new CLScrollPane(loweredPanel);
    scrollPane.setBorder(CLGuiConstant.BEVEL_BORDER_L);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    add("Center", scrollPane);
    loweredPanel.setLayout(new BorderLayout(0, 0));

    //modifySettingsPanel takes up the top portion of the lowered panel. It contains
    //the "Modify Settings" title, and radio buttons
    CLPanel modifySettingsPanel = new CLPanel();
    modifySettingsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    CLLabel modifySettingsLabel = factory.getLabel();
    modifySettingsLabel.setText(MODIFY_SETTINGS);

    //generate radio buttons
    CLRadioButton packageLineRB = new CLRadioButton(PACKAGE_LINE, true);
    CLRadioButton packageSecurityRB = new CLRadioButton(PACKAGE_SECURITY);
    CLRadioButton filterRB = new CLRadioButton(PACKAGE_FILTER);
    CLRadioButton auditRB = new CLRadioButton(ResourceUtil.getValue("KWFL_Resources", "AUDITING.TXT"));
    CLCheckboxGroup modifySettingsCBG = new CLCheckboxGroup();

    // The action commands must equal the keys the cards are added under below, because
    // actionPerformed passes the command straight to CardLayout.show.
    packageLineRB.setActionCommand(PKGLINE);
    packageSecurityRB.setActionCommand(PKGSECURITY);
    filterRB.setActionCommand(PKGFILTER);
    auditRB.setActionCommand(AUDIT);
    packageLineRB.addActionListener(this);
    packageSecurityRB.addActionListener(this);
    filterRB.addActionListener(this);
    auditRB.addActionListener(this);


    modifySettingsCBG.add(packageLineRB);
    modifySettingsCBG.add(packageSecurityRB);
    modifySettingsCBG.add(filterRB);
    modifySettingsCBG.add(auditRB);


    //arrange the gui component
    modifySettingsPanel.add(modifySettingsLabel);
    modifySettingsPanel.add(packageLineRB);
    modifySettingsPanel.add(packageSecurityRB);
    modifySettingsPanel.add(filterRB);
    modifySettingsPanel.add(auditRB);

    //add to the lowered panel
    loweredPanel.add("North", modifySettingsPanel);

    //changing panel takes up the center of the loweredPanel. Depending on the radio button selected, this panel displays different
    //GUI components
    changingPanel = new CLPanel();
    clayout = new CardLayout();
    changingPanel.setLayout(clayout);
    changingPanel.setBorder(CLGuiConstant.BEVEL_BORDER_R);



    //the panel associated with each radio button
    objectRestrictionsTS = new ObjectRestrictionsTabsheet();
    // The participant and audit panels take this panel so they can create their labels with its
    // factory.
    prPanel = new ParticipantRestrictionPanel(this);
    // The field filter panel is built for the package screen ID.
    filterPanel = new DeliverSettingsFieldFilterPanel(DBConstants.PKG_SCREEN_ID);
    auditPanel = new AuditPanel(this);


    //add panel to the changing panel
    changingPanel.add(PKGLINE, objectRestrictionsTS);
    changingPanel.add(PKGSECURITY, prPanel);
    changingPanel.add(PKGFILTER, filterPanel);
    changingPanel.add(AUDIT, auditPanel);


    //display the center panel
    loweredPanel.add("Center", changingPanel);
  }


  /* when the radio button is clicked, command is available for each radio button
	* command is: PKGLINE, PKGSECURITY, PKGFILTER, AUDIT
	*             according to the command, the changing panels will show different gui components
	*/
  public void actionPerformed(ActionEvent e) {
    // An action command that matches no card makes CardLayout.show do nothing, so the current card
    // stays visible.
    String cmd = e.getActionCommand();

    clayout.show(changingPanel, cmd);

  }


  /**
   * The restriction panel yields PARTICIPANT or UNRESTRICTED, the audit panel yields its check box
   * data, and the filter panel copies its fields into the workflow; boss must already be set by
   * init.
   */
  public void apply() {
    objectRestrictionsTS.apply();
    boss.getWorkflow().setRestrictionCode((String) prPanel.getData());
    boss.getWorkflow().setAuditFlag((String) auditPanel.getData());
    filterPanel.getChildData(boss.getWorkflow());
  }

  /**
   * Only the object restrictions tab sheet receives the close call.
   */
  public void close() {
    objectRestrictionsTS.close();
  }

  public void init(WorkflowBoss newBoss) {
    // The tab sheet is handed the new boss before the boss field is replaced.
    objectRestrictionsTS.init(newBoss);

    // Before boss is replaced, the restriction buttons are detached from the previous boss, so
    // after re-initialising they notify only the new one.
    if (boss != null) prPanel.removeAutoLockingListeners(boss);
    boss = newBoss;
    // A null code, or any value other than PARTICIPANT, selects Unrestricted in setData.
    Object restriction_code = boss.getWorkflow().getRestrictionCode();
    prPanel.setData(restriction_code);
    prPanel.setAutoLockingEnabled(true);
    prPanel.addAutoLockingListener(boss);
    filterPanel.setChildData(boss.getWorkflow());
    filterPanel.setAutoLockingListener(boss);

    // Only Y ticks the audit box; null or any other value leaves it cleared.
    auditPanel.setData(boss.getWorkflow().getAuditFlag());
    auditPanel.setAutoLockingEnabled(true);
    auditPanel.addAutoLockingListener(boss);
  }

  public void setViewOnly(boolean viewOnly) {
    this.viewOnly = viewOnly;
    // state 0 is view mode, state 1 is edit mode
    if (viewOnly) {
      prPanel.setState(0);
      auditPanel.setState(0);
    } else {
      prPanel.setState(1);
      auditPanel.setState(1);
    }
    // The tab sheet and the filter panel take the boolean directly, while the other two panels get
    // a numeric state.
    objectRestrictionsTS.setViewOnly(viewOnly);
    filterPanel.setViewOnly(viewOnly);
  }


  /**
   * Detaches all four sub-panels from oldBoss; the filter panel's remove call takes no boss
   * argument.
   */
  public void removeAutoLockingListners(WorkflowBoss oldBoss) {
    objectRestrictionsTS.removeAutoLockingListners(oldBoss);
    prPanel.removeAutoLockingListeners(oldBoss);
    auditPanel.removeAutoLockingListeners(oldBoss);
    filterPanel.removeAutoLockingListener();
  }


  /**
   * The participant restriction for the package.
   */
  public static class ParticipantRestrictionPanel extends CLPanel {
    /**
     * Two radio buttons in one group hold the restriction choice, and unrestricted starts
     * selected.
     */
    protected CLRadioButton unrestricted;
    protected CLRadioButton participantRestricted;
    protected CLCheckboxGroup restrictionGroup;

    protected CLLabel participantRestricted1Label;


    /**
     * Used only in the constructor, to reach the parent's label factory.
     */
    private final DeliverSettingsPanel parent;

    public ParticipantRestrictionPanel(final DeliverSettingsPanel parent) {
      this.parent = parent;
      CLPanel contentPanel = new CLPanel();
      CLLayout outer = new CLLayout(this);
      CLLabel spacerLabel = parent.factory.getLabel();
      spacerLabel.setText(SPACER);
      outer.add(spacerLabel, 1, 1, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
      outer.add(contentPanel, 2, 1, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

      CLLayout panelLayout = new CLLayout(contentPanel);

      CLLabel restrictionDesc = parent.factory.getLabel();
      restrictionDesc.setText(RESTRICTION_DESC);
      restrictionGroup = new CLCheckboxGroup();
      unrestricted = new CLRadioButton(RESTRICTION_DESC_UNRESTRICTED, true);
      participantRestricted = new CLRadioButton(RESTRICTION_DESC_PARTICIPANT);
      restrictionGroup.add(unrestricted);
      restrictionGroup.add(participantRestricted);
      participantRestricted1Label = parent.factory.getLabel();
      // The six-space prefix makes this line read as a continuation of the participant option
      // above it.
      participantRestricted1Label.setText(SPACER6 + RESTRICTION_DESC_PARTICIPANT2);


      panelLayout.add(restrictionDesc, 1, 1, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);
      panelLayout.add(unrestricted, 1, 2, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);
      panelLayout.add(participantRestricted, 1, 3, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);
      panelLayout.add(participantRestricted1Label, 1, 4, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);

    }

    public void setAutoLockingEnabled(boolean v) {
      participantRestricted.setAutoLockingEnabled(v);
      unrestricted.setAutoLockingEnabled(v);
    }

    public void addAutoLockingListener(WorkflowBoss boss) {
      participantRestricted.addAutoLockingListener(boss);
      unrestricted.addAutoLockingListener(boss);
    }

    public void removeAutoLockingListeners(WorkflowBoss boss) {
      participantRestricted.removeAutoLockingListener(boss);
      unrestricted.removeAutoLockingListener(boss);
    }

    public void setData(Object data) {
      // For example, "PARTICIPANT" selects the participant button, while "UNRESTRICTED" or null
      // selects unrestricted; both buttons are set explicitly so the pair always reflects the
      // value.
      boolean isParticipant = data != null ? "PARTICIPANT".equals(data.toString()) : false;
      participantRestricted.setSelected(isParticipant);
      unrestricted.setSelected(!isParticipant);

    }

    public Object getData() {
      // Only participant data of "Y" gives PARTICIPANT; anything else maps to UNRESTRICTED, the
      // same default setData uses.
      if (participantRestricted.getData().toString().equals("Y")) {
        return "PARTICIPANT";
      } else {
        return "UNRESTRICTED";
      }
    }

    /**
     * The continuation label takes the same state as the two buttons so it matches them.
     */
    public void setState(int state) {
      unrestricted.setState(state);
      participantRestricted.setState(state);
      participantRestricted1Label.setState(state);
    }


  }

  /**
   * A description and a single check box edit the workflow's audit flag, where the value Y means
   * the box is ticked.
   */
  public static class AuditPanel extends CLPanel {

    protected CLCheckBox packageAuditCB;
    protected CLLabel description;

    private final DeliverSettingsPanel parent;

    public AuditPanel(final DeliverSettingsPanel parent) {
      this.parent = parent;
      CLPanel contentPanel = new CLPanel();
      CLLayout outer = new CLLayout(this);
      CLLabel spacerLabel = parent.factory.getLabel();
      spacerLabel.setText(SPACER);
      outer.add(spacerLabel, 1, 1, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
      outer.add(contentPanel, 2, 1, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

      CLLayout panelLayout = new CLLayout(contentPanel);

      description = parent.factory.getLabel();
      description.setText(PACKAGE_AUDITING_DESC);


      // This is the only editable control in the panel, so each locking and state call below goes
      // to this one check box.
      packageAuditCB = new CLCheckBox(PACKAGE_CHANGE_AUTIDING);


      panelLayout.add(description, 1, 1, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);
      panelLayout.add(packageAuditCB, 1, 2, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);

    }

    public void setAutoLockingEnabled(boolean v) {
      packageAuditCB.setAutoLockingEnabled(v);
    }

    public void addAutoLockingListener(WorkflowBoss boss) {
      packageAuditCB.addAutoLockingListener(boss);
    }

    public void removeAutoLockingListeners(WorkflowBoss boss) {
      packageAuditCB.removeAutoLockingListener(boss);
    }

    public void setData(Object data) {
      boolean isAuditOn = data != null ? "Y".equals(data.toString()) : false;
      packageAuditCB.setSelected(isAuditOn);

    }

    /**
     * Returns the check box's own data unchanged; apply casts it to String before passing it to
     * setAuditFlag.
     */
    public Object getData() {
      return packageAuditCB.getData();
    }

    public void setState(int state) {
      packageAuditCB.setState(state);
    }


  }





}
