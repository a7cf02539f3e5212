package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.util.SCUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Edit panel for a validation's data mask: a combo box picks the mask, and a CardLayout shows
 * either a per-mask attribute panel with a sample preview or one shared dynamic panel whose
 * context is swapped for masks that have no panel of their own.
 */
public class TextFieldValidationPanel extends CLPanel implements ActionListener, CLAutoLockingListener, StateListener {
	
	/**
	 * Legend text shown beside the custom mask; the header comes first, then each legend entry
	 * followed by its description.
	 */
	protected static final String[] customLegends = new String[] { ResourceUtil.getValue("KSNC_Resources","VALIDATION_LEGEND_HEADER.TXT"), ResourceUtil.getValue("KSNC_Resources","CUSTOM_LEGEND1.TXT"),
			ResourceUtil.getValue("KSNC_Resources","CUSTOM_LEGEND_DESC1.TXT"), ResourceUtil.getValue("KSNC_Resources","CUSTOM_LEGEND2.TXT"), ResourceUtil.getValue("KSNC_Resources","CUSTOM_LEGEND_DESC2.TXT"),
			ResourceUtil.getValue("KSNC_Resources","CUSTOM_LEGEND3.TXT"), ResourceUtil.getValue("KSNC_Resources","CUSTOM_LEGEND_DESC3.TXT"), ResourceUtil.getValue("KSNC_Resources","CUSTOM_LEGEND4.TXT"),
			ResourceUtil.getValue("KSNC_Resources","CUSTOM_LEGEND_DESC4.TXT") };

	protected static final String[] phoneLegends = new String[] { ResourceUtil.getValue("KSNC_Resources","VALIDATION_LEGEND_HEADER.TXT"), ResourceUtil.getValue("KSNC_Resources","PHONE_LEGEND1.TXT"),
			ResourceUtil.getValue("KSNC_Resources","PHONE_LEGEND_DESC1.TXT"), ResourceUtil.getValue("KSNC_Resources","PHONE_LEGEND2.TXT"), ResourceUtil.getValue("KSNC_Resources","PHONE_LEGEND_DESC2.TXT") };

	/**
	 * Shared empty array, so masks without legends get zero entries rather than null.
	 */
	protected static final String[] noLegends = new String[0];

	protected static final String NUMERIC_PANEL = "numericPanel";

	protected static final String CURRENCY_PANEL = "currencyPanel";

	protected static final String CUSTOM_PANEL = "customPanel";

	protected static final String PERCENTAGE_PANEL = "percentagePanel";

	protected static final String TELEPHONE_PANEL = "telephonePanel";

	/**
	 * Map of the AttributePanel associated with the different masks (e.g.: for
	 * the mask 'CUSTOM' - CUSTOM_PANEL will be the name of the panel. This will
	 * be maped to the AttributePanel that contains its associated information.)
	 */
	protected Map attributePanelMap = new HashMap(5);

	/**
	 * Must be set before createAttributePanels runs, because that method adds cards to this panel
	 * and registers panels in attributePanelMap.
	 */
	protected ValidationDetailPanel parentPanel;

