/*
 * Edits one user data definition in an internal frame: a header of type, context field, context
 * value, enabled flag, scope and MDL view name, plus Fields and Layout tabs backed by
 * UserDataBuilderFieldPanel and UserDataBuilderLayoutPanel. The constructor builds the grid
 * layout, maps header components to capsule column slots in screenComponents, and registers every
 * component with an eight-state StateManager that decides what is editable. The first edit reaches
 * requestLock through auto-locking; it may warn that the data is in use, then locks through the
 * boss and marks the state dirty. OK and Save validate the fields and call saveUserData, which
 * gathers screen values into the capsule, saves them, applies the return packet and updates the
 * workbench. Server change events from other editors are merged into cached global and
 * context-specific field collections, and confirmedToChange remembers the user's in-use answer
 * until refresh or revert resets it.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.applet.FieldLayoutPanel;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbenchUpdatable;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.FieldSecurityPreparseParent;
import com.solbevex.core.gui.FieldSecurityProgressMonitor;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.StatusBarStateChanger;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.VetoCloseException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPrefixedTextPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.gui.dp.DPAutoCompTextField;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DPComponentBuilder;
import com.solbevex.core.gui.dp.DPComponentListener;
import com.solbevex.core.gui.dp.DPEvent;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeFetcher;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.MetalayerConstants;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidationContextProvider;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.capsule.UserDataCapsule;
import com.solbevex.sc.client.UserDataBoss;
import com.solbevex.sc.packet.UserDataChangePacket;
import com.solbevex.sc.packet.UserDataPacket;
import com.solbevex.sc.packet.UserDataReturnPacket;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * One instance fills several listener roles: auto-lock requests, auto-complete changes, button and
 * menu actions, context value editor events, token lookups, validation context and field-security
 * preparse callbacks. Each role is wired up by the setup methods the constructor calls.
 */
