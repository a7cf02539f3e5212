/*
 * Lets the user pick one kind of field security entry (a user, a security group, a standard token
 * or a user defined token), collect it, and pass it to the owning EditFieldSecurityDialog. The
 * type combo box chooses which card of a CardLayout is shown. The Add button validates that card's
 * input, turns it into FieldSecurityCapsule objects and hands them to the dialog through
 * addSecurityCapsules. The dialog's visible-to-all and editable-by-all check boxes send their
 * events here, and actionPerformed uses them to enable or disable the whole panel and to switch
 * the prompt text. Capsule flags are written as "Y"/"N" in single mode and as "0"/"1" strings in
 * multi mode. New capsules get negative temporary IDs from a static counter that every instance
 * shares.
 */
package com.solbevex.core.field.applet;

import com.solbevex.core.capsule.FieldSecurityCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLTriStateCheckBox;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Listens to its own buttons and combo box, to the standard token auto-complete field, and to
 * view-only changes, which it turns into calls to its own setEnabled override.
 */
public class FieldSecurityAddPanel extends CLPanel implements ActionListener, CLAutoCompTextListener, ViewOnlyListener {

  /** standard token security type descriptor. */
  protected static final CodeString SECURITY_TYPE_ISINTEGRITY_TOKEN = new CodeString("Standard Token", "STANDARD");
  /** user defined token security type descriptor. */
  protected static final CodeString SECURITY_TYPE_USER_TOKEN = new CodeString("User Defined Token", "USER_DEFINED");

  /** action type for user defined token. */
  protected static final String ACTION_TOKEN = "Token";
  /** action type for chosing the security type. */
  protected static final String ACTION_SELECT_SECURITY_TYPE = "SelectSecurityType";

  /** maximum length for user defined token security constraint. */
  static final int TOKEN_CONSTRAINT_LENGTH = 80;

  /** flag. */
  private boolean isNewSecurity = true;
  /** multi-state. */
  protected boolean isMulti;
  /** efs dialog reference. */
  protected EditFieldSecurityDialog efsDlg;
  /** field security panel reference. */
  protected FieldSecurityPanel fieldSecurityPanel;
  /** vector of security fields. */
  protected Vector securities;
  /** securitiy capsule reference. */
  protected FieldSecurityCapsule securityCapsule;

  protected int index;

  // GENERIC ID
  /** temporary id. */
  static int tempID = -1;

  // COMPONENTS
  /**
   * CLPanel reference.
   */
  CLPanel typePanel;
  /**
   * CLLabel reference.
   */
  CLLabel typeLabel;
  /**
   * CLComboBox reference.
   */
  CLComboBox typeComboBox;
  /**
   * CLPanel reference.
   */
  CLPanel addPanel;
  /**
   * CLPanel reference.
   */
  CLPanel cardPanel;
  /**
   * CLPanel reference.
   */
  CLPanel userPanel;
  /**
   * CLLabel reference.
   */
  CLLabel userNameLabel;
  /**
   * CLAutoCompTextField reference.
   */
  CLAutoCompTextField userNameTF;
  /**
   * CLPanel reference.
   */
  CLPanel securityGroupPanel;
  /**
   * CLLabel reference.
   */
  CLLabel securityGroupLabel;
  /**
   * CLAutoCompTextField reference.
   */
  CLAutoCompTextField securityGroupTF;

  /**
   * CLPanel reference.
   */
  CLPanel tokenPanel;
  /**
   * CLLabel reference.
   */
  CLLabel tokenLabel;
  /**
   * CLAutoCompTextField reference.
   */
  CLAutoCompTextField tokenTF;

  /**
   * CLPanel reference.
   */
  CLPanel userDataTokenPanel;
  /**
   * CLLabel reference.
   */
  CLLabel userDataTokenLabel;
  /**
   * CLTextField reference.
   */
  CLTextField userDataTokenTF;
  /**
   * CLLabel reference.
   */
  CLLabel tokenTypeLabel;
  /**
   * CLComboBox reference.
   */
  CLComboBox tokenTypeComboBox;

  /**
   * CLButton reference.
   */
  CLButton tokenButton;

  /**
   * CLLabel reference.
   */
  CLLabel stdTokenSecurityTypeLabel;
  /**
   * CLTextField reference.
   */
  CLTextField stdTokenSecurityTypeTF;
  /** edit rights checkbox. */
  CLCheckBox editRightsCB;
  /** edit rights label. */
  CLLabel editRightsLabel;

  /**
   * CLLabel reference.
   */
  CLLabel addLabel;
  /**
   * CLButton reference.
   */
  CLButton addButton;

  /** security label #1. */
  CLLabel securityLabel1;
  /** security label #2. */
  CLLabel securityLabel2;

  /**
   * Create a new instance of FieldSecurityAddPanel.
   */
  public FieldSecurityAddPanel(EditFieldSecurityDialog dialog, boolean isMulti) {
    // The order matters: setupComponents creates tokenButton, typeComboBox, addButton and tokenTF
    // before addActionListeners registers on them. TokenBoss is prepared last so the token builder
    // can later be opened from ACTION_TOKEN_actionPerformed.
    efsDlg = dialog;
    this.isMulti = isMulti;
    setupComponents();
    addActionListeners(true);
    TokenBoss.initTokenBuilderForDialog();
  }