	protected ValidationBoss boss;
/**
 *     Creates a panel for the contents of data mask attribute panels
 * 
 *    @param parentPanel ValidationDetailPanel which will contains this panel
 *    @param boss ValidationBoss that manages the Validation of the application.
 */
	public TextFieldValidationPanel(ValidationDetailPanel parentPanel, ValidationBoss boss) {
		// Components are built before they are laid out; the cards must be in cardPanel before the
		// final show call selects one by name.
		ComponentFactory factory = new ComponentFactory();

		this.parentPanel = parentPanel;
		this.boss = boss;
		this.setLayout(new CLLayout(this));

		dataTypeLabel = factory.getLabel();
		dataTypeLabel.setText(ResourceUtil.getValue("KSNC_Resources","DATA_MASK_PROMPT.TXT"));
		dataTypeLabel.setComponentID("VaIfTpDatacombo");
		dataTypeLabel.setBounds(0, 4, 107, 15);

		dataMaskComboBox = factory.getComboBox();
		dataMaskComboBox.setComponentID("VaIfTpDatacombo");
		dataMaskComboBox.setBounds(0, 0, 130, 40);
		ValidationManager.load(dataMaskComboBox);
		dataMaskComboBox.setActionCommand(ACTION_SELECT_DATA_MASK);
		dataMaskComboBox.addActionListener(this);

		// Changing the mask through the combo box asks this panel for a lock, via requestLock,
		// before the edit is accepted.
		dataMaskComboBox.setAutoLockingEnabled(true);
		dataMaskComboBox.addAutoLockingListener(this);

		this.cardPanel = new CLPanel();
		cardPanel.setLayout(new CardLayout(0, 0));

		// Only these five masks get their own card with a sample panel; each code here must have a
		// name in getAttributePanelName, otherwise the card is added under a null name.
		createAttributePanels("NUMERIC");
		createAttributePanels("CURRENCY");
		createAttributePanels("PERCENTAGE");
		createAttributePanels("CUSTOM");
		createAttributePanels("TELEPHONE");

		DPContextPacket context = new DPContextPacket();
		context.setTableName("KNTA_VALIDATIONS_V");
		context.setParameterSetType("PARAMETER");
		context.setContextColumn("VALIDATION_CONTEXT_VALUE");
		// Until a mask is picked, oldDataMaskCode is "ALPHA", so the shared panel starts with
		// context "1_ALPHA".
		context.setContextValue(getContextValue(oldDataMaskCode));
		cardPanelWithoutSample = new DynamicPanel();
		cardPanelWithoutSample.setBorder(CLGuiConstant.LIGHTER_GRAY_LINE_BORDER);

		try {
			// If init returns 0, an empty CLPanel is shown in place of the dynamic panel, but
			// cardPanelWithoutSample itself stays the panel that getShowingDynamicPanel returns
			// for other masks.
			if (cardPanelWithoutSample.init(SessionManager.sysPlugin, context) != 0)
				cardPanel.add("cardPanelWithoutSample", cardPanelWithoutSample);
			else
				cardPanel.add("cardPanelWithoutSample", new CLPanel());
		} catch (Throwable te) {
			// A failed init is only logged, so the constructor still finishes and the card may
			// never be added.
			logger.log(LogLevel.INFO, te);
		}

		cardPanelWithoutSample.setDPAutoLockingEnabled(true);
		cardPanelWithoutSample.addDPAutoLockingListener(this);
		cardPanelWithoutSample.setVisible(false);

		((com.solbevex.core.util.CLLayout) getLayout()).add(dataTypeLabel);
		((com.solbevex.core.util.CLLayout) getLayout()).add(dataMaskComboBox, true);
		((com.solbevex.core.util.CLLayout) getLayout()).add(cardPanel, 1, 2, 2, 1, 1.0, 1.0, 98, 99, new Insets(5, 0, 0, 0));

		((CardLayout) cardPanel.getLayout()).show(cardPanel, "cardPanelWithoutSample");

	}
/**
 *     Sets the state of this panel: if it allows modify, only view, etc.
 *      
 *    @param newState The state of this panel.
 */
	public void setState(int newState) {
		// State 0 disables the mask choice; any other value enables it, and the showing dynamic
		// panel gets the same state.
		dataMaskComboBox.setEnabled(newState != 0);
		// getShowingDynamicPanel reads the combo box selection, so a null selection makes this
		// call fail.
		getShowingDynamicPanel().setState(newState);
		repaint();
	}
/**
 *    Creates a data mask panel with the samples associated to it
 *      
 *    @param dataMaskCode data mask associated with the new panel
 */
	public void createAttributePanels(String dataMaskCode) {
		// Layout of each card: the attribute panel in the centre and the sample format panel on
		// the east, with a 10-pixel gap between them.
		CLPanel cardPanelWithSample = new CLPanel();
		cardPanelWithSample.setLayout(new BorderLayout(10, 10));

		DPContextPacket context = new DPContextPacket();
		context.setTableName("KNTA_VALIDATIONS_V");
		context.setParameterSetType("PARAMETER");
		context.setContextColumn("VALIDATION_CONTEXT_VALUE");
		context.setContextValue(getContextValue(dataMaskCode));
		// The context value ties this dynamic panel to the mask's parameter set, for example
		// "1_CURRENCY" for CURRENCY.
		AttributePanel attrPanel = new AttributePanel(getLegends(dataMaskCode), context);
		attrPanel.getDynamicPanel().setDPAutoLockingEnabled(true);
		attrPanel.getDynamicPanel().addDPAutoLockingListener(this);
		cardPanelWithSample.add(BorderLayout.CENTER, attrPanel);

		SampleFormatPanel sampleFormatPanel = new SampleFormatPanel(dataMaskCode, attrPanel);
		// Links in both directions: checkValidatableObjects and populateComponents reach the
		// sample panel through attrPanel.
		attrPanel.setSampleFormatPanel(sampleFormatPanel);
		cardPanelWithSample.add(BorderLayout.EAST, sampleFormatPanel);

		cardPanelWithSample.setVisible(false);
		cardPanel.add(getAttributePanelName(dataMaskCode), cardPanelWithSample);

		// save panel by attribute name so, when new attributes are added, we can
		// validate them.
		attributePanelMap.put(getAttributePanelName(dataMaskCode), attrPanel);
	}

