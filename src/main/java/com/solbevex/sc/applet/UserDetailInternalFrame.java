/*
 * Builds the user detail screen and runs its life cycle against UserBoss, which loads, locks and
 * saves the user and moves data between the bean and the components. A StateManager with five
 * states turns the editable children on or off. The frame starts in New through loadDefault, or in
 * Browse, View_only or Seeded_data through displayData. Any edit reaches requestLock, which locks
 * the user, marks it dirty and moves the frame to Edit. Save, OK and closing validate the data,
 * hand it to the boss, return to Browse and update the workbench; Revert and refresh unlock and
 * reload, and Cancel unlocks and closes.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbenchUpdatable;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.DetailInternalFrame;
import com.solbevex.core.gui.EntitySecurityPanel;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.VetoCloseException;
import com.solbevex.core.gui.Workbench;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPasswordBox;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.GCUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Validatable;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.ITGProduct;
import com.solbevex.sc.bean.User;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Detail frame of a user, opened from the user workbench. The header holds the user's own fields;
 * the tabs hold the security groups, the product licenses, the accelerators, the access grants
 * that the groups give, the ownership and the user data. UserBoss loads and saves the user and
 * moves the data between the bean and these components.
 */
public class UserDetailInternalFrame extends DetailInternalFrame implements CLAutoLockingListener
{
  public UserDetailInternalFrame(Workbench workbench, UserBoss boss)
  {
    this.workbench = workbench;
    // Set before any tab is built, since buildLicensesTab asks the boss for the available
    // products.
    this.userBoss = boss;
    // The accelerator tab and the boss's save path reach this frame through the boss.
    boss.setUserInternalFrame(this);

    setMaximizable(true);
    setResizable(true);
    setIconifiable(true);
    getContentPane().setLayout(new BorderLayout(0, 0));
    setComponentID("UrIf");
    setSize(DETAIL_WIDTH, DETAIL_HEIGHT);

    this.commonPanel = new CLCommonPanel();
    this.commonPanel.setLayout(new BorderLayout(0, 0));
    this.commonPanel.disableScroll();
    getContentPane().add("Center", this.commonPanel);

    buildHeaderPanel();

    this.tabbedPane = new CLTabbedPane();
    // The tabs fill the centre under the header, in the order of the build calls below.
    this.commonPanel.add("Center", this.tabbedPane);
    buildSecurityGroupsTab();
    buildLicensesTab();
    buildAcceleratorsTab();
    buildAccessGrantsTab();
    buildOwnershipTab();
    buildUserDataTab();

    // These action commands are the strings actionPerformed dispatches on; the frame also hears
    // the OK, Save and Cancel buttons of the common panel.
    getFileMenuItem(FILE_CLOSE).setActionCommand("Close");
    setClosable(true);
    getFileMenuItem(FILE_REVERT).setActionCommand("Revert");
    setRevertable(true);
    getFileMenuItem(FILE_SAVE).setActionCommand("Save");
    setSavable(true);
    this.commonPanel.getOkButton().addActionListener(this);
    this.commonPanel.getSaveButton().addActionListener(this);
    this.commonPanel.getCancelButton().addActionListener(this);

    // Order matters here: the map built by this call is read by the first addValidatableObjects
    // and by setupStateManager, and the locking and state setup need the product boxes and tab
    // panels that the build methods made.
    setupScreenComponents();
    // The cast holds only while every map value is a CLCommonGuiMethods; these components and the
    // user data panel are what checkValidatableObjects checks in actionSave.
    addValidatableObjects((CLCommonGuiMethods[]) this.screenComponents.values().toArray(new CLCommonGuiMethods[0]));
    addValidatableObjects(new Validatable[] {this.userDataPanel});
    setupValidation();
    setupAutoLockingListeners();
    setupStateManager();
    // With the constants below, the frame opens at 670 by 450 and can shrink to 670 by 400.
    this.setMinimumSize(new Dimension(DETAIL_WIDTH, DETAIL_HEIGHT - 50));

    // A loaded user is shown at once; a new one waits for loadDefault.
    if (this.userBoss.getUser() != null)
    {
      // Without a loaded user the frame stays unfilled and stateless until loadDefault is called.
      displayData();
    }
  }

  /********************************************************************
   * Building the screen
   ********************************************************************/

