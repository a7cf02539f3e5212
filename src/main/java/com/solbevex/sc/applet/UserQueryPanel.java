/*
 * Builds a Swing query form for searching users by username, first and last name, enabled flag,
 * security group, product and company. The fields sit on a GridBagLayout inner panel, with a
 * filler panel below it. The constructor creates every component, then records the seven query
 * fields in screenComponents, switches on auto-locking for them and loads their choices. Before a
 * search, validateFields resolves any typed autocomplete text; getParameters then copies each
 * field's data into a map keyed by parameter name. Product choices are the session's available
 * products that also have a core license capsule with a positive total license count.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.QueryPanel;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.LookupCodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.ITGProduct;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.capsule.LicenseUsageCapsule;
import com.solbevex.sc.client.LicenseBoss;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

/**
 * Query form whose fields are read back through getParameters and reset through clearQuery.
 */
public class UserQueryPanel extends QueryPanel {
	
	/**
	 * Filled by setupGuiDataLink with the seven query fields; the query name combo box is not
	 * included.
	 */
	public CLCommonGuiMethods[] screenComponents;

	/**
	 * Default "all" selection for the enabled flag and product combo boxes, built from the meaning
	 * of TextConstants.ALL_CODESTRING; clearQuery restores both combo boxes to this value.
	 */
	private static final CodeString ALL_CODESTRING = new CodeString(TextConstants.ALL_CODESTRING.getMeaning(), "");
	CLPanel innerPanel;

	// Query name components
	CLLabel queryNameLabel;
	/**
	 * Shares its component ID with queryNameLabel; nothing in this class loads it, and
	 * getParameters does not read it.
	 */
	CLComboBox queryNameComboBox;
	CLLabel userNameLabel;
	CLTextField userNameTextField;

	// Name components
	CLLabel firstNameLabel;
	CLTextField firstNameTextField;
	CLLabel lastNameLabel;
	CLTextField lastNameTextField;

	// Flag combo boxes
	CLLabel enabledFlagLabel;
	CLComboBox enabledFlagComboBox;

	// CodeString components
	CLLabel securityGroupLabel;
	CLAutoCompTextField securityGroupNameAutoCompTF;
	CLLabel productLabel;
	CLComboBox productNameComboBox;
	CLLabel companyLabel;
	CLAutoCompTextField companyAutoCompTF;

	// Filler panel below the query fields
	CLPanel fillerPanel;

	public UserQueryPanel()
	{
		// The inner panel goes North so the fields keep their preferred height, and the filler
		// panel in Center takes any extra space.
		setLayout(new BorderLayout(0, 0));
		 setSize(300, 240);
		innerPanel = new CLPanel();
		innerPanel.setBevelStyle(1);
		GridBagLayout gridBagLayout = new GridBagLayout();
		innerPanel.setLayout(gridBagLayout);
		add("North", innerPanel);

		// Setup the query name combo box
		queryNameLabel = new CLLabel();
		queryNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"));
		// Each label gets the same component ID as the field it describes, which pairs the two.
		queryNameLabel.setComponentID("UrWbQpQueryNameComboBox");
		queryNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 10, 2, 5);
		((GridBagLayout) innerPanel.getLayout()).setConstraints(queryNameLabel, gbc);
		innerPanel.add(queryNameLabel);