	protected String[] getLegends(String dataMaskCode) {
		if ("CUSTOM".equals(dataMaskCode)) {
			return customLegends;
		} else if ("TELEPHONE".equals(dataMaskCode)) {
			return phoneLegends;
		} else {
			return noLegends;
		}
	}

	/**
	 * Return the name of attribute panel associated with 'dataMaskCode'. <DL>
	 * For example: <DD>dataMaskCode = "CUSTOM" ==> CUSTOM_PANEL will be
	 * returned. <DD>dataMaskCode = "ALPHA" ==> null will be returned </DL>
	 */
	protected String getAttributePanelName(String dataMaskCode) {
		if ("CURRENCY".equals(dataMaskCode)) {
			return CURRENCY_PANEL;
		} else if ("CUSTOM".equals(dataMaskCode)) {
			return CUSTOM_PANEL;
		} else if ("NUMERIC".equals(dataMaskCode)) {
			return NUMERIC_PANEL;
		} else if ("PERCENTAGE".equals(dataMaskCode)) {
			return PERCENTAGE_PANEL;
		} else if ("TELEPHONE".equals(dataMaskCode)) {
			return TELEPHONE_PANEL;
		}
		// A null result means the mask uses the shared cardPanelWithoutSample card instead of a
		// card of its own.
		return null;
	}

	/**
	 * return 'true' for those panel that have a AttributePanel AND a
	 * SampleFormatPanel associated to it.
	 */
	protected boolean doesPanelHasSamplePanel(String dataMaskCode) {
		return getAttributePanelName(dataMaskCode) != null;
	}
/**
 *    Gets the context value from the validation that have this datamask
 *      
 *    @param dataMaskCode the data mask that the validators must have
 *    @return context value of the validators that have this data mask
 */
	public String getContextValue(String dataMaskCode) {
		// Builds the "1_" prefix plus the mask code, for example "TELEPHONE" becomes
		// "1_TELEPHONE"; the same format is used for every dynamic panel context.
		return new StringBuffer().append("1_").append(dataMaskCode).toString();
	}

/**
 *     Action Performed by each of the components of the panel. Delegates
 *     to the correct action performed
 *      
 *    @param event The event that will cause the action to perform
 */
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();

		if (command.equals(ACTION_SELECT_DATA_MASK)) {
			dataMaskComboBox_actionPerformed(event);
		}
	}
	/**
	 *     When selecting a data mask the panels are automatically
	 * changed to the selected panel
	 */
	public void dataMaskComboBox_actionPerformed(ActionEvent ev) {
		// The combo box can fire with no selection; that case is ignored so the shown card stays
		// as it is.
		if ((CodeString) dataMaskComboBox.getData() == null)
			return;

		String dataMaskCode = ((CodeString) dataMaskComboBox.getData()).getCodeAsString();
		// Picking the same mask again does nothing; the shared panel's context is only reset when
		// the mask actually changes.
		if (dataMaskCode.equals(oldDataMaskCode))
			return;

		String attributePanelName = getAttributePanelName(dataMaskCode);
		if (attributePanelName != null) {
			((CardLayout) cardPanel.getLayout()).show(cardPanel, attributePanelName);
		} else {
			// The context is set before the card is shown, so the shared panel switches to the
			// parameter set of the new mask.
			cardPanelWithoutSample.setContextValue(getContextValue(dataMaskCode));
			((CardLayout) cardPanel.getLayout()).show(cardPanel, "cardPanelWithoutSample");
		}
		oldDataMaskCode = dataMaskCode;
	}