  private void buildHeaderPanel()
  {
    this.headerPanel = new CLPanel();
    CLLayout layout = new CLLayout(this.headerPanel);
    this.commonPanel.add("North", this.headerPanel);

    this.userNameTextField = new CLTextField();
    this.logonIdTextField = new CLTextField();
    this.passwordBox = new CLPasswordBox(this);
    this.passwordBox.setIsUserPassword(true);
    this.firstNameTextField = new CLTextField();
    this.lastNameTextField = new CLTextField();
    this.emailTextField = new CLTextField();
    this.phoneTextField = new CLTextField();
    this.enabledCheckBox = new CLCheckBox();
    this.passwordExpDaysTextField = new CLTextField();
    this.passwordExpDateField = new CLDateTextField();
    this.startDateField = new CLDateTextField();
    this.endDateField = new CLDateTextField();
    this.companyAutoCompTF = new CLAutoCompTextField();
    this.departmentAutoCompTF = new CLAutoCompTextField();
    this.locationAutoCompTF = new CLAutoCompTextField();
    this.managerAutoCompTF = new CLAutoCompTextField();
    this.lastLogonLabel = new CLLabel();

    // Two columns of label/field pairs.
    int row = 1;
    // The left pair passes row unchanged and the right pair post-increments it, so each pair
    // shares a row: rows 1 to 8 hold two pairs, and row 9 holds only the last logon date.
    CLLabel userNameLabel = addField(layout, row, 1, "USERNAME_PROMPT.TXT", "UrIfHpUserName", this.userNameTextField);
    CLLabel firstNameLabel = addField(layout, row++, 3, "FIRST_NAME_PROMPT.TXT", "UrIfHpFirstName", this.firstNameTextField);
    addField(layout, row, 1, "PASSWORD_PROMPT.TXT", "UrIfHpPassword", this.passwordBox);
    CLLabel lastNameLabel = addField(layout, row++, 3, "LAST_NAME_PROMPT.TXT", "UrIfHpLastName", this.lastNameTextField);
    addField(layout, row, 1, "LOGON_ID_PROMPT.TXT", "UrIfHpLogonId", this.logonIdTextField);
    addField(layout, row++, 3, "EMAIL_ADDRESS_PROMPT.TXT", "UrIfHpEmail", this.emailTextField);
    addField(layout, row, 1, "PASSWORD_EXPIRATION_DAYS_PROMPT.TXT", "UrIfHpPasswordExpDays", this.passwordExpDaysTextField);
    addField(layout, row++, 3, "PHONE_NUMBER_PROMPT.TXT", "UrIfHpPhone", this.phoneTextField);
    addField(layout, row, 1, "PASSWORD_EXPIRATION_DATE_PROMPT.TXT", "UrIfHpPasswordExpDate", this.passwordExpDateField);
    CLLabel companyLabel = addField(layout, row++, 3, "COMPANY_PROMPT.TXT", "UrIfHpCompany", this.companyAutoCompTF);
    addField(layout, row, 1, "START_DATE_PROMPT.TXT", "UrIfHpStartDate", this.startDateField);
    CLLabel departmentLabel = addField(layout, row++, 3, "DEPARTMENT_PROMPT.TXT", "UrIfHpDepartment", this.departmentAutoCompTF);
    addField(layout, row, 1, "END_DATE_PROMPT.TXT", "UrIfHpEndDate", this.endDateField);
    CLLabel locationLabel = addField(layout, row++, 3, "LOCATION_PROMPT.TXT", "UrIfHpLocation", this.locationAutoCompTF);
    addField(layout, row, 1, "ENABLED_PROMPT.TXT", "UrIfHpEnabled", this.enabledCheckBox);
    CLLabel managerLabel = addField(layout, row++, 3, "MANAGER_PROMPT.TXT", "UrIfHpManager", this.managerAutoCompTF);
    addField(layout, row, 1, "LAST_LOGON_DATE_PROMPT.TXT", "UrIfHpLastLogon", this.lastLogonLabel);

    // User name, first name and last name are required; each field gets its label's text for its
    // message, and the label is marked as well.
    this.userNameTextField.setRequired(true, userNameLabel.getText());
    userNameLabel.setRequired(true);
    this.firstNameTextField.setRequired(true, firstNameLabel.getText());
    firstNameLabel.setRequired(true);
    this.lastNameTextField.setRequired(true, lastNameLabel.getText());
    lastNameLabel.setRequired(true);

    // Each auto-complete field uses its component ID as its component name and reports through its
    // own label.
    setupAutoComp(this.companyAutoCompTF, "UrIfHpCompany", companyLabel);
    setupAutoComp(this.departmentAutoCompTF, "UrIfHpDepartment", departmentLabel);
    setupAutoComp(this.locationAutoCompTF, "UrIfHpLocation", locationLabel);
    setupAutoComp(this.managerAutoCompTF, "UrIfHpManager", managerLabel);
  }