		queryNameComboBox = new CLComboBox();
		queryNameComboBox.setComponentID("UrWbQpQueryNameComboBox");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		// Spanning ten columns lets the query name combo box stretch across both the label/field
		// column pairs used by the rows below.
		gbc.gridwidth = 10;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 0, 2, 10);
		((GridBagLayout) innerPanel.getLayout()).setConstraints(queryNameComboBox, gbc);
		innerPanel.add(queryNameComboBox);
		
		
		// Setup the UserName Text Field
		userNameLabel = new CLLabel();
		userNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "USERNAME_PROMPT.TXT"));
		userNameLabel.setComponentID("UrWbQpUserNameTextField");
		userNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 10, 2, 5);
		((GridBagLayout) innerPanel.getLayout()).setConstraints(userNameLabel, gbc);
		innerPanel.add(userNameLabel);

		userNameTextField = new CLTextField();
		userNameTextField.setComponentID("UrWbQpUserNameTextField");		
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 0, 2, 10);
		((GridBagLayout) innerPanel.getLayout()).setConstraints(userNameTextField, gbc);
		innerPanel.add(userNameTextField);
		

		// Setup the FirstName Text Field
		firstNameLabel = new CLLabel();
		firstNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "FIRST_NAME_PROMPT.TXT"));
		firstNameLabel.setComponentID("UrWbQpFirstNameTextField");
		firstNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 10, 2, 5);
		((GridBagLayout) innerPanel.getLayout()).setConstraints(firstNameLabel, gbc);
		innerPanel.add(firstNameLabel);

		firstNameTextField = new CLTextField();
		firstNameTextField.setComponentID("UrWbQpFirstNameTextField");		
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 0, 2, 10);
		((GridBagLayout) innerPanel.getLayout()).setConstraints(firstNameTextField, gbc);
		innerPanel.add(firstNameTextField);

		// Setup the LastName Text Field
		lastNameLabel = new CLLabel();
		lastNameLabel.setText(ResourceUtil.getValue("KNTA_Resources", "LAST_NAME_PROMPT.TXT"));
		lastNameLabel.setComponentID("UrWbQpLastNameTextField");
		lastNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		// Last name goes in the second column pair of row 2, beside first name; the grid has four
		// columns: label, field, label, field.
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 10, 2, 5);
		((GridBagLayout) innerPanel.getLayout()).setConstraints(lastNameLabel, gbc);
		innerPanel.add(lastNameLabel);

		lastNameTextField = new CLTextField(15);
		lastNameTextField.setComponentID("UrWbQpLastNameTextField");		
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 0, 2, 10);
		((GridBagLayout) innerPanel.getLayout()).setConstraints(lastNameTextField, gbc);
		innerPanel.add(lastNameTextField);

		// Setup the Enabled Flag combo box
		enabledFlagLabel = new CLLabel();
		enabledFlagLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
		enabledFlagLabel.setComponentID("UrWbQpEnabledFlagComboBox");
		enabledFlagLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		// The left inset is 0 because this label follows a field that already has a right inset of
		// 10.
		gbc.insets = new Insets(2, 0, 2, 5);
		((GridBagLayout) innerPanel.getLayout()).setConstraints(enabledFlagLabel, gbc);
		innerPanel.add(enabledFlagLabel);

		enabledFlagComboBox = new CLComboBox();
		enabledFlagComboBox.setComponentID("UrWbQpEnabledFlagComboBox");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 0, 2, 10);
		((GridBagLayout) innerPanel.getLayout()).setConstraints(enabledFlagComboBox, gbc);
		innerPanel.add(enabledFlagComboBox);

		// Setup the Security Group autocomplete text field
		securityGroupLabel = new CLLabel();
		securityGroupLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUP_PROMPT.TXT"));
		securityGroupLabel.setComponentID("UrWbQpSecurityGroupNameAutoCompTF");
		securityGroupLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 0, 2, 5);
		((GridBagLayout) innerPanel.getLayout()).setConstraints(securityGroupLabel, gbc);
		innerPanel.add(securityGroupLabel);

		// Sits in row 3 on the right, while the product combo box takes the left side of the same
		// row.
		securityGroupNameAutoCompTF = new CLAutoCompTextField();
		securityGroupNameAutoCompTF.setComponentID("UrWbQpSecurityGroupNameAutoCompTF");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 0, 2, 10);
		((GridBagLayout) innerPanel.getLayout()).setConstraints(securityGroupNameAutoCompTF, gbc);
		innerPanel.add(securityGroupNameAutoCompTF);

		// Setup the Product name combo box
		productLabel = new CLLabel();
		productLabel.setText(ResourceUtil.getValue("KNTA_Resources", "PRODUCT_PROMPT.TXT"));
		productLabel.setComponentID("UrWbQpProductNameComboBox");
		productLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 0, 2, 5);
		((GridBagLayout) innerPanel.getLayout()).setConstraints(productLabel, gbc);
		innerPanel.add(productLabel);

		productNameComboBox = new CLComboBox();
		productNameComboBox.setComponentID("UrWbQpProductNameComboBox");	
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 0, 2, 10);
		((GridBagLayout) innerPanel.getLayout()).setConstraints(productNameComboBox, gbc);
		innerPanel.add(productNameComboBox);

		// Setup the Company autocomplete text field
		companyLabel = new CLLabel();
		companyLabel.setText(ResourceUtil.getValue("KNTA_Resources", "COMPANY_PROMPT.TXT"));
		companyLabel.setComponentID("UrWbQpCompanyTF");
		companyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 0, 2, 5);
		((GridBagLayout) innerPanel.getLayout()).setConstraints(companyLabel, gbc);
		innerPanel.add(companyLabel);

		companyAutoCompTF = new CLAutoCompTextField();
		companyAutoCompTF.setComponentID("UrWbQpCompanyTF");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 0, 2, 10);
		((GridBagLayout) innerPanel.getLayout()).setConstraints(companyAutoCompTF, gbc);
		innerPanel.add(companyAutoCompTF);

		fillerPanel = new CLPanel();
		// The filler panel stays empty; it only absorbs the space below the fields.
		fillerPanel.setCLBackground(3);
		fillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		add("Center", fillerPanel);

		// This order matters. The array stores references, so it must be built after every field
		// exists or it would hold nulls. Choice loading runs last because the security group and
		// company setups pass their already-built labels.
		setupGuiDataLink();
		userNameTextField.setText("");
		setupAutoLockingComponents();
		setUpQueryChoices();
	}

	/**
	 * Covers exactly the seven fields that setupGuiDataLink lists.
	 */
	private final void setupAutoLockingComponents()
	{
		userNameTextField.setAutoLockingEnabled(true);		
		firstNameTextField.setAutoLockingEnabled(true);
		lastNameTextField.setAutoLockingEnabled(true);
		enabledFlagComboBox.setAutoLockingEnabled(true);
		securityGroupNameAutoCompTF.setAutoLockingEnabled(true);
		companyAutoCompTF.setAutoLockingEnabled(true);
		productNameComboBox.setAutoLockingEnabled(true);
	}

	private final void setUpQueryChoices()
	{
		setupEnabledFlagChoices();
		setupSecurityGroupChoices();
		setupCompanyChoices();
		setupProductChoices();
	}

	public void setupGuiDataLink()
	{
		screenComponents =
			new CLCommonGuiMethods[] {
				userNameTextField,
				firstNameTextField,
				lastNameTextField,
				enabledFlagComboBox,
				securityGroupNameAutoCompTF,
				productNameComboBox,
				companyAutoCompTF};
	}

	/**
	 * ValidationManager loads the flag choices with ALL_CODESTRING passed in, and setData then
	 * selects it as the starting value.
	 */
	private final void setupEnabledFlagChoices()
	{
		ValidationManager.load(enabledFlagComboBox, ALL_CODESTRING);
		enabledFlagComboBox.setData(ALL_CODESTRING);
	}

	private final void setupSecurityGroupChoices()
	{
		securityGroupNameAutoCompTF.setCompName("UrWbQySecurityGroup");
		securityGroupNameAutoCompTF.setPlugin(SessionManager.sysPlugin);
		securityGroupNameAutoCompTF.setLabelName(securityGroupLabel);
		
		// Setup autocomplete settings to allow blank values
		securityGroupNameAutoCompTF.setData(new CodeString());
		securityGroupNameAutoCompTF.setDataValidated(true);		
	}

	private final void setupCompanyChoices()
	{
		companyAutoCompTF.setCompName("UrWbQyCompany");
		companyAutoCompTF.setPlugin(SessionManager.sysPlugin);
		companyAutoCompTF.setLabelName(companyLabel);
		companyAutoCompTF.setData(new CodeString());
		companyAutoCompTF.setDataValidated(true);
	}

	/**
	 * Worked example: available products A (id 1), B (id 2) and C (id 3), with capsules for id 1
	 * (total 5) and id 3 (total 0). Only A is kept, with sequence 0. If the license lookup fails,
	 * the list stays empty and no product passes the filter.
	 */
	private final void setupProductChoices()
	{
		List licenseCapsules = new ArrayList();
		//core licenses
		try
		{
			LicenseBoss licenseBoss = new LicenseBoss();
			licenseCapsules = licenseBoss.getCoreLicenseCaps();
		} catch (AppException ex)
		{
			// Errors are shown to the user rather than rethrown, so construction carries on with
			// whatever list is present.
			CLOptionPane.showMessageDialog(this, ex);
		} catch (RemoteException ex)
		{
			CLOptionPane.showMessageDialog(this, ex);
		}
		
		List availableProducts = null;
		try 
		{
			// On failure availableProducts stays null, and the loop below is skipped.
			availableProducts = User.getAvailableProducts(SessionManager.serverCon);
		} 
		catch (AppException ae) 
		{
			CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), ae);
		}

		int choiceIndex = 0;
		List choiceList = new ArrayList();

		if (availableProducts != null)
		{
			for (int i = 0; i < availableProducts.size(); i++)
			{
				ITGProduct product = (ITGProduct) availableProducts.get(i);
				LicenseUsageCapsule cap = LicenseUsageCapsule.getLicenseUsageCapsuleByID(licenseCapsules, product.getProductID());

				// A product with no matching capsule, or with zero total licenses, is left out of
				// the choices.
				if (cap != null && cap.getTotalLicense() > 0)
				{
					LookupCodeString choice =
						new LookupCodeString(product.getProductName(), product.getProductID());
					// The sequence counts only kept products, so the numbers run from 0 with no
					// gaps even when products are skipped.
					choice.setSequence(choiceIndex++);
					choiceList.add(choice);
				}
			}
		}

		LookupCodeString[] choices = new LookupCodeString[choiceList.size()];
		choiceList.toArray(choices);

		// Clearing existing items first means a repeated call replaces the choices instead of
		// appending duplicates.
		if (productNameComboBox.getModel().getSize() > 0)
		{
			//Remove any items already in the combo box before loading the choices
			productNameComboBox.removeAllItems();
		}
		// The items are loaded with ALL_CODESTRING supplied, and the next line selects it as the
		// default.
		productNameComboBox.setComboBoxCodeStringItems(choices, ALL_CODESTRING);
		productNameComboBox.setData(ALL_CODESTRING);
	}

	/**
	 * Returns the seven query fields to the state the constructor leaves them in; it does not
	 * reload product choices or touch the query name combo box.
	 */
	public void clearQuery()
	{
		userNameTextField.setText("");
		firstNameTextField.setText("");
		lastNameTextField.setText("");
		enabledFlagComboBox.setData(ALL_CODESTRING);
		securityGroupNameAutoCompTF.setData(new CodeString());
		securityGroupNameAutoCompTF.setDataValidated(true);
		companyAutoCompTF.setData(new CodeString());
		companyAutoCompTF.setDataValidated(true);
		productNameComboBox.setData(ALL_CODESTRING);
	}

	/**
	 * Checks only the two autocomplete fields, security group first and then company. A field
	 * already marked validated, such as one chosen from its dropdown or left blank after setup, is
	 * skipped. Blank text becomes an empty validated value, and any other text goes to the field's
	 * own validateData.
	 */
	public void validateFields() throws InvalidDataException
	{
		try 
		{
			//If the user hasn't used security group dropdown VALIDATE the security group
			if (!securityGroupNameAutoCompTF.isDataValidated()) {
				// Trimming means text made only of spaces counts as blank.
				if (securityGroupNameAutoCompTF.getText().trim().equals("")) 
				{
					//If the security group text field is blank, let it pass in as blank for query
					securityGroupNameAutoCompTF.setData(new CodeString());
					securityGroupNameAutoCompTF.setDataValidated(true);
				} else {
					 securityGroupNameAutoCompTF.validateData();
				}
			}
			//If the user hasn't used company dropdown VALIDATE the Company
			if (!companyAutoCompTF.isDataValidated()) {
				if (companyAutoCompTF.getText().trim().equals("")) 
				{
					//If the Company text field is blank, let it pass in as blank for query
					companyAutoCompTF.setData(new CodeString());
					companyAutoCompTF.setDataValidated(true);
				} else {
					 companyAutoCompTF.validateData();
				}
			}
		} 
		catch (InvalidDataException e) 
		{
			// The failing field is found by which one is still unvalidated. Security group is
			// tested first because it was validated first: if it had failed, company was never
			// reached.
			if (!securityGroupNameAutoCompTF.isDataValidated()) 
			{
				// The field is reset to an empty validated value before the exception is rethrown,
				// and focus moves to the component the exception names, if any.
				securityGroupNameAutoCompTF.setData(new CodeString());
				securityGroupNameAutoCompTF.setDataValidated(true);
				if (e.getComponent() != null) {
					e.getComponent().requestFocus();
				}
				throw e;
			} 
			else if (!companyAutoCompTF.isDataValidated()) 
			{
				companyAutoCompTF.setData(new CodeString());
				companyAutoCompTF.setDataValidated(true);
				if (e.getComponent() != null) {
					e.getComponent().requestFocus();
				}
				throw e;
			}
		}
	}

	/**
	 * Keys are userName, firstName, lastName, enabledFlag, company, securityGroup and product,
	 * each holding that field's getData result. Autocomplete values only reflect typed text after
	 * validateFields has resolved it.
	 */
	public Map getParameters()
	{
		// Method returns a hash map containing all of the query parameters
		Map params = new HashMap();
		// First get the query values
		params.put("userName", userNameTextField.getData());
		params.put("firstName", firstNameTextField.getData());
		params.put("lastName", lastNameTextField.getData());
		params.put("enabledFlag", enabledFlagComboBox.getData());
		params.put("company", companyAutoCompTF.getData());
		params.put("securityGroup", securityGroupNameAutoCompTF.getData());
		params.put("product", productNameComboBox.getData());

		return params;
	}
}