/**
 *    Gets the dynamic panel that is showing in this moment.
 *      
 *    @return the dynamic panel that is showing
 */
	protected DynamicPanel getShowingDynamicPanel() {
		DynamicPanel dyPanelToPopulate;

		// Assumes a selection exists; a null getData result throws here.
		String dataMaskCode = ((CodeString) dataMaskComboBox.getData()).getCodeAsString();
		String attributePanelName = getAttributePanelName(dataMaskCode);
		if (attributePanelName != null)
			dyPanelToPopulate = ((AttributePanel) attributePanelMap.get(attributePanelName)).getDynamicPanel();
		else
			dyPanelToPopulate = cardPanelWithoutSample;
		return dyPanelToPopulate;
	}

	/**
	 * For an existing validation, fills the showing panel from the stored parameters, then
	 * refreshes the sample of every attribute panel, not just the one showing.
	 */
	public void populateComponents(boolean isNewValidation) {
		DynamicPanel dyPanelToPopulate = getShowingDynamicPanel();

		if (isNewValidation == false) {
			Object[] data;
			int numberOfComponents = dyPanelToPopulate.getVisibleComponentCount();
			// Layout of setDPData: slot 0 is left null, then a code and meaning pair for each
			// visible component. For 3 components the array has 7 slots, and parameter i goes into
			// slots 2i+1 and 2i+2.
			data = new Object[numberOfComponents * 2 + 1];
			data[0] = null;
			for (int i = 0; i < numberOfComponents; i++) {
				CodeString paramData = boss.getValidation().getIndexedProperty("parameter", i);

				// A missing parameter leaves its two slots null.
				if (paramData != null) {
					data[2 * i + 1] = paramData.getCode();
					data[2 * i + 2] = paramData.getMeaning();
				}
			}
			dyPanelToPopulate.setDPData(data);
		}

		Iterator iter = attributePanelMap.values().iterator();
		while (iter.hasNext()) {
			AttributePanel attributePanel = (AttributePanel) iter.next();

			// Each panel's current values are copied into its own Validation so the sample shows
			// what is being edited.
			Validation currentValues = attributePanel.getValidationData();
			SCUtils.setDataToValidation(currentValues, attributePanel.getDynamicPanel().getDPData());
			attributePanel.getSampleFormatPanel().setDefaultSampleValue(currentValues);

		}
	}
/**
 *    Sets the data from the panel into the validator
 *      
 *    @param validation the validator to fill with the current data
 */
	public void gatherData(Validation validation) {
		// data mask
		validation.setDataMask((CodeString) dataMaskComboBox.getData());

		// parameters
		Object[] data = getShowingDynamicPanel().getDPData();
		// Only the parameters of the showing panel are written; values typed into hidden mask
		// cards are not gathered.
		SCUtils.setDataToValidation(validation, data);

	}

	protected void checkValidatableObjects() throws InvalidDataException {
		getShowingDynamicPanel().validateData();

		// For masks without their own panel the name is null, so the lookup finds nothing and only
		// the dynamic panel is validated.
		String attrPanelName = getAttributePanelName(((CodeString) dataMaskComboBox.getData()).getCodeAsString());
		AttributePanel attrPanel = (AttributePanel) attributePanelMap.get(attrPanelName);
		if (attrPanel != null && attrPanel.getSampleFormatPanel() != null) {
			SampleFormatPanel sfp = attrPanel.getSampleFormatPanel();
			// The sample configuration is checked only after the dynamic panel validates; an
			// InvalidDataException from validateData skips this check.
			sfp.checkConfiguration();
		}
	}
/**
 *    Gets the data mask field 
 *      
 *    @return Combo box with the data masks
 */
	public CLComboBox getDataMaskField() {
		return dataMaskComboBox;
	}

	protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();

	public void setAutoLockingEnabled(boolean f) {
		autoLockingSupport.setAutoLockingEnabled(f);
	}

	public boolean getAutoLockingEnabled() {
		return autoLockingSupport.getAutoLockingEnabled();
	}

	public void addAutoLockingListener(CLAutoLockingListener l) {
		autoLockingSupport.addAutoLockingListener(l);
	}

	public void removeAutoLockingListener(CLAutoLockingListener l) {
		autoLockingSupport.removeAutoLockingListener(l);
	}

	public void fireLockRequest(Object source) throws LockException {
		// This method can run during construction, before this field initializer has run, so null
		// is possible here and the check guards it.
		if (autoLockingSupport != null)
			autoLockingSupport.fireLockRequest(source);
	}

	/**
	 * Lock requests from the combo box and from the dynamic panels are passed on with this panel
	 * as the source, not the original component.
	 */
	public void requestLock(Object source) throws LockException {
		fireLockRequest(this);
	}
	
	private GridBagConstraints gbc;
  private CLLabel dataTypeLabel;
  private CLComboBox dataMaskComboBox;
  private CLPanel dataMaskPanel;
  private CLPanel cardPanel;
  protected DynamicPanel cardPanelWithoutSample;

  protected final static String ACTION_SELECT_DATA_MASK = "SelectDataMask";
  protected static Logger logger = LogManager.getLogger("com.solbevex.core.validations");
  /**
   * Starting value that matches no attribute panel, so the shared card is shown first.
   */
  protected String oldDataMaskCode = "ALPHA";
	
}