  /**
   * Adds a label and its field in the given row; column 1 is the left pair, column 3 the right.
   */
  private CLLabel addField(CLLayout layout, int row, int column, String labelKey, String componentID, Component field)
  {
    CLLabel label = new CLLabel();
    label.setText(ResourceUtil.getValue("KNTA_Resources", labelKey));
    label.setComponentID(componentID);
    label.setHorizontalAlignment(SwingConstants.RIGHT);
    // Labels take no extra width (weight 0.0); the field goes in the next column, 2 or 4, with
    // weight 1.0, so widening the frame widens only the fields.
    layout.add(label, column, row, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST,
        new Insets(1, 3, 1, 3));
    // Fields that are not CLCommonGuiMethods get no component ID here; each label carries the same
    // ID as its field.
    if (field instanceof CLCommonGuiMethods)
    {
      ((CLCommonGuiMethods) field).setComponentID(componentID);
    }
    layout.add(field, column + 1, row, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
        new Insets(1, 0, 1, 3));
    return label;
  }

  private void setupAutoComp(CLAutoCompTextField field, String compName, CLLabel label)
  {
    field.setCompName(compName);
    field.setPlugin(SessionManager.sysPlugin);
    field.setLabelName(label);
  }

  /**
   * The plain security groups can be edited; the groups that come with an org unit are shown
   * below them as they are.
   */
  private void buildSecurityGroupsTab()
  {
    CLPanel panel = new CLPanel();
    CLLayout layout = new CLLayout(panel);
    this.securityGroupPanel = new LargeResultSetPanel("UrIfSgSecurityGroupsLRSPanel",
        ResourceUtil.getValue("KSNC_Resources", "SECURITY_GROUP_PROMPT.TXT"));
    this.securityGroupPanel.setColumnName(ResourceUtil.getValue("KSNC_Resources", "SECURITY_GROUP_COLUMN_NAME.TXT"));
    this.orgSecurityGroupPanel = new OrgSecurityGroupPanel("UrIfSgOrgSecurityGroupsPanel");
    this.orgSecurityGroupPanel.setColumnName(
        ResourceUtil.getValue("KSNC_Resources", "SECURITY_GROUP_COLUMN_NAME.TXT"),
        ResourceUtil.getValue("KSNC_Resources", "ORG_UNIT_COLUMN_NAME.TXT"));
    // Weights 2.0 against 1.0 give the plain groups two thirds of any extra height and the org
    // unit groups one third.
    layout.add(this.securityGroupPanel, 1, 1, 1, 1, 1.0, 2.0, GridBagConstraints.BOTH, GridBagConstraints.WEST);
    layout.add(this.orgSecurityGroupPanel, 1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.WEST);
    this.tabbedPane.add(ResourceUtil.getValue("KSNC_Resources", "SECURITY_GROUPS_TAB_LABEL.TXT"), panel);
  }

  /**
   * One check box a product of the organization: checked when the user holds its license.
   */
  private void buildLicensesTab()
  {
    this.licensePanel = new CLPanel();
    CLLayout layout = new CLLayout(this.licensePanel);
    List products = this.userBoss.getAvailableProducts();
    // A null product list gives no boxes at all; the products array is kept parallel, so
    // products[i] is the product behind box i.
    this.productCheckBoxes = new CLCheckBox[products == null ? 0 : products.size()];
    this.products = new ITGProduct[this.productCheckBoxes.length];
    for (int i = 0; i < this.productCheckBoxes.length; i++)
    {
      ITGProduct product = (ITGProduct) products.get(i);
      String text = product.getProductDescription();
      this.products[i] = product;
      // The box shows the description, or the product name when the description is null or empty;
      // its component ID ends with the product id, so product 42 gives UrIfLcProduct42.
      this.productCheckBoxes[i] = new CLCheckBox(text == null || text.length() == 0 ? product.getProductName() : text);
      this.productCheckBoxes[i].setComponentID("UrIfLcProduct" + product.getProductID());
      layout.add(this.productCheckBoxes[i], 1, i + 1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
          GridBagConstraints.WEST);
    }
    // Keeps the boxes at the top of the tab.
    layout.add(new CLPanel(), 1, this.productCheckBoxes.length + 1, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH,
        GridBagConstraints.WEST);
    this.tabbedPane.add(ResourceUtil.getValue("KSNC_Resources", "LICENSES_TAB_LABEL.TXT"),
        new CLScrollPane(this.licensePanel));
  }

  private void buildAcceleratorsTab()
  {
    this.acceleratorTab = new UserAcceleratorDataTab(this);
    // The tab is given the frame itself; its panels are filled by the boss in displayData and by
    // loadDefaultAccelerator for a new user.
    this.tabbedPane.add(ResourceUtil.getValue("KSNC_Resources", "ACCELERATORS_TAB_LABEL.TXT"), this.acceleratorTab);
  }