  /**
   * add components.
   */
  protected void setupComponents() {
    // The type chooser is placed North and the add panel South, so the two stay separate regions
    // of this panel.
    this.setLayout(new BorderLayout(0, 0));

    // type panel
    typePanel = new CLPanel();
    this.add("North", typePanel);
    typePanel.setLayout(new GridBagLayout());
    LayoutConstructor typeLayout = new LayoutConstructor(typePanel);

    // type panel components
    securityLabel1 = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "FLS_ADD_PROMPT_TOP.TXT"));
    // Chooses the starting lower prompt. Single mode starts with the view wording, which
    // actionPerformed and setDescription later switch between the view and edit wordings.
    if (isMulti) {
      securityLabel2 = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "FLS_ADD_PROMPT_BTM_MULTI.TXT"));
    } else {
      securityLabel2 = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "FLS_ADD_PROMPT_BTM_VIEW.TXT"));
    }

    // Its getData result is cast to String and compared with security type codes in several
    // methods, so the return type set here has to yield the code string.
    typeComboBox = new CLComboBox();
    typeComboBox.setReturnType(1);
    typeComboBox.setComponentID("IsFdScTypecombobox");
    typeLayout.add(securityLabel1, 0, 1, 1.0, 1.0, 119, 110);
    typeLayout.add(securityLabel2, 0, 2, 1.0, 1.0, 119, 110);
    typeLayout.add(typeComboBox, 0, 3, 1.0, 1.0, 119, 110);

    // add panel
    addPanel = new CLPanel();
    addPanel.setComponentID("Security Add Panel");
    addPanel.setBevelStyle(1);
    addPanel.setLayout(new GridBagLayout());
    LayoutConstructor addPanelLayout = new LayoutConstructor(addPanel);
    this.add("South", addPanel);

    // card panel
    cardPanel = new CLPanel();
    // Holds four cards named securityGroupPanel, userPanel, tokenPanel and userDataTokenPanel.
    // Those names must match the strings passed to show() in
    // ACTION_SELECT_SECURITY_TYPE_performed, or the type switch would have no effect.
    cardPanel.setLayout(new CardLayout(0, 0));
    addPanelLayout.add(cardPanel, 0, 1, 4, 0.0, 0.0, 229, 98);

    // edit rights
    editRightsCB = new CLCheckBox();
    // Edit rights start checked. This box sets EDITABLE_FLAG in every gather method and is tested
    // in ACTION_ADD_performed before anything is added.
    editRightsCB.setSelected(true);
    editRightsLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "PROVIDE_EDITING_RIGHTS.TXT"));

    addPanelLayout.add(editRightsCB, 0, 2, 1, 0.2, 1.0, 211, 110);
    addPanelLayout.add(editRightsLabel, 1, 2, 3, 1.0, 0.0, 119, 110);

    // add button
    tokenButton = new CLButton();
    tokenButton.setText(ResourceUtil.getValue("KNTA_Resources", "TOKENS_BUTTON_CAPTION.TXT"));
    // Starts disabled. setTokenButtonState turns it on only while the user defined token type is
    // selected.
    tokenButton.setEnabled(false);
    addLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "ADD_PROMPT.TXT"));
    addButton = new CLButton();
    // The icon is looked up through a resource key and cast to ImageIcon, because setIcon is given
    // the result directly.
    ImageIcon rightArrowIcon = (ImageIcon) IconCreator.createIcon(this, ResourceUtil.getValue("KNTA_Resources",
        "RIGHTARROW_ICON.IMG"), "com.solbevex.core.gui.beans.CLDummyClass");
    addButton.setIcon(rightArrowIcon);
    // A fixed 20 by 20 size keeps the arrow button small beside its label.
    addButton.setPreferredSize(new Dimension(20, 20));
    addLabel.setLabelFor(addButton);
    addPanelLayout.add(tokenButton, 0, 3, 0.0, 1.0, 234, 110);
    addPanelLayout.add(addLabel, 2, 3, 1, 1.0, 0.0, 101, 110);
    addPanelLayout.add(addButton, 3, 3, 1, 0.0, 1.0, 101, 110);

    // group panel for specifying a security group
    securityGroupPanel = new CLPanel();
    // Each card uses the same two-row grid: a right-aligned label and a stretching field whose
    // REMAINDER width ends the first row, then two empty labels that pad out a second row.
    GridBagLayout gridBagLayout = new GridBagLayout();
    securityGroupPanel.setLayout(gridBagLayout);
    // This is the only card made visible here, and it is also the card shown explicitly at the end
    // of setupComponents.
    securityGroupPanel.setVisible(true);
    cardPanel.add("securityGroupPanel", securityGroupPanel);

    securityGroupLabel = new CLLabel();
    securityGroupLabel.setComponentID("WfSdSpSdSecuritygrouptf");
    securityGroupLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP_PROMPT.TXT"));

    GridBagConstraints gbc;
    gbc = new GridBagConstraints();
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(3, 3, 0, 0);
    ((GridBagLayout) securityGroupPanel.getLayout()).setConstraints(securityGroupLabel, gbc);
    securityGroupPanel.add(securityGroupLabel);

    securityGroupTF = new CLAutoCompTextField();
    // Allows several groups to be picked while adding new security. gatherSecurityGroup later
    // splits the combined selection with MultiUtils.parse.
    securityGroupTF.setMulti(isNewSecurity);
    securityGroupTF.setComponentID("WfSdNpRdSecuritygrouptf");

    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 10;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(3, 3, 3, 0);
    ((GridBagLayout) securityGroupPanel.getLayout()).setConstraints(securityGroupTF, gbc);
    securityGroupPanel.add(securityGroupTF);
    // Empty spacer label that fills the label column of the padding row.
    CLLabel dummy = new CLLabel("");
    gbc = new GridBagConstraints();
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(3, 3, 3, 0);
    ((GridBagLayout) securityGroupPanel.getLayout()).setConstraints(dummy, gbc);
    securityGroupPanel.add(dummy);

    // Empty spacer that fills the field column and closes the padding row.
    dummy = new CLLabel("");
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 10;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(3, 3, 3, 0);
    ((GridBagLayout) securityGroupPanel.getLayout()).setConstraints(dummy, gbc);
    securityGroupPanel.add(dummy);

    // user panel for specifying a user
    userPanel = new CLPanel();
    gridBagLayout = new GridBagLayout();
    userPanel.setLayout(gridBagLayout);
    // Hidden until the user type is chosen and the CardLayout shows it.
    userPanel.setVisible(false);
    cardPanel.add("userPanel", userPanel);

    userNameLabel = new CLLabel();
    userNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "USER_NAME_PROMPT.TXT"));
    userNameLabel.setComponentID("WfSdSpSdUsernametf");
    gbc = new GridBagConstraints();
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(3, 3, 0, 0);
    ((GridBagLayout) userPanel.getLayout()).setConstraints(userNameLabel, gbc);
    userPanel.add(userNameLabel);

    userNameTF = new CLAutoCompTextField();
    // Multi selection works as it does for groups; gatherUser splits the selection into one
    // capsule per user.
    userNameTF.setMulti(isNewSecurity);
    userNameTF.setComponentID("WfSdSpSdUsernametf");
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 10;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(3, 3, 3, 0);
    ((GridBagLayout) userPanel.getLayout()).setConstraints(userNameTF, gbc);
    userPanel.add(userNameTF);

    dummy = new CLLabel("");
    gbc = new GridBagConstraints();
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(3, 3, 3, 0);
    ((GridBagLayout) userPanel.getLayout()).setConstraints(dummy, gbc);
    userPanel.add(dummy);
    dummy = new CLLabel("");
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 10;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(3, 3, 3, 0);
    ((GridBagLayout) userPanel.getLayout()).setConstraints(dummy, gbc);
    userPanel.add(dummy);

    // token panel for standard token
    tokenPanel = new CLPanel();
    gridBagLayout = new GridBagLayout();
    tokenPanel.setLayout(gridBagLayout);
    tokenPanel.setVisible(false);
    cardPanel.add("tokenPanel", tokenPanel);

    tokenLabel = new CLLabel();
    tokenLabel.setText(ResourceUtil.getValue("KNTA_Resources", "STANDARD_TOKEN_PROMPT.TXT"));
    tokenLabel.setComponentID("WfSdSpSdTokentf");
    gbc = new GridBagConstraints();
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(3, 3, 0, 0);
    ((GridBagLayout) tokenPanel.getLayout()).setConstraints(tokenLabel, gbc);
    tokenPanel.add(tokenLabel);

    // Takes a single token, without setMulti. Changing its value fires autoCompTextChanged, which
    // fills the read-only security type field below.
    tokenTF = new CLAutoCompTextField();
    tokenTF.setComponentID("IsFdScSdTokentf");
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 10;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(3, 3, 3, 0);
    ((GridBagLayout) tokenPanel.getLayout()).setConstraints(tokenTF, gbc);
    tokenPanel.add(tokenTF);

    // The label and the display-only field below show the security type that getSecurityMeaningFor
    // derives from the chosen standard token's code.
    stdTokenSecurityTypeLabel = new CLLabel();
    stdTokenSecurityTypeLabel.setText(ResourceUtil.getValue("KWFL_Resources", "SECURITY_TYPE_PROMPT.TXT"));
    gbc = new GridBagConstraints();
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(3, 3, 3, 0);
    ((GridBagLayout) tokenPanel.getLayout()).setConstraints(stdTokenSecurityTypeLabel, gbc);
    tokenPanel.add(stdTokenSecurityTypeLabel);

    stdTokenSecurityTypeTF = new CLTextField();
    // Starts empty; init clears it again after every successful add.
    stdTokenSecurityTypeTF.setText("");
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 10;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(3, 3, 3, 0);
    ((GridBagLayout) tokenPanel.getLayout()).setConstraints(stdTokenSecurityTypeTF, gbc);
    tokenPanel.add(stdTokenSecurityTypeTF);

    // user defined token
    userDataTokenPanel = new CLPanel();
    gridBagLayout = new GridBagLayout();
    userDataTokenPanel.setLayout(gridBagLayout);
    userDataTokenPanel.setVisible(false);
    cardPanel.add("userDataTokenPanel", userDataTokenPanel);

    userDataTokenLabel = new CLLabel();
    userDataTokenLabel.setText(ResourceUtil.getValue("KNTA_Resources", "USER_DEFINED_TOKEN_PROMPT.TXT"));
    userDataTokenLabel.setComponentID("WfSdSpSdUserdatatokentf");
    gbc = new GridBagConstraints();
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(3, 3, 0, 0);
    ((GridBagLayout) userDataTokenPanel.getLayout()).setConstraints(userDataTokenLabel, gbc);
    userDataTokenPanel.add(userDataTokenLabel);

    userDataTokenTF = new CLTextField();
    userDataTokenTF.setComponentID("WfSdSpSdUserdatatokentf");
    // The data mask is "ALPHA", and input is limited to TOKEN_CONSTRAINT_LENGTH (80) characters
    // through the length constraint that is switched on here.
    userDataTokenTF.setDataMaskCode("ALPHA");
    // only allow the maximum of x characters
    userDataTokenTF.setLengthConstraint(TOKEN_CONSTRAINT_LENGTH);
    userDataTokenTF.setLengthConstraintEnabled(true);
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 10;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // Unlike the other fields, this one has right padding and no bottom padding.
    gbc.insets = new Insets(3, 3, 0, 3);
    ((GridBagLayout) userDataTokenPanel.getLayout()).setConstraints(userDataTokenTF, gbc);
    userDataTokenPanel.add(userDataTokenTF);

    // user defined token security type
    tokenTypeLabel = new CLLabel();
    tokenTypeLabel.setText(ResourceUtil.getValue("KWFL_Resources", "SECURITY_TYPE_PROMPT.TXT"));
    gbc = new GridBagConstraints();
    gbc.weightx = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(3, 3, 3, 0);
    ((GridBagLayout) userDataTokenPanel.getLayout()).setConstraints(tokenTypeLabel, gbc);
    userDataTokenPanel.add(tokenTypeLabel);

    // gatherUserToken casts this box's getData result to a CodeString and reads both its code and
    // its meaning, which the return type set here has to support.
    tokenTypeComboBox = new CLComboBox();
    tokenTypeComboBox.setComponentID("WfSdSpSdTokentypecombobox");
    tokenTypeComboBox.setReturnType(0);
    gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 10;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(3, 3, 3, 0);
    ((GridBagLayout) userDataTokenPanel.getLayout()).setConstraints(tokenTypeComboBox, gbc);
    userDataTokenPanel.add(tokenTypeComboBox);

    // the standard token security type is display only
    stdTokenSecurityTypeTF.setEnabled(false);

    // set requireds
    userNameLabel.setRequired(true);
    // These calls only mark the labels. The actual required check is switched on per field in each
    // gather method just before validateData.
    securityGroupLabel.setRequired(true);
    tokenLabel.setRequired(true);
    userDataTokenLabel.setRequired(true);
    tokenTypeLabel.setRequired(true);

    // start showing the security group panel
    ((CardLayout) cardPanel.getLayout()).show(cardPanel, "securityGroupPanel");

    // set up automatically managed stuff now
    setupComponentValidations();
    // Both setup calls need the components created above, so they must run after them.
    setupAutoCompTF();

    // finally, pass focus to the text field
    securityGroupTF.requestFocus();
  }

  /**
   * setup component validations.
   */
  protected void setupComponentValidations() {
    // we advice the validation manager to keep an eye on those comboboxes
    ValidationManager.load(tokenTypeComboBox);
    // Registers the combo boxes with ValidationManager. Unlike the text fields, these are not
    // given a required check in the gather methods.
    ValidationManager.load(typeComboBox);
  }

  /**
   * setup major AutoCompText fields.
   */
  protected void setupAutoCompTF() {
    // Each auto-complete field is tied to its label, the system plugin from SessionManager, and a
    // name taken from its own component ID. This only works because setComponentID was already
    // called in setupComponents.
    userNameTF.setLabelName(userNameLabel);
    userNameTF.setPlugin(SessionManager.sysPlugin);
    userNameTF.setCompName(userNameTF.getComponentID());

    securityGroupTF.setLabelName(securityGroupLabel);
    securityGroupTF.setPlugin(SessionManager.sysPlugin);
    securityGroupTF.setCompName(securityGroupTF.getComponentID());

    tokenTF.setLabelName(tokenLabel);
    tokenTF.setPlugin(SessionManager.sysPlugin);
    tokenTF.setCompName(tokenTF.getComponentID());
  }

  /**
   * init the panel.
   */
  public void init() {
    // init autotexts
    userNameTF.setData(null);
    // Clears every input and the derived security type text after a successful add, then moves
    // focus to the active card. The selected type and the edit-rights box are not reset, so they
    // carry over to the next entry.
    securityGroupTF.setData(null);
    tokenTF.setData(null);
    userDataTokenTF.setData(null);
    stdTokenSecurityTypeTF.setText("");
    determineFocus();
  }

  /**
   * determine focus for a new security.
   */
  protected void determineFocus() {
    // Uses the same four-way branch as ACTION_SELECT_SECURITY_TYPE_performed and
    // gatherSecurityFields. Any code that is neither user, security group nor "STANDARD" falls
    // into the user defined token branch, so for example "USER_DEFINED" focuses userDataTokenTF.
    String eventType = (String) typeComboBox.getData();
    if (eventType.equals(DBConstants.SECURITY_TYPE_USER.getCodeAsString())) {
      userNameTF.requestFocus();
    } else if (eventType.equals(DBConstants.SECURITY_TYPE_SECURITY_GROUP.getCodeAsString())) {
      securityGroupTF.requestFocus();
    } else if (eventType.equals(SECURITY_TYPE_ISINTEGRITY_TOKEN.getCodeAsString())) {
      tokenTF.requestFocus();
    } else {
      userDataTokenTF.requestFocus();
    }
  }

  // show the security type of the chosen standard token
  public void autoCompTextChanged(CLAutoCompTextEvent e) {
    // The chosen token's code is itself a security type code, and it is mapped to display text. A
    // null token or an empty code leaves the previously shown text in place.
    CodeString tk = (CodeString) tokenTF.getData();
    if (tk != null) {
      String code = tk.getCodeAsString();
      if ((code != null) && (!code.equals(""))) {
        stdTokenSecurityTypeTF.setText(getSecurityMeaningFor(code));
      }
    }
  }

  /**
   * set the button state.
   */
  protected void setTokenButtonState(String eventType) {
    // Compares with the "USER_DEFINED" code, so the token builder button is enabled for that type
    // alone and disabled for every other type.
    if (eventType.equals(SECURITY_TYPE_USER_TOKEN.getCodeAsString()))
      tokenButton.setEnabled(true);
    else
      tokenButton.setEnabled(false);
  }

  /**
   * action handler. ACTION_ADD: add a new field security to the table ACTION_SELECT_SECURITY_TYPE: adjust panels ACTION_VISIBLE_CHECK:
   * adjust the description and enable the add panel ACTION_EDITABLE_CHECK: manage editable state
   * 
   * @param event
   *          event type
   */
  public void actionPerformed(ActionEvent event) {
    // A VetoActionException from an add is swallowed, so a refused add leaves the entered values
    // on screen for correction.
    if (event.getActionCommand().equals("Add")) {
      try {
        ACTION_ADD_performed(event);
      } catch (VetoActionException e) {
        // ignore  
      }
    } else if (event.getActionCommand().equals(ACTION_SELECT_SECURITY_TYPE)) {
      ACTION_SELECT_SECURITY_TYPE_performed(event);
    } else if (event.getActionCommand().equals(ACTION_TOKEN)) {
      ACTION_TOKEN_actionPerformed(event);
    } else if (event.getActionCommand().equals(EditFieldSecurityDialog.ACTION_VISIBLE_CHECK)) {
      // In multi mode the source is a tri-state box; state 1 enables the panel, and other states
      // leave the enabled state as it is. In single mode the box data "N" restores the view prompt
      // and enables the panel; any other value only switches to the edit prompt.
      if (isMulti) {
        CLTriStateCheckBox cb = (CLTriStateCheckBox) event.getSource();
        if (cb.getSelectedState() == 1) {
          setEnabled(true);
        }
      } else {
        CLCheckBox cb = (CLCheckBox) event.getSource();
        if (cb.getData().toString().equals("N")) {
          securityLabel2.setText(ResourceUtil.getValue("KNTA_Resources", "FLS_ADD_PROMPT_BTM_VIEW.TXT"));
          setEnabled(true);
        } else {
          securityLabel2.setText(ResourceUtil.getValue("KNTA_Resources", "FLS_ADD_PROMPT_BTM_EDIT.TXT"));
        }
      }
    } else if (event.getActionCommand().equals(EditFieldSecurityDialog.ACTION_EDITABLE_CHECK)) {
      // In multi mode state 0 disables the panel, and any other state sets the edit-rights box and
      // enables it. In single mode "Y" disables the panel; otherwise edit rights are set, the edit
      // prompt is shown and the panel is enabled.
      if (isMulti) {
        CLTriStateCheckBox cb = (CLTriStateCheckBox) event.getSource();
        if (cb.getSelectedState() == 0) {
          setEnabled(false);
        } else {
          editRightsCB.setData("Y");
          setEnabled(true);
        }
      } else {
        CLCheckBox cb = (CLCheckBox) event.getSource();
        if (cb.getData().toString().equals("Y")) {
          setEnabled(false);
        } else {
          editRightsCB.setData("Y");
          securityLabel2.setText(ResourceUtil.getValue("KNTA_Resources", "FLS_ADD_PROMPT_BTM_EDIT.TXT"));
          setEnabled(true);
        }
      }
    }
  }

  /**
   * called when adding a field security to the list.
   * 
   * @param event
   *          ActionEvent
   */
  protected void ACTION_ADD_performed(ActionEvent event) throws VetoActionException {
    // test state of visible to all and edit rights flag
    int visibleAll = efsDlg.getCurrentVisibleToAllState();
    int editableAll = efsDlg.getCurrentEditableByAllState();

    // Refuses the add when edit rights are unchecked, the visible-to-all state is 0 and the
    // editable-by-all state is anything but 0. The message is shown first, and the exception then
    // stops the add before any capsule is built.
    if ((!editRightsCB.isSelected()) && (visibleAll == 0) && (editableAll != 0)) {
      CLOptionPane.showMessageDialog(this, ResourceUtil.getValue("KNTA_Resources", "ALL_VISIBLE_NO_EDITING.TXT"));
      throw new VetoActionException();
    }
    try {
      // A new Vector is made for every add and kept in the securities field. validateData runs
      // before any capsule is created, so an InvalidDataException reaches here with nothing passed
      // to the dialog and no call to init, which keeps the user's input.
      securities = new Vector();
      gatherSecurityFields(securities);
      efsDlg.addSecurityCapsules(securities);
      this.init();
    } catch (InvalidDataException e) {
      // ignore
    }
  }

  /**
   * handle just chosen field security type.
   * 
   * @param event
   *          ActionEvent
   */
  protected void ACTION_SELECT_SECURITY_TYPE_performed(ActionEvent event) {
    // Shows the card that matches the chosen type code, using the same fallback to the user
    // defined token card as the other dispatchers.
    String eventType = (String) typeComboBox.getData();
    if (eventType.equals(DBConstants.SECURITY_TYPE_USER.getCodeAsString()))
      ((CardLayout) cardPanel.getLayout()).show(cardPanel, "userPanel");
    else if (eventType.equals(DBConstants.SECURITY_TYPE_SECURITY_GROUP.getCodeAsString()))
      ((CardLayout) cardPanel.getLayout()).show(cardPanel, "securityGroupPanel");
    else if (eventType.equals(SECURITY_TYPE_ISINTEGRITY_TOKEN.getCodeAsString()))
      ((CardLayout) cardPanel.getLayout()).show(cardPanel, "tokenPanel");
    else
      ((CardLayout) cardPanel.getLayout()).show(cardPanel, "userDataTokenPanel");
    // Brings the token builder button in line with the new type.
    setTokenButtonState(eventType);
  }

  /**
   * action handler for the token builder.
   * 
   * @param event
   *          ActionEvent
   */
  protected void ACTION_TOKEN_actionPerformed(ActionEvent event) {
    // Relies on the TokenBoss setup done in the constructor.
    TokenBoss.openTokenBuilder();
  }

  // used to reset description for visible/edit to all check boxes.
  /**
   * Method setDescription.
   */
  public void setDescription(boolean view) {
    // true selects the view prompt and false selects the edit prompt for the lower label.
    if (view)
      securityLabel2.setText(ResourceUtil.getValue("KNTA_Resources", "FLS_ADD_PROMPT_BTM_VIEW.TXT"));
    else
      securityLabel2.setText(ResourceUtil.getValue("KNTA_Resources", "FLS_ADD_PROMPT_BTM_EDIT.TXT"));
  }

  /**
   * set enabled.
   * 
   * @param enabled
   *          enabled flag
   */
  public void setEnabled(boolean enabled) {
    // Each child is switched one by one, because in Swing disabling a container does not disable
    // the components inside it. stdTokenSecurityTypeTF is not touched, so it stays in the disabled
    // state set during setup.
    securityLabel1.setEnabled(enabled);
    securityLabel2.setEnabled(enabled);

    typePanel.setEnabled(enabled);
    typeComboBox.setEnabled(enabled);

    addPanel.setEnabled(enabled);
    cardPanel.setEnabled(enabled);

    userPanel.setEnabled(enabled);
    userNameLabel.setEnabled(enabled);
    userNameTF.setEnabled(enabled);

    securityGroupPanel.setEnabled(enabled);
    securityGroupLabel.setEnabled(enabled);
    securityGroupTF.setEnabled(enabled);

    tokenPanel.setEnabled(enabled);
    tokenLabel.setEnabled(enabled);
    tokenTF.setEnabled(enabled);

    userDataTokenPanel.setEnabled(enabled);
    userDataTokenLabel.setEnabled(enabled);
    userDataTokenTF.setEnabled(enabled);

    tokenTypeLabel.setEnabled(enabled);
    tokenTypeComboBox.setEnabled(enabled);

    // Enabling does not simply turn the token button on. It recomputes the button's state from the
    // current type, so the button stays off unless the user defined token type is selected.
    if (enabled) {
      String eventType = (String) typeComboBox.getData();
      setTokenButtonState(eventType);
    } else
      tokenButton.setEnabled(false);

    stdTokenSecurityTypeLabel.setEnabled(enabled);
    editRightsCB.setEnabled(enabled);
    editRightsLabel.setEnabled(enabled);
    addLabel.setEnabled(enabled);
    addButton.setEnabled(enabled);
  }

  /**
   * called for replicable security additions. pick the appropriate data depending on the type of security and populate vector with
   * multiple security field capsules.
   * 
   * @param securities
   *          security fields
   * @exception InvalidDataException
   *              thrown for invalid data
   */
  protected void gatherSecurityFields(List securities) throws InvalidDataException {
    // Sends the work to one gather method by type code; each one appends capsules to the given
    // list and may throw InvalidDataException from validation.
    String eventType = (String) typeComboBox.getData();
    if (eventType.equals(DBConstants.SECURITY_TYPE_USER.getCodeAsString())) {
      gatherUser(securities);
    } else if (eventType.equals(DBConstants.SECURITY_TYPE_SECURITY_GROUP.getCodeAsString())) {
      gatherSecurityGroup(securities);
    } else if (eventType.equals(SECURITY_TYPE_ISINTEGRITY_TOKEN.getCodeAsString())) {
      gatherISIntegrityToken(securities);
    } else {
      gatherUserToken(securities);
    }
  }

  //   fetch users and add field securities into list
  /**
   * Method gatherUser.
   */
  protected void gatherUser(List securities) throws InvalidDataException {
    // The required flag takes the label text, presumably for the validation message, and
    // validateData checks the field before any capsule is created.
    userNameTF.setRequired(true, userNameLabel.getText());
    userNameTF.validateData();
    CodeString user = (CodeString) userNameTF.getData();
    // A multi selection holds its meanings and codes as combined values, and MultiUtils.parse
    // splits them so that index i of each array describes the same user. For example, two picked
    // users give two-element arrays and two capsules, with temp IDs -2 and -3 if the counter was
    // still at -1.
    String[] meanings = MultiUtils.parse(user.getMeaning());
    String[] codes = MultiUtils.parse(user.getRawCode().toString());
    for (int i = 0; i < codes.length; i++) {
      FieldSecurityCapsule sc;
      // When isNewSecurity is false the existing securityCapsule is filled in; otherwise a new
      // capsule is created with a fresh negative temporary ID.
      if (isNewSecurity == false) {
        sc = securityCapsule;
      } else {
        sc = new FieldSecurityCapsule();
        sc.setFieldAt(FieldSecurityCapsule.FIELD_SECURITY_ID, createNewTempID());
      }
      CodeString c = new CodeString(meanings[i], codes[i]);
      sc.setFieldAt(FieldSecurityCapsule.USER_ID, c.getCodeAsInteger());
      sc.setFieldAt(FieldSecurityCapsule.USER_NAME, c.getMeaning());
      sc.setFieldAt(FieldSecurityCapsule.SECURITY_TYPE_CODE, DBConstants.SECURITY_TYPE_USER.getCode());
      sc.setFieldAt(FieldSecurityCapsule.SECURITY_TYPE_MEANING, TextConstants.SECURITY_TYPE_USER.getMeaning());
      // Multi mode writes the string "0" as the visible flag and "0" or "1" as the editable flag,
      // depending on the edit-rights box. Single mode writes "Y" for visible and "Y" or "N" for
      // editable.
      if (isMulti == true) {
        sc.setFieldAt(FieldSecurityCapsule.VISIBLE_FLAG, String.valueOf(0));
        if (editRightsCB.isSelected() == true)
          sc.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, String.valueOf(0));
        else
          sc.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, String.valueOf(1));
      } else {
        sc.setFieldAt(FieldSecurityCapsule.VISIBLE_FLAG, "Y");
        if (editRightsCB.isSelected() == true)
          sc.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, "Y");
        else
          sc.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, "N");
      }
      // Each parsed user adds its own entry to the list handed to the dialog.
      securities.add(sc);
    }
  }

  //   fetch security group and add field security into list
  /**
   * Method gatherSecurityGroup.
   */
  protected void gatherSecurityGroup(List securities) throws InvalidDataException {
    securityGroupTF.setRequired(true, securityGroupLabel.getText());
    securityGroupTF.validateData();
    CodeString sg = (CodeString) securityGroupTF.getData();
    String[] meanings = MultiUtils.parse(sg.getMeaning());
    String[] codes = MultiUtils.parse(sg.getRawCode().toString());
    // Follows the same parse-and-pair pattern as gatherUser, but the loop is bounded by the
    // meanings array and fills in the group ID and group name.
    for (int i = 0; i < meanings.length; i++) {
      FieldSecurityCapsule sc;
      if (isNewSecurity == false) {
        sc = securityCapsule;
      } else {
        sc = new FieldSecurityCapsule();
        sc.setFieldAt(FieldSecurityCapsule.FIELD_SECURITY_ID, createNewTempID());
      }
      CodeString c = new CodeString(meanings[i], codes[i]);
      sc.setFieldAt(FieldSecurityCapsule.SECURITY_GROUP_ID, c.getCodeAsInteger());
      sc.setFieldAt(FieldSecurityCapsule.SECURITY_GROUP_NAME, c.getMeaning());
      sc.setFieldAt(FieldSecurityCapsule.SECURITY_TYPE_CODE, DBConstants.SECURITY_TYPE_SECURITY_GROUP.getCode());
      sc.setFieldAt(FieldSecurityCapsule.SECURITY_TYPE_MEANING, TextConstants.SECURITY_TYPE_SECURITY_GROUP.getMeaning());
      // Same flag encoding as in gatherUser: numeric strings in multi mode, "Y"/"N" in single
      // mode.
      if (isMulti == true) {
        sc.setFieldAt(FieldSecurityCapsule.VISIBLE_FLAG, String.valueOf(0));
        if (editRightsCB.isSelected() == true)
          sc.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, String.valueOf(0));
        else
          sc.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, String.valueOf(1));
      } else {
        sc.setFieldAt(FieldSecurityCapsule.VISIBLE_FLAG, "Y");
        if (editRightsCB.isSelected() == true)
          sc.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, "Y");
        else
          sc.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, "N");
      }
      securities.add(sc);
    }
  }

  // take the standard token and add field security into list
  /**
   * Method gatherISIntegrityToken.
   */
  protected void gatherISIntegrityToken(List securities) throws InvalidDataException {
    // A standard token yields exactly one capsule, since tokenTF takes a single value.
    tokenTF.setRequired(true, tokenLabel.getText());
    tokenTF.validateData();
    FieldSecurityCapsule sc;
    if (isNewSecurity == false) {
      sc = securityCapsule;
    } else {
      sc = new FieldSecurityCapsule();
      sc.setFieldAt(FieldSecurityCapsule.FIELD_SECURITY_ID, createNewTempID());
    }
    CodeString tk = (CodeString) tokenTF.getData();
    // The token text comes from the selection's meaning, and the token type is marked "STANDARD".
    // The security type code is the token's own code, and its meaning is derived from that code
    // through getSecurityMeaningFor.
    sc.setFieldAt(FieldSecurityCapsule.TOKEN, tk.getMeaning());
    sc.setFieldAt(FieldSecurityCapsule.TOKEN_TYPE_CODE, SECURITY_TYPE_ISINTEGRITY_TOKEN.getCode());
    sc.setFieldAt(FieldSecurityCapsule.SECURITY_TYPE_CODE, tk.getCodeAsString());
    sc.setFieldAt(FieldSecurityCapsule.SECURITY_TYPE_MEANING, getSecurityMeaningFor(tk.getCodeAsString()));
    if (isMulti == true) {
      sc.setFieldAt(FieldSecurityCapsule.VISIBLE_FLAG, String.valueOf(0));
      if (editRightsCB.isSelected() == true)
        sc.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, String.valueOf(0));
      else
        sc.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, String.valueOf(1));
    } else {
      sc.setFieldAt(FieldSecurityCapsule.VISIBLE_FLAG, "Y");
      if (editRightsCB.isSelected() == true)
        sc.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, "Y");
      else
        sc.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, "N");
    }
    securities.add(sc);
  }

  // take user defined token security data and add into field security list
  /**
   * Method gatherUserToken.
   */
  protected void gatherUserToken(List securities) throws InvalidDataException {
    // The free-text token is checked for presence, with the ALPHA mask and the 80 character limit
    // already enforced while typing.
    userDataTokenTF.setRequired(true, userDataTokenLabel.getText());
    userDataTokenTF.validateData();
    FieldSecurityCapsule sc;
    if (isNewSecurity == false) {
      sc = securityCapsule;
    } else {
      sc = new FieldSecurityCapsule();
      sc.setFieldAt(FieldSecurityCapsule.FIELD_SECURITY_ID, createNewTempID());
    }
    // The token text is taken as typed, the token type is marked "USER_DEFINED", and both the
    // security type code and meaning come from the CodeString chosen in tokenTypeComboBox.
    CodeString securityType = (CodeString) tokenTypeComboBox.getData();
    sc.setFieldAt(FieldSecurityCapsule.TOKEN, userDataTokenTF.getText());
    sc.setFieldAt(FieldSecurityCapsule.TOKEN_TYPE_CODE, SECURITY_TYPE_USER_TOKEN.getCode());
    sc.setFieldAt(FieldSecurityCapsule.SECURITY_TYPE_CODE, securityType.getCodeAsString());
    sc.setFieldAt(FieldSecurityCapsule.SECURITY_TYPE_MEANING, securityType.getMeaning());
    // Same flag encoding as the other gather methods.
    if (isMulti == true) {
      sc.setFieldAt(FieldSecurityCapsule.VISIBLE_FLAG, String.valueOf(0));
      if (editRightsCB.isSelected() == true)
        sc.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, String.valueOf(0));
      else
        sc.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, String.valueOf(1));
    } else {
      sc.setFieldAt(FieldSecurityCapsule.VISIBLE_FLAG, "Y");
      if (editRightsCB.isSelected() == true)
        sc.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, "Y");
      else
        sc.setFieldAt(FieldSecurityCapsule.EDITABLE_FLAG, "N");
    }
    securities.add(sc);
  }

  // return a new negative temp id
  /**
   * Method createNewTempID.
   */
  private static Integer createNewTempID() {
    // Pre-decrement means the first call returns -2, since tempID starts at -1, and later calls
    // return -3, -4 and so on. The counter is static, so every panel instance draws from one
    // shared sequence.
    return new Integer(--tempID);
  }

  /**
   * Get the security type meaning from the code.
   */
  protected String getSecurityMeaningFor(String code) {
    // Three codes are checked explicitly: security group, user and security group ID. Every other
    // code, including the user ID code, falls through and returns the user ID meaning.
    if (code.equals(DBConstants.SECURITY_TYPE_SECURITY_GROUP.getCodeAsString()))
      return TextConstants.SECURITY_TYPE_SECURITY_GROUP.getMeaning();
    if (code.equals(DBConstants.SECURITY_TYPE_USER.getCodeAsString()))
      return TextConstants.SECURITY_TYPE_USER.getMeaning();
    if (code.equals(DBConstants.SECURITY_TYPE_SECURITY_GROUP_ID.getCodeAsString()))
      return TextConstants.SECURITY_TYPE_SECURITY_GROUP_ID.getMeaning();

    return TextConstants.SECURITY_TYPE_USER_ID.getMeaning();
  }

  /**
   * add or remove action listeners.
   * 
   * @param add
   *          add flag
   */
  protected void addActionListeners(boolean add) {
    // true sets the action commands and registers this panel on tokenButton, typeComboBox,
    // addButton and tokenTF. false removes it from tokenButton, typeComboBox and tokenTF.
    if (add) {
      tokenButton.setActionCommand(ACTION_TOKEN);
      tokenButton.addActionListener(this);
      typeComboBox.setActionCommand(ACTION_SELECT_SECURITY_TYPE);
      typeComboBox.addActionListener(this);
      addButton.setActionCommand("Add");
      addButton.addActionListener(this);
      // This registration is what drives autoCompTextChanged when a standard token is picked.
      tokenTF.addAutoCompTextListener(this);
    } else {
      tokenButton.removeActionListener(this);
      typeComboBox.removeActionListener(this);
      tokenTF.removeAutoCompTextListener(this);
    }
  }

  /**
   * Method setViewOnly. Implements the interface ViewOnlyListener
   */
  public void setViewOnly(boolean viewOnly) {
    // Only disables the panel. Passing false does not re-enable anything, so the panel comes back
    // only through a later setEnabled(true), such as one made by the check box events in
    // actionPerformed.
    if (viewOnly) {
      setEnabled(false);
    }
  }
}
