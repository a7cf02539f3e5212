package com.solbevex.sc.applet;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.field.applet.FieldLayoutPanel;
import com.solbevex.core.gui.CLListeningTFListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CommandsPanel;
import com.solbevex.core.gui.EntitySecurityPanel;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLCheckboxGroup;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLListeningTextField;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLPrefixedTextPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLSplitPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MetalayerConstants;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentListener;

/**
 * Abstract editor panel for one validation. It stacks a fixed header (name, description, flags,
 * component type) over a card panel that holds one settings card per component type. The
 * constructor builds every card up front, and the card shown is switched by name.
 */
public abstract class ValidationDetailPanel extends CLCommonPanel
        implements CLAutoLockingListener, ActionListener, LookupPanelListener, DocumentListener, CLUnlockingListener
        , CLListeningTFListener, FocusListener, ItemListener {

    CLCommonPanel validationCommonPanel;
    CLPanel headerPanel;
    CLLabel nameLabel;
    public CLListeningTextField nameTextField;
    CLLabel descLabel;
    CLTextField descTextField;
    CLLabel validationEnabledLabel;
    CLCheckBox validationEnabledCheckBox;
    CLLabel useInWorkflowLabel;
    CLCheckBox useInWorkflowCheckBox;
    CLLabel useBindableLabel;
    CLCheckBox useBindableCheckBox;
    CLLabel compLabel;
    CLComboBox compTypeComboBox;
    CLPanel cardPanel;
    CLPanel blankPanel;
    CLPanel datePanel;
    CLPanel innerDatePanel;
    CLLabel dateLabel;
    CLComboBox dateComboBox;
    CLLabel timeLabel;
    CLComboBox timeComboBox;
    CLPanel dateFillerPanel;
    CLPanel textAreaPanel;
    CLPanel innerTextAreaPanel;
    CLLabel dataTypeLabel;
    CLComboBox dataMaskComboBox;
    CLLabel decimalLabel;
    CLTextField decimalTextField;
    CLLabel lengthLabel;
    CLTextField lengthTextField;
    CLPanel textFillerPanel;
    TextFieldValidationPanel textFieldPanel;
    CLPanel fileChooserPanel;
    CLPanel innerFileChooserPanel;
    CLLabel baseFileNameLabel;
    CLCheckBox baseFileNameCheckBox;
    CLLabel envOverrideOptionLabel;
    CLComboBox envOverrideOptionBox;
    CLPanel fileCardPanel;
    CLPanel fileChooserFillerPanel;
    CLPanel envOverrideStaticPanel;
    CLLabel staticOverEnvLabel;
    CLAutoCompTextField stcOverAutoComp;
    CLLabel stcSvrBPLabel;
    CLTextField stcSvrBPTextField;
    CLLabel stcCliBPLabel;
    CLTextField stcCliBPTextField;
    CLPanel envOverTknPanel;
    CLLabel tknOverEnvLabel;
    CLTextField tknOverEnvTextField;
    CLLabel tknSvrBPLabel;
    CLTextField tknSvrBPTextField;
    CLLabel tknCliBPLabel;
    CLTextField tknCliBPTextField;
    CLPanel dirChooserPanel;
    CLPanel innerDirChooserPanel;
    CLPanel dropDownPanel;
    CLComboBox dropDownValTypeComboBox;
    CLPanel dropDownValTypePanel;
    CLLabel dropDownValTypeLabel;
    CLPanel dropDownCardPanel;
    CLPanel dropDownSqlTextPanel;
    CLLabel dropDownSqlLabel;
    CLScrollPane dropDownSqlScrollPane;
    CLTextArea sqlTextArea;
    CLPanel dropDowncLPanel1;
    CLButton dropDownTokenButton;
    LookupPanel dropDownLookupPanel;
    CLPanel autoCompPanel;
    CLComboBox autoCompValTypeComboBox;
    CLLabel autoCompValTypeLabel;
    CLTabbedPane autoCompTabbedPane;
    CLPanel autoCompCardPanel;
    protected CLCheckboxGroup selectionModeGroup;
    protected CLRadioButton startsWithButton;
    protected CLRadioButton containsButton;
    protected CLCheckboxGroup expectedListLengthGroup;
    protected CLRadioButton shortButton;
    protected CLRadioButton longButton;
    protected CLTextField numResultsTextField;
    protected CLCheckBox resourceFinderCheckBox;
    ValidationFilterFieldPanel filterFieldPanel;
    ValidationFilterFieldLayoutPanel filterLayoutPanel;
    LookupPanel autoCompLookupPanel;
    CLPanel sqlPanel;
    CLSplitPane cLSplitPane1;
    CLScrollPane cLScrollPane1;
    CLPanel columnHeaderPanel;
    CLLabel sqlHeaderLabel;
    CLScrollPane sqlHeaderScrollPane;
    CLTable sqlHeaderTable;
    CLPanel sqlButtonPanel;
    CLButton newHeaderButton;
    CLButton editHeaderButton;
    CLButton deleteHeaderButton;
    CLScrollArrows sqlHeaderScrollArrows;
    CLPanel sqlTextPanel;
    CLLabel sqlLabel;
    CLScrollPane sqlScrollPane;
    CLPanel cLPanel1;
    CLButton tokenButton;
    CLPanel autocompCommandsPanel;
    CLSplitPane cLSplitPane2;
    CLScrollPane cLScrollPane2;
    CLPanel commandsHeaderContainerPanel;
    CommandsPanel commandsPanel;
    CLPanel dataDelimiterPanel;
    CLLabel dataDelimiterLabel;
    CLTextField dataDelimiterTF;
    protected CLPanel tablePanel;
    protected TableColumnHeaderPanel tableHeaderPanel;
    protected FieldLayoutPanel tableHeaderLayoutPanel;
    protected CLTextArea userInstructionsTA;

    /**
     * Builds the whole component tree, then wires combo boxes, data links, listeners, the state
     * manager, auto-locking and validatable objects, in that order. Most of these steps read
     * fields assigned earlier in this constructor, so their relative order must be kept.
     */
    public ValidationDetailPanel(ValidationBoss boss) {
        // The boss gets a reference to this panel before any component exists. Anything the boss
        // does with this panel at this point sees null fields.
        boss.setDetailPanel(this);
        // Token support is initialised before the Tokens buttons are created, so those buttons
        // have a builder bound to this screen.
        TokenBoss.initTokenBuilder(this, 8, SessionManager.sysPlugin);
        TokenBoss.setupTokenFrameForScreen(getClass());

        setLayout(new BorderLayout(0, 0));
        // Sizes the panel from the frame before the layouts run. After that, the BorderLayout and
        // GridBagLayout managers decide the real child bounds.
        setSize(getFrameSize().width, getFrameSize().height);
        // This is an alias of this panel, not a separate container. Everything added through it
        // lands directly on this panel.
        validationCommonPanel = this;
        validationCommonPanel.setLayout(new BorderLayout(0, 0));

        GridBagConstraints gbc;
        headerPanel = new com.solbevex.core.gui.beans.CLPanel();
        {
            GridBagLayout _tempLayout_14_ = new GridBagLayout();
            headerPanel.setLayout(_tempLayout_14_);
            // Under a layout manager, setBounds only sets the starting geometry. The layout
            // replaces it on the next pass, and the same holds for the setBounds calls on the
            // other managed children.
            headerPanel.setBounds(4, 4, 578, 90);
            validationCommonPanel.add("North", headerPanel);
            nameLabel = new com.solbevex.core.gui.beans.CLLabel();
            nameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "NAME_PROMPT.TXT"));
            nameLabel.setComponentID("VaIfNametext");
            nameLabel.setBounds(67, 14, 37, 15);
            // The value 4 matches SwingConstants.RIGHT, so the label text sits against its field.
            nameLabel.setHorizontalAlignment(4);
            gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(3, 3, 0, 0);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(nameLabel, gbc);
            headerPanel.add(nameLabel);
            nameTextField = new com.solbevex.core.gui.beans.CLListeningTextField();
            nameTextField.setComponentID("VaIfNametext");
            nameTextField.setBounds(104, 12, 50, 19);

            nameTextField.setLengthConstraintEnabled(true);
            // The name field is capped at 150 characters. The cap only applies because it was
            // enabled on the line above.
            nameTextField.setLengthConstraint(150);
            gbc = new GridBagConstraints();
            // REMAINDER closes the grid row, so each label and field pair takes its own row.
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 0, 3);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(nameTextField, gbc);
            headerPanel.add(nameTextField);
            descLabel = new com.solbevex.core.gui.beans.CLLabel();
            descLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"));
            descLabel.setComponentID("VaIfDesctext");
            descLabel.setBounds(38, 33, 66, 15);
            gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(3, 3, 0, 0);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(descLabel, gbc);
            headerPanel.add(descLabel);
            descTextField = new com.solbevex.core.gui.beans.CLTextField();
            descTextField.setComponentID("VaIfDesctext");
            descTextField.setBounds(104, 31, 50, 19);

            descTextField.setLengthConstraintEnabled(true);
            // The description field is capped at 400 characters. The enable flag is set first, as
            // it is for the name field.
            descTextField.setLengthConstraint(400);
            gbc = new GridBagConstraints();
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 0, 3);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(descTextField, gbc);
            headerPanel.add(descTextField);
            validationEnabledLabel = new com.solbevex.core.gui.beans.CLLabel();
            validationEnabledLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
            validationEnabledLabel.setComponentID("VaIfEnabledcheck");
            validationEnabledLabel.setBounds(0, 0, 20, 40);
            gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(3, 3, 0, 0);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(validationEnabledLabel, gbc);
            headerPanel.add(validationEnabledLabel);
            validationEnabledCheckBox = new com.solbevex.core.gui.beans.CLCheckBox();
            validationEnabledCheckBox.setComponentID("VaIfEnabledcheck");
            validationEnabledCheckBox.setBounds(0, 0, 20, 40);
            // This constraint has no REMAINDER, so the Use-in-workflow label and checkbox continue
            // on the same row as the Enabled checkbox.
            gbc = new GridBagConstraints();
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 0, 3);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(validationEnabledCheckBox, gbc);
            headerPanel.add(validationEnabledCheckBox);
            useInWorkflowLabel = new com.solbevex.core.gui.beans.CLLabel();
            useInWorkflowLabel.setText(ResourceUtil.getValue("KSNC_Resources", "USE_IN_WORKFLOW_PROMPT.TXT"));
            useInWorkflowLabel.setComponentID("VaIfUseinworkflowcheckbox");
            useInWorkflowLabel.setBounds(0, 0, 20, 40);
            gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(3, 3, 0, 0);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(useInWorkflowLabel, gbc);
            headerPanel.add(useInWorkflowLabel);
            useInWorkflowCheckBox = new com.solbevex.core.gui.beans.CLCheckBox();
            useInWorkflowCheckBox.setComponentID("VaIfUseinworkflowcheckbox");
            useInWorkflowCheckBox.setBounds(0, 0, 20, 40);
            gbc = new GridBagConstraints();
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 0, 3);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(useInWorkflowCheckBox, gbc);
            headerPanel.add(useInWorkflowCheckBox);
            compLabel = new com.solbevex.core.gui.beans.CLLabel();
            compLabel.setText(ResourceUtil.getValue("KNTA_Resources", "COMPONENT_TYPE_PROMPT.TXT"));
            compLabel.setComponentID("VaIfCompcombo");
            compLabel.setBounds(4, 56, 100, 15);
            gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(3, 3, 0, 0);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(compLabel, gbc);
            headerPanel.add(compLabel);
            compTypeComboBox = new com.solbevex.core.gui.beans.CLComboBox();
            compTypeComboBox.setComponentID("VaIfCompcombo");
            compTypeComboBox.setBounds(104, 50, 25, 27);
            gbc = new GridBagConstraints();
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 0, 0);
            ((GridBagLayout) headerPanel.getLayout()).setConstraints(compTypeComboBox, gbc);
            headerPanel.add(compTypeComboBox);

        }
        // Each card added below is registered under a string name. The show() calls must use
        // exactly these names: blankPanel, datePanel, textFieldPanel, textAreaPanel,
        // fileChooserPanel, dirChooserPanel, dropDownPanel, autoCompPanel and tablePanel.
        cardPanel = new com.solbevex.core.gui.beans.CLPanel();
        cardPanel.setBevelStyle(3);
        {
            CardLayout _tempLayout_15_ = new CardLayout(0, 0);
            cardPanel.setLayout(_tempLayout_15_);
            cardPanel.setBounds(0, 0, 578, 270);
            validationCommonPanel.add("Center", cardPanel);
            blankPanel = new com.solbevex.core.gui.beans.CLPanel();
            {
                blankPanel.setCLBackground(3);
                BorderLayout _tempLayout_16_ = new BorderLayout(0, 0);
                blankPanel.setLayout(_tempLayout_16_);
                // Cards start hidden because CardLayout itself toggles visibility when a card is
                // shown.
                blankPanel.setVisible(false);
                blankPanel.setBounds(0, 0, 20, 40);
                cardPanel.add("blankPanel", blankPanel);
            }
            datePanel = new com.solbevex.core.gui.beans.CLPanel();
            {
                BorderLayout _tempLayout_17_ = new BorderLayout(0, 0);
                datePanel.setLayout(_tempLayout_17_);
                datePanel.setVisible(false);
                datePanel.setBounds(0, 0, 20, 40);
                cardPanel.add("datePanel", datePanel);
                innerDatePanel = new com.solbevex.core.gui.beans.CLPanel();
                {
                    innerDatePanel.setBevelStyle(1);
                    GridBagLayout _tempLayout_18_ = new GridBagLayout();
                    innerDatePanel.setLayout(_tempLayout_18_);
                    innerDatePanel.setBounds(0, 0, 20, 40);
                    datePanel.add("North", innerDatePanel);
                    dateLabel = new com.solbevex.core.gui.beans.CLLabel();
                    dateLabel.setText(ResourceUtil.getValue("KSNC_Resources", "DATE_FORMAT_PROMPT.TXT"));
                    dateLabel.setComponentID("VaIfDpDatecombo");
                    dateLabel.setBounds(0, 0, 20, 40);
                    gbc = new GridBagConstraints();
                    gbc.weighty = 1.0;
                    gbc.anchor = GridBagConstraints.EAST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    ((GridBagLayout) innerDatePanel.getLayout()).setConstraints(dateLabel, gbc);
                    innerDatePanel.add(dateLabel);
                    dateComboBox = new com.solbevex.core.gui.beans.CLComboBox();
                    dateComboBox.setComponentID("VaIfDpDatecombo");
                    dateComboBox.setBounds(0, 0, 130, 40);
                    gbc = new GridBagConstraints();
                    // A weightx of 5.0 against 1.0 for the labels gives the date and time combos
                    // most of the extra row width.
                    gbc.weightx = 5.0;
                    gbc.weighty = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = new Insets(3, 3, 0, 3);
                    ((GridBagLayout) innerDatePanel.getLayout()).setConstraints(dateComboBox, gbc);
                    innerDatePanel.add(dateComboBox);
                    timeLabel = new com.solbevex.core.gui.beans.CLLabel();
                    timeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "TIME_FORMAT_PROMPT.TXT"));
                    timeLabel.setComponentID("VaIfDpTimecombo");
                    timeLabel.setBounds(0, 0, 20, 40);
                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.weighty = 1.0;
                    gbc.anchor = GridBagConstraints.EAST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 5, 0);
                    ((GridBagLayout) innerDatePanel.getLayout()).setConstraints(timeLabel, gbc);
                    innerDatePanel.add(timeLabel);
                    timeComboBox = new com.solbevex.core.gui.beans.CLComboBox();
                    timeComboBox.setComponentID("VaIfDpTimecombo");
                    timeComboBox.setBounds(0, 0, 130, 40);
                    gbc = new GridBagConstraints();
                    gbc.gridwidth = GridBagConstraints.REMAINDER;
                    gbc.weightx = 5.0;
                    gbc.weighty = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = new Insets(3, 3, 5, 3);
                    ((GridBagLayout) innerDatePanel.getLayout()).setConstraints(timeComboBox, gbc);
                    innerDatePanel.add(timeComboBox);
                    dateFillerPanel = new com.solbevex.core.gui.beans.CLPanel();
                    dateFillerPanel.setCLForeground(3);
                    dateFillerPanel.setCLBackground(3);
                    dateFillerPanel.setBounds(0, 0, 20, 40);
                    datePanel.add("Center", dateFillerPanel);

                }

            }
            // This card is a separate class. It receives this panel and the boss, rather than
            // being built inline like the other cards.
            textFieldPanel = new TextFieldValidationPanel(this, boss);

            textFieldPanel.setVisible(false);
            textFieldPanel.setBounds(0, 0, 578, 210);
            cardPanel.add("textFieldPanel", textFieldPanel);
            textAreaPanel = new com.solbevex.core.gui.beans.CLPanel();

            {

                BorderLayout _tempLayout_19_ = new BorderLayout(0, 0);
                textAreaPanel.setLayout(_tempLayout_19_);
                textAreaPanel.setVisible(false);
                textAreaPanel.setBounds(0, 0, 578, 210);
                cardPanel.add("textAreaPanel", textAreaPanel);
                innerTextAreaPanel = new com.solbevex.core.gui.beans.CLPanel();
                {
                    innerTextAreaPanel.setBevelStyle(1);
                    GridBagLayout _tempLayout_20_ = new GridBagLayout();
                    innerTextAreaPanel.setLayout(_tempLayout_20_);
                    innerTextAreaPanel.setBounds(0, 0, 578, 50);
                    textAreaPanel.add("North", innerTextAreaPanel);
                    dataTypeLabel = new com.solbevex.core.gui.beans.CLLabel();
                    dataTypeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "DATA_MASK_PROMPT.TXT"));
                    dataTypeLabel.setComponentID("VaIfTpDatacombo");
                    dataTypeLabel.setBounds(0, 4, 107, 15);
                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.EAST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    ((GridBagLayout) innerTextAreaPanel.getLayout()).setConstraints(dataTypeLabel, gbc);
                    innerTextAreaPanel.add(dataTypeLabel);
                    dataMaskComboBox = new com.solbevex.core.gui.beans.CLComboBox();
                    // This component ID differs from the one on its label. Any lookup that pairs a
                    // label and a field by ID will not treat these two as a pair.
                    dataMaskComboBox.setComponentID("VaIfTaDatacombo");
                    dataMaskComboBox.setBounds(0, 0, 130, 40);
                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = new Insets(3, 3, 0, 3);
                    ((GridBagLayout) innerTextAreaPanel.getLayout()).setConstraints(dataMaskComboBox, gbc);
                    innerTextAreaPanel.add(dataMaskComboBox);
                    decimalLabel = new com.solbevex.core.gui.beans.CLLabel();
                    decimalLabel.setText(ResourceUtil.getValue("KSNC_Resources", "DECIMAL_PLACES_PROMPT.TXT"));
                    decimalLabel.setComponentID("VaIfTpDecimaltext");
                    decimalLabel.setBounds(0, 4, 107, 15);
                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.EAST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 3, 3);
                    ((GridBagLayout) innerTextAreaPanel.getLayout()).setConstraints(decimalLabel, gbc);
                    innerTextAreaPanel.add(decimalLabel);
                    decimalTextField = new com.solbevex.core.gui.beans.CLTextField();
                    decimalTextField.setDataMask(3);
                    decimalTextField.setBounds(0, 0, 130, 40);
                    decimalTextField.setComponentID("VaIfTpDecimaltext");
                    gbc = new GridBagConstraints();
                    // The gridwidth of 17 lets the decimal field span many cells, so the length
                    // label and field that follow start after it on the same row.
                    gbc.gridwidth = 17;
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = new Insets(3, 3, 3, 3);
                    ((GridBagLayout) innerTextAreaPanel.getLayout()).setConstraints(decimalTextField, gbc);
                    innerTextAreaPanel.add(decimalTextField);
                    lengthLabel = new com.solbevex.core.gui.beans.CLLabel();
                    lengthLabel.setText(ResourceUtil.getValue("KSNC_Resources", "MAX_LENGTH_PROMPT.TXT"));
                    lengthLabel.setComponentID("VaIfTpLengthtext");
                    lengthLabel.setHorizontalAlignment(4);
                    lengthLabel.setBounds(109, 17, 71, 15);
                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.EAST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 3, 0);
                    ((GridBagLayout) innerTextAreaPanel.getLayout()).setConstraints(lengthLabel, gbc);
                    innerTextAreaPanel.add(lengthLabel);
                    lengthTextField = new com.solbevex.core.gui.beans.CLTextField();
                    lengthTextField.setDataMask(3);
                    lengthTextField.setBounds(0, 0, 71, 15);
                    lengthTextField.setComponentID("VaIfTpLengthtext");
                    gbc = new GridBagConstraints();
                    gbc.gridwidth = GridBagConstraints.REMAINDER;
                    // A weightx of 20.0 gives the length field nearly all the extra width on this
                    // row.
                    gbc.weightx = 20.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = new Insets(3, 3, 3, 3);
                    ((GridBagLayout) innerTextAreaPanel.getLayout()).setConstraints(lengthTextField, gbc);
                    innerTextAreaPanel.add(lengthTextField);
                    textFillerPanel = new com.solbevex.core.gui.beans.CLPanel();
                    textFillerPanel.setCLForeground(3);
                    textFillerPanel.setCLBackground(3);
                    textFillerPanel.setBounds(0, 0, 20, 40);
                    textAreaPanel.add("Center", textFillerPanel);


                }

            }
            fileChooserPanel = new com.solbevex.core.gui.beans.CLPanel();
            {
                BorderLayout _tempLayout_21_ = new BorderLayout(0, 0);
                fileChooserPanel.setLayout(_tempLayout_21_);
                fileChooserPanel.setVisible(false);
                fileChooserPanel.setBounds(0, 0, 578, 210);
                cardPanel.add("fileChooserPanel", fileChooserPanel);
                innerFileChooserPanel = new com.solbevex.core.gui.beans.CLPanel();
                {
                    innerFileChooserPanel.setBevelStyle(1);
                    GridBagLayout _tempLayout_22_ = new GridBagLayout();
                    innerFileChooserPanel.setLayout(_tempLayout_22_);
                    innerFileChooserPanel.setBounds(0, 0, 578, 50);
                    fileChooserPanel.add("North", innerFileChooserPanel);

                    // The file card panel is declared inside the inner panel's block, but it is
                    // added to the Center of fileChooserPanel. It therefore fills the area below
                    // the option rows, not a cell of the inner grid.
                    fileCardPanel = new com.solbevex.core.gui.beans.CLPanel();
                    {
                        fileCardPanel.setLayout(new CardLayout());
                        fileChooserPanel.add("Center", fileCardPanel);

                    }

                    baseFileNameLabel = new com.solbevex.core.gui.beans.CLLabel();
                    baseFileNameLabel.setText(ResourceUtil.getValue("KSNC_Resources", "BASE_FILE_NAME_ONLY_PROMPT.TXT"));
                    baseFileNameLabel.setComponentID("VaIfFcBasefilename");
                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    // The file chooser grid uses explicit gridx and gridy values. The cells
                    // therefore do not depend on the order in which components are added.
                    gbc.gridx = 0;
                    gbc.gridy = 0;
                    ((GridBagLayout) innerFileChooserPanel.getLayout()).setConstraints(baseFileNameLabel, gbc);
                    innerFileChooserPanel.add(baseFileNameLabel);
                    baseFileNameCheckBox = new com.solbevex.core.gui.beans.CLCheckBox();
                    baseFileNameCheckBox.setComponentID("VaIfFcBasefilename");
                    gbc = new GridBagConstraints();
                    gbc.gridwidth = GridBagConstraints.REMAINDER;
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    gbc.gridx = 1;
                    gbc.gridy = 0;
                    ((GridBagLayout) innerFileChooserPanel.getLayout()).setConstraints(baseFileNameCheckBox, gbc);
                    innerFileChooserPanel.add(baseFileNameCheckBox);

                    envOverrideOptionLabel = new com.solbevex.core.gui.beans.CLLabel();

                    envOverrideOptionLabel.setText(ResourceUtil.getValue("KSNC_Resources", "ENVIRONMENT_OVERRIDE_BEHAVIOR_PROMPT.TXT"));
                    envOverrideOptionLabel.setComponentID("VaIfFcEnvOverrideOptn");

                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    gbc.gridx = 0;
                    gbc.gridy = 1;
                    ((GridBagLayout) innerFileChooserPanel.getLayout()).setConstraints(envOverrideOptionLabel, gbc);
                    innerFileChooserPanel.add(envOverrideOptionLabel);

                    envOverrideOptionBox = new CLComboBox();
                    final String DEFAULT_STR = ResourceUtil.getValue("KSNC_Resources", "DEFAULT_BEHAVIOR_COMBOBOX_ITEM.TXT");
                    final String STATIC_STR = ResourceUtil.getValue("KSNC_Resources", "STATIC_ENVIRONMENT_OVERRIDE_COMBOBOX_ITEM.TXT");
                    final String TOKEN_STR = ResourceUtil.getValue("KSNC_Resources", "TOKEN-BASED_ENVIRONMENT_OVERRIDE_COMBOBOX_ITEM" +
                            ".TXT");
                    // The combo shows localized text, while each entry carries a fixed code:
                    // DEFAULT, STATIC or TOKEN. Code that reads the selection should compare
                    // codes, because the display text changes with the locale.
                    CodeString[] comboItems = new CodeString[3];
                    comboItems[0] = new CodeString(DEFAULT_STR, "DEFAULT");
                    comboItems[1] = new CodeString(STATIC_STR, "STATIC");
                    comboItems[2] = new CodeString(TOKEN_STR, "TOKEN");
                    envOverrideOptionBox.setComboBoxCodeStringItems(comboItems);
                    envOverrideOptionBox.setComponentID("VaIfFcEnvOverriteOptn");
                    // Selecting an override type fires this action command. The handler is
                    // expected to switch fileCardPanel between its StaticPanel, TokenPanel and
                    // FillerPanel cards.
                    envOverrideOptionBox.setActionCommand(ACTION_SELECT_ENV_OVERRIDE_TYPE);

                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 0, 0);
                    gbc.gridx = 1;
                    gbc.gridy = 1;
                    ((GridBagLayout) innerFileChooserPanel.getLayout()).setConstraints(envOverrideOptionBox, gbc);
                    innerFileChooserPanel.add(envOverrideOptionBox);

                    {
                        // Only the panel and its card registration are created here. The rows
                        // inside it are added in the block further down, after both override cards
                        // exist.
                        envOverrideStaticPanel = new com.solbevex.core.gui.beans.CLPanel();
                        {
                            final GridBagLayout gbl = new GridBagLayout();
                            envOverrideStaticPanel.setLayout(gbl);
                            envOverrideStaticPanel.setVisible(false);


                            fileCardPanel.add("StaticPanel", envOverrideStaticPanel);
                        }//endof envOverrideStaticPanel
                        {
                            envOverTknPanel = new CLPanel();
                            {
                                final GridBagLayout gbl = new GridBagLayout();
                                envOverTknPanel.setLayout(gbl);
                                envOverTknPanel.setVisible(false);

                                fileCardPanel.add("TokenPanel", envOverTknPanel);
                            }
                        }//end of envOverTknPanel

                    }

                }
            }

            //create all components
            {
                {
                    //row1
                    //envOverrideStaticPanel
                    {
                        staticOverEnvLabel = new CLLabel();

                        staticOverEnvLabel.setText(ResourceUtil.getValue("KSNC_Resources", "OVERRIDING_ENVIRONMENT_PROMPT.TXT"));
                        staticOverEnvLabel.setComponentID("VaIfFcStOvrEnvOptn");
                        // Overriding environment is a required field. It applies only when the
                        // static override card is in use.
                        staticOverEnvLabel.setRequired(true);
                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.weightx = 0;
                        gbc.gridx = 0;
                        gbc.gridy = 0;
                        ((GridBagLayout) envOverrideStaticPanel.getLayout()).setConstraints(staticOverEnvLabel, gbc);
                        envOverrideStaticPanel.add(staticOverEnvLabel);

                        stcSvrBPLabel = new CLLabel();
                        stcSvrBPLabel.setText(ResourceUtil.getValue("KSNC_Resources", "OVERRIDING_SERVER_BASEPATH_PROMPT.TXT"));
                        stcSvrBPLabel.setComponentID("VaIfFcStOvrSvrPth");
                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.weightx = 0;
                        gbc.gridx = 0;
                        gbc.gridy = 1;
                        ((GridBagLayout) envOverrideStaticPanel.getLayout()).setConstraints(stcSvrBPLabel, gbc);
                        envOverrideStaticPanel.add(stcSvrBPLabel);

                        stcCliBPLabel = new CLLabel();
                        stcCliBPLabel.setText(ResourceUtil.getValue("KSNC_Resources", "OVERRIDING_CLIENT_BASEPATH_PROMPT.TXT"));
                        stcCliBPLabel.setComponentID("VaIfFcStOvrCliPth");
                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.weightx = 0;
                        gbc.gridx = 0;
                        gbc.gridy = 2;
                        ((GridBagLayout) envOverrideStaticPanel.getLayout()).setConstraints(stcCliBPLabel, gbc);
                        envOverrideStaticPanel.add(stcCliBPLabel);

                        stcOverAutoComp = new CLAutoCompTextField();
                        // The auto-complete field takes its component ID and name from its label.
                        // Changing the label's ID therefore changes both.
                        stcOverAutoComp.setComponentID(staticOverEnvLabel.getComponentID());
                        stcOverAutoComp.setCompName(staticOverEnvLabel.getComponentID());
                        // Environment lookups for this field go through the aiPlugin session
                        // plugin, not through sysPlugin, which is used for tokens.
                        stcOverAutoComp.setPlugin(SessionManager.aiPlugin);
                        stcOverAutoComp.setLabelName(staticOverEnvLabel);
                        // Auto-locking is on, so editing this field takes part in the panel's lock
                        // handling.
                        stcOverAutoComp.setAutoLockingEnabled(true);

                        stcOverAutoComp.setRequired(true);
                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.weightx = 1;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.gridx = 1;
                        gbc.gridy = 0;
                        ((GridBagLayout) envOverrideStaticPanel.getLayout()).setConstraints(stcOverAutoComp, gbc);
                        envOverrideStaticPanel.add(stcOverAutoComp);

                        stcSvrBPTextField = new CLTextField();
                        stcSvrBPTextField.setComponentID("VaIfFcStOvrSvrPth");

                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.weightx = 1;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.gridx = 1;
                        gbc.gridy = 1;
                        ((GridBagLayout) envOverrideStaticPanel.getLayout()).setConstraints(stcSvrBPTextField, gbc);
                        envOverrideStaticPanel.add(stcSvrBPTextField);

                        stcCliBPTextField = new CLTextField();
                        stcCliBPTextField.setComponentID("VaIfFcStOvrCliPth");

                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.weightx = 1;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.gridx = 1;
                        gbc.gridy = 2;
                        ((GridBagLayout) envOverrideStaticPanel.getLayout()).setConstraints(stcCliBPTextField, gbc);
                        envOverrideStaticPanel.add(stcCliBPTextField);
                    }//endof envOverrideStaticPanel
                    {
                        //row2 envOverrideTokenPanel
                        tknOverEnvLabel = new CLLabel();
                        tknOverEnvLabel.setText(ResourceUtil.getValue("KSNC_Resources", "ENVIRONMENT_TOKEN_PROMPT.TXT"));
                        tknOverEnvLabel.setComponentID("VaIfFcTkOvrEnvOptn");
                        tknOverEnvLabel.setRequired(true);
                        gbc = new GridBagConstraints();
                        gbc.weightx = 0;
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.gridx = 0;
                        gbc.gridy = 0;
                        ((GridBagLayout) envOverTknPanel.getLayout()).setConstraints(tknOverEnvLabel, gbc);
                        envOverTknPanel.add(tknOverEnvLabel);

                        tknSvrBPLabel = new CLLabel();
                        tknSvrBPLabel.setText(ResourceUtil.getValue("KSNC_Resources", "OVERRIDING_SERVER_BASEPATH_PROMPT.TXT"));
                        tknSvrBPLabel.setComponentID("VaIfFcTkOvrSvrPth");
                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.weightx = 0;
                        gbc.gridx = 0;
                        gbc.gridy = 1;
                        ((GridBagLayout) envOverTknPanel.getLayout()).setConstraints(tknSvrBPLabel, gbc);
                        envOverTknPanel.add(tknSvrBPLabel);

                        tknCliBPLabel = new CLLabel();
                        tknCliBPLabel.setText(ResourceUtil.getValue("KSNC_Resources", "OVERRIDING_CLIENT_BASEPATH_PROMPT.TXT"));
                        tknCliBPLabel.setComponentID("VaIfFcTkOvrCliPth");
                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.NONE;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.weightx = 0;
                        gbc.gridx = 0;
                        gbc.gridy = 2;
                        ((GridBagLayout) envOverTknPanel.getLayout()).setConstraints(tknCliBPLabel, gbc);
                        envOverTknPanel.add(tknCliBPLabel);

                        tknOverEnvTextField = new CLTextField();
                        tknOverEnvTextField.setComponentID("VaIfFcTkOvrEnv");

                        tknOverEnvTextField.setRequired(true);
                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.weightx = 1;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.gridx = 1;
                        gbc.gridy = 0;
                        ((GridBagLayout) envOverTknPanel.getLayout()).setConstraints(tknOverEnvTextField, gbc);
                        envOverTknPanel.add(tknOverEnvTextField);

                        tknSvrBPTextField = new CLTextField();
                        tknSvrBPTextField.setComponentID("VaIfFcTkOvrSvrPth");

                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.weightx = 1;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.gridx = 1;
                        gbc.gridy = 1;
                        ((GridBagLayout) envOverTknPanel.getLayout()).setConstraints(tknSvrBPTextField, gbc);
                        envOverTknPanel.add(tknSvrBPTextField);

                        tknCliBPTextField = new CLTextField();
                        tknCliBPTextField.setComponentID("VaIfFcTkOvrCliPth");

                        gbc = new GridBagConstraints();
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.fill = GridBagConstraints.HORIZONTAL;
                        gbc.weightx = 1;
                        gbc.insets = new Insets(3, 3, 0, 0);
                        gbc.gridx = 1;
                        gbc.gridy = 2;
                        ((GridBagLayout) envOverTknPanel.getLayout()).setConstraints(tknCliBPTextField, gbc);
                        envOverTknPanel.add(tknCliBPTextField);
                    }//endof envOverrideTknPanel

                    {
                        //filler
                        fileChooserFillerPanel = new CLPanel();
                        fileChooserFillerPanel.setCLBackground(3);
                        fileChooserFillerPanel.setVisible(false);
                        fileCardPanel.add("FillerPanel", fileChooserFillerPanel);
                    }

                    ((CardLayout) fileCardPanel.getLayout()).show(fileCardPanel, "FillerPanel");

                }

            }
            dirChooserPanel = new com.solbevex.core.gui.beans.CLPanel();
            {
                BorderLayout _tempLayout_25_ = new BorderLayout(0, 0);
                dirChooserPanel.setLayout(_tempLayout_25_);
                dirChooserPanel.setVisible(false);
                dirChooserPanel.setBounds(0, 0, 578, 210);
                cardPanel.add("dirChooserPanel", dirChooserPanel);
                innerDirChooserPanel = new com.solbevex.core.gui.beans.CLPanel();
                {
                    innerDirChooserPanel.setBevelStyle(1);
                    GridBagLayout _tempLayout_26_ = new GridBagLayout();
                    innerDirChooserPanel.setLayout(_tempLayout_26_);
                    innerDirChooserPanel.setBounds(0, 0, 578, 50);
                    dirChooserPanel.add("North", innerDirChooserPanel);

                }

            }
            dropDownPanel = new com.solbevex.core.gui.beans.CLPanel();
            {
                BorderLayout _tempLayout_27_ = new BorderLayout(0, 0);
                dropDownPanel.setLayout(_tempLayout_27_);
                dropDownPanel.setVisible(false);
                dropDownPanel.setBounds(0, 0, 578, 200);
                cardPanel.add("dropDownPanel", dropDownPanel);
                dropDownValTypePanel = new com.solbevex.core.gui.beans.CLPanel();
                {
                    GridBagLayout _tempLayout_28_ = new GridBagLayout();
                    dropDownValTypePanel.setLayout(_tempLayout_28_);
                    dropDownValTypePanel.setBounds(6, 10, 566, 33);
                    dropDownPanel.add("North", dropDownValTypePanel);
                    dropDownValTypeLabel = new com.solbevex.core.gui.beans.CLLabel();
                    dropDownValTypeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "VALIDATED_BY_PROMPT.TXT"));
                    dropDownValTypeLabel.setComponentID("VaIfLpValcombo");
                    dropDownValTypeLabel.setBounds(28, 9, 76, 15);
                    gbc = new GridBagConstraints();
                    gbc.weightx = 1.0;
                    gbc.weighty = 1.0;
                    gbc.anchor = GridBagConstraints.EAST;
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.insets = new Insets(3, 3, 3, 0);
                    ((GridBagLayout) dropDownValTypePanel.getLayout()).setConstraints(dropDownValTypeLabel, gbc);
                    dropDownValTypePanel.add(dropDownValTypeLabel);
                    dropDownValTypeComboBox = new com.solbevex.core.gui.beans.CLComboBox();
                    dropDownValTypeComboBox.setComponentID("VaIfLpValcombo");
                    gbc = new GridBagConstraints();
                    // A weightx of 10.0 against 1.0 for the label lets the combo take most of the
                    // row.
                    gbc.weightx = 10.0;
                    gbc.weighty = 1.0;
                    gbc.anchor = GridBagConstraints.WEST;
                    gbc.fill = GridBagConstraints.HORIZONTAL;
                    gbc.insets = new Insets(3, 3, 3, 0);
                    ((GridBagLayout) dropDownValTypePanel.getLayout()).setConstraints(dropDownValTypeComboBox, gbc);
                    dropDownValTypePanel.add(dropDownValTypeComboBox);

                }
                // This panel was already added to North inside the block above. Adding it to the
                // same container again moves it rather than duplicating it, so it still appears
                // once.
                dropDownPanel.add("North", dropDownValTypePanel);
                dropDownCardPanel = new com.solbevex.core.gui.beans.CLPanel();
                {
                    dropDownCardPanel.setBevelStyle(3);
                    CardLayout _tempLayout_30_ = new CardLayout(0, 0);
                    dropDownCardPanel.setLayout(_tempLayout_30_);
                    dropDownCardPanel.setBounds(0, 0, 578, 270);
                    dropDownPanel.add("Center", dropDownCardPanel);

                    // The drop-down lookup is created with true and the auto-complete lookup with
                    // false. Only the constructor argument tells the two apart.
                    dropDownLookupPanel = new LookupPanel(this, boss, true);
                    dropDownCardPanel.add("lookupPanel", dropDownLookupPanel);

                    dropDownSqlTextPanel = new com.solbevex.core.gui.beans.CLPanel();
                    {
                        BorderLayout _tempLayout_32_ = new BorderLayout(0, 0);
                        dropDownSqlTextPanel.setLayout(_tempLayout_32_);
                        dropDownSqlTextPanel.setVisible(false);
                        dropDownSqlTextPanel.setBounds(0, 0, 20, 40);
                        dropDownCardPanel.add("sqlPanel", dropDownSqlTextPanel);
                        dropDownSqlLabel = new com.solbevex.core.gui.beans.CLLabel();
                        dropDownSqlLabel.setText(ResourceUtil.getValue("KSNC_Resources", "SQL_PROMPT.TXT"));
                        dropDownSqlLabel.setComponentID("VaIfSpSqltext");
                        dropDownSqlLabel.setBounds(0, 0, 33, 100);
                        dropDownSqlTextPanel.add("North", dropDownSqlLabel);
                        dropDownSqlScrollPane = new com.solbevex.core.gui.beans.CLScrollPane();
                        {
                            dropDownSqlScrollPane.setOpaque(true);
                            dropDownSqlScrollPane.setBounds(0, 0, 50, 50);
                            dropDownSqlTextPanel.add("Center", dropDownSqlScrollPane);
                            // This single text area is shared by the drop-down SQL card and the
                            // auto-complete SQL card. Both cards edit the same SQL text.
                            sqlTextArea = new com.solbevex.core.gui.beans.CLTextArea();
                            sqlTextArea.setLineWrap(true);
                            sqlTextArea.setComponentID("VaIfSpSqltext");
                            sqlTextArea.setAutoscrolls(false);
                            sqlTextArea.setBounds(0, 0, 50, 50);
                            // A Swing component has only one parent at a time. When the same text
                            // area is added to sqlScrollPane further down, it is removed from this
                            // viewport.
                            dropDownSqlScrollPane.getViewport().add(sqlTextArea);

                        }
                        dropDowncLPanel1 = new com.solbevex.core.gui.beans.CLPanel();
                        {
                            dropDowncLPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
                            dropDowncLPanel1.setBounds(0, 0, 20, 40);
                            dropDownSqlTextPanel.add("South", dropDowncLPanel1);
                            dropDownTokenButton = new CLButton();
                            dropDownTokenButton.setText(ResourceUtil.getValue("KNTA_Resources", "TOKENS_BUTTON_CAPTION.TXT"));
                            // This action command is replaced with ACTION_OPEN_TOKENS near the end
                            // of the constructor.
                            dropDownTokenButton.setActionCommand("Tokens");
                            dropDownTokenButton.setComponentID("VaIfSpTokenbutton");
                            dropDownTokenButton.setHorizontalTextPosition(0);
                            dropDownTokenButton.setBounds(0, 0, 75, 25);
                            dropDowncLPanel1.add(dropDownTokenButton);

                        }

                    }
                    ((CardLayout) dropDownCardPanel.getLayout()).show(dropDownCardPanel, "lookupPanel");

                }

            }
            autoCompPanel = new com.solbevex.core.gui.beans.CLPanel();
            {
                BorderLayout _tempLayout_33_ = new BorderLayout(0, 0);
                autoCompPanel.setLayout(_tempLayout_33_);
                autoCompPanel.setVisible(false);
                autoCompPanel.setBounds(0, 0, 578, 200);
                cardPanel.add("autoCompPanel", autoCompPanel);

                autoCompValTypeLabel = new CLLabel();
                autoCompValTypeLabel.setText(ResourceUtil.getValue("KSNC_Resources", "VALIDATED_BY_PROMPT.TXT"));
                autoCompValTypeLabel.setComponentID("VaIfApValcombo");
                autoCompValTypeComboBox = new CLComboBox();
                autoCompValTypeComboBox.setComponentID("VaIfApValcombo");

                CLLabel selectionModeLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "INTERACTIVE_SELECTION_MODE_PROMPT" +
                        ".TXT"));
                selectionModeGroup = new CLCheckboxGroup();
                startsWithButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources", "STARTS_WITH_LABEL.TXT"));
                containsButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources", "CONTAINS_LABEL.TXT"));
                selectionModeGroup.add(startsWithButton);
                selectionModeGroup.add(containsButton);

                CLLabel expectedListLengthLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "EXPECTED_LIST_LENGTH_PROMPT.TXT"))
                ;
                expectedListLengthGroup = new CLCheckboxGroup();
                shortButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources", "SHORT_LABEL.TXT"));
                longButton = new CLRadioButton(ResourceUtil.getValue("KNTA_Resources", "LONG_LABEL.TXT"));
                expectedListLengthGroup.add(shortButton);
                expectedListLengthGroup.add(longButton);

                CLLabel numResultsPageLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "NUM_RESULTS_PER_PAGE_PROMPT.TXT"));
                numResultsTextField = new CLTextField();
                numResultsTextField.setDataMask(3);
                // The label text is passed along with the required flag, so required-field
                // messages can name this field.
                numResultsTextField.setRequired(true, numResultsPageLabel.getText());

                // The resource finder panel is built but not placed in the header layout.
                CLLabel resourceFinderLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "RESOURCE_FINDER.TXT") + ":");
                resourceFinderCheckBox = new CLCheckBox();

                CLPanel autoCompHeaderPanel = new CLPanel();
                CLLayout autoCompHeaderLayout = new CLLayout(autoCompHeaderPanel);
                CLPanel autoCompValTypePanel = new CLPanel();
                autoCompValTypePanel.setLayout(new FlowLayout(FlowLayout.LEADING));
                autoCompValTypePanel.add(autoCompValTypeLabel);
                autoCompValTypePanel.add(autoCompValTypeComboBox);

                CLPanel expectedListLengthPanel = new CLPanel();
                expectedListLengthPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
                expectedListLengthPanel.add(expectedListLengthLabel);
                expectedListLengthPanel.add(shortButton);
                expectedListLengthPanel.add(longButton);

                CLPanel selectionModePanel = new CLPanel();
                selectionModePanel.setLayout(new FlowLayout(FlowLayout.LEADING));
                selectionModePanel.add(selectionModeLabel);
                selectionModePanel.add(startsWithButton);
                selectionModePanel.add(containsButton);

                CLPanel numResultsPanel = new CLPanel();
                numResultsPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
                numResultsPanel.add(numResultsPageLabel);
                numResultsPanel.add(numResultsTextField);

                CLPanel resourceFinderPanel = new CLPanel();
                resourceFinderPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
                resourceFinderPanel.add(resourceFinderLabel);
                resourceFinderPanel.add(resourceFinderCheckBox);

                // The four sub-panels form a 2 by 2 grid. They differ only in the second and third
                // arguments, which run (1,1), (2,1), (1,2) and (2,2).
                autoCompHeaderLayout.add(autoCompValTypePanel, 1, 1, 1, 1, 1.0, 1.0, 110, 119, new Insets(0,
                        3, 0, 3));
                autoCompHeaderLayout.add(expectedListLengthPanel, 2, 1, 1, 1, 1.0, 1.0, 110, 119, new Insets(0
                        , 3, 0, 3));
                autoCompHeaderLayout.add(selectionModePanel, 1, 2, 1, 1, 1.0, 1.0, 110, 119, new Insets(0, 3,
                        0, 3));
                autoCompHeaderLayout.add(numResultsPanel, 2, 2, 1, 1, 1.0, 1.0, 110, 119, new Insets(0, 3, 0,
                        3));

                autoCompPanel.add("North", autoCompHeaderPanel);
                autoCompTabbedPane = new CLTabbedPane();
                autoCompTabbedPane.setLayout(null);
                autoCompPanel.add("Center", autoCompTabbedPane);
                autoCompCardPanel = new com.solbevex.core.gui.beans.CLPanel();
                {
                    autoCompCardPanel.setBevelStyle(3);

                    CardLayout _tempLayout_35_ = new CardLayout(0, 0);
                    autoCompCardPanel.setLayout(_tempLayout_35_);
                    autoCompCardPanel.setBounds(0, 0, 578, 270);
                    // Tab order follows add order: Configuration, Filter Fields, Filter Layout.
                    autoCompTabbedPane.add(ResourceUtil.getValue("KNTA_Resources", "CONFIGURATION_TAB_LABEL.TXT"), autoCompCardPanel);

                    filterFieldPanel = new ValidationFilterFieldPanel();

                    filterFieldPanel.setValidationBoss(boss);
                    autoCompTabbedPane.add(ResourceUtil.getValue("KNTA_Resources", "FILTER_FIELDS_TAB_LABEL.TXT"), filterFieldPanel);
                    filterLayoutPanel = new ValidationFilterFieldLayoutPanel();
                    // The layout tab is tied to the filter field panel, so the filter fields set
                    // the input for the layout.
                    filterLayoutPanel.setup(this, filterFieldPanel);
                    autoCompTabbedPane.add(ResourceUtil.getValue("KNTA_Resources", "FILTER_LAYOUT_TAB_LABEL.TXT"), filterLayoutPanel);


                    autoCompLookupPanel = new LookupPanel(this, boss, false);
                    autoCompCardPanel.add("lookupPanel", autoCompLookupPanel);

                    sqlPanel = new com.solbevex.core.gui.beans.CLPanel();
                    {
                        BorderLayout _tempLayout_37_ = new BorderLayout(0, 0);
                        sqlPanel.setLayout(_tempLayout_37_);
                        sqlPanel.setVisible(false);
                        sqlPanel.setBounds(0, 0, 543, 130);
                        autoCompCardPanel.add("sqlPanel", sqlPanel);
                        cLSplitPane1 = new com.solbevex.core.gui.beans.CLSplitPane();
                        {
                            sqlPanel.add("Center", cLSplitPane1);
                            cLSplitPane1.setBounds(0, 0, 543, 40);
                            cLScrollPane1 = new com.solbevex.core.gui.beans.CLScrollPane();
                            {
                                cLScrollPane1.setOpaque(true);
                                cLScrollPane1.setBounds(0, 0, 20, 40);
                                cLSplitPane1.add(cLScrollPane1);
                                columnHeaderPanel = new com.solbevex.core.gui.beans.CLPanel();
                                {
                                    columnHeaderPanel.setAutoscrolls(true);
                                    BorderLayout _tempLayout_1319_ = new BorderLayout(0, 0);
                                    columnHeaderPanel.setLayout(_tempLayout_1319_);
                                    columnHeaderPanel.setBounds(0, 0, 20, 40);
                                    cLScrollPane1.getViewport().add(columnHeaderPanel);
                                    sqlHeaderLabel = new com.solbevex.core.gui.beans.CLLabel();
                                    sqlHeaderLabel.setText(ResourceUtil.getValue("KSNC_Resources", "COLUMN_HEADERS_PROMPT.TXT"));
                                    sqlHeaderLabel.setComponentID("VaIfSpSqlheader");
                                    sqlHeaderLabel.setBounds(0, 0, 20, 40);
                                    columnHeaderPanel.add("North", sqlHeaderLabel);
                                    sqlHeaderScrollPane = new com.solbevex.core.gui.beans.CLScrollPane();
                                    {
                                        sqlHeaderScrollPane.setOpaque(true);
                                        sqlHeaderScrollPane.setBounds(0, 0, 50, 60);
                                        columnHeaderPanel.add("Center", sqlHeaderScrollPane);
                                        sqlHeaderTable = new com.solbevex.core.gui.beans.CLTable();
                                        {
                                            // A value of 0 matches JTable.AUTO_RESIZE_OFF, so the
                                            // header columns keep their own widths and scroll
                                            // horizontally.
                                            sqlHeaderTable.setAutoResizeMode(0);
                                            sqlHeaderTable.setBounds(0, 0, 20, 30);
                                            sqlHeaderScrollPane.getViewport().add(sqlHeaderTable);
                                            sqlHeaderScrollPane.setComponentID("VaIfSpSqlheader");
                                        }
                                    }
                                    sqlButtonPanel = new com.solbevex.core.gui.beans.CLPanel();
                                    {
                                        sqlButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
                                        sqlButtonPanel.setBounds(0, 0, 566, 46);
                                        columnHeaderPanel.add("South", sqlButtonPanel);
                                        newHeaderButton = new CLButton();
                                        newHeaderButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
                                        newHeaderButton.setActionCommand("New");
                                        newHeaderButton.setComponentID("ClBsNew");
                                        newHeaderButton.setBounds(159, 10, 59, 25);
                                        sqlButtonPanel.add(newHeaderButton);

                                        // The New, Edit and Delete buttons and the scroll arrows
                                        // all start disabled. Something later must enable them
                                        // once header editing is allowed.
                                        newHeaderButton.setEnabled(false);
                                        editHeaderButton = new CLButton();
                                        editHeaderButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
                                        editHeaderButton.setActionCommand("Edit");
                                        editHeaderButton.setComponentID("ClBsEdit");
                                        editHeaderButton.setBounds(223, 10, 55, 25);
                                        sqlButtonPanel.add(editHeaderButton);

                                        editHeaderButton.setEnabled(false);
                                        deleteHeaderButton = new CLButton();
                                        deleteHeaderButton.setText(ResourceUtil.getValue("KNTA_Resources", "DELETE_BUTTON_CAPTION.TXT"
                                        ));
                                        deleteHeaderButton.setActionCommand("Delete");
                                        deleteHeaderButton.setComponentID("ClBsDelete");
                                        deleteHeaderButton.setBounds(283, 10, 71, 25);
                                        sqlButtonPanel.add(deleteHeaderButton);

                                        deleteHeaderButton.setEnabled(false);
                                        sqlHeaderScrollArrows = new com.solbevex.core.gui.beans.CLScrollArrows();
                                        try {
                                            sqlHeaderScrollArrows.setButtonStyle(0);
                                        } catch (IllegalArgumentException e) {
                                        }
                                        sqlHeaderScrollArrows.setBounds(359, 9, 48, 28);
                                        sqlButtonPanel.add(sqlHeaderScrollArrows);

                                        sqlHeaderScrollArrows.setEnabled(false);
                                    }
                                }
                            }
                            sqlTextPanel = new com.solbevex.core.gui.beans.CLPanel();
                            {
                                sqlTextPanel.setAutoscrolls(true);
                                BorderLayout _tempLayout_1320_ = new BorderLayout(0, 0);
                                sqlTextPanel.setLayout(_tempLayout_1320_);
                                sqlTextPanel.setBounds(0, 0, 20, 40);
                                cLSplitPane1.add(sqlTextPanel);
                                sqlLabel = new com.solbevex.core.gui.beans.CLLabel();
                                sqlLabel.setText(ResourceUtil.getValue("KSNC_Resources", "SQL_PROMPT.TXT"));
                                sqlLabel.setComponentID("VaIfSpSqltext");
                                sqlLabel.setBounds(0, 0, 33, 100);
                                sqlTextPanel.add("North", sqlLabel);
                                sqlScrollPane = new com.solbevex.core.gui.beans.CLScrollPane();
                                {
                                    sqlScrollPane.setOpaque(true);
                                    sqlScrollPane.setBounds(0, 0, 50, 50);
                                    sqlTextPanel.add("Center", sqlScrollPane);
                                    // The text area moves here from the drop-down SQL card,
                                    // because adding it to a second viewport removes it from the
                                    // first.
                                    sqlScrollPane.getViewport().add(sqlTextArea);

                                }
                                cLPanel1 = new com.solbevex.core.gui.beans.CLPanel();
                                {
                                    cLPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
                                    cLPanel1.setBounds(0, 0, 20, 40);
                                    sqlTextPanel.add("South", cLPanel1);
                                    tokenButton = new CLButton();
                                    tokenButton.setText(ResourceUtil.getValue("KNTA_Resources", "TOKENS_BUTTON_CAPTION.TXT"));
                                    tokenButton.setActionCommand("Tokens");
                                    tokenButton.setComponentID("VaIfSpTokenbutton");
                                    tokenButton.setHorizontalTextPosition(0);
                                    tokenButton.setBounds(0, 0, 75, 25);
                                    cLPanel1.add(tokenButton);

                                    String bindLabelStr = ResourceUtil.getValue("KNTA_Resources", "USE_BIND_VARIABLES_CAPTION.TXT");
                                    useBindableLabel = new CLLabel();
                                    useBindableLabel.setText(bindLabelStr);
                                    useBindableLabel.setComponentID("VaIfUseBindablecheckbox");

                                    // This setBounds has no effect on layout, because cLPanel1
                                    // uses FlowLayout.
                                    useBindableLabel.setBounds(80, 0, 20, 40);
                                    cLPanel1.add(useBindableLabel);

                                    useBindableCheckBox = new CLCheckBox();
                                    useBindableCheckBox.setComponentID("VaIfUseBindablecheckbox");

                                    useBindableCheckBox.setBounds(80, 0, 20, 40);
                                    cLPanel1.add(useBindableCheckBox);
                                }
                            }

                        }
                        ((CardLayout) autoCompCardPanel.getLayout()).show(autoCompCardPanel, "sqlPanel");

                    }
                    autocompCommandsPanel = new com.solbevex.core.gui.beans.CLPanel();
                    {
                        autocompCommandsPanel.setLayout(new java.awt.BorderLayout(0, 0));
                        autocompCommandsPanel.setVisible(false);
                        autocompCommandsPanel.setBounds(0, 0, 543, 130);
                        cLSplitPane2 = new com.solbevex.core.gui.beans.CLSplitPane();
                        {
                            autocompCommandsPanel.add("Center", cLSplitPane2);
                            cLSplitPane2.setBounds(0, 0, 543, 40);
                            cLScrollPane2 = new com.solbevex.core.gui.beans.CLScrollPane();
                            {
                                cLScrollPane2.setOpaque(true);

                                cLScrollPane2.setBounds(0, 0, 20, 40);
                                cLSplitPane2.add(cLScrollPane2);
                                commandsHeaderContainerPanel = new com.solbevex.core.gui.beans.CLPanel();
                                {
                                    commandsHeaderContainerPanel.setLayout(new BorderLayout(0, 5));
                                    cLScrollPane2.getViewport().add(commandsHeaderContainerPanel);

                                    // The commands panel is not placed inside the header
                                    // container. It is wrapped in its own scroll pane and becomes
                                    // the second side of cLSplitPane2.
                                    commandsPanel = new CommandsPanel();
                                    cLSplitPane2.add(new CLScrollPane(commandsPanel));
                                }

                            }

                        }
                        // This is added as a card named commandsPanel. The show() calls must use
                        // this name to reach it.
                        autoCompCardPanel.add("commandsPanel", autocompCommandsPanel);

                    }
                }

            }
            dataDelimiterPanel = new CLPanel();
            {
                dataDelimiterPanel.setLayout(new GridBagLayout());
                dataDelimiterPanel.setBevelStyle(1);
                dataDelimiterLabel = new CLLabel();

                dataDelimiterLabel.setText(ResourceUtil.getValue("KSNC_Resources", "DATA_DELIMITER_PROMPT.TXT"));
                dataDelimiterLabel.setHorizontalAlignment(4);
                dataDelimiterLabel.setComponentID("VaIfDatadelimiter");

                dataDelimiterLabel.setRequired(true);
                gbc = new GridBagConstraints();
                gbc.gridwidth = 1;
                gbc.weightx = 1.0;
                gbc.anchor = GridBagConstraints.EAST;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.insets = new Insets(3, 3, 0, 3);
                ((GridBagLayout) dataDelimiterPanel.getLayout()).setConstraints(dataDelimiterLabel, gbc);
                dataDelimiterPanel.add(dataDelimiterLabel);
                dataDelimiterTF = new CLTextField();
                dataDelimiterTF.setComponentID("VaIfDatadelimiter");

                gbc = new GridBagConstraints();
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbc.weightx = 10.0;
                gbc.anchor = GridBagConstraints.WEST;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.insets = new Insets(3, 3, 0, 3);
                ((GridBagLayout) dataDelimiterPanel.getLayout()).setConstraints(dataDelimiterTF, gbc);
                dataDelimiterPanel.add(dataDelimiterTF);

            }
            tablePanel = new CLPanel();
            // This card is named tablePanel and holds the table-component settings, the column
            // tabs and the rules tab.
            cardPanel.add("tablePanel", tablePanel);
            CLLayout tableLayout = new CLLayout(tablePanel);
            CLLabel userInstructionsLabel = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "USER_INSTRUCTION.TXT"));
            tableLayout.add(userInstructionsLabel, 1, 1, 1, 1, 0.0, 0.0, 2, 13);
            CLScrollPane userInstructionScrollPane = new CLScrollPane();
            userInstructionsTA = new CLTextArea(3, 40);
            userInstructionsTA.setComponentID("VaIfUserInstructions");
            // User instructions are capped at 1800 characters once the constraint is enabled on
            // the next line.
            userInstructionsTA.setLengthConstraint(1800);
            userInstructionsTA.setLengthConstraintEnabled(true);
            userInstructionsTA.setAutoscrolls(false);
            userInstructionScrollPane.getViewport().add(userInstructionsTA);
            tableLayout.add(userInstructionScrollPane, 2, 1, 2, 2, 0.0, 0.0, 2, 17);

            mdlViewNameLabel = new CLLabel();
            mdlViewNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "META_LAYER_VIEW_NAME_PROMPT.TXT"));
            mdlViewNameLabel.setHorizontalAlignment(4);
            mdlViewNameLabel.setComponentID("ItIf_MDL_View_Name");
            mdlViewNameLabel.setRequired(true);
            tableLayout.add(mdlViewNameLabel, 1, 3, 1, 1, 0.0, 0.0, 2, 13);

            mdlViewNamePrefix = new CLTextField();
            // The prefix field shows a fixed view-name prefix and is not required. The user types
            // only the rest of the name in the next field.
            mdlViewNamePrefix.setText(MetalayerConstants.REQUEST_TYPE_MDL_VIEW_NAME_PREFIX);
            mdlViewNamePrefix.setHorizontalAlignment(4);
            mdlViewNamePrefix.setComponentID("ItIf_MDL_View_Prefix");
            mdlViewNamePrefix.setRequired(false);
            mdlViewNamePrefix.setLengthConstraint(10);

            mdlViewNameTextField = new CLTextField();
            mdlViewNameTextField.setComponentID("ItIf_MDL_View_Text");
            mdlViewNamePrefix.setHorizontalAlignment(2);
            mdlViewNameTextField.setLengthConstraintEnabled(true);
            // The view name itself is limited to 20 characters. The prefix is held in a separate
            // field.
            mdlViewNameTextField.setLengthConstraint(20);
            // The characters in this string are refused while typing. The ALPHA_DB mask below then
            // restricts the name further.
            mdlViewNameTextField.setExclusiveString("[].'=\" !@#$%^&*(){}:;|\\?/<>,~`+=-");
            mdlViewNameTextField.setDataMaskCode("ALPHA_DB");
            mdlViewNameTextField.setRequired(true);

            mdlViewNamePanel = new CLPrefixedTextPanel(mdlViewNameLabel, mdlViewNamePrefix, mdlViewNameTextField);
            tableLayout.add(mdlViewNamePanel, 2, 3, 2, 1, 1.0, 0.0, 2, 17);

            CLTabbedPane tableTabPane = new CLTabbedPane();
            tableLayout.add(tableTabPane, 1, 4, 3, 10, 1.0, 1.0, 1, 13);

            tableHeaderPanel = new TableColumnHeaderPanel();
            tableTabPane.add(tableHeaderPanel, ResourceUtil.getValue("KNTA_Resources", "TABLE_COLUMNS.TXT"));
            // The header panel and its layout panel are wired to each other here, then added as
            // the Columns and Form Layout tabs.
            tableHeaderLayoutPanel = new TableColumnHeaderLayoutPanel(this, tableHeaderPanel);
            tableHeaderLayoutPanel.setTabOptionPanelVisible(false);
            tableHeaderPanel.setLayoutPanel(tableHeaderLayoutPanel);
            tableTabPane.add(tableHeaderLayoutPanel, ResourceUtil.getValue("KNTA_Resources", "FORM_LAYOUT.TXT"));
            // If the rules data cannot be loaded, a dialog shows the error and the Rules tab is
            // never added. Construction then carries on, so later code must allow valTCRulesPanel
            // to be unset.
            try {
                // create and init ValidationTCRulesPanel
                final ValidationTCRulesBoss valTCRulesBoss = new ValidationTCRulesBoss(boss.isValidationEditable(), boss, this);
                valTCRulesPanel = new ValidationTCRulesPanel(valTCRulesBoss, tableHeaderPanel);
                // preload tc data for ValidationTCRulesBoss
                valTCRulesBoss.loadRulesContextPacket(boss.getValidation().getTableComponent());
                // preload the list of tc columns so that all widgets can be updated with the latest
                valTCRulesBoss.preLoadValidationSqlCS();
                tableTabPane.add(valTCRulesPanel, ResourceUtil.getValue("KNTA_Resources", "RULES_TAB.TXT"));
            } catch (AppException ae) {
                CLOptionPane.showMessageDialog(this, ae);
            } catch (RemoteException r) {
                CLOptionPane.showMessageDialog(this, r);
            }


            referencesButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "USED_BY_BUTTON_CAPTION.TXT"));
            referencesButton.setActionCommand(ACTION_OPEN_REFERENCES);
            referencesButton.setComponentID("VaIfReferencesbutton");
            // The Used By and Ownership buttons go to the custom button area, not into any card.
            addCustomButton(referencesButton);
            ownershipButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_BUTTON.TXT"));
            ownershipButton.setActionCommand(ACTION_OPEN_OWNERSHIP);
            addCustomButton(ownershipButton);

            ownershipPanel = new EntitySecurityPanel(ResourceUtil.getValue("KSNC_Resources", "EDIT_VALIDATIONS_ACCESS_GRANT.TXT"),
                    new Integer(1004));

            ownershipPanel.setEntityData(13, EntityInfo.getEntityName(13));


        }

        // These minimums keep both split panes usable. Each side of each split keeps at least 150
        // pixels of height.
        setMinimumSize(new Dimension(650, 360));
        cLScrollPane1.setMinimumSize(new Dimension(50, 150));
        sqlTextPanel.setMinimumSize(new Dimension(50, 150));
        sqlHeaderTable.setPreferredScrollableViewportSize(new Dimension(200, 80));
        commandsHeaderContainerPanel.setMinimumSize(new Dimension(50, 150));
        commandsPanel.setMinimumSize(new Dimension(50, 150));
        // Both splits open with the divider 270 pixels from the leading edge.
        cLSplitPane1.setDividerLocation(270);
        cLSplitPane2.setDividerLocation(270);

        ((CardLayout) cardPanel.getLayout()).show(cardPanel, "textAreaPanel");

        validationCommonPanel.disableScroll();

        // The action commands are assigned after the components are built and before
        // registerListeners, so the handlers can tell the combos apart by command.
        compTypeComboBox.setActionCommand(ACTION_SELECT_COMPONENT_TYPE);
        dataMaskComboBox.setActionCommand(ACTION_SELECT_DATA_MASK);

        nameLabel.setRequired(true);
        compLabel.setRequired(true);
        dropDownSqlLabel.setRequired(true);
        sqlHeaderLabel.setRequired(true);
        sqlLabel.setRequired(true);
        sqlHeaderTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sqlHeaderTable.setCellSelectionEnabled(false);
        sqlHeaderTable.setRowSelectionAllowed(true);
        sqlHeaderTable.setColumnSelectionAllowed(false);

        // These two calls run before valBoss is assigned on the next statements. They must not
        // read valBoss.
        setupComboBoxes();
        setupGuiDataLink();

        valBoss = boss;
        // This replaces the plain Tokens command set at creation. Both Tokens buttons now route to
        // the same handler.
        tokenButton.setActionCommand(ACTION_OPEN_TOKENS);
        dropDownTokenButton.setActionCommand(ACTION_OPEN_TOKENS);


        // Both validation-type combos share one command. The handler must decide by source which
        // card panel to switch.
        dropDownValTypeComboBox.setActionCommand(ACTION_SELECT_VALIDATION_TYPE);
        autoCompValTypeComboBox.setActionCommand(ACTION_SELECT_VALIDATION_TYPE);

        // Listeners are registered only after all action commands are final.
        registerListeners();

        // The SQL listener needs valBoss, so it is created after that field is set.
        sqlListener = new SQLPanelListener(this, valBoss);
        setupStateManager();
        setupAutoLocking();
        setupValidatableObjects();
        validationCommonPanel.setStatusbarLabel(com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE")
                .getMessage());

        // The workflow-only setup runs last, so it can change components that are already fully
        // wired.
        if (valBoss.isValidationForWorkflow()) {
            initForWorkflowOnly();
        }
    }

}