public class UserDataBuilderDetailInternalFrame extends CLInternalFrame
        implements CLAutoLockingListener,
        CLAutoCompTextListener,
        CLUnlockingListener,
        ActionListener,
        DPComponentListener,
        TokenValueProvider,
        ValidationContextProvider,
        FieldSecurityPreparseParent {

    /**
     * Frame states used as indexes into every int array passed to addStateChild in
     * setupStateManager, so the values must stay 0 to 7 in this order and match the names given to
     * DefaultState there. For example EDIT_DIRTY (2) selects the third entry of each array.
     */
    static final int NOT_EDITABLE = 0;
    static final int EDIT_NEW = 1;
    static final int EDIT_DIRTY = 2;
    static final int EDIT_CLEAN = 3;
    static final int EDIT_DIRTY_CONTEXT = 4;
    static final int EDIT_CLEAN_CONTEXT = 5;
    static final int SEEDED_DATA = 6;
    static final int BUSY_NON_EDITABLE = 7;

    static final boolean requireFieldDefinedForSpecificField = true;

    // flag for context field change server broadcast msg
    private boolean contextFieldChangeServerEventTrigger = false;

    /**
     * Key reported for an unsaved element. Each constructor decrements the shared static counter
     * first, so the first frame gets -1 and the second -2, and getPrimaryKeyValue returns it as
     * text while the state is EDIT_NEW.
     */
    private int temporaryPrimaryKey = 0;
    /**
     * Shared by all frames of this class and only ever decremented, so temporary keys stay
     * negative and distinct within one run.
     */
    private static int temporaryPrimaryKeyCount = 0;

    /**
     * Chooses between global-context and specific-context rules. It decides whether the context
     * field is required, whether editing it is refused while context-specific data exists, and
     * which collection validateFieldsInfo checks for duplicates.
     */
    private boolean isGlobalContext = false;

    /**
     * Copied from the boss at construction; handleMDLViewDisplay reacts to a type change only
     * while this is true.
     */
    private boolean isNewElement = false;
    /**
     * Every constructor path leaves isMDLViewDisplayed true, so the MDL view panel is always
     * built. isMDLViewEnabled decides whether its root text field is editable and whether an empty
     * root vetoes a save.
     */
    private boolean isMDLViewDisplayed = false;
    private boolean isMDLViewEnabled = false;

    private UserDataBoss userDataBoss;
    /**
     * Latest packet loaded for this element. It is replaced by refresh, revert and
     * newEntityLoadUserData, and setupDPContextValueComponent reads its field collections when it
     * resets the tabs.
     */
    private UserDataPacket packet;

    /**
     * Created in setupStateManager; all state reads and changes in this class go through it.
     */
    private StateManager stateManager;

    /**
     * Current context value editor. setupDPContextValueComponent can replace it, so code must read
     * it from this field, and screenComponents[18] is updated at the same time so gathering data
     * reads the same editor.
     */
    protected DPComponent dpContextValueComponent = null;

    protected CLAutoLockingListener dpContextValueListener;

    UserDataBuilderWorkbench workbench;

    UserDataBuilderFieldPanel fieldPanel;

    UserDataBuilderLayoutPanel layoutPanel;

    /**
     * Progress of the in-use confirmation for the current edit session. It is NOT_INITED until the
     * first lock request, NOT_IN_USE if the boss reported no use, and CONFIRMED_YES or
     * CONFIRMED_NO after the warning dialog. Refresh and revert set it back to NOT_INITED.
     */
    private static final int NOT_INITED = 0;
    private static final int CONFIRMED_NO = 1;
    private static final int CONFIRMED_YES = 2;
    private static final int NOT_IN_USE = 3;

    private int confirmedToChange = NOT_INITED;

    CLLabel userDataTypeLabel;
    CLLabel scopeLabel;
    CLTextField scopeTF;
    CLAutoCompTextField userDataTypeTF;
    CLLabel contextFieldLabel;
    CLAutoCompTextField contextFieldTF;
    CLLabel contextValueLabel;
    CLLabel enabledLabel;
    CLYesNoBG enabledYesNoBG;
    CLTabbedPane userDataTabPanel;
    CLCommonPanel userDataCommonPanel;
    CLPanel contextValuePanel;
    CLPanel scopePanel;

    CLLabel mdlViewNameLabel;
    CLTextField mdlViewNamePrefixTF;
    CLTextField mdlViewNameTextField;
    protected CLPrefixedTextPanel mdlViewNamePanel;

    /**
     * Follows the asynchronous field-security preparse started at the end of saveUserData.
     * saveButton_actionPerformed parks the frame in BUSY_NON_EDITABLE while it runs, and
     * asynchSaveFinish restores preSaveState and preSaveContextFieldState.
     */
    protected FieldSecurityProgressMonitor fieldSecurityPMon;
    private int preSaveState;
    private boolean preSaveContextFieldState;

    /**
     * A single packet reused for every validation; getValidationContextPacket calls init on it
     * before each return.
     */
    ValidationContextPacket vcp;
    public TokenValueProviderSupport tvpSupport;

    /**
     * Indexed by UserDataCapsule column position. UserDataBoss.gatherData and populateComponents
     * copy values between these components and the capsule fields, and slots left null have no
     * editor on this screen.
     */
    protected CLCommonGuiMethods[] screenComponents;

    /**
     * Validation id used to build the context value editor. Once set it is kept, so later calls to
     * setupDPContextValueComponent() reuse it instead of reading the capsule again.
     */
    private Integer allValidationID = null;

    /**
     * Constructor
     */
    public UserDataBuilderDetailInternalFrame(UserDataBoss boss,
                                              UserDataBuilderWorkbench workbench,
                                              UserDataPacket userDataPacket,
                                              boolean isGlobalContext) {
        // Order matters here. isGlobalContext is assigned only partway through, so the MDL checks
        // above that point use the parameter, and setupGuiDataLink runs only after every header
        // component it references has been created.
        super();

        userDataBoss = boss;
        this.workbench = workbench;
        packet = userDataPacket;
        isNewElement = userDataBoss.isNew();

        // default MDL view prefix for new user data
        UserDataCapsule currentUserDataCapsule = userDataBoss.getUserDataCapsule();
        // Stays empty unless the element already exists, is not global and has a capsule; the
        // empty string later selects the blank MDL prefix.
        String currentUserDataTypeStr = "";
        // hmm.. every detail frame opened has the MDL View panel showing up.
        // we may need to collapse it when it's not valid (i.e. it's other user data types)
        isMDLViewDisplayed = true;

        // Only an existing, non-global element whose type key equals one of the two named user
        // data types gets an editable MDL view name. A new element starts disabled, and
        // handleMDLViewDisplay enables it once a matching type is picked.
        if (isGlobalContext) {
            isMDLViewEnabled = false;
        } else if (isNewElement) {
            isMDLViewEnabled = false;
        } else { // existing element
            if ( (currentUserDataCapsule != null) && (! isGlobalContext) ) {
                currentUserDataTypeStr = currentUserDataCapsule.getUserPrimaryKeyValue();
                if ( (currentUserDataTypeStr != null && (! currentUserDataTypeStr.equals(""))) &&
                        ( (currentUserDataTypeStr.equals("Package User Data")) || (currentUserDataTypeStr.equals("Request User Data")) ) ) {
                    isMDLViewDisplayed = true;
                    isMDLViewEnabled = true;
                }
            }
        }

        setMaximizable(true);
        setResizable(true);
        setIconifiable(true);
        getContentPane().setLayout(new BorderLayout());

        setSize(650, 450);

        setComponentID("UdIfUserDataBuilderFrame");

        userDataCommonPanel = new CLCommonPanel();

        // Rows follow one pattern: a label anchored EAST with no fill, then its editor with
        // weightx 1.0 and gridwidth REMAINDER or 2, so editors stretch horizontally while labels
        // keep their natural width.
        GridBagLayout gridBagLayout = new GridBagLayout();
        userDataCommonPanel.setLayout(gridBagLayout);
        getContentPane().add(userDataCommonPanel, BorderLayout.CENTER);

        userDataTypeLabel = new CLLabel();
        userDataTypeLabel.setText(ResourceUtil.getValue("KSNC_Resources",
                "USER_DATA_TYPE_PROMPT.TXT"));
        userDataTypeLabel.setComponentID("UdIfHdUserDataType");
        userDataTypeLabel.setRequired(true);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) userDataCommonPanel.getLayout()).setConstraints(userDataTypeLabel, gbc);
        userDataCommonPanel.add(userDataTypeLabel);

        userDataTypeTF = new CLAutoCompTextField();
        userDataTypeTF.setComponentID("UdIfHdUserDataType");
        userDataTypeTF.setRequired(true);

        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) userDataCommonPanel.getLayout()).setConstraints(userDataTypeTF, gbc);
        userDataCommonPanel.add(userDataTypeTF);

        contextFieldLabel = new CLLabel();
        contextFieldLabel.setText(ResourceUtil.getValue("KSNC_Resources",
                "CONTEXT_FIELD_PROMPT.TXT"));
        contextFieldLabel.setComponentID("UdIfHdContextField");

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) userDataCommonPanel.getLayout()).setConstraints(contextFieldLabel, gbc);
        userDataCommonPanel.add(contextFieldLabel);

        contextFieldTF = new CLAutoCompTextField();
        contextFieldTF.setComponentID("UdIfHdContextField");
        contextFieldTF.setBounds(0, 0, 543, 19);

        gbc = new GridBagConstraints();
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) userDataCommonPanel.getLayout()).setConstraints(contextFieldTF, gbc);
        userDataCommonPanel.add(contextFieldTF);

        contextValueLabel = new CLLabel();
        contextValueLabel.setText(ResourceUtil.getValue("KNTA_Resources",
                "CONTEXT_VALUE_PROMPT.TXT"));
        contextValueLabel.setComponentID("UdIfHdContextValue");
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) userDataCommonPanel.getLayout()).setConstraints(contextValueLabel, gbc);
        userDataCommonPanel.add(contextValueLabel);

        // A separate inner panel, so setupDPContextValueComponent can remove and rebuild the
        // context value editor without disturbing the outer grid.
        contextValuePanel = new CLPanel();
        gridBagLayout = new GridBagLayout();
        contextValuePanel.setLayout(gridBagLayout);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);

        ((GridBagLayout) userDataCommonPanel.getLayout()).setConstraints(contextValuePanel, gbc);
        userDataCommonPanel.add(contextValuePanel);

        // An existing element with a stored validation id gets an editor built from that
        // validation. Any other element gets a plain auto-complete field until
        // setupDPContextValueComponent replaces it.
        if (!userDataBoss.isNew() &&
                userDataBoss.getUserDataCapsule().getFieldAt(UserDataCapsule.ALL_VALIDATION_ID) != null) {
            dpContextValueComponent = buildContextValueComponent((Integer)
                            userDataBoss.getUserDataCapsule().getFieldAt(UserDataCapsule.ALL_VALIDATION_ID),
                    contextValuePanel);
        } else {
            dpContextValueComponent = new DPAutoCompTextField();

            gbc = new GridBagConstraints();
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 3, 3);
            ((GridBagLayout) contextValuePanel.getLayout())
                    .setConstraints((Component) dpContextValueComponent, gbc);
            contextValuePanel.add((Component) dpContextValueComponent);
        }
        ((CLCommonGuiMethods) dpContextValueComponent).setComponentID("UdIfHdContextValue");

        enabledLabel = new CLLabel();
        enabledLabel.setText(ResourceUtil.getValue("KNTA_Resources",
                "ENABLED_PROMPT.TXT"));
        enabledLabel.setComponentID("UdIfHdEnabled");

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) userDataCommonPanel.getLayout()).setConstraints(enabledLabel, gbc);
        userDataCommonPanel.add(enabledLabel);

        enabledYesNoBG = new CLYesNoBG();
        enabledYesNoBG.setComponentID("UdIfHdEnabled");

        gbc = new GridBagConstraints();
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) userDataCommonPanel.getLayout()).setConstraints(enabledYesNoBG, gbc);
        userDataCommonPanel.add(enabledYesNoBG);

        scopeLabel = new CLLabel();
        scopeLabel.setText(ResourceUtil.getValue("KSNC_Resources",
                "SCOPE_PROMPT.TXT"));
        scopeLabel.setComponentID("UdIfHdScope");

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) userDataCommonPanel.getLayout()).setConstraints(scopeLabel, gbc);
        userDataCommonPanel.add(scopeLabel);

        //panel to hold text box and label
        scopePanel = new CLPanel();
        gridBagLayout = new GridBagLayout();
        scopePanel.setLayout(gridBagLayout);

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) userDataCommonPanel.getLayout()).setConstraints(scopePanel, gbc);
        userDataCommonPanel.add(scopePanel);

        // Scope is display-only; its value comes from the capsule through screenComponents[22].
        scopeTF = new CLTextField();
        scopeTF.setEnabled(false);
        scopeTF.setComponentID("UdIfHdScope");

        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) scopePanel.getLayout()).setConstraints(scopeTF, gbc);
        scopePanel.add(scopeTF);

        // MDL View Name
        if (isMDLViewDisplayed) {
            mdlViewNameLabel = new CLLabel();
            mdlViewNameLabel.setText(ResourceUtil.getValue("KNTA_Resources",
                    "META_LAYER_VIEW_NAME_PROMPT.TXT"));
            mdlViewNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            mdlViewNameLabel.setComponentID("UdIf_MDL_View_Name");
            mdlViewNameLabel.setRequired(true);

            gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(3, 3, 3, 3);
            ((GridBagLayout) userDataCommonPanel.getLayout()).setConstraints(mdlViewNameLabel, gbc);
            userDataCommonPanel.add(mdlViewNameLabel);

            // text box
            String currentMDLPrefixStr;
            // The prefix follows the type key. For example an existing "Request User Data" element
            // gets REQUEST_USER_DATA_MDL_VIEW_NAME_PREFIX, while a new element or any other type
            // gets an empty prefix, because currentUserDataTypeStr is only filled for existing
            // elements.
            if (currentUserDataTypeStr.equals("Package User Data")) {
                currentMDLPrefixStr = MetalayerConstants.PACKAGE_USER_DATA_MDL_VIEW_NAME_PREFIX;
            } else if (currentUserDataTypeStr.equals("Request User Data")) {
                currentMDLPrefixStr = MetalayerConstants.REQUEST_USER_DATA_MDL_VIEW_NAME_PREFIX;
            } else { // diplayed but disabled
                currentMDLPrefixStr = "";
            }

            mdlViewNamePrefixTF = new CLTextField();
            mdlViewNamePrefixTF.setText(currentMDLPrefixStr);
            mdlViewNamePrefixTF.setHorizontalAlignment(SwingConstants.LEFT);
            mdlViewNamePrefixTF.setComponentID("UdIf_MDL_View_Prefix");
            mdlViewNamePrefixTF.setRequired(false);
            // The prefix is limited to 10 characters and the root name below to 20, with a data
            // mask applied to the root.
            mdlViewNamePrefixTF.setLengthConstraint(10);

            mdlViewNameTextField = new CLTextField();
            mdlViewNameTextField.setComponentID("UdIf_MDL_View_Text");
            mdlViewNameTextField.setHorizontalAlignment(SwingConstants.LEFT);
            mdlViewNameTextField.setLengthConstraintEnabled(true);
            mdlViewNameTextField.setLengthConstraint(20);
            mdlViewNameTextField.setDataMask(2);
            if (isMDLViewEnabled) {
                mdlViewNameTextField.setEnabled(true);
            } else {
                mdlViewNameTextField.setEnabled(false);
            }
            // The panel joins label, prefix and root; handleDPEvent reads and writes only the root
            // part through getRootText and setRootText.
            mdlViewNamePanel = new CLPrefixedTextPanel(mdlViewNameLabel, mdlViewNamePrefixTF, mdlViewNameTextField);

            gbc = new GridBagConstraints();
            gbc.weightx = 1.0;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 3, 3);
            ((GridBagLayout) userDataCommonPanel.getLayout()).setConstraints(mdlViewNamePanel, gbc);
            userDataCommonPanel.add(mdlViewNamePanel);
        }

        userDataBoss.getUserDataCapsule().getParameterSetID();

        userDataTabPanel = new CLTabbedPane();

        String tempString[] = new String[2];
        tempString[0] = new String(
                ResourceUtil.getValue("KNTA_Resources",
                        "FIELDS_TAB_LABEL.TXT"));
        tempString[1] = new String(
                ResourceUtil.getValue("KNTA_Resources",
                        "LAYOUT_TAB_LABEL.TXT"));
        userDataTabPanel.setTabLabels(tempString);

        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(3, 3, 3, 3);
        ((GridBagLayout) userDataCommonPanel.getLayout()).setConstraints(userDataTabPanel, gbc);
        userDataCommonPanel.add(userDataTabPanel);

        // Decremented before it is copied, so keys start at -1 and never reach zero.
        temporaryPrimaryKeyCount--;
        temporaryPrimaryKey = temporaryPrimaryKeyCount;

        // Only from here on does the field reflect the caller's choice; the setup calls below read
        // it.
        this.isGlobalContext = isGlobalContext;

        fieldPanel = new UserDataBuilderFieldPanel(userDataBoss);
        userDataTabPanel.add(fieldPanel);

        // The layout panel is given the field panel so that both tabs work on the same fields.
        layoutPanel = new UserDataBuilderLayoutPanel(this, fieldPanel);
        userDataTabPanel.add(layoutPanel);

        userDataCommonPanel.disableScroll();

        // Needs every header component to exist, because it stores references to them by capsule
        // column.
        setupGuiDataLink();

        // set context field required in specific context
        if (! isGlobalContext) {
            // In a specific context the context field is mandatory; validation gets the same rule
            // in setupValidatableObjects.
            contextFieldLabel.setRequired(true);
            contextFieldTF.setRequired(true);
        }

        // Each file menu item gets the command string that actionPerformed dispatches on.
        setClosable(true);
        getFileMenuItem(FILE_CLOSE).setActionCommand("Close");
        setSavable(true);
        getFileMenuItem(FILE_SAVE).setActionCommand("Save");
        setCopyable(true);
        getFileMenuItem(FILE_COPY).setActionCommand("Copy");
        setDeletable(true);
        getFileMenuItem(FILE_DELETE).setActionCommand("Delete");
        setRevertable(true);
        getFileMenuItem(FILE_REVERT).setActionCommand("Revert");

        // OK is the default button; Save and Cancel are not.
        userDataCommonPanel.getStandardButton("OK").setDefaultCapable(true);
        userDataCommonPanel.getStandardButton("Save").setDefaultCapable(false);
        userDataCommonPanel.getStandardButton("Cancel").setDefaultCapable(false);

        // The order matters: setupStateManager registers the panels and header components built
        // above, setupValidatableObjects depends on isGlobalContext already being set, and
        // setupAutoComplete attaches this frame to the context value editor chosen earlier.
        setupStateManager();
        setupValidatableObjects();
        setupAutoLocking();
        setupAutoComplete();

        // Token support has to exist before setupTokenDataLink registers its source, and the
        // validation context packet before getValidationContextPacket is called.
        tvpSupport = new TokenValueProviderSupport(10);
        initValidationContextPacket();
        setupTokenDataLink();

        // The monitor is bound to the boss's preparse boss and this frame, which receives its
        // callbacks through asynchSaveStart, asynchSaveFinish and setPreparseMessage.
        fieldSecurityPMon = new FieldSecurityProgressMonitor(this,
                boss.getFieldSecurityPreparseBoss(),
                "Saving User Data Fields");
    }

    protected void initValidationContextPacket() {
        vcp = new ValidationContextPacket();
    }

    public ValidationContextPacket getValidationContextPacket() {
        // Every caller gets the same instance, initialised again on each call.
        vcp.init();
        return vcp;
    }

    public String getTokenValue(String token) throws InvalidDataException {
        // All three token methods delegate to tvpSupport, whose only source is registered in
        // setupTokenDataLink.
        return tvpSupport.getTokenValue(token);
    }

    public String getPromptForToken(String token) {
        return tvpSupport.getPromptForToken(token);
    }

    public Hashtable getTokenValuePairs() {
        return tvpSupport.getTokenValuePairs();
    }

    protected void setupTokenDataLink() {
        // Registers PS.PARAMETER_SET_ID, resolved through UserDataTypeCodeFetcher to the parameter
        // set id of the capsule the boss holds at lookup time and prompted with the user data type
        // label.
        tvpSupport.addTokenSource("PS.PARAMETER_SET_ID",
                new UserDataTypeCodeFetcher(this,
                        userDataTypeTF),
                userDataTypeLabel.getText());
    }

    /**
     * Paired with addListeners around populateComponents in updateDisplay, so filling the type and
     * context fields from code does not fire autoCompTextChanged and reload data.
     */
    private void removeListeners() {
        userDataTypeTF.removeAutoCompTextListener(this);
        contextFieldTF.removeAutoCompTextListener(this);
    }

    /**
	 * register autocomp listener.
	 */
	// One can register with listener using this function.
    public void registerAutoCompTextListeners() {
        // The constructor does not add auto-complete listeners itself, so these events reach the
        // frame only after the owner calls this or updateDisplay runs.
        addListeners();
    }

    /**
     * Besides the auto-complete listeners on the type and context fields, it adds this frame as an
     * auto-locking listener of the MDL root field each time it runs.
     */
    private void addListeners() {
        userDataTypeTF.addAutoCompTextListener(this);
        contextFieldTF.addAutoCompTextListener(this);
		mdlViewNameTextField.addAutoLockingListener(this);
    }
	
	// register with button listener
    public void registerButtonListeners() {
        // Routes OK, Save and Cancel to actionPerformed, which dispatches on their action
        // commands; the constructor does not call this either.
        userDataCommonPanel.getStandardButton("OK").addActionListener(this);
        userDataCommonPanel.getStandardButton("Save").addActionListener(this);
        userDataCommonPanel.getStandardButton("Cancel").addActionListener(this);
    }

    /**
     * Binds both auto-complete fields to the session's system plugin and their labels. loadSQL
     * prepares the context field's lookup, and registering this frame as its token provider lets
     * that lookup resolve tokens through getTokenValue.
     */
    public void setupAutoComplete() {
        //field
        userDataTypeTF.setCompName("UdIfHdUserDataType");
        userDataTypeTF.setPlugin(SessionManager.sysPlugin);
         //label
        userDataTypeTF.setLabelName(userDataTypeLabel);

        //field
        contextFieldTF.setCompName("UdIfHdContextField");
        contextFieldTF.setPlugin(SessionManager.sysPlugin);
          //label
        contextFieldTF.setLabelName(contextFieldLabel);

        ValidationManager.loadSQL(contextFieldTF);
        contextFieldTF.addTokenValueProvider(this);
        // Covers only the editor that exists at construction; editors built later in
        // buildContextValueComponent register this listener themselves.
        dpContextValueComponent.addDPComponentListener(this);
    }

    /**
     * Runs when the context value editor reports a change. If the MDL view is enabled and its root
     * is still empty, the root defaults to the chosen value passed through formatStringForDB; a
     * root the user already typed is left alone.
     */
    public void handleDPEvent(DPEvent evt) {
        if (mdlViewNamePanel != null) {
            String currentMDLNameRoot = mdlViewNamePanel.getRootText();
            // only fill in a default when no name has been entered yet
            if ((currentMDLNameRoot.equals("")) && (isMDLViewEnabled)) {
                String defaultMDLNameRoot = StringUtils.formatStringForDB(dpContextValueComponent.getDPData().toString());
                mdlViewNamePanel.setRootText(defaultMDLNameRoot);
            }
        }
    }

    public CLCommonGuiMethods[] getScreenComponents() {
        return screenComponents;
    }

    /**
     * The fixed slot numbers must line up with the column order of UserDataCapsule.COL_INFO.
     * gatherData in saveUserData and populateComponents in updateDisplay both walk this array, and
     * setupDPContextValueComponent rewrites slot 18 whenever it rebuilds the context value editor.
     */
    void setupGuiDataLink() {
        screenComponents = new CLCommonGuiMethods[UserDataCapsule.COL_INFO.length];

        screenComponents[6] = userDataTypeTF;
        screenComponents[14] = contextFieldTF;
        screenComponents[18] = (CLCommonGuiMethods) dpContextValueComponent;
        screenComponents[15] = enabledYesNoBG;
        screenComponents[22] = scopeTF;
		
		if (isMDLViewDisplayed) {
			// Slot 16 holds the whole prefixed panel rather than its root text field, so the panel
			// is what gets populated and gathered for that column.
			screenComponents[16] = mdlViewNamePanel; // named panel
		}
    }

    /**
     * Every editable header component and the field panel call requestLock on the first edit. The
     * field panel also gets this frame as its unlocking listener so it can call releaseLock.
     */
    private void setupAutoLocking() {
        userDataTypeTF.setAutoLockingEnabled(true);
        userDataTypeTF.addAutoLockingListener(this);
        contextFieldTF.setAutoLockingEnabled(true);
        contextFieldTF.addAutoLockingListener(this);
        enabledYesNoBG.setAutoLockingEnabled(true);
        enabledYesNoBG.addAutoLockingListener(this);
        dpContextValueComponent.setDPAutoLockingEnabled(true);
        dpContextValueComponent.addDPAutoLockingListener(this);

		if (isMDLViewDisplayed){
			mdlViewNameTextField.addAutoLockingListener(this);
			mdlViewNameTextField.setAutoLockingEnabled(true);
		}
		
        fieldPanel.setUnlockingListener(this);
        fieldPanel.setAutoLockingEnabled(true);
        fieldPanel.addAutoLockingListener(this);
    }

    /**
	 * Lock capsules for all parts or none.
	 */
    public void requestLock(Object source) throws LockException {
        // Any veto throws LockException before userDataBoss.lockUserData runs, so no lock is taken
        // and the state stays as it was.
        try {
            // In the global context the context field cannot change while context-specific user
            // data exists. The cached collection is checked first, then the boss, and either
            // finding throws.
            if ( isGlobalContext && source == contextFieldTF ) {
                if (fieldPanel.getContextSpecificFields() != null && fieldPanel.getContextSpecificFields().size() > 0) {
                    throw new LockException (ResourceUtil.getMessage("KNTA_Messages","CONTEXT_SPECIFIC_USER_DATA_EXIST").getMessageName(),
                            ResourceUtil.getMessage("KNTA_Messages","CONTEXT_SPECIFIC_USER_DATA_EXIST").getMessage());
                }

                // double check
                if ( userDataBoss.hasContextSpecificUserData() ) {
                    throw new LockException (ResourceUtil.getMessage("KNTA_Messages","CONTEXT_SPECIFIC_USER_DATA_EXIST").getMessageName(),
                            ResourceUtil.getMessage("KNTA_Messages","CONTEXT_SPECIFIC_USER_DATA_EXIST").getMessage());
                }
            }

            // The first lock of a session asks the boss whether the data is in use and shows the
            // warning only then. A NO answer is remembered, so the next edit asks again, while YES
            // or NOT_IN_USE skip the dialog until refresh or revert resets the flag.
            if ( confirmedToChange == NOT_INITED) {
                if ( userDataBoss.isThisUserDataInUse() ) {
                    if ( confirmToChange() ) {
                        confirmedToChange = CONFIRMED_YES;
                    } else {
                        confirmedToChange = CONFIRMED_NO;
                        throw new LockException (ResourceUtil.getMessage("KNTA_Messages","USER_CANCELLED_USER_DATA_CHANGE").getMessageName(),
                                ResourceUtil.getMessage("KNTA_Messages","USER_CANCELLED_USER_DATA_CHANGE").getMessage());
                    }
                } else {
                    confirmedToChange = NOT_IN_USE;
                }
            } else if ( confirmedToChange == CONFIRMED_NO ) {
                if ( confirmToChange() ) {
                    confirmedToChange = CONFIRMED_YES;
                } else {
                    confirmedToChange = CONFIRMED_NO;
                    throw new LockException (ResourceUtil.getMessage("KNTA_Messages","USER_CANCELLED_USER_DATA_CHANGE").getMessageName(),
                            ResourceUtil.getMessage("KNTA_Messages","USER_CANCELLED_USER_DATA_CHANGE").getMessage());
                }
            }

            // The lock is taken only after every veto has passed. A clean state then becomes its
            // dirty counterpart, for example EDIT_CLEAN_CONTEXT (5) becomes EDIT_DIRTY_CONTEXT
            // (4); EDIT_NEW and the other states are left unchanged.
            userDataBoss.lockUserData();
            if ( stateManager.getState() == EDIT_CLEAN ) {
                stateManager.setState(EDIT_DIRTY);
            }
            if ( stateManager.getState() == EDIT_CLEAN_CONTEXT ) {
                stateManager.setState(EDIT_DIRTY_CONTEXT);
            }
        } catch (AppException e) {
            // Server and remote failures are wrapped, so the auto-locking caller sees a single
            // exception type.
            throw new LockException(e);
        } catch (RemoteException e) {
            throw new LockException(e);
        }
    }

    /**
     * With change warnings switched off in the session this counts as YES. The in-use count fills
     * both placeholders of the warning message.
     */
    private boolean confirmToChange() {
        String inUseCount = Integer.toString(userDataBoss.getInuseCount());

        int result;
        if (SessionManager.isShowChangeWarnings() ) {
            result = CLOptionPane.showConfirmDialog(
                    this,
                    MessageFormatter.formatMessage(
                            ResourceUtil.getMessage("KNTA_Messages",
                                    "USER_DATA_IN_USE_WARNING"),
                            new String[] {inUseCount, inUseCount}),
                    "",
                    JOptionPane.YES_NO_OPTION);
        } else {
            result = JOptionPane.YES_OPTION;
        }

        if ( result == JOptionPane.YES_OPTION ) {
            return true;
        } else {
            return false;
        }
    }

    public void setStatusBarLabel(String m) {
        userDataCommonPanel.setStatusbarLabel(m);
    }

    public boolean isLocked() {
        return (getLockableCapsule().isLocked());
    }

    /**
     * Unlocks through the boss, then drops any dirty mark: plain dirty or clean go to EDIT_CLEAN,
     * the context variants go to EDIT_CLEAN_CONTEXT, and every other state, EDIT_NEW included,
     * becomes EDIT_CLEAN. If unlocking fails, a dialog is shown and the state is not touched.
     */
    public void releaseLock(Object source) {
        try {
            userDataBoss.unlockUserData();
            if ((stateManager.getState() == EDIT_DIRTY) || (stateManager.getState() == EDIT_CLEAN)) {
                stateManager.setState(EDIT_CLEAN);
            } else if ((stateManager.getState() == EDIT_DIRTY_CONTEXT) || (stateManager.getState() == EDIT_CLEAN_CONTEXT)) {
                stateManager.setState(EDIT_CLEAN_CONTEXT);
            } else {
                stateManager.setState(EDIT_CLEAN);
            }
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    public int getEntityID() {
        // Passed to EntityInfo.getEntityName to label the status bar in setupStateManager.
        return 37;
    }

    public BaseBoss getBoss() {
        return userDataBoss;
    }

    public BizBeanCollection getFields() {
        return fieldPanel.getFields();
    }

    /**
     * Both tabs receive the same field collection. The global and context-specific collections are
     * stored only for the lock veto, the merging of server events and the duplicate checks.
     */
    public void setFields(BizBeanCollection fields, BizBeanCollection globalContextFields, BizBeanCollection contextSpecificFields) {
        fieldPanel.setFields(fields);
        layoutPanel.setData(fields, true);

        // for global/specific context checking
        fieldPanel.setGlobalContextFields(globalContextFields);
        fieldPanel.setContextSpecificFields(contextSpecificFields);
    }

    /**
     * Unlocks first so the reload starts from the stored copy, and refreshes the context field's
     * lookup. A null packet from reloadUserData is reported as success with the screen left as it
     * was; otherwise the tabs and header are repopulated, dirty states turn clean and the in-use
     * confirmation is reset. The busy flag is cleared in finally even when loading fails.
     */
    public void refresh() {
        UserDataPacket pk;

        try {
            SessionManager.setBusy(true);

            userDataBoss.unlockUserData();
            ValidationManager.refreshSQL(contextFieldTF);

            pk = userDataBoss.reloadUserData();

            if (pk == null) {
                setStatusBarLabel(new StringBuffer().
                        append(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_REFRESH").getMessage()).
                        append(ResourceUtil.getMessage("KNTA_Messages","STATUS_SUCCESS").getMessage()).
                        toString());
                return;
            }
            packet = pk;
            setFields(pk.getFields(),pk.getGlobalContextFields(),pk.getContextSpecificFields());

            updateDisplay();

            if ( stateManager.getState() == EDIT_DIRTY ) {
                stateManager.setState(EDIT_CLEAN);
            } else if ( stateManager.getState() == EDIT_DIRTY_CONTEXT ) {
                stateManager.setState(EDIT_CLEAN_CONTEXT);
            }
            confirmedToChange = NOT_INITED;

            setStatusBarLabel(new StringBuffer().
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_REFRESH").getMessage()).
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_SUCCESS").getMessage()).
                    toString());
        } catch (AppException e) {
            setStatusBarLabel(new StringBuffer().
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_REFRESH").getMessage()).
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_FAILED").getMessage()).
                    toString());
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException r) {
            setStatusBarLabel(new StringBuffer().
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_REFRESH").getMessage()).
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_FAILED").getMessage()).
                    toString());
            CLOptionPane.showMessageDialog(this, r);
        } finally {
            SessionManager.setBusy(false);
        }
    }

    /**
     * A held lock counts as pending even when the state is clean, so closing after an edit that
     * took a lock still goes through doPendingSaves.
     */
    public boolean hasPendingSaves() {
        if (getLockableCapsule() != null &&
                getLockableCapsule().isLocked()) {
            return true;
        }

        if (stateManager.getState() == EDIT_NEW ||
                stateManager.getState() == EDIT_DIRTY ||
                stateManager.getState() == EDIT_DIRTY_CONTEXT) {
            return true;
        }
        return false;
    }

    /**
     * Used when closing. Validation vetoes become VetoCloseException so the close stops, while
     * server failures are only shown and the close goes ahead. There is no second in-use check
     * here, and a successful save always ends in EDIT_CLEAN, even from a context state.
     */
    public void doPendingSaves() throws VetoCloseException {
        try {
            checkValidatableObjects();
            validateFieldsInfo();
            saveUserData();
            stateManager.setState(EDIT_CLEAN);
        } catch (VetoActionException ve) {
            throw new VetoCloseException();
        } catch (InvalidDataException e) {
            throw new VetoCloseException();
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException r) {
            CLOptionPane.showMessageDialog(this, r);
        }
    }

    public void actionPerformed(ActionEvent event) {
        // Commands come from the three standard buttons and from the file menu items the
        // constructor labels.
        String command = event.getActionCommand();

        if (command.equals("OK")) {
            okButton_actionPerformed(event);
        } else if (command.equals("Save")) {
            saveButton_actionPerformed(event);
        } else if (command.equals("Cancel")) {
            cancelButton_actionPerformed(event);
        } else if (command.equals("Close")) {
            closeInternalFrame();
        } else if (command.equals("Revert")) {
            revertUserData_actionPerformed(event);
        } else if (command.equals("Copy")) {
            workbench.copyEntityFromDetail(getLockableCapsule());
        } else if (command.equals("Delete")) {
            workbench.deleteEntityFromDetail(getLockableCapsule());
        }
    }

    /**
     * Saves only from EDIT_NEW or a dirty state, and every successful path closes the window.
     * After a save EDIT_DIRTY becomes EDIT_CLEAN, while EDIT_DIRTY_CONTEXT and EDIT_NEW both
     * become EDIT_CLEAN_CONTEXT. Any failure keeps the window open with a failed status, and
     * validation vetoes add no dialog here because their own checks already showed one.
     */
    private void okButton_actionPerformed(ActionEvent ev) {
        boolean closeFrame = false;

        try {
            if (stateManager.getState() == EDIT_DIRTY || stateManager.getState() == EDIT_DIRTY_CONTEXT || stateManager.getState() == EDIT_NEW) {
                checkValidatableObjects();
                validateFieldsInfo();
                saveUserData();

                if ( stateManager.getState() == EDIT_DIRTY ) {
                    stateManager.setState(EDIT_CLEAN);
                } else {
                    stateManager.setState(EDIT_CLEAN_CONTEXT);
                }
                closeFrame = true;
            } else {
                closeFrame = true;
            }
            if (closeFrame) {
                closeWindow();
            }
        } catch (VetoActionException va) {
            setStatusBarLabel(new StringBuffer().
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_OK").getMessage()).
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_FAILED").getMessage()).
                    toString());
        } catch (InvalidDataException ex) {
            setStatusBarLabel(new StringBuffer().
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_OK").getMessage()).
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_FAILED").getMessage()).
                    toString());
        } catch (AppException e) {
            setStatusBarLabel(new StringBuffer().
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_OK").getMessage()).
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_FAILED").getMessage()).
                    toString());
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException e) {
            setStatusBarLabel(new StringBuffer().
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_OK").getMessage()).
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_FAILED").getMessage()).
                    toString());
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Returns false only when the user declines the warning. NOT_IN_USE asks the boss again and
     * warns only if the data is now in use, CONFIRMED_NO always warns, and CONFIRMED_YES or
     * NOT_INITED pass with no dialog.
     */
    private boolean checkUserDataInUseAgainBeforeSaving() throws AppException, RemoteException {
        boolean ret = true;

        if ( confirmedToChange == NOT_IN_USE ) {
            if ( userDataBoss.isThisUserDataInUse() ) {
                if ( confirmToChange() ) {
                    confirmedToChange = CONFIRMED_YES;
                } else {
                    confirmedToChange = CONFIRMED_NO;
                    ret = false;
                }
            }
        } else if ( confirmedToChange == CONFIRMED_NO ) {
            if ( confirmToChange() ) {
                confirmedToChange = CONFIRMED_YES;
            } else {
                confirmedToChange = CONFIRMED_NO;
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Same validation and state change as OK, but it runs the in-use recheck, keeps the window
     * open and reports success in the status bar. If the field-security preparse is still running
     * afterwards, the screen is frozen in BUSY_NON_EDITABLE.
     */
    private void saveButton_actionPerformed(ActionEvent ev) {
        try {
            if (stateManager.getState() == EDIT_DIRTY || stateManager.getState() == EDIT_DIRTY_CONTEXT || stateManager.getState() == EDIT_NEW) {
                checkValidatableObjects();
                validateFieldsInfo();

                // A declined warning returns quietly: nothing is saved, no status appears, and the
                // MDL enable step below is skipped.
                if ( !checkUserDataInUseAgainBeforeSaving() ) return;

                saveUserData();

                if ( stateManager.getState() == EDIT_DIRTY ) {
                    stateManager.setState(EDIT_CLEAN);
                } else {
                    stateManager.setState(EDIT_CLEAN_CONTEXT);
                }

                setStatusBarLabel(new StringBuffer().
                        append(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_SAVE").getMessage()).
                        append(ResourceUtil.getMessage("KNTA_Messages","STATUS_SUCCESS").getMessage()).
                        toString());

                //watch for save of field security data
                if (fieldSecurityPMon.inProgress()) {
                    // The state is saved after it has already turned clean, so asynchSaveFinish
                    // returns the frame to the clean state and not to the dirty one.
                    preSaveContextFieldState = dpContextValueComponent.isDisplayOnly();
                    userDataTabPanel.setEnabled(false);
                    dpContextValueComponent.setDisplayOnly(true);
                    preSaveState = stateManager.getState();
                    stateManager.setState(BUSY_NON_EDITABLE);
                }

            }
            // Re-applies isMDLViewEnabled to the MDL root field, the same rule the anonymous state
            // listener in setupStateManager applies on each state change.
            if (isMDLViewEnabled) {
                mdlViewNameTextField.setEnabled(true);
            } else {
                mdlViewNameTextField.setEnabled(false);
            }
        } catch (VetoActionException ex) {
            setStatusBarLabel(new StringBuffer().
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_SAVE").getMessage()).
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_FAILED").getMessage()).
                    toString());
        } catch (InvalidDataException ex) {
            setStatusBarLabel(new StringBuffer().
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_SAVE").getMessage()).
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_FAILED").getMessage()).
                    toString());
        } catch (AppException e) {
            setStatusBarLabel(new StringBuffer().
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_SAVE").getMessage()).
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_FAILED").getMessage()).
                    toString());
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException r) {
            setStatusBarLabel(new StringBuffer().
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_SAVE").getMessage()).
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_FAILED").getMessage()).
                    toString());
            CLOptionPane.showMessageDialog(this, r);
        }
    }

    /**
     * Releases the lock without saving, then closes. If unlocking fails, the error is shown and
     * the window stays open.
     */
    private void cancelButton_actionPerformed(ActionEvent ev) {
        try	{
            userDataBoss.unlockUserData();
            closeWindow();
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
     * Does nothing unless the capsule is locked. Otherwise it follows refresh without the busy
     * flag or the lookup refresh: unlock, reload, repopulate, turn dirty states clean and reset
     * the in-use confirmation. A null reload returns early with no status message.
     */
    void revertUserData_actionPerformed(ActionEvent ev) {
        if (!userDataBoss.getUserDataCapsule().isLocked()) {
            return;                // don't care
        }
        try {
            userDataBoss.unlockUserData();
            packet = userDataBoss.reloadUserData();

            if (packet == null) {
                return;             //nothing more
            }
            setFields(packet.getFields(),packet.getGlobalContextFields(),packet.getContextSpecificFields());
            updateDisplay();
            if ( stateManager.getState() == EDIT_DIRTY ) {
                stateManager.setState(EDIT_CLEAN);
            } else if ( stateManager.getState() == EDIT_DIRTY_CONTEXT ) {
                stateManager.setState(EDIT_CLEAN_CONTEXT);
            }
            confirmedToChange = NOT_INITED;
            setStatusBarLabel(new StringBuffer().
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_REVERT").getMessage()).
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_SUCCESS").getMessage()).
                    toString());
        } catch (AppException e) {
            setStatusBarLabel(new StringBuffer().
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_REVERT").getMessage()).
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_FAILED").getMessage()).
                    toString());
            CLOptionPane.showMessageDialog(this, e);
        } catch (RemoteException e) {
            setStatusBarLabel(new StringBuffer().
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_REVERT").getMessage()).
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_FAILED").getMessage()).
                    toString());
            CLOptionPane.showMessageDialog(this, e);
        }
    }

    /**
	 * save everything, but the locking NOT released.
	 */
    private void saveUserData() throws AppException, RemoteException {
        // Steps: snapshot the old enabled flag and MDL root, gather screen values into the
        // capsule, stamp the user and the update flag, save, copy the context value into its
        // visible column, apply the return packet, refresh the workbench row and start the
        // field-security preparse. The busy flag is cleared in finally.
        try {
            SessionManager.setBusy(true);

            UserDataCapsule cap = userDataBoss.getUserDataCapsule();
            String oldEnabledFlag = "";
            String oldMDLViewName = "";
            // Old values are read only from a capsule that is not dirty; a dirty capsule keeps the
            // empty strings. An unchanged flag on a clean capsule therefore compares equal and
            // passes false, while the same flag on a dirty capsule is compared with "" and passes
            // true.
            if (!cap.isDirty()) {
                oldEnabledFlag = cap.getFieldAt(UserDataCapsule.ENABLED_FLAG).toString();
                oldMDLViewName = cap.getFieldAt(UserDataCapsule.MDL_VIEW_NAME_ROOT).toString();
            }

            cap.setCapsuleFields(UserDataBoss.gatherData(getScreenComponents(), cap.getCapsuleFields()));

            String newEnabledFlag = (String) cap.getFieldAt(UserDataCapsule.ENABLED_FLAG);
            String newMDLViewName = cap.getFieldAt(UserDataCapsule.MDL_VIEW_NAME_ROOT).toString();

            cap.setFieldAt(UserDataCapsule.LAST_UPDATED_BY, SessionManager.getUserID());
            // New elements are marked as not an update and existing ones as an update.
            cap.setUpdate(!userDataBoss.isNew());
            cap.setDirty(true);

            boolean isDifferentLocalOptimization = !oldEnabledFlag.equals(newEnabledFlag);
            // The saved packet pairs the capsule with the field panel's current collection.
            UserDataPacket packetToSave = new UserDataPacket(cap, getFields());

            // The two flags tell the boss whether the enabled flag and the MDL root name changed.
            UserDataReturnPacket returnPacket = userDataBoss.save(packetToSave, isDifferentLocalOptimization, !oldMDLViewName.equals(newMDLViewName));

            // keep the visible context value in step with the saved context value
            if (cap.getFieldAt(UserDataCapsule.CONTEXT_VALUE) instanceof CodeString) {
                userDataBoss.getUserDataCapsule().setFieldAt(UserDataCapsule.VISIBLE_CONTEXT_VALUE, ((CodeString)cap.getFieldAt(UserDataCapsule.CONTEXT_VALUE)).toString());
            } else {
                userDataBoss.getUserDataCapsule().setFieldAt(UserDataCapsule.VISIBLE_CONTEXT_VALUE, cap.getFieldAt(UserDataCapsule.CONTEXT_VALUE).toString());
            }

            // Applied before the workbench row is updated and before the preparse starts, so both
            // see the capsule and fields as the save left them.
            applyReturnPacket(returnPacket);

            workbench.updateTable(CLWorkbenchUpdatable.UPDATE_SAVE, cap);

            // Started last; fieldSecurityPMon in saveButton_actionPerformed checks whether it is
            // still running.
            userDataBoss.preparseFieldSecurity(returnPacket);
        } finally {
            SessionManager.setBusy(false);
        }
    }

    private void applyReturnPacket(UserDataReturnPacket returnPacket) throws AppException {
        UserDataCapsule cap = userDataBoss.getUserDataCapsule();

        // The capsule and the field collection take the return data first; resetHashTableKey then
        // runs so the layout panel rebuilds its keys from the updated fields.
        cap.applyReturnPacket(returnPacket);

        getFields().applyReturnPacket(returnPacket.getFieldsReturn());

        layoutPanel.resetHashTableKey();
    }

    private void setupValidatableObjects() {
        // The context field can be validated in both contexts but is required only in a specific
        // one. The context value editor present at construction is the third entry;
        // setupDPContextValueComponent replaces this array when it rebuilds the editor.
        userDataTypeTF.setValidatable(true);
        userDataTypeTF.setLabelText(userDataTypeLabel.getText());
        userDataTypeTF.setRequired(true, userDataTypeLabel.getText());

        contextFieldTF.setValidatable(true);
        if (!isGlobalContext) {
            contextFieldTF.setLabelText(contextFieldLabel.getText());
            contextFieldTF.setRequired(true, contextFieldLabel.getText());
        }

        setValidatableObjectArray(new Validatable[] {userDataTypeTF, contextFieldTF,
                                                     (Validatable) dpContextValueComponent});
    }

    public void updateDisplay() {
        // Listeners come off around populateComponents so filling the type and context fields does
        // not fire autoCompTextChanged. addListeners also adds the MDL auto-locking listener
        // again.
        removeListeners();
        UserDataBoss.populateComponents(getScreenComponents(), userDataBoss.getUserDataCapsule().getCapsuleFields());
        setTitle(userDataBoss.isNew());
        addListeners();
    }

    public LockableCapsule getLockableCapsule() {
        return userDataBoss.getUserDataCapsule();
    }

    public String getPrimaryKeyValue() {
        // In EDIT_NEW returns the negative temporary key as text, for example "-3" for the third
        // frame created in this run.
        if ( stateManager.getState() == EDIT_NEW) {
            return "" + temporaryPrimaryKey;
        } else {
            return userDataBoss.getUserDataCapsule().getPrimaryKeyValue();
        }
    }

    protected void setupStateManager() {
        // Each addStateChild array gives one child value per frame state, indexed NOT_EDITABLE (0)
        // through BUSY_NON_EDITABLE (7). The Save button array {0,1,1,0,1,0,0,0}, for example,
        // passes 1 in EDIT_NEW, EDIT_DIRTY and EDIT_DIRTY_CONTEXT and 0 elsewhere, the same states
        // in which OK and Save go ahead with saving.
        DefaultState d;

        StatusBarStateChanger sbc = new StatusBarStateChanger(userDataCommonPanel,
                EntityInfo.getEntityName(getEntityID()));

        // Names must follow the order of the state constants, because the manager uses each
        // state's position as the index.
        d = new DefaultState(new String[] {
                        "NOT_EDITABLE",
                        "EDIT_NEW",
                        "EDIT_DIRTY",
                        "EDIT_CLEAN",
                        "EDIT_DIRTY_CONTEXT",
                        "EDIT_CLEAN_CONTEXT",
                        "SEEDED_DATA",
                        "BUSY_NON_EDITABLE"});
        stateManager = new StateManager(d);
        try {
            stateManager.addStateChild(sbc, new int[] {1, 0, 0, 0, 0, 0, 2, 0});

            // The field panel gets 3 in NOT_EDITABLE and SEEDED_DATA, 6 in BUSY_NON_EDITABLE and 0
            // otherwise; setComponentsState passes the same 0 and 3 values directly.
            stateManager.addStateChild(fieldPanel, new int[] {3, 0, 0, 0, 0, 0, 3, 6});

            // The layout tab is READ_ONLY in NOT_EDITABLE, SEEDED_DATA and BUSY_NON_EDITABLE and
            // SELECT_NO_TAB in every editing state.
            stateManager.addStateChild(layoutPanel, new int[] {FieldLayoutPanel.READ_ONLY, FieldLayoutPanel.SELECT_NO_TAB, FieldLayoutPanel.SELECT_NO_TAB, FieldLayoutPanel.SELECT_NO_TAB,
                                                               FieldLayoutPanel.SELECT_NO_TAB, FieldLayoutPanel.SELECT_NO_TAB, FieldLayoutPanel.READ_ONLY, FieldLayoutPanel.READ_ONLY });

            // The type field receives 1 only in EDIT_NEW, so a type can be picked only for an
            // element that has not been saved.
            stateManager.addStateChild(userDataTypeTF, new int[] {0, 1, 0, 0, 0, 0, 0, 0});

            stateManager.addStateChild(mdlViewNamePanel, new int[] {0, 1, 0, 0, 1, 1, 0, 0});

            // The enabled flag receives 1 in every editing state from EDIT_NEW to
            // EDIT_CLEAN_CONTEXT.
            stateManager.addStateChild(enabledYesNoBG, new int[] {0, 1, 1, 1, 1, 1, 0, 0});

            stateManager.addStateChild(getFileMenuItem(FILE_SAVE), new int[] {0, 1, 1, 0, 1, 0, 0, 0});

            // Copy and Delete receive 1 only in the two context states.
            stateManager.addStateChild(getFileMenuItem(FILE_COPY),
                    new int[] {0, 0, 0, 0, 1, 1, 0, 0});

            stateManager.addStateChild(getFileMenuItem(FILE_DELETE),
                    new int[] {0, 0, 0, 0, 1, 1, 0, 0});

            // Revert receives 1 only in the dirty states, where a lock is held.
            stateManager.addStateChild(getFileMenuItem(FILE_REVERT),
                    new int[] {0, 0, 1, 0, 1, 0, 0, 0});

            stateManager.addStateChild(userDataCommonPanel.getStandardButton("Save"),
                    new int[] {0, 1, 1, 0, 1, 0, 0, 0});

            // Runs on every state change and sets the MDL root field's enabled state from
            // isMDLViewEnabled alone.
            stateManager.addStateChild(new StateListener() {
                public void setState(int state) {
					if (isMDLViewEnabled) {
						mdlViewNameTextField.setEnabled(true);
					} else {
						mdlViewNameTextField.setEnabled(false);
					}
                }
            });
        } catch (StateException e) {
            // should never get here.
        }
    }

    /**
     * If the validation cannot be loaded, an error dialog is shown and a plain auto-complete field
     * is built in its place, so callers can cast the result without checking it.
     */
    private DPComponent buildContextValueComponent(Integer validation_id, CLPanel UDHeaderPanel) {
        // Loads the Validation by id over the session's server connection and builds an editor
        // from it. Editors built here miss setupAutoLocking and setupAutoComplete, so auto-locking
        // and the DP listener are attached here before the editor is placed in the panel.
        Validation val;
        DPComponent dpComponent = null;

        try {
            val = (Validation) Home.load(Validation.class, validation_id, SessionManager.serverCon);
            dpComponent = DPComponentBuilder.buildDPComponent(val, false, false);
            dpComponent.setDPAutoLockingEnabled(true);
            dpComponent.addDPAutoLockingListener(this);
            dpComponent.addDPComponentListener(this);

            LayoutConstructor layout = new LayoutConstructor(UDHeaderPanel);
            // The fallback below uses the same placement, so either editor fills the same cell.
            layout.add((Component) dpComponent, 5, 0, 0, 5.0, 1.0, 119, 104);
            UDHeaderPanel.revalidate();
        } catch (AppException e) {
            CLOptionPane.showMessageDialog(this, e);
            dpComponent = new DPAutoCompTextField();
            dpComponent.setDPAutoLockingEnabled(true);
            dpComponent.addDPAutoLockingListener(this);
            dpComponent.addDPComponentListener(this);
            new LayoutConstructor(UDHeaderPanel).add((Component) dpComponent, 5, 0, 0, 5.0, 1.0, 119, 104);
            UDHeaderPanel.revalidate();
        }
        return dpComponent;
    }

    private void setupDPContextValueComponent(Integer code) {
        // Passing null clears a previous id, so the no-argument version reads the id from the
        // current capsule instead.
        allValidationID = code;
        setupDPContextValueComponent();
    }

    /**
     * Rebuilds the context value editor when a validation id is known, then decides which of the
     * context field and context value editor are enabled and required, based on whether the
     * element is new, its scope, and whether a context column is set.
     */
    public void setupDPContextValueComponent() {
        String contextField;
        String visibleContextValue;

        // An id set by a caller wins; only when none is set is the capsule's ALL_VALIDATION_ID
        // used.
        if (allValidationID == null &&
                userDataBoss.getUserDataCapsule().getFieldAt(UserDataCapsule.ALL_VALIDATION_ID) != null) {
            allValidationID = new Integer(userDataBoss.getUserDataCapsule().getFieldAt(UserDataCapsule.ALL_VALIDATION_ID).toString());
        }

        if (allValidationID != null) {
            // The old editor is removed before its replacement is built. Slot 18 is updated too,
            // so gatherData reads the new editor when saving.
            contextValuePanel.remove((Component) dpContextValueComponent);
            contextValuePanel.validate();

            dpContextValueComponent = buildContextValueComponent(allValidationID, contextValuePanel);
            ((CLCommonGuiMethods) dpContextValueComponent).setComponentID("UdIfHdContextValue");

            screenComponents[18] = (CLCommonGuiMethods) dpContextValueComponent;

            // A stored context value is copied into the new editor only when it is not empty; the
            // capsule value is expected to be a CodeString.
            if (!((CodeString) userDataBoss.getUserDataCapsule().getFieldAt(
                    UserDataCapsule.CONTEXT_VALUE)).toString().equals("")) {
                dpContextValueComponent.setDPData(
                        ((CodeString) userDataBoss.getUserDataCapsule().getFieldAt(
                                UserDataCapsule.CONTEXT_VALUE)));
            }
        }

        contextField = userDataBoss.getUserDataCapsule().getFieldAt(UserDataCapsule.CONTEXT_COLUMN).toString();
        visibleContextValue = userDataBoss.getUserDataCapsule().getFieldAt(UserDataCapsule.VISIBLE_CONTEXT_VALUE).toString();

        // A new element starts with no fields of its own but keeps the packet's global and
        // context-specific collections for the duplicate checks. The context field stays locked,
        // and the value editor is enabled only when a context column is already set.
        if (userDataBoss.isNew()) {
            // not loading from db
            setFields(new BizBeanCollection(),packet.getGlobalContextFields(),packet.getContextSpecificFields());

            contextFieldTF.setEnabled(false);

            ((Component) dpContextValueComponent).setEnabled(!(contextField.equals("")));
            dpContextValueComponent.setLabel(contextValueLabel);

            if (dpContextValueComponent instanceof CLComboBox) {
                ((CLComboBox) dpContextValueComponent).setBlankAllowedWhenRequired(contextField.equals(""));
            }
            dpContextValueComponent.setRequired(true);

            setValidatableObjectArray(new Validatable[] { userDataTypeTF, contextFieldTF, contextFieldTF, (Validatable) dpContextValueComponent });
        } else {
            setFields(packet.getFields(), packet.getGlobalContextFields(), packet.getContextSpecificFields());

            // For an existing element with a context column, GLOBAL scope allows editing the
            // context field only while no context-specific data exists; any other scope locks it.
            if (!contextField.equals("")) {
                if (userDataBoss.getUserDataCapsule().getScope().equals("GLOBAL")) {
                    // for specific context checking
                    try {
                        contextFieldTF.setEnabled(!userDataBoss.hasContextSpecificUserData());
                    } catch (AppException e) {
                        CLOptionPane.showMessageDialog(this, e);
                    } catch (RemoteException e) {
                        CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
                    }
                } else {
                    contextFieldTF.setEnabled(false);
                }

                // reset this for deleting all context fields
                if (dpContextValueComponent instanceof CLComboBox && (! visibleContextValue.equals(""))) {
                    ((CLComboBox) dpContextValueComponent).removeItem(DBConstants.BLANK_CS);
                }

                ((Component) dpContextValueComponent).setEnabled(
                        !visibleContextValue.equals(""));

                // Only a specific context makes the context value required and adds it to
                // validation.
                if (!isGlobalContext) {
                    dpContextValueComponent.setLabel(contextValueLabel);
                    dpContextValueComponent.setRequired(true);

                    setValidatableObjectArray(
                            new Validatable[] {userDataTypeTF, contextFieldTF, contextFieldTF,
                                               (Validatable) dpContextValueComponent});
                }
            } else {
                // Without a context column the context field is editable and there is no value to
                // edit yet.
                contextFieldTF.setEnabled(true);
                ((Component) dpContextValueComponent).setEnabled(false);
            }
        }

        // These checks come last so they override every enable decision above: an existing element
        // that is not editable, or a capsule whose context field is disabled, leaves both controls
        // off.
        if (!userDataBoss.isNew() && !userDataBoss.isEditable()) {
            contextFieldTF.setEnabled(false);
            ((Component) dpContextValueComponent).setEnabled(false);
        }

        if (!userDataBoss.getUserDataCapsule().isContextFieldEnabled()) {
            contextFieldTF.setEnabled(false);
            ((Component) dpContextValueComponent).setEnabled(false);
        }
    }

    /* CLAutoCompTextListener method */
    public void autoCompTextChanged(CLAutoCompTextEvent e) {
        // A type change updates the MDL view only when handleUserDataTypeField found both codes
        // and reloaded the data.
        if (e.getSource() == contextFieldTF) {
            handleContextField();
        } else if (e.getSource() == userDataTypeTF) {
            boolean isValid = handleUserDataTypeField();
            if (isValid) {
                handleMDLViewDisplay();
            }
        }
    }

    /**
     * Acts only for a new, non-global element with a type key: the two named types enable the MDL
     * root and get their prefix, and any other type disables it. In every other case the flags
     * stay as they were, but the prefix field is still cleared.
     */
    public void handleMDLViewDisplay() {
        // if this is a new element, detects the user data type change and change accordingly
        String currentUserDataTypeStr = userDataBoss.getUserDataCapsule().getUserPrimaryKeyValue();
        String currentMDLPrefixStr = "";

        if ( isNewElement && (! isGlobalContext) &&
                    (currentUserDataTypeStr != null && (! currentUserDataTypeStr.equals("")) ) ) {
                if ( currentUserDataTypeStr.equals("Package User Data") ||
                     currentUserDataTypeStr.equals("Request User Data")) {
                    isMDLViewDisplayed = true;
                    isMDLViewEnabled = true;
                    if (currentUserDataTypeStr.equals("Package User Data")) {
                        currentMDLPrefixStr = MetalayerConstants.PACKAGE_USER_DATA_MDL_VIEW_NAME_PREFIX;
                    } else if (currentUserDataTypeStr.equals("Request User Data")) {
                        currentMDLPrefixStr = MetalayerConstants.REQUEST_USER_DATA_MDL_VIEW_NAME_PREFIX;
                    }
                    mdlViewNameTextField.setEnabled(true);
                } else {
                    // ideally, we can collapse the whole prefixed text box
                    // Right now, we just disable them
                    isMDLViewDisplayed = true;
                    isMDLViewEnabled = false;
                    mdlViewNameTextField.setEnabled(false);
                }
        }

        if (mdlViewNamePrefixTF != null) {
            mdlViewNamePrefixTF.setText(currentMDLPrefixStr);
        }
    }

    private void handleContextField() {
        // Acts only once the context field value has been validated. The editor is rebuilt when
        // the current context value is empty, or when checkContextFieldInfoChange has set the
        // server-event flag. The validation id is the code at index 1 of the chosen context field
        // entry; a missing entry or code ends the handler quietly through the caught exceptions.
        if (contextFieldTF.isValidatedToDB()) {
            new Integer(userDataBoss.getUserDataCapsule().getPrimaryKeyValue());
            if (dpContextValueComponent.getDPData().toString().equals("") || contextFieldChangeServerEventTrigger) {
                try {
                    int code = contextFieldTF.getCodeStringAt(1).getCodeAsInteger();

                    setupDPContextValueComponent(new Integer(code));
                } catch (ArrayIndexOutOfBoundsException ae) {
                } catch (NullPointerException npe) {
                    // nothing we need to do here
                }
            }
        }
    }

    /**
     * Codes 0 and 1 of the selected type are passed to newEntityLoadUserData as the parameter set
     * id and parameter set context id. If either is missing nothing loads and false is returned,
     * so no MDL update follows.
     */
    private boolean handleUserDataTypeField() {
        CodeString parameter_set_id_cs;
        CodeString parameter_set_context_id_cs;
        Integer parameter_set_id;
        Integer parameter_set_context_id;
        boolean isValidUserDataType = false;

        parameter_set_id_cs = userDataTypeTF.getCodeStringAt(0);
        parameter_set_context_id_cs = userDataTypeTF.getCodeStringAt(1);
        if (parameter_set_id_cs != null && parameter_set_context_id_cs != null) {
            parameter_set_id = parameter_set_id_cs.getCodeAsInteger();
            parameter_set_context_id = parameter_set_context_id_cs.getCodeAsInteger();

            newEntityLoadUserData(parameter_set_id, parameter_set_context_id);
            updateDisplay();
            isValidUserDataType = true;
        }
        return isValidUserDataType;
    }

    /**
     * Builds a query capsule holding only the two ids and loads through the system plugin. It
     * forces the scope to CONTEXT with its resource label, installs the result as both the boss's
     * capsule and this frame's packet, enables the editing controls, then rebuilds the context
     * value editor. On failure a dialog is shown and the previous capsule stays in place.
     */
    private void newEntityLoadUserData(Integer parameter_set_id, Integer parameter_set_context_id) {
        UserDataCapsule cap = new UserDataCapsule();
        UserDataPacket userDataPacket = null;

        cap.setFieldAt(UserDataCapsule.PARAMETER_SET_ID, parameter_set_id);
        cap.setFieldAt(UserDataCapsule.PARAMETER_SET_CONTEXT_ID, parameter_set_context_id);

        try {
            userDataPacket = SessionManager.sysPlugin.loadUserData(cap);

            userDataPacket.getUserDataCapsule().setFieldAt(
                    UserDataCapsule.SCOPE_CODE,
                    new CodeString(ResourceUtil.getValue("KNTA_Resources",
                                                         "CONTEXT_SCOPE_LABEL.TXT"),
                                   "CONTEXT"));

            cap = userDataPacket.getUserDataCapsule();
            packet = userDataPacket;
            userDataBoss.setUserDataCapsule(cap);
            setComponentsState(true);

            // Null makes the rebuild read the validation id from the newly loaded capsule and not
            // from an earlier type.
            setupDPContextValueComponent(null);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(this, e);
        } catch (AppException ape) {
            CLOptionPane.showMessageDialog(this, ape);
        }
    }

    public void setState(int state) {
        stateManager.setState(state);
    }

    /**
     * The context field and value editor are disabled whatever the argument; in
     * newEntityLoadUserData the following setupDPContextValueComponent call enables them again
     * where its rules allow. The field panel gets 0 when true and 3 when false.
     */
    public void setComponentsState(boolean state) {
        contextFieldTF.setEnabled(false);
        ((Component) dpContextValueComponent).setEnabled(false);

        enabledYesNoBG.setEnabled(state);

        userDataCommonPanel.getStandardButton("Save").setEnabled(state);

        if (state) {
            fieldPanel.setState(0);
        } else {
            fieldPanel.setState(3);
        }
    }

    public void handleServerEvent(String event, UserDataChangePacket packet) {
        // Events for the same parameter set context as this frame are ignored unless the frame is
        // still new. Other events count only when their user data name matches this frame's type
        // text; deletes and updates from other contexts are then merged into the cached
        // collections.
        boolean isNewUserData = (stateManager.getState() == EDIT_NEW);

        // this new user data will always be new, simply compare context field ID
        if ( (! isNewUserData) &&
             (packet.getUserDataCapsule().getFieldAt(UserDataCapsule.PARAMETER_SET_CONTEXT_ID).
              equals(userDataBoss.getUserDataCapsule().getFieldAt(UserDataCapsule.PARAMETER_SET_CONTEXT_ID))) ) {
            return;
        }

        String userDataName = "";
        String contextName = "";
        // Type and context text default to "" when the fields hold no data, so a frame with no
        // type matches no event name.
        Object value = userDataTypeTF.getData();
        if (value != null) {
            userDataName = value.toString();
        }
        value = contextFieldTF.getData();

        if (value != null) {
            contextName = value.toString();
        }

        // if user data types match
        if (packet.getUserDataName().equals(userDataName)) {

            // special case for deletion (no server broadcast for global context change)
            // global context is diff from specific context field, we can't compare contexts here
            if (event.equals("IS#USERDATA#D")) {

                // Only a global frame reacts to a deletion, and only of specific data: its cached
                // fields for that context are dropped, and the context field is enabled again once
                // none remain.
                if (isGlobalContext) {
                    if (!packet.isGlobalUserData()) {

                        deleteCachedContextField(fieldPanel.getContextSpecificFields(),packet.getUserDataCapsule());

                        // enable context field combo only when all cached fields in global context are deleted
                        if (fieldPanel.getContextSpecificFields() != null && fieldPanel.getContextSpecificFields().size() == 0) {
                            if (!contextFieldTF.isEditable()) {// make sure it's not readonly
                                contextFieldTF.setEnabled(true);
                            }
                        }
                    }
                }
                return;
            }

            // udpate user data field and layout cached copies
            if (event.equals("IS#USERDATA#U")) {
                // In a global frame a specific-context update refreshes the specific cache and
                // warns about clashes with this frame's own fields.
                if (isGlobalContext) {
                    if (!packet.isGlobalUserData()) {// specific context update

                        //update cached copy
                        updateCachedContextField(fieldPanel.getContextSpecificFields(),packet.getFields());

                        // check duplicate
                        checkDuplicateFields(fieldPanel.getFields(),packet.getFields());

                        if (fieldPanel.getContextSpecificFields() != null && fieldPanel.getContextSpecificFields().size() == 0) {
                            if (!contextFieldTF.isEditable()) {// make sure it's not readonly
                                contextFieldTF.setEnabled(true);
                            }
                        } else { // field added back
                            // When specific data exists again while the context field is editable,
                            // the field is reset to the capsule's stored column and disabled,
                            // matching the veto in requestLock.
                            if (contextFieldTF.isEditable()) {
                                String contextText = contextFieldTF.getText();
                                String refContextText = userDataBoss.getUserDataCapsule().getFieldAt(UserDataCapsule.CONTEXT_COLUMN).toString();
                                if (! contextText.equals(refContextText)) {
                                    contextFieldTF.setData(userDataBoss.getUserDataCapsule().getFieldAt(UserDataCapsule.CONTEXT_COLUMN));
                                }
                                contextFieldTF.setEnabled(false);
                            }
                        }
                    }
                } else {// specific context
                    // In a specific frame a global update may change the context column, so that
                    // is checked first, and then the global cache is merged and checked for
                    // clashes.
                    if (packet.isGlobalUserData()) {// global user data updated

                        //check context field info
                        checkContextFieldInfoChange(packet.getUserDataCapsule(),isGlobalContext,packet.isGlobalUserData());

                        //update cached copy
                        updateCachedContextField(fieldPanel.getGlobalContextFields(),packet.getFields());
                        // check duplicate
                        checkDuplicateFields(fieldPanel.getFields(),packet.getFields());
                    }  else { // update by remote, other specific context

                        //check context field info
                        checkContextFieldInfoChange(packet.getUserDataCapsule(),isGlobalContext,packet.isGlobalUserData());
                    }
                }
            }

        }
    }

    /**
     * Matches by parameter set field id. Fields listed as removed in the update leave the cache;
     * new fields are appended, changed fields replace their match, and fields that need no saving
     * are skipped. A changed field with no match is not added.
     */
    private void updateCachedContextField(BizBeanCollection fields, BizBeanCollection updatedFields) {
        if (fields == null || updatedFields == null) return;

        // remove deleted
        Iterator removedIterator = updatedFields.getRemovedBizBeanIterator();
        while (removedIterator.hasNext()) {
            Field fcap = (Field) removedIterator.next();

            // Stops at the first match, so each removed field takes out at most one cached entry.
            for (int q = 0; q < fields.size(); q++) {
                Field rfcap = (Field)fields.get(q);
                if (fcap.getParameterSetFieldId().equals(rfcap.getParameterSetFieldId())) {
                    fields.removeFromCollection(rfcap.getPrimaryKey());
                    break;
                }
            }
        }

        Iterator fieldIterator = updatedFields.iterator();
        while (fieldIterator.hasNext()) {
            Field fcap = (Field) fieldIterator.next();

            if(! fcap.requiresSaving()) continue;
            if (fcap.isNew()) {
                fields.add(fcap);
            } else {
                for (int q = 0; q < fields.size(); q++) {
                    Field rfcap = (Field)fields.get(q);
                    if (fcap.getParameterSetFieldId().equals(rfcap.getParameterSetFieldId())) {
                        fields.removeFromCollection(rfcap.getPrimaryKey());
                        fields.add(fcap);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Compares every field in updatedFields whose bean state is 2 with every field in fields on
     * prompt, token and column number, writing one message line per clash, and shows them all in
     * one dialog. Either collection being null counts as no clash. A field matching an existing
     * one on both prompt and token adds two lines.
     */
    private boolean checkDuplicateFields(BizBeanCollection fields, BizBeanCollection updatedFields) {
        if (fields == null || updatedFields == null) return true;

        StringBuffer buff = new StringBuffer();
        boolean isOk = true;

        for(int i=0; i<updatedFields.size(); i++) {
            Field fcap = (Field)updatedFields.get(i);

            if (fcap.getBeanState() == 2) {
                for (int q = 0; q < fields.size(); q++) {
                    Field rfcap = (Field)fields.get(q);

                    if (fcap.getPrompt().equals(rfcap.getPrompt())) {
                        buff.append(ResourceUtil.getMessage("KNTA_Messages","DETECT_DUP_USER_DATA_PROMPT").getMessage(new String[]{rfcap.getPrompt()})).append("\r\n");
                        isOk = false;
                    }
                    if (fcap.getParameterToken().equals(rfcap.getParameterToken())) {
                        buff.append(ResourceUtil.getMessage("KNTA_Messages","DETECT_DUP_USER_DATA_TOKEN").getMessage(new String[]{rfcap.getParameterToken()})).append("\r\n");
                        isOk = false;
                    }
                    if (fcap.getParameterColumnNumber().equals(rfcap.getParameterColumnNumber())) {
                        buff.append(ResourceUtil.getMessage("KNTA_Messages","DETECT_DUP_USER_DATA_COLUMN").getMessage(new String[]{rfcap.getParameterColumnNumber().toString()})).append("\r\n");
                        isOk = false;
                    }
                }
            }
        }

        if(!isOk) {
            CLOptionPane.showMessageDialog(this,
                                           new StringBuffer().append(
                                                 ResourceUtil.getMessage("KNTA_Messages",
                                                                         "DETECT_DUP_USER_DATA_HEADER").
                                                 getMessage())
                                           .append("\r\n")
                                           .append(buff.toString())
                                           .toString());
        }

        return isOk;
    }

    /**
     * Skipped in NOT_EDITABLE and SEEDED_DATA. When the incoming context column differs from this
     * frame's and the two sides are not both global, the user is told, the context value is
     * cleared, and the context field is set to the new column and revalidated.
     */
    private void checkContextFieldInfoChange(UserDataCapsule updatecap, boolean isLocalGlobal, boolean isUpdatedGlobal) {
        if (stateManager.getState() != NOT_EDITABLE && stateManager.getState() != SEEDED_DATA) {
            String contextText = contextFieldTF.getText();
            String refContextText = updatecap.getFieldAt(UserDataCapsule.CONTEXT_COLUMN).toString();

            if (! contextText.equals(refContextText) && ! (isUpdatedGlobal && isLocalGlobal)) {
                if (refContextText.trim().length() == 0) {
                    CLOptionPane.showMessageDialog(this,
                                               ResourceUtil.getMessage("KNTA_Messages",
                                                                       "RECEIVE_CONTEXT_FIELD_UNSET_EVENT").getMessage(new String[]{updatecap.getFieldAt(UserDataCapsule.PARAMETER_SET_NAME).toString()}));
                } else {
                    CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "RECEIVE_CONTEXT_FIELD_CHANGE_EVENT").getMessage(new String[] { refContextText }));
                }
                try {
                    // The flag makes handleContextField rebuild the value editor during the
                    // revalidation below, and finally clears it so later user edits go back to the
                    // normal rule.
                    contextFieldChangeServerEventTrigger = true;

                    dpContextValueComponent.setDPData(new CodeString());
                    contextFieldTF.setData(updatecap.getFieldAt(UserDataCapsule.CONTEXT_COLUMN));
                    contextFieldTF.validateDataWithoutGUI();
                } finally {
                    contextFieldChangeServerEventTrigger = false;
                }
            }

            // Between two specific contexts, an incoming visible context value equal to this
            // frame's raises the duplicate-context warning; nothing on the screen is changed.
            if (!isUpdatedGlobal && !isLocalGlobal) {
                Object value = dpContextValueComponent.getDPData();
                Object refValue = updatecap.getFieldAt(UserDataCapsule.VISIBLE_CONTEXT_VALUE);
                if (value != null && value.toString().trim() != null &&
                        refValue != null && refValue.toString().trim() != null) {
                    if (value.toString().equals(refValue.toString())) {
                        CLOptionPane.showMessageDialog(this,
                                                   ResourceUtil.getMessage("KNTA_Messages",
                                                                           "DUPLICATE_USER_DATA_CONTEXT").getMessage());
                    }
                }
            }
        }
    }

    /**
     * Removes every cached field whose context id equals the deleted capsule's. It walks
     * backwards, so removing by index does not skip the element that moves into the freed slot.
     */
    private void deleteCachedContextField(BizBeanCollection fields, UserDataCapsule cap) {
        if (fields == null || cap == null) return;

        for (int i=(fields.size()-1); i > -1; i--) {
            Field fcap = (Field)fields.get(i);

            if (fcap.getParameterSetContextId().equals(cap.getFieldAt(UserDataCapsule.PARAMETER_SET_CONTEXT_ID))) {
                fields.remove(i);
            }
        }
    }

    /**
     * Global frames refuse a context field change while specific data exists, then check their
     * fields against the specific cache. Specific frames need a non-empty MDL root when it is
     * enabled and at least one field, then check against the global cache. Each failure shows its
     * own dialog before throwing.
     */
    private void validateFieldsInfo() throws VetoActionException {
        boolean ret;

        if (isGlobalContext) {//check for context field change for global context
            if (fieldPanel.getContextSpecificFields() != null && fieldPanel.getContextSpecificFields().size() > 0) {
                String newContextText = contextFieldTF.getText();
                String origContextText = userDataBoss.getUserDataCapsule().getFieldAt(UserDataCapsule.CONTEXT_COLUMN).toString();

                if (! newContextText.equals(origContextText)) {
                    CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "CONTEXT_SPECIFIC_USER_DATA_EXIST").getMessage());
                    throw new VetoActionException();
                }
            }
            ret = checkDuplicateFields(fieldPanel.getFields(), fieldPanel.getContextSpecificFields());
        } else {
            // check MDL View Name is not empty
            if ( isMDLViewDisplayed & isMDLViewEnabled ) {
                // The root is read as a String; an empty one shows the required-field message,
                // moves focus to the field and vetoes the save.
                String MDLViewNameText = (String) mdlViewNameTextField.getData();
                if (MDLViewNameText.length() == 0) {
                    CLOptionPane.showMessageDialog(this,
                                               ResourceUtil.getMessage("KNTA_Messages",
                                                                       "REQUIRED_FIELD_ERROR").getMessage(new String[] {mdlViewNameLabel.getText()}));
                    mdlViewNameTextField.requestFocus();
                    throw new VetoActionException();
                }
            }
            int count = fieldPanel.getFields().size();

            //Check if there is a filed for the current user data
            if (count == 0) {
                CLOptionPane.showMessageDialog(this,
                                               ResourceUtil.getMessage("KNTA_Messages",
                                                                       "USER_DATA_FIELD_REQUIRED").getMessage());
                throw new VetoActionException();
            }
            //check duplicate name and token
            ret = checkDuplicateFields(fieldPanel.getFields(), fieldPanel.getGlobalContextFields());
        }

        if(!ret) {
            throw new VetoActionException();
        }
    }

    /**
     * Nothing to do at start, because saveButton_actionPerformed has already frozen the screen.
     */
    public void asynchSaveStart() {
    }
    /**
     * Restores what saveButton_actionPerformed stored before entering BUSY_NON_EDITABLE and
     * reports the save as done; nothing happens once the frame is closed.
     */
    public void asynchSaveFinish() {
        if (!isClosed()) {
            userDataTabPanel.setEnabled(true);
            dpContextValueComponent.setDisplayOnly(preSaveContextFieldState);
            stateManager.setState(preSaveState);

            setStatusBarLabel(new StringBuffer().
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_ACTION_SAVE").getMessage()).
                    append(ResourceUtil.getMessage("KNTA_Messages","STATUS_SUCCESS").getMessage()).
                    toString());
        }
    }
    public Component getParentComponent() {
        return this;
    }
    /**
     * Preparse messages are dropped after the frame closes.
     */
    public void setPreparseMessage(String msg) {
        if (!isClosed()) {
            setStatusBarLabel(msg);
        }
    }

    // supplies the parameter set id of the current user data for token resolution
    private static class UserDataTypeCodeFetcher extends CodeFetcher {
        /**
         * Back reference used to reach the boss's current capsule on every lookup.
         */
        private final UserDataBuilderDetailInternalFrame frame;

        public UserDataTypeCodeFetcher(UserDataBuilderDetailInternalFrame frame, CLCommonGuiMethods component) {
            super(component);
            this.frame = frame;
        }

        /**
         * Reads PARAMETER_SET_ID from whichever capsule the boss holds at call time, not from the
         * component given to the superclass, so after a type is picked and the capsule replaced,
         * the token resolves to the new id.
         */
        public String getValue() {
            String setID = null;

            setID = frame.userDataBoss.getUserDataCapsule().getFieldAt(UserDataCapsule.PARAMETER_SET_ID).toString();
            if (setID == null) {
                return null;
            } else {
                return setID;
            }

        }
    }

}
