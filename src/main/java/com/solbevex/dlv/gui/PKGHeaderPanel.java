/*
 * Builds and runs a header form for a package record, with labelled fields laid out in a
 * GridBagLayout. The first five rows each end in an empty panel that takes the rest of the row,
 * and a percent-complete pair sits alone on a sixth row. The constructor runs in a set order: it
 * lays out the components, maps fields to capsule column positions, registers this panel as the
 * auto-lock listener of the editable fields, then assigns component IDs and prompts, and finally
 * wires the validation context packet, the token sources and the token parser. Steps that read
 * label text or fields depend on the earlier steps having run. Lock requests raised by the fields
 * arrive at requestLock and are passed on to the listeners registered on this panel, and dispose
 * undoes the listener wiring before fields are cleared.
 */
package com.solbevex.dlv.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.UserAutoCompTextField;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLDisposable;
import com.solbevex.core.util.CLFieldRemovable;
import com.solbevex.core.util.CodeFetcher;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.GCUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MeaningFetcher;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.core.util.TokenParserSupport;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.core.util.VPCacheManager;
import com.solbevex.core.util.ValidationContextProvider;
import com.solbevex.core.util.ValueFetcher;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.wf.bean.Workflow;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Field;
import java.util.Hashtable;
import javax.swing.SwingConstants;

/**
 * Header panel of the package screen.
 */