  /**
   * The access grants follow from the security groups picked on the first tab, so they are
   * loaded again each time their tab is selected.
   */
  private void buildAccessGrantsTab()
  {
    this.accessGrantsPanel = new UserAccessGrantsPanel();
    this.tabbedPane.add(ResourceUtil.getValue("KSNC_Resources", "ACCESS_GRANTS_TAB_LABEL.TXT"), this.accessGrantsPanel);
    // The listener runs on every tab change but loads only when the grants tab becomes the
    // selected one.
    this.tabbedPane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e)
      {
        if (tabbedPane.getSelectedComponent() == accessGrantsPanel)
        {
          loadAccessGrants();
        }
      }
    });
  }

  private void buildOwnershipTab()
  {
    this.ownershipPanel = new EntitySecurityPanel(
        ResourceUtil.getValue("KSNC_Resources", "EDIT_USER_ACCESS_GRANT.TXT"), new Integer(1102));
    // Binds the panel to the user entity, USER_ENTITY_ID, with the entity name from EntityInfo.
    this.ownershipPanel.setEntityData(USER_ENTITY_ID, EntityInfo.getEntityName(USER_ENTITY_ID));
    CLScrollPane scrollPane = new CLScrollPane(this.ownershipPanel);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    this.tabbedPane.add(ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_TAB_LABEL.TXT"), scrollPane);
  }

  /**
   * The user data panel always exists, since the boss fills and reads it; its tab is enabled
   * only while the field security leaves it visible fields (setUserDataTabEnabled).
   */
  private void buildUserDataTab()
  {
    DPContextPacket context = new DPContextPacket();
    context.setTableName("KNTA_USERS");
    context.setParameterSetType("USER_DATA");
    context.setEntityTokenPrefix("USR");
    this.userDataPanel = new DynamicPanel();
    // init returns the number of visible fields; 0 keeps the tab in the pane but disabled.
    int visibleFields = this.userDataPanel.init(SessionManager.sysPlugin, context);
    CLPanel panel = new CLPanel();
    panel.setLayout(new BorderLayout());
    panel.add(this.userDataPanel, BorderLayout.CENTER);
    // Kept so setUserDataTabEnabled can look up this tab's index.
    this.userDataTabPanel = panel;
    this.tabbedPane.add(ResourceUtil.getValue("KNTA_Resources", "USER_DATA_TAB_LABEL.TXT"), panel);
    setUserDataTabEnabled(visibleFields != 0);
  }

  /**
   * Maps the bean properties to the header components that the boss fills and reads.
   */
  public void setupScreenComponents()
  {
    // Keys are bean property names; the boss gets this map in populateGUIComponents and
    // gatherGUIData, and the same values become validatables and state children.
    this.screenComponents = new HashMap();
    this.screenComponents.put("userName", this.userNameTextField);
    this.screenComponents.put("logonIdentifier", this.logonIdTextField);
    this.screenComponents.put("password", this.passwordBox);
    this.screenComponents.put("firstName", this.firstNameTextField);
    this.screenComponents.put("lastName", this.lastNameTextField);
    this.screenComponents.put("emailAddress", this.emailTextField);
    this.screenComponents.put("phoneNumber", this.phoneTextField);
    this.screenComponents.put("enabledFlag", this.enabledCheckBox);
    this.screenComponents.put("passwordExpirationDays", this.passwordExpDaysTextField);
    this.screenComponents.put("passwordExpirationDate", this.passwordExpDateField);
    this.screenComponents.put("startDate", this.startDateField);
    this.screenComponents.put("endDate", this.endDateField);
    this.screenComponents.put("company", this.companyAutoCompTF);
    this.screenComponents.put("department", this.departmentAutoCompTF);
    this.screenComponents.put("location", this.locationAutoCompTF);
    this.screenComponents.put("managerUser", this.managerAutoCompTF);
  }

  /**
   * Length limits of the KNTA_USERS columns behind the text fields.
   */
  protected void setupValidation()
  {
    // Each field then holds at most the given number of characters, so the password expiration
    // days take at most 5.
    setLength(this.userNameTextField, 200);
    setLength(this.logonIdTextField, 200);
    setLength(this.firstNameTextField, 80);
    setLength(this.lastNameTextField, 80);
    setLength(this.emailTextField, 80);
    setLength(this.phoneTextField, 80);
    setLength(this.passwordExpDaysTextField, 5);
  }

  private static void setLength(CLTextField field, int length)
  {
    field.setLengthConstraint(length);
    field.setLengthConstraintEnabled(true);
  }

  private void setupAutoLockingListeners()
  {
    // The frame is the auto-locking listener for all of these, so an edit in any of them reaches
    // requestLock.
    CLTextField[] textFields = {this.userNameTextField, this.logonIdTextField, this.firstNameTextField,
        this.lastNameTextField, this.emailTextField, this.phoneTextField, this.passwordExpDaysTextField,
        this.passwordExpDateField, this.startDateField, this.endDateField, this.companyAutoCompTF,
        this.departmentAutoCompTF, this.locationAutoCompTF, this.managerAutoCompTF};
    for (int i = 0; i < textFields.length; i++)
    {
      textFields[i].setAutoLockingEnabled(true);
      textFields[i].addAutoLockingListener(this);
    }
    this.passwordBox.setAutoLockingEnabled(true);
    this.passwordBox.addAutoLockingListener(this);
    this.enabledCheckBox.setAutoLockingEnabled(true);
    this.enabledCheckBox.addAutoLockingListener(this);
    // Registered only here, after buildLicensesTab has made the boxes.
    for (int i = 0; i < this.productCheckBoxes.length; i++)
    {
      this.productCheckBoxes[i].setAutoLockingEnabled(true);
      this.productCheckBoxes[i].addAutoLockingListener(this);
    }
    this.securityGroupPanel.addAutoLockingListener(this);
    this.ownershipPanel.setAutoLockingEnabled(true);
    this.ownershipPanel.addAutoLockingListener(this);
    this.userDataPanel.setDPAutoLockingEnabled(true);
    this.userDataPanel.addDPAutoLockingListener(this);
  }

  /**
   * States, in the order given to DefaultState: View_only, New, Edit, Browse, Seeded_data. The
   * accelerator panels read the same numbers (0 disables them, 1 to 3 enable them). A 1 in a
   * child's array enables it in that state.
   */
  private void setupStateManager()
  {
    // With editable, the header fields, product boxes and panels are on in New, Edit and Browse
    // and off in View_only and Seeded_data.
    int editable[] = {0, 1, 1, 1, 0};
    DefaultState defaultState = new DefaultState(new String[] {"View_only", "New", "Edit", "Browse", "Seeded_data"});
    this.stateManager = new StateManager(defaultState);
    StatusBarStateChanger statusBarStateChanger =
        new StatusBarStateChanger(this.commonPanel, EntityInfo.getEntityName(getEntityID()));
    // A StateException shows a dialog and stops the remaining children from being added, since
    // every addition shares this try.
    try
    {
      this.stateManager.addStateChild(statusBarStateChanger, new int[] {1, 0, 0, 0, 2});
      // Save is on only in New and Edit, Revert only in Edit, and Close in every state.
      this.stateManager.addStateChild(this.commonPanel.getSaveButton(), new int[] {0, 1, 1, 0, 0});
      this.stateManager.addStateChild(getFileMenuItem(FILE_SAVE), new int[] {0, 1, 1, 0, 0});
      this.stateManager.addStateChild(getFileMenuItem(FILE_REVERT), new int[] {0, 0, 1, 0, 0});
      this.stateManager.addStateChild(getFileMenuItem(FILE_CLOSE), new int[] {1, 1, 1, 1, 1});
      CLCommonGuiMethods[] components =
          (CLCommonGuiMethods[]) this.screenComponents.values().toArray(new CLCommonGuiMethods[0]);
      for (int i = 0; i < components.length; i++)
      {
        this.stateManager.addStateChild((StateListener) components[i], editable);
      }
      for (int i = 0; i < this.productCheckBoxes.length; i++)
      {
        this.stateManager.addStateChild(this.productCheckBoxes[i], editable);
      }
      this.stateManager.addStateChild(this.securityGroupPanel, editable);
      this.stateManager.addStateChild(this.ownershipPanel, editable);
      this.stateManager.addStateChild(this.userDataPanel, editable);
      this.stateManager.addStateChild(this.acceleratorTab, editable);
    }
    catch (StateException e)
    {
      CLOptionPane.showMessageDialog(this, e);
    }
  }

  /********************************************************************
   * Data
   ********************************************************************/

  /**
   * Sets up a new user: enabled, with the server's password expiration days, no groups, no
   * licenses and the default user data field security.
   */
  public void loadDefault() throws AppException, RemoteException
  {
    setState(NEW);
    this.enabledCheckBox.setData(Boolean.TRUE);
    // The boss's int is written as text, so 90 days goes in as "90".
    this.passwordExpDaysTextField.setData(Integer.toString(this.userBoss.getDefaultPasswordExpDays()));
    // Empty lists clear both group panels and the ownership, and leave every license box
    // unchecked.
    this.securityGroupPanel.populatePanel(new ArrayList());
    this.orgSecurityGroupPanel.populatePanel(new ArrayList());
    populateLicensePanels(new ArrayList());
    this.ownershipPanel.setChildData(new ArrayList());
    this.userBoss.setupDefaultFieldSecurity(this.userDataPanel);
    this.acceleratorTab.loadDefaultAccelerator(null);
    // The new user is marked dirty before any edit, since no requestLock in New does it.
    this.userBoss.setUserDirty(true);
    setState(NEW);
    setTitle(true);
  }

  /**
   * Fills the components from the loaded user and sets the state that the user's access allows.
   */
  public void displayData()
  {
    // Browse first, so the accelerator panels the boss opens take the editable state.
    setState(BROWSE);
    // The boss fills the header map, the user data, the accelerators, both group panels and the
    // ownership from the loaded user.
    this.userBoss.populateGUIComponents(this.screenComponents, this.userDataPanel, this.acceleratorTab,
        this.securityGroupPanel, this.orgSecurityGroupPanel, this.ownershipPanel);
    Timestamp lastLogon = this.userBoss.getLastLogonDate();
    // With no logon recorded the label is empty; otherwise it shows the timestamp's own string
    // form.
    this.lastLogonLabel.setText(lastLogon == null ? "" : lastLogon.toString());
    // Replaces Browse with View_only or Seeded_data where the user may not be edited.
    setProperState();
    setTitle(false);
  }

  /**
   * Seeded users are shown read-only, and so are users whose ownership the current user lacks.
   */
  public void setProperState()
  {
    // Seeded data is tested first, so a seeded user stays in Seeded_data even when the current
    // user has access.
    if (this.userBoss.isSeedData())
    {
      setState(SEEDED_DATA);
    }
    else if (!this.userBoss.userHasAccess())
    {
      setState(VIEW_ONLY);
    }
    else
    {
      setState(BROWSE);
    }
  }

  /**
   * Checks the product boxes of the products the user holds (CodeStrings of product name and
   * id).
   */
  public void populateLicensePanels(List userProducts)
  {
    for (int i = 0; i < this.productCheckBoxes.length; i++)
    {
      boolean held = false;
      // A null list leaves every box unchecked; the inner loop stops at the first match.
      for (int j = 0; userProducts != null && j < userProducts.size(); j++)
      {
        CodeString cs = (CodeString) userProducts.get(j);
        // The product id as a string is compared with the CodeString's code, so product id 7
        // matches a code of 7; a product with a null id is never checked.
        if (this.products[i].getProductID() != null
            && this.products[i].getProductID().toString().equals(cs.getCodeAsString()))
        {
          held = true;
          break;
        }
      }
      this.productCheckBoxes[i].setData(Boolean.valueOf(held));
    }
  }

  /**
   * The products checked on the licenses tab, as the boss saves them: CodeStrings of product
   * name and id.
   */
  public List getSelectedProducts()
  {
    List result = new ArrayList();
    for (int i = 0; i < this.productCheckBoxes.length; i++)
    {
      if (this.productCheckBoxes[i].isSelected())
      {
        // The result follows box order, which is the order of the boss's available products.
        result.add(new CodeString(this.products[i].getProductName(), this.products[i].getProductID()));
      }
    }
    return result;
  }

  public void setUserDataTabEnabled(boolean enabled)
  {
    int index = this.tabbedPane.indexOfComponent(this.userDataTabPanel);
    // indexOfComponent gives -1 when the panel is not in the pane, and then nothing changes.
    if (index >= 0)
    {
      this.tabbedPane.setEnabledAt(index, enabled);
    }
  }

  public DynamicPanel getUserDataPanel()
  {
    return this.userDataPanel;
  }

  public EntitySecurityPanel getOwnershipPanel()
  {
    return this.ownershipPanel;
  }

  public UserAcceleratorDataTab getAcceleratorTab()
  {
    return this.acceleratorTab;
  }

  public Map getScreenComponents()
  {
    return this.screenComponents;
  }

  private void loadAccessGrants()
  {
    try
    {
      // The busy flag is cleared in finally; AppException and RemoteException end in a dialog, and
      // any other exception propagates.
      SessionManager.setBusy(true);
      this.userBoss.populateAccessGrantsData(this.securityGroupPanel, this.orgSecurityGroupPanel,
          this.accessGrantsPanel);
    }
    catch (AppException e)
    {
      CLOptionPane.showMessageDialog(this, e);
    }
    catch (RemoteException e)
    {
      CLOptionPane.showMessageDialog(this, e);
    }
    finally
    {
      SessionManager.setBusy(false);
    }
  }

  /********************************************************************
   * Actions
   ********************************************************************/

  public void actionPerformed(ActionEvent evt)
  {
    String cmd = evt.getActionCommand();
    // Commands other than these five are ignored. Save keeps the frame open; OK closes it only
    // when actionSave returns true, so a failed save leaves the edits on screen.
    if ("Close".equals(cmd))
    {
      closeInternalFrame();
    }
    else if ("Revert".equals(cmd))
    {
      actionRevert();
    }
    else if ("Save".equals(cmd))
    {
      actionSave();
    }
    else if ("OK".equals(cmd))
    {
      if (actionSave())
      {
        closeWindow();
      }
    }
    else if ("Cancel".equals(cmd))
    {
      actionCancel();
    }
  }

  /**
   * Validates the components, the ownership and the accelerator panels, hands the data to the
   * boss and saves. Returns true when saved, and also when the state had nothing to save.
   */
  private boolean actionSave()
  {
    String saveText = ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage();
    try
    {
      SessionManager.setBusy(true);
      // In View_only, Browse and Seeded_data nothing is validated or saved, and the method returns
      // true.
      if (this.stateManager.getState() == EDIT || this.stateManager.getState() == NEW)
      {
        // The checks run in this order and each one stops the save: invalid components throw
        // InvalidDataException, the ownership throws VetoActionException, and missing accelerator
        // fields return false at once; finally still clears the busy flag.
        checkValidatableObjects();
        this.ownershipPanel.validateChildren();
        String missingFields = this.acceleratorTab.checkMissingFields();
        if (missingFields != null && missingFields.length() > 0)
        {
          CLOptionPane.showMessageDialog(this, missingFields, null);
          this.commonPanel.setStatusbarLabel(saveText
              + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
          return false;
        }
        // Taken before save, so the workbench gets an insert for a user that was new when saving
        // began and a save update otherwise.
        boolean isNew = this.userBoss.getUser() == null || this.userBoss.getUser().isNew();
        this.userBoss.gatherGUIData(this.screenComponents, getSelectedProducts(), this.userDataPanel,
            this.acceleratorTab, this.securityGroupPanel, this.orgSecurityGroupPanel, this.ownershipPanel);
        String message = this.userBoss.save();
        // After a good save the user is no longer dirty, the user data panel refreshes and the
        // frame returns to Browse, so the next edit asks for the lock again.
        this.userBoss.setUserDirty(false);
        this.userDataPanel.refreshPostSave();
        setState(BROWSE);
        setTitle(false);
        // Without a workbench no table is updated.
        if (this.workbench != null)
        {
          this.workbench.updateTable(isNew ? CLWorkbenchUpdatable.UPDATE_INSERT : CLWorkbenchUpdatable.UPDATE_SAVE,
              this.userBoss.getUser());
        }
        this.commonPanel.setStatusbarLabel(saveText
            + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
        // A non-empty message from save is shown after the success status.
        if (message != null && message.length() > 0)
        {
          CLOptionPane.showMessageDialog(this, message, null);
        }
      }
      return true;
    }
    catch (AppException e)
    {
      CLOptionPane.showMessageDialog(this, e);
    }
    catch (RemoteException e)
    {
      CLOptionPane.showMessageDialog(this, e);
    }
    catch (InvalidDataException e)
    {
      // the component has already told the user what is wrong
    }
    catch (VetoActionException e)
    {
      // the ownership panel has already told the user what is wrong
    }
    finally
    {
      SessionManager.setBusy(false);
    }
    // Reached only through one of the caught exceptions; the accelerator check sets its own failed
    // status and returns earlier.
    this.commonPanel.setStatusbarLabel(saveText
        + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
    return false;
  }

  /**
   * A new user has nothing to go back to; an edited one drops its changes and its lock.
   */
  private void actionRevert()
  {
    if (this.userBoss.getUser() == null || this.userBoss.getUser().isNew())
    {
      return;
    }
    try
    {
      SessionManager.setBusy(true);
      // reload unlocks, loads the user again by id, redisplays it and refreshes the accelerators;
      // a failure in any of these is shown and reported as a failed revert.
      reload();
      this.commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage()
          + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
    }
    catch (Exception e)
    {
      CLOptionPane.showMessageDialog(this, e);
      this.commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REVERT").getMessage()
          + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
    }
    finally
    {
      SessionManager.setBusy(false);
    }
  }

  /**
   * Releases the lock before closing; if that fails the frame stays open.
   */
  private void actionCancel()
  {
    try
    {
      // closeWindow is reached only when unLock returns normally.
      this.userBoss.unLock();
      closeWindow();
    }
    catch (Exception e)
    {
      this.commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_CANCEL").getMessage()
          + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
      CLOptionPane.showMessageDialog(this, e);
    }
  }

  private void reload() throws AppException, RemoteException, LockException
  {
    // Unlocked before loading, so the reloaded user is not locked and its next edit locks it again
    // through requestLock; displayData sets the state that the reloaded user allows.
    this.userBoss.unLock();
    // Loads by the id of the user shown now, so the caller must first rule out a null or new user,
    // as actionRevert and refresh do.
    this.userBoss.load(this.userBoss.getUser().getUserId());
    displayData();
    this.acceleratorTab.refresh();
  }

  public void refresh()
  {
    // The same reload as actionRevert with refresh status texts; a new user, with no id to load,
    // is left as it is.
    if (this.userBoss.getUser() == null || this.userBoss.getUser().isNew())
    {
      return;
    }
    try
    {
      SessionManager.setBusy(true);
      reload();
      this.commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage()
          + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());
    }
    catch (Exception e)
    {
      CLOptionPane.showMessageDialog(this, e);
      this.commonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage()
          + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
    }
    finally
    {
      SessionManager.setBusy(false);
    }
  }

  /**
   * A new user needs no lock. A shown user is locked on its first edit and the frame moves to
   * Edit; read-only and seeded users refuse.
   */
  public void requestLock(Object source) throws LockException
  {
    // In Edit the boss's lock is asked for again on every request. AppException and
    // RemoteException become a LockException, so the caller sees one type; View_only and
    // Seeded_data fall to default and are refused with the PERMISSION_DENY message.
    switch (this.stateManager.getState())
    {
      case NEW :
        break;
      case EDIT :
      case BROWSE :
        try
        {
          this.userBoss.lock();
          this.userBoss.setUserDirty(true);
          setState(EDIT);
        }
        catch (AppException e)
        {
          throw new LockException(e);
        }
        catch (RemoteException e)
        {
          throw new LockException(e);
        }
        break;
      default :
        throw new LockException(
            ResourceUtil.getMessage("KNTA_Messages", "PERMISSION_DENY").getMessageName(),
            ResourceUtil.getMessage("KNTA_Messages", "PERMISSION_DENY").getMessage());
    }
  }

  /**
   * A failed save vetoes the close, so the edits stay on screen.
   */
  public void doPendingSaves() throws VetoCloseException
  {
    // In a state with nothing to save, actionSave returns true and the close goes ahead.
    if (!actionSave())
    {
      throw new VetoCloseException();
    }
  }

  public void setState(int state)
  {
    this.stateManager.setState(state);
  }

  public StateManager getStateManager()
  {
    return this.stateManager;
  }

  public BaseBoss getBoss()
  {
    return this.userBoss;
  }

  public BizObject getBizObject()
  {
    return this.userBoss.getUser();
  }

  public int getEntityID()
  {
    return USER_ENTITY_ID;
  }

  /**
   * The user's id; a new user has none yet, so the screen never takes its frame for another.
   */
  public String getPrimaryKeyValue()
  {
    // Also null after dispose, which clears userBoss.
    User user = this.userBoss == null ? null : this.userBoss.getUser();
    if (user == null || user.getUserId() == null)
    {
      return null;
    }
    return user.getUserId().toString();
  }

  public void dispose()
  {
    // The fields are cleared after super.dispose; afterwards getBoss and getPrimaryKeyValue return
    // null.
    super.dispose();
    GCUtils.removeValidations(this);
    this.stateManager = null;
    this.userBoss = null;
    this.screenComponents = null;
    GCUtils.removeComponents(this);
  }

  /**
   * State values; also the slot positions of the arrays in setupStateManager.
   */
  public static final int VIEW_ONLY = 0;
  /**
   * setState passes these values straight to the state manager, which indexes every child's array
   * with them.
   */
  public static final int NEW = 1;
  public static final int EDIT = 2;
  public static final int BROWSE = 3;
  public static final int SEEDED_DATA = 4;

  /**
   * Entity id of users, returned by getEntityID and given to the ownership panel.
   */
  private static final int USER_ENTITY_ID = 8;
  private static final int DETAIL_WIDTH = 670;
  private static final int DETAIL_HEIGHT = 450;

  private Workbench workbench;
  /**
   * The boss also holds this frame, through setUserInternalFrame in the constructor.
   */
  private UserBoss userBoss;
  private StateManager stateManager;
  /**
   * Bean property name to header component; built by setupScreenComponents, handed out by
   * getScreenComponents and cleared by dispose.
   */
  private Map screenComponents;

  CLCommonPanel commonPanel;
  CLPanel headerPanel;
  CLTabbedPane tabbedPane;
  CLTextField userNameTextField;
  CLTextField logonIdTextField;
  CLPasswordBox passwordBox;
  CLTextField firstNameTextField;
  CLTextField lastNameTextField;
  CLTextField emailTextField;
  CLTextField phoneTextField;
  CLCheckBox enabledCheckBox;
  CLTextField passwordExpDaysTextField;
  CLDateTextField passwordExpDateField;
  CLDateTextField startDateField;
  CLDateTextField endDateField;
  CLAutoCompTextField companyAutoCompTF;
  CLAutoCompTextField departmentAutoCompTF;
  CLAutoCompTextField locationAutoCompTF;
  CLAutoCompTextField managerAutoCompTF;
  CLLabel lastLogonLabel;
  LargeResultSetPanel securityGroupPanel;
  OrgSecurityGroupPanel orgSecurityGroupPanel;
  CLPanel licensePanel;
  /**
   * Parallel to products: box i stands for products[i], with one slot per available product.
   */
  CLCheckBox[] productCheckBoxes;
  ITGProduct[] products;
  UserAcceleratorDataTab acceleratorTab;
  UserAccessGrantsPanel accessGrantsPanel;
  EntitySecurityPanel ownershipPanel;
  DynamicPanel userDataPanel;
  /**
   * The wrapper that sits in the tab pane, used to find the user data tab's index.
   */
  CLPanel userDataTabPanel;
}