public class PKGHeaderPanel extends CLPanel implements StateListener, CLGuiConstant, CLAutoLocking, 
                                                       CLAutoLockingListener, ValidationContextProvider,
                                                       TokenValueProvider, CLDisposable, CLFieldRemovable {
    /**
     * Indexed by PKGHCapsule column position, so slot 6 holds the CR number field. Positions that
     * have no screen field stay null, and readers must skip them, as spitComponentID does.
     */
    private CLCommonGuiMethods screenComponents[];
    
    /**
     * Taken from SessionManager and used by the constructor to create every label, text field,
     * combo box and auto-completer.
     */
    private ComponentFactory componentFactory;

    /**
     * Keeps the listeners registered on the panel itself; lock requests that arrive through
     * requestLock are fired through it.
     */
    protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport(false);
    
    /**
     * One parser instance shared by the four auto-completers; setupTokenParsingSupport registers
     * this panel as its value provider.
     */
    protected TokenParserSupport tpSupport = new TokenParserSupport(); //Token parser support
    /**
     * Supplies the package id to both the validation context packet and the PKG.ID and
     * PKG.PACKAGE_ID tokens, so it must be set before either is built.
     */
    protected ValueFetcher packageIdFetch;
    
    CLLabel crNumberLabel;
    CLTextField crNumberTextfield;
    CLLabel projectLabel;
    CLAutoCompTextField projectAutoCompTF;
    CLLabel createdByLabel;
    /**
     * Each lineNTerminators panel is empty and uses gridwidth REMAINDER, which ends its GridBag
     * row so that the next component added starts a new row.
     */
    CLPanel line1Terminators;
    CLLabel descriptionLabel;
    CLTextField descriptionTextfield;
    CLLabel createdOnLabel;
    CLDateTextField createdOnTextfield;
    CLPanel line2Terminators;
    CLLabel workflowLabel;
    CLAutoCompTextField workflowAutoCompTF;
    CLLabel statusLabel;
    CLPanel line3Terminators;
    CLLabel assignToLabel;
    UserAutoCompTextField assignToAutoCompTF;
    CLLabel priorityLabel;
    CLComboBox priorityComboBox;
    CLLabel prioritySeqLabel;
    CLTextField prioritySeqTextfield;
    CLPanel line4Terminators;
    CLLabel assignToGroupLabel;
    CLAutoCompTextField assignToGroupAutoCompTF;
    CLLabel typeLabel;
    CLComboBox typeComboBox;
    CLLabel parentTransactionLabel;
    CLPanel line5Terminators;
    /**
     * These three read-only fields use CSTextField, so getData hands back the object last given to
     * setData rather than the text-derived value.
     */
    CSTextField createdByAutoCompTF;
    CSTextField parentTrasactionAutoCompTF;
    CSTextField statusAutoCompTF;
    
    CLLabel percentCompleteLabel;
    /**
     * Disabled at construction and left out of setEnabled, yet still registered for auto locking
     * and exposed as the PKG.PERCENT_COMPLETE token.
     */
    CLTextField percentCompleteTF;
    
    
	//This holds all the screen specific Info. used in autoCompleters.
	protected ValidationContextPacket vcp;
	
	/**
	 * Maps token names to value fetchers and prompts. It is created in the constructor before
	 * setupTokenDataLink fills it, and restrictWorkflowForParentWorkflow adds two more sources
	 * later.
	 */
	public TokenValueProviderSupport tvpSupport;
	
/**
 * PKGHeaderPanel constructor.
 * @param packageIdFetcher fetcher for the package id
 */
public PKGHeaderPanel(ValueFetcher packageIdFetcher) {
    // Stored first, because initValidationContextPacket reads this field later in the constructor.
    packageIdFetch = packageIdFetcher;
    componentFactory = SessionManager.getComponentFactory();
    	setBevelStyle(3);
    	setTitle(ResourceUtil.getValue("KDLV_Resources", "PACKAGE_INFORMATION_PANEL_TITLE.TXT"));

		// Set the component's ID
		setComponentID("CrDtHr");
		GridBagLayout gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);
		// Sets only an initial size; the GridBagLayout places the children within whatever size
		// the panel later gets.
		setSize(587, 265);
		crNumberLabel = componentFactory.getLabel();
		crNumberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        crNumberLabel.setRequired(true);
	        
		// Labels get weightx 1 and fields get 7, 4, 3 or 10. Extra width is shared by column
		// weight, which is the largest weight in the column. Row one gives 1+7+1+4+1+10+1 = 25
		// parts, so the created-by column takes 10 of every 25 extra pixels.
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(crNumberLabel, gbc2);
		add(crNumberLabel);
	
		crNumberTextfield = componentFactory.getTextField();
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 7.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(crNumberTextfield, gbc2);
		add(crNumberTextfield);
	
		projectLabel = componentFactory.getLabel();
		projectLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(projectLabel, gbc2);
		add(projectLabel);
	
		projectAutoCompTF = componentFactory.getAutoCompTextField();
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 4.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(projectAutoCompTF, gbc2);
		add(projectAutoCompTF);
	
		createdByLabel = componentFactory.getLabel();
		createdByLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(createdByLabel, gbc2);
		add(createdByLabel);
	
		createdByAutoCompTF = new CSTextField(this);
		createdByAutoCompTF.setEditable(false);
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 10.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		// A right inset of 0 on the last field of a row lets it meet the terminator panel without
		// a gap on that side.
		gbc2.insets = new Insets(2, 2, 0, 0);
		((GridBagLayout) getLayout()).setConstraints(createdByAutoCompTF, gbc2);
		add(createdByAutoCompTF);
	
		line1Terminators = new CLPanel();
		line1Terminators.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		
		gbc2 = new GridBagConstraints();
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		// Negative insets let the empty terminator panel spread one pixel past its cell on every
		// side instead of being inset from it.
		gbc2.insets = new Insets(-1, -1, -1, -1);
		((GridBagLayout) getLayout()).setConstraints(line1Terminators, gbc2);
		add(line1Terminators);
	
		descriptionLabel = componentFactory.getLabel();
		descriptionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(descriptionLabel, gbc2);
		add(descriptionLabel);
	
		descriptionTextfield = componentFactory.getTextField();
		
		gbc2 = new GridBagConstraints();
		// Spanning three columns puts the description under the CR number field, the project label
		// and the project field, so created-on lines up under created-by.
		gbc2.gridwidth = 3;
		gbc2.weightx = 4.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(descriptionTextfield, gbc2);
		add(descriptionTextfield);
	
		createdOnLabel = componentFactory.getLabel();
		createdOnLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(createdOnLabel, gbc2);
		add(createdOnLabel);
		
		createdOnTextfield = componentFactory.getDateTextField();
		createdOnTextfield.setEditable(false);
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 10.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 0);
		((GridBagLayout) getLayout()).setConstraints(createdOnTextfield, gbc2);
		add(createdOnTextfield);
	
		line2Terminators = new CLPanel();
		line2Terminators.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		
		gbc2 = new GridBagConstraints();
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(-1, -1, -1, -1);
		((GridBagLayout) getLayout()).setConstraints(line2Terminators, gbc2);
		add(line2Terminators);
	
		workflowLabel = componentFactory.getLabel();
		workflowLabel.setComponentID("CrDtHrWorkflow");
		// This text is replaced later in the constructor by the prompt that VPCacheManager returns
		// for "CrDtHrWorkflowId".
		workflowLabel.setText(ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_PROMPT.TXT"));
		workflowLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        workflowLabel.setRequired(true);
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(workflowLabel, gbc2);
		add(workflowLabel);
	
		workflowAutoCompTF = componentFactory.getAutoCompTextField();
		
		gbc2 = new GridBagConstraints();
		// Uses the same three-column span as the description, so status stays aligned with the
		// created-on and created-by column.
		gbc2.gridwidth = 3;
		gbc2.weightx = 4.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(workflowAutoCompTF, gbc2);
		add(workflowAutoCompTF);
	
		statusLabel = componentFactory.getLabel();
		statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(statusLabel, gbc2);
		add(statusLabel);
		
		// Read-only, like created-by and parent transaction; only setData fills it, and setEnabled
		// never touches it.
		statusAutoCompTF = new CSTextField(this);
		statusAutoCompTF.setEditable(false);
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 10.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 0);
		((GridBagLayout) getLayout()).setConstraints(statusAutoCompTF, gbc2);
		add(statusAutoCompTF);
	
		line3Terminators = new CLPanel();
		line3Terminators.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		
		gbc2 = new GridBagConstraints();
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(-1, -1, -1, -1);
		((GridBagLayout) getLayout()).setConstraints(line3Terminators, gbc2);
		add(line3Terminators);
	
		assignToLabel = componentFactory.getLabel();
		assignToLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(assignToLabel, gbc2);
		add(assignToLabel);
	
		assignToAutoCompTF = componentFactory.getUserAutoCompTextField();
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 7.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(assignToAutoCompTF, gbc2);
		add(assignToAutoCompTF);
	
		priorityLabel = componentFactory.getLabel();
		priorityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(priorityLabel, gbc2);
		add(priorityLabel);
	
		priorityComboBox = componentFactory.getComboBox();
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 3.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(priorityComboBox, gbc2);
		add(priorityComboBox);
		
		parentTransactionLabel = componentFactory.getLabel();
		parentTransactionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(parentTransactionLabel, gbc2);
		add(parentTransactionLabel);
		
		parentTrasactionAutoCompTF = new CSTextField(this);
		parentTrasactionAutoCompTF.setEditable(false);		
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 10.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 0);
		((GridBagLayout) getLayout()).setConstraints(parentTrasactionAutoCompTF, gbc2);
		add(parentTrasactionAutoCompTF);	
	
		line4Terminators = new CLPanel();
		line4Terminators.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		
		gbc2 = new GridBagConstraints();
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(-1, -1, -1, -1);
		((GridBagLayout) getLayout()).setConstraints(line4Terminators, gbc2);
		add(line4Terminators);
	
		assignToGroupLabel = componentFactory.getLabel();
		assignToGroupLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(assignToGroupLabel, gbc2);
		add(assignToGroupLabel);
	
		assignToGroupAutoCompTF = componentFactory.getAutoCompTextField();
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 7.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(assignToGroupAutoCompTF, gbc2);
		add(assignToGroupAutoCompTF);
	
		typeLabel = componentFactory.getLabel();
		typeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(typeLabel, gbc2);
		add(typeLabel);
	
		typeComboBox = componentFactory.getComboBox();
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 3.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(typeComboBox, gbc2);
		add(typeComboBox);
		
		prioritySeqLabel = componentFactory.getLabel();
		prioritySeqLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(prioritySeqLabel, gbc2);
		add(prioritySeqLabel);
	
		prioritySeqTextfield = componentFactory.getTextField();
		// Values below zero are rejected, and entry is capped at 9 characters once the length
		// constraint is on.
		prioritySeqTextfield.setDataMask(3);
		prioritySeqTextfield.setMinValue(new Double(0));
		prioritySeqTextfield.setLengthConstraintEnabled(true);
		prioritySeqTextfield.setLengthConstraint(9);
				
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 10.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 0);
		((GridBagLayout) getLayout()).setConstraints(prioritySeqTextfield, gbc2);
		add(prioritySeqTextfield);	
		
		line5Terminators = new CLPanel();
		line5Terminators.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		
		gbc2 = new GridBagConstraints();
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(-1, -1, -1, -1);
		((GridBagLayout) getLayout()).setConstraints(line5Terminators, gbc2);
		add(line5Terminators);
		
		percentCompleteLabel = componentFactory.getLabel();
		percentCompleteLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		gbc2 = new GridBagConstraints();
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(percentCompleteLabel, gbc2);
		add(percentCompleteLabel);

		percentCompleteTF = componentFactory.getTextField();
		// Gets the same data mask as the priority sequence field, but no minimum value and no
		// length cap.
		percentCompleteTF.setDataMask(3);
		gbc2 = new GridBagConstraints();
		gbc2.weightx = 7.0;
		gbc2.weighty = 1.0;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(2, 2, 0, 2);
		((GridBagLayout) getLayout()).setConstraints(percentCompleteTF, gbc2);
		add(percentCompleteTF);
		
        // Must run after every mapped field exists, or null references would be stored in
        // screenComponents.
        setupGuiDataLink();
        // Registering the panel as listener sends each field's lock request back through
        // requestLock.
        setupAutoLockListener(this);

	// Each component ID is also the key passed to VPCacheManager.getPrompt for the package screen,
	// so the ID must be set before the prompt is fetched. Each field then copies its label's ID.
	crNumberLabel.setComponentID("CrDtHrCrNumber");
	crNumberLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, crNumberLabel.getComponentID()));
	
	crNumberTextfield.setComponentID(crNumberLabel.getComponentID());
    // The label text is passed as the field name for the required check, so this must follow the
    // setText above.
    crNumberTextfield.setRequired(true, crNumberLabel.getText());
	crNumberTextfield.setLengthConstraint(40);
	crNumberTextfield.setLengthConstraintEnabled(true);
	priorityLabel.setComponentID("CrDtHrPriorityCode");
	priorityLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, priorityLabel.getComponentID()));
	
	priorityComboBox.setComponentID(priorityLabel.getComponentID());
	// Called only after the combo box has its component ID; typeComboBox follows the same order
	// below.
	ValidationManager.load(priorityComboBox);
	typeLabel.setComponentID("CrDtHrTypeCode");
	typeLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, typeLabel.getComponentID()));
	
	typeComboBox.setComponentID(typeLabel.getComponentID());
	ValidationManager.load(typeComboBox);
	assignToLabel.setComponentID("CrDtHrAssignedToUserId");
	assignToLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, assignToLabel.getComponentID()));
	
	assignToAutoCompTF.setComponentID(assignToLabel.getComponentID());
	// Auto-completers also get a component name, the session plugin and their label, in the same
	// order as the other three auto-completers.
	assignToAutoCompTF.setCompName(assignToLabel.getComponentID());
	assignToAutoCompTF.setPlugin(SessionManager.aiPlugin);
	assignToAutoCompTF.setLabelName(assignToLabel);
	workflowLabel.setComponentID("CrDtHrWorkflowId");
	workflowLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, workflowLabel.getComponentID()));
	
	workflowAutoCompTF.setComponentID(workflowLabel.getComponentID());
	workflowAutoCompTF.setCompName(workflowLabel.getComponentID());
	workflowAutoCompTF.setPlugin(SessionManager.aiPlugin);
	workflowAutoCompTF.setLabelName(workflowLabel);
    // Both the CR number and the workflow are marked required, each named by its current prompt
    // text.
    workflowAutoCompTF.setRequired(true, workflowLabel.getText());
	projectLabel.setComponentID("CrDtHrProjectCode");
	projectLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, projectLabel.getComponentID()));
	
	projectAutoCompTF.setComponentID(projectLabel.getComponentID());
	projectAutoCompTF.setCompName(projectLabel.getComponentID());
	projectAutoCompTF.setPlugin(SessionManager.aiPlugin);
	projectAutoCompTF.setLabelName(projectLabel);
	assignToGroupLabel.setComponentID("CrDtHrAssignedToGroupId");
	assignToGroupLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, assignToGroupLabel.getComponentID()));
	
	assignToGroupAutoCompTF.setComponentID(assignToGroupLabel.getComponentID());
	assignToGroupAutoCompTF.setCompName(assignToGroupLabel.getComponentID());
	assignToGroupAutoCompTF.setPlugin(SessionManager.aiPlugin);
	assignToGroupAutoCompTF.setLabelName(assignToGroupLabel);
	descriptionLabel.setComponentID("CrDtHrDescription");
	descriptionLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, descriptionLabel.getComponentID()));
	
	descriptionTextfield.setComponentID(descriptionLabel.getComponentID());
	descriptionTextfield.setLengthConstraint(400);
	descriptionTextfield.setLengthConstraintEnabled(true);
	createdOnLabel.setComponentID("CrDtHrCreatedOn");
	createdOnLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, createdOnLabel.getComponentID()));
	
	createdOnTextfield.setComponentID(createdOnLabel.getComponentID());
	prioritySeqLabel.setComponentID("CrDtHrPrioritySeq");
	prioritySeqLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, prioritySeqLabel.getComponentID()));
	
	prioritySeqTextfield.setComponentID(prioritySeqLabel.getComponentID());
	createdByLabel.setComponentID("CrDtHrCreatedBy");
	createdByLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, createdByLabel.getComponentID()));

	createdByAutoCompTF.setComponentID(createdByLabel.getComponentID());
		
	statusLabel.setComponentID("CrDtHrStatusCode");
	statusLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, statusLabel.getComponentID()));
	
	statusAutoCompTF.setComponentID(statusLabel.getComponentID());
	
	parentTransactionLabel.setComponentID("CrDtHrParentTransactionID");
	parentTransactionLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, parentTransactionLabel.getComponentID()));
	
	parentTrasactionAutoCompTF.setComponentID(parentTransactionLabel.getComponentID());

	percentCompleteLabel.setComponentID("CrDtHrPercentComplete");
	percentCompleteLabel.setText(VPCacheManager.getPrompt(DBConstants.PKG_SCREEN_ID, percentCompleteLabel.getComponentID()));	
	percentCompleteTF.setComponentID(percentCompleteLabel.getComponentID());	
	// The setEnabled override does not include this field, so setState(1) does not re-enable it.
	percentCompleteTF.setEnabled(false);
    
	//For validation packet
	initValidationContextPacket();
	// Must exist before setupTokenDataLink, which adds every token source to it.
	tvpSupport = new TokenValueProviderSupport(10);
	
	//For Token Manager usage. 
	setupTokenDataLink(packageIdFetcher);
	
	//Token Parsing for individual fields.
	setupValidationContextProvider();
	// Runs last, so the auto-completers get a parser whose provider, this panel, already has its
	// token sources in place.
	setupTokenParsingSupport();
}
/**
 * Prints the component IDs of the linked screen components.
 */
public void spitComponentID() {
	// Prints to standard output in column order. For example, the CR number field's ID prints when
	// i is 6, and empty slots such as 0 print nothing.
	for(int i=0; i<screenComponents.length; i++){
		// not every capsule column has a screen component
		if (screenComponents[i] != null) {
			System.out.println(screenComponents[i].getComponentID());
		}
	}
}
    /**
     * Returns the array itself, so a caller that writes into it changes the panel's own mapping.
     */
    public CLCommonGuiMethods[] getScreenComponents() {
        return screenComponents;
    }
/**
 * Enables auto locking on the editable fields and registers the listener.
 */
public void setupAutoLockListener(CLAutoLockingListener autoLockListener)
{
    	// Exactly ten fields are registered here. The read-only created-by, created-on, status and
    	// parent transaction fields are not, and dispose removes the listener from the same ten.
    	crNumberTextfield.setAutoLockingEnabled(true);
    	crNumberTextfield.addAutoLockingListener(autoLockListener);
    	
    	assignToAutoCompTF.setAutoLockingEnabled(true);
    	assignToAutoCompTF.addAutoLockingListener(autoLockListener);
    	
    	descriptionTextfield.setAutoLockingEnabled(true);
    	descriptionTextfield.addAutoLockingListener(autoLockListener);
    	
    	typeComboBox.setAutoLockingEnabled(true);
    	typeComboBox.addAutoLockingListener(autoLockListener);

    	priorityComboBox.setAutoLockingEnabled(true);
    	priorityComboBox.addAutoLockingListener(autoLockListener);

    	projectAutoCompTF.setAutoLockingEnabled(true);
    	projectAutoCompTF.addAutoLockingListener(autoLockListener);

		workflowAutoCompTF.setAutoLockingEnabled(true);
		workflowAutoCompTF.addAutoLockingListener(autoLockListener);
	
		assignToGroupAutoCompTF.setAutoLockingEnabled(true);
		assignToGroupAutoCompTF.addAutoLockingListener(autoLockListener);
		
		prioritySeqTextfield.setAutoLockingEnabled(true);
		prioritySeqTextfield.addAutoLockingListener(autoLockListener);

		percentCompleteTF.setAutoLockingEnabled(true);
		percentCompleteTF.addAutoLockingListener(autoLockListener);
}
    public CLAutoCompTextField getWorkflowAutoCompTF() {
        return workflowAutoCompTF;
    }
	/**
	 * A required method for this interface
	 */
	public void setState (int newState) {
		// The workflow field always receives the state first. Only 0 and 1 then change the other
		// fields; setState(2), for example, reaches the workflow field alone.
		workflowAutoCompTF.setState(newState);
		
		switch (newState) {
            	case 0:
                	setEnabled (false);
                	break;
	            case 1:
	                setEnabled (true);
	                break;
			default:
				break;
		}    
	}
	    /**
	     * Covers eight fields. The workflow field follows setState instead, and neither percent
	     * complete nor the read-only fields are changed. The panel's own enabled property is not
	     * set here.
	     */
	    public void setEnabled(boolean enabled){
	        crNumberTextfield.setEnabled(enabled);
	        assignToAutoCompTF.setEnabled(enabled);
	        descriptionTextfield.setEnabled(enabled);
	        typeComboBox.setEnabled(enabled);
	        priorityComboBox.setEnabled(enabled);
	        projectAutoCompTF.setEnabled(enabled);
			assignToGroupAutoCompTF.setEnabled(enabled);
			prioritySeqTextfield.setEnabled(enabled);
	    }
	/**
	 * Links the screen components to their capsule column positions.
	 */
	private void setupGuiDataLink () {
        //
        // Create GUI controls array
        //
        
        screenComponents = new CLCommonGuiMethods[PKGHCapsule.COL_INFO.length];
        	     
        // The array length comes from PKGHCapsule.COL_INFO, which must have at least 25 entries
        // because slot 24 is written below. Slots 0, 3, 4, 5, 11 and 18 to 23 stay null.
        screenComponents[1] = createdByAutoCompTF;

        screenComponents[2] = createdOnTextfield;

        screenComponents[6] = crNumberTextfield;

        screenComponents[7] = assignToAutoCompTF;

        screenComponents[9] = descriptionTextfield;

        screenComponents[10] = typeComboBox;

        screenComponents[13] = prioritySeqTextfield;

        // Assigning slot 12 after slot 13 has no effect on the result; each slot is set
        // independently.
        screenComponents[12] = priorityComboBox;

        screenComponents[14] = statusAutoCompTF;

        screenComponents[15] = projectAutoCompTF;

        screenComponents[16] = workflowAutoCompTF;
        
        screenComponents[8] = assignToGroupAutoCompTF;

        screenComponents[17] = parentTrasactionAutoCompTF;
        
        //percent complete
        screenComponents[24] = percentCompleteTF;
    }
    /**
     * Reloads the lists of the priority and type combo boxes through ValidationManager, while the
     * session busy flag is raised.
     */
    public void refresh() {
	    // The busy flag is cleared whether the refresh returns normally or throws.
	    SessionManager.setBusyAndBlock(true);
	
	    try {
	        ValidationManager.refresh(priorityComboBox);
	        ValidationManager.refresh(typeComboBox);
	    } finally {
	        SessionManager.setBusyAndBlock(false);
	    }
	}
	/**
	 * A text field that remembers the exact object last passed to setData. getData returns that
	 * object, and falls back to the superclass value only while nothing non-null has been stored.
	 */
	static class CSTextField extends CLTextField {
		Object data;
		private final PKGHeaderPanel owner;

		CSTextField(PKGHeaderPanel owner) {
			this.owner = owner;
		}

		public void setData(Object obj) {
			// The superclass is updated first so the displayed text matches; the stored object is
			// then kept for getData.
			super.setData(obj);
			data = obj;
		}

		public Object getData() {
			// After setData(null), data is null again, so getData returns whatever the superclass
			// reports.
			if (data == null) return super.getData();
			else return data;
		}
	}
    /**
     * This and the next three methods delegate to autoLockingSupport and affect only the panel's
     * own listeners, not the fields' settings.
     */
    public void setAutoLockingEnabled(boolean onOff) {
        autoLockingSupport.setAutoLockingEnabled(onOff);
    }

    public boolean getAutoLockingEnabled() {
        return autoLockingSupport.getAutoLockingEnabled();
    }

    public void addAutoLockingListener(CLAutoLockingListener listener) {
        autoLockingSupport.addAutoLockingListener(listener);
    }

    public void removeAutoLockingListener(CLAutoLockingListener listener) {
        autoLockingSupport.removeAutoLockingListener(listener);
    }

    public void fireLockRequest(Object source) throws LockException {
        // The null check lets a lock request pass quietly once the field has been cleared, for
        // example through removeField.
        if (autoLockingSupport != null) {
            autoLockingSupport.fireLockRequest(source);
        }
    }

    public void requestLock(Object source) throws LockException {
    	// The given source is replaced by this panel, so listeners of the panel see the panel
    	// rather than the field that was edited. A LockException from any listener goes back to
    	// the field that asked.
    	fireLockRequest(this);
    }
    
    public void dispose()
    {
        // The listeners are removed before GCUtils.removeFields runs, while the field references
        // are still set.
        crNumberTextfield.removeAutoLockingListener(this);
        assignToAutoCompTF.removeAutoLockingListener(this);
        descriptionTextfield.removeAutoLockingListener(this);
        typeComboBox.removeAutoLockingListener(this);
        priorityComboBox.removeAutoLockingListener(this);
        projectAutoCompTF.removeAutoLockingListener(this);
        workflowAutoCompTF.removeAutoLockingListener(this);
        assignToGroupAutoCompTF.removeAutoLockingListener(this);
        prioritySeqTextfield.removeAutoLockingListener(this);
        percentCompleteTF.removeAutoLockingListener(this);

        GCUtils.removeFields(this);
        super.dispose();
    }
    
	public void removeFieldByClass(Field field, Class c) throws IllegalArgumentException, IllegalAccessException
	{
	    // Clears the field only when its current value is an instance of c. A field holding null
	    // fails isInstance and is left as it is. A field that cannot be accessed raises
	    // IllegalAccessException to the caller.
	    if (c.isInstance(field.get(this))) {
	        field.set(this, null);
	    }
	}

	public void removeField(Field field) throws IllegalArgumentException, IllegalAccessException
	{
	    // Clears the field with no type check, which is the unconditional form of
	    // removeFieldByClass.
	    field.set(this, null);
	}
    /**
     * Initializes the <code>ValidationContextPacket</code> with the workflow and package id sources.
     */
    protected void initValidationContextPacket() {
        // The workflow ID connection is a CodeFetcher on the workflow field, so that field and
        // packageIdFetch must both exist before this runs.
        this.vcp = new ValidationContextPacket();
        vcp.setContextConnectionAt(ValidationContextPacket.WORKFLOW_ID, new CodeFetcher(workflowAutoCompTF));
        vcp.setContextConnectionAt(ValidationContextPacket.PACKAGE_ID, packageIdFetch);
    }

	public ValidationContextPacket getValidationContextPacket() {
		//Setup dynamic data and return the context packet
		//Init it
		vcp.init();
		// The same packet instance is returned on every call. It is re-initialised and given the
		// "PKGL" prefix each time, so callers share one object rather than getting copies.
		vcp.setEntityTokenPrefix("PKGL");
		return vcp;
	}
	/**
     * Returns the value of the given token.
     * @param token String
     * @return String - Token value 
     */
    public String getTokenValue(String token) throws InvalidDataException {
        // Token lookups, prompts and the full pair table all come from tvpSupport, so a token is
        // known here only after an addTokenSource call.
        return tvpSupport.getTokenValue(token);
    }

    /**
     * Method Description: Return a label for the specific token.
     * @param token String
     * @return the specified label.
     */
    public String getPromptForToken(String token) {
        return tvpSupport.getPromptForToken(token);
    }
    /**
     * @return java.util.Hashtable
     */
    public Hashtable getTokenValuePairs() {
        return tvpSupport.getTokenValuePairs();
    }
    /**
     * Registers the package tokens with their value sources and prompts.
     */
    protected void setupTokenDataLink(ValueFetcher packageIdFetcher) {
        // Most fields are exposed twice: a CodeFetcher gives the code and a MeaningFetcher gives
        // the shown text. The prompt is the label text as a String at this moment, so later label
        // changes are not picked up.
        tvpSupport.addTokenSource("PKG.ASSIGNED_TO_FULL_NAME", new MeaningFetcher(assignToAutoCompTF), assignToLabel.getText());
        tvpSupport.addTokenSource("PKG.ASSIGNED_TO_USER_ID", new CodeFetcher(assignToAutoCompTF), assignToLabel.getText());
        tvpSupport.addTokenSource("PKG.CREATED_BY", new CodeFetcher(createdByAutoCompTF), createdByLabel.getText());
        tvpSupport.addTokenSource("PKG.CREATED_BY_FULL_NAME", new MeaningFetcher(createdByAutoCompTF), createdByLabel.getText());
        tvpSupport.addTokenSource("PKG.CREATION_DATE", new MeaningFetcher(createdOnTextfield), createdOnLabel.getText());
        tvpSupport.addTokenSource("PKG.DESCRIPTION", new MeaningFetcher(descriptionTextfield), descriptionLabel.getText());
        // PKG.ID and PKG.PACKAGE_ID share packageIdFetcher, while PKG.NUMBER reads the text of the
        // CR number field.
        tvpSupport.addTokenSource("PKG.ID", packageIdFetcher, crNumberLabel.getText());
        tvpSupport.addTokenSource("PKG.PACKAGE_ID", packageIdFetcher, crNumberLabel.getText());
        tvpSupport.addTokenSource("PKG.NUMBER", new MeaningFetcher(crNumberTextfield), crNumberLabel.getText());
        tvpSupport.addTokenSource("PKG.PARENT_REQUEST_ID", new CodeFetcher(parentTrasactionAutoCompTF), parentTransactionLabel.getText());
        tvpSupport.addTokenSource("PKG.PRIORITY", new MeaningFetcher(priorityComboBox), priorityLabel.getText());
        tvpSupport.addTokenSource("PKG.PRIORITY_CODE", new CodeFetcher(priorityComboBox), priorityLabel.getText());
        tvpSupport.addTokenSource("PKG.PRIORITY_SEQ", new MeaningFetcher(prioritySeqTextfield), prioritySeqLabel.getText());
        tvpSupport.addTokenSource("PKG.PACKAGE_GROUP_CODE", new CodeFetcher(projectAutoCompTF), projectLabel.getText());
        tvpSupport.addTokenSource("PKG.PACKAGE_GROUP_NAME", new MeaningFetcher(projectAutoCompTF), projectLabel.getText());
        // The REQUESTED_BY tokens read the same created-by field as the CREATED_BY tokens above,
        // so each pair returns identical values.
        tvpSupport.addTokenSource("PKG.REQUESTED_BY_FULL_NAME", new MeaningFetcher(createdByAutoCompTF), createdByLabel.getText());
        tvpSupport.addTokenSource("PKG.REQUESTED_BY_USER_ID", new CodeFetcher(createdByAutoCompTF), createdByLabel.getText());
        tvpSupport.addTokenSource("PKG.PACKAGE_TYPE", new MeaningFetcher(typeComboBox), typeLabel.getText());
        tvpSupport.addTokenSource("PKG.PACKAGE_TYPE_CODE", new CodeFetcher(typeComboBox), typeLabel.getText());
        tvpSupport.addTokenSource("PKG.STATUS", new MeaningFetcher(statusAutoCompTF), statusLabel.getText());
        tvpSupport.addTokenSource("PKG.STATUS_CODE", new CodeFetcher(statusAutoCompTF), statusLabel.getText());
        tvpSupport.addTokenSource("PKG.WORKFLOW_ID", new CodeFetcher(workflowAutoCompTF), workflowLabel.getText());
		tvpSupport.addTokenSource("PKG.WORKFLOW_NAME", new MeaningFetcher(workflowAutoCompTF), workflowLabel.getText());
		tvpSupport.addTokenSource("PKG.ASSIGNED_TO_GROUP_ID", new CodeFetcher(assignToGroupAutoCompTF), assignToGroupLabel.getText());
        tvpSupport.addTokenSource("PKG.ASSIGNED_TO_GROUP_NAME", new MeaningFetcher(assignToGroupAutoCompTF), assignToGroupLabel.getText());
		tvpSupport.addTokenSource("PKG.PERCENT_COMPLETE", new MeaningFetcher(percentCompleteTF), percentCompleteLabel.getText());
	}

	/**
	 * Makes this panel the validation context provider of the auto completers.
	 */
	protected void setupValidationContextProvider() {
		// The four auto-completers get this panel as provider, so the packet they receive is the
		// shared one from getValidationContextPacket.
		projectAutoCompTF.setValidationContextProvider(this);
		assignToAutoCompTF.setValidationContextProvider(this);
		workflowAutoCompTF.setValidationContextProvider(this);
		assignToGroupAutoCompTF.setValidationContextProvider(this);
	}

    /**
	 * Inserted variable in TokenParserSupport
	 */
	protected void setupTokenParsingSupport() {
		// The panel becomes the value provider of the shared parser before it is handed to the
		// auto-completers, so tokens in their lookups resolve through getTokenValue.
		tpSupport.addTokenValueProvider(this);
		projectAutoCompTF.setTokenParser(tpSupport);
		assignToAutoCompTF.setTokenParser(tpSupport);
		workflowAutoCompTF.setTokenParser(tpSupport);
		assignToGroupAutoCompTF.setTokenParser(tpSupport);
	}

	/**
	 * Restricts the workflow list to workflows allowed for the given parent workflow
	 * and preselects the default child workflow, if there is one.
	 * @param aParentWorkflowId id of the parent workflow
	 */
	public void restrictWorkflowForParentWorkflow(String aParentWorkflowId) {
		// Adds two token sources that return fixed values; each uses the token name as its prompt.
		// The parent step transaction ID is always the string "-1".
		tvpSupport.addTokenSource("PARENT_WORKFLOW_ID", new SimpleFetcher(aParentWorkflowId),
				"PARENT_WORKFLOW_ID");
		tvpSupport.addTokenSource("PARENT_STEP_TRANSACTION_ID", new SimpleFetcher("-1"),
				"PARENT_STEP_TRANSACTION_ID");
		// The label keeps the constructor's ID, while the field switches to "CrPkWorkflowId", so
		// the loadSQL call that follows reloads the field under the new name.
		workflowLabel.setComponentID("CrDtHrWorkflowId");
		workflowAutoCompTF.setComponentID("CrPkWorkflowId");
		workflowAutoCompTF.setCompName("CrPkWorkflowId");
		// Reload the validation under the new component name
		ValidationManager.loadSQL(workflowAutoCompTF);
		
		try {
			// new Integer throws NumberFormatException for a null or non-numeric ID. That
			// exception is not caught here, and by then the token sources and ID change above have
			// already been applied.
			CodeString wfCS = Workflow.getSpawnedChildDefaultRTOrPkgWf(1,
					new Integer(aParentWorkflowId), null, SessionManager.serverCon);
			if (wfCS != null) {
				// Only the meaning text is written into the field; a null result leaves the
				// current workflow text in place.
				workflowAutoCompTF.setText(wfCS.getMeaning());
			}
		} catch (AppException e) {
			// No default workflow; the field is left as it is
		}
	}
}
