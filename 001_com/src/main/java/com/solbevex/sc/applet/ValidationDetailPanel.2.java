package com.solbevex.sc.applet;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLListeningTFListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.EntitySecurityDialogPane;
import com.solbevex.core.gui.EntitySecurityPanel;
import com.solbevex.core.gui.ReferenceListDialog;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLListeningTextField;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidatableObject;
import com.solbevex.core.util.ValidateMethod;
import com.solbevex.rmi.RemoteException;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.util.Map;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentListener;

public abstract class ValidationDetailPanel extends CLCommonPanel implements
        CLAutoLockingListener, ActionListener, LookupPanelListener,
        DocumentListener, CLUnlockingListener, CLListeningTFListener, FocusListener, ItemListener {

	protected Map screenComponents;
	
    CLCommonPanel validationCommonPanel;

    CLLabel nameLabel;
    public CLListeningTextField nameTextField;

    CLComboBox dateComboBox;

    CLComboBox dataMaskComboBox;

    CLLabel decimalLabel;
    CLTextField decimalTextField;

    CLLabel lengthLabel;
    CLTextField lengthTextField;

    CLComboBox envOverrideOptionBox;

    CLPanel fileCardPanel;
    CLLabel staticOverEnvLabel;
    CLAutoCompTextField stcOverAutoComp;
    CLTextField stcSvrBPTextField;
    CLTextField stcCliBPTextField;
    CLLabel tknOverEnvLabel;
    CLTextField tknOverEnvTextField;
    CLTextField tknSvrBPTextField;
    CLTextField tknCliBPTextField;

	CLComboBox dropDownValTypeComboBox;

	CLPanel dropDownCardPanel;
		CLTextArea sqlTextArea;
	CLComboBox autoCompValTypeComboBox;

	CLPanel autoCompCardPanel;
	protected CLRadioButton containsButton;
	protected CLCheckBox  resourceFinderCheckBox;
	
	ValidationFilterFieldPanel filterFieldPanel;
	ValidationFilterFieldLayoutPanel filterLayoutPanel;
    CLScrollPane cLScrollPane1;
    CLPanel columnHeaderPanel;
	
	CLPanel commandsHeaderContainerPanel;
	CLPanel dataDelimiterPanel;
	CLLabel dataDelimiterLabel;
	CLTextField dataDelimiterTF;
	
	protected CLLabel mdlViewNameLabel;
	protected CLTextField mdlViewNameTextField;

	protected EntitySecurityPanel ownershipPanel;
	
	/** Listener for the SQL panel */
	protected SQLPanelListener sqlListener;

	protected ValidationBoss valBoss;

	protected int panelState = 1;

	StateManager commonPanelStateManager;

	protected static String DROPDOWN_SELECT_LOOKUP_QUERY_BEGIN = "SELECT lookup_code, meaning, default_flag FROM knta_lookups WHERE lookup_type = '";
	protected static String DROPDOWN_SELECT_LOOKUP_QUERY_END = "' and enabled_flag = 'Y' ORDER BY seq ";
	protected static String AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN = "SELECT lookup_code, meaning FROM knta_lookups WHERE lookup_type = '";
	protected static String AUTOCOMP_SELECT_LOOKUP_STARTS_WITH_QUERY_END = "' and enabled_flag = 'Y'   and UPPER(meaning) like UPPER('?%')   and (meaning like upper(substr('?',1,1)) || '%'     or meaning like lower(substr('?',1,1)) || '%')  order by seq";
	protected static String AUTOCOMP_SELECT_LOOKUP_CONTAINS_QUERY_END = "' and enabled_flag = 'Y'   and UPPER(meaning) like UPPER('%?%')   and (meaning like '%' || upper(substr('?',1,1)) || '%'     or meaning like '%' || lower(substr('?',1,1)) || '%')  order by seq";

	protected Validatable[] validatableObjectArray;

    protected class LookupCodeValidationMethod implements ValidateMethod {
        public void validate(Validatable cmp) throws InvalidDataException {
            // Fails only for a lookup-type validation with no lookup codes; other validation types
            // pass regardless of the lookup list.
            if (isValidationLookup() && valBoss.getValidation().getLookups().isEmpty()) {
                CLOptionPane.showMessageDialog(ValidationDetailPanel.this, 
                		ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_LOOKUP_CODE").getMessage()
                	);

                throw new InvalidDataException(cmp);
            }
        }
    }

    protected class TimeDateValidationMethod implements ValidateMethod
	{
		public void validate(Validatable cmp) throws InvalidDataException
		{
			String dateSelected;
			String timeSelected;
			
			// The check runs only when panelState is 4; other panel states accept any date and
			// time selection.
			if (panelState == 4)
			{
			   dateSelected = (String)((CodeString)dateComboBox.getData()).getCode();
			   timeSelected = (String)((CodeString)timeComboBox.getData()).getCode();
	            
			   // Rejects only the case where both date and time are set to none; either one alone
			   // is enough to pass.
			   if (dateSelected.equals(DATE_FORMAT_NONE_CODE) &&
			       timeSelected.equals(TIME_FORMAT_NONE_CODE))
			   {
			     CLOptionPane.showMessageDialog(ValidationDetailPanel.this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_DATE_TIME_FORMAT").getMessage());

			     throw new InvalidDataException(cmp);
			   }
			}
		}
	}

	
	/**
	 * Method: dataMaskComboBox_actionPerformed
	 * This method defines the action taken when the state of the dataMaskComboBox changes
	 * If "NUMERIC" is selected the decimal state is enabled, otherwise it is disabled
	 * 
	 * */
	public void dataMaskComboBox_actionPerformed(ActionEvent ev)
  {
     // Returns when there is no selection. NUMERIC moves to state 4 and anything else moves to
     // state 5.
     if ((CodeString)dataMaskComboBox.getData() == null)
        return;
        
     String dataMaskSelected = (String)((CodeString)dataMaskComboBox.getData()).getCode();
   
     if (dataMaskSelected.equals("NUMERIC"))
     {
        commonPanelStateManager.setState(4);
     }
     else
     {
        commonPanelStateManager.setState(5);
     }
  }


	    
	/**
	 * Method: okButton_actionPerformed
	 * This method defines the action taken when the OK button is pressed 
	 * 
	 * */
	
	protected void okButton_actionPerformed(ActionEvent ev)
	{
	        try
			{
		   		checkValidatableObjects();
				// Every state listed here saves before closing, and any other state closes without
				// saving. An InvalidDataException stops both the save and the close. It is
				// swallowed here because the validation method has already shown its own message.
				if (commonPanelStateManager.getState() == 4
					|| commonPanelStateManager.getState() == 5
					|| commonPanelStateManager.getState() == 2
					|| commonPanelStateManager.getState() == 3
					|| commonPanelStateManager.getState() == 1
					)
				{
					// Do the save
					saveValidation();
					// close the window
					close();
				}
				else
				{
					// close the window
					close();
				}
			}
			catch (InvalidDataException ex)
			{
			} 			
			catch (AppException e)
			{
                CLOptionPane.showMessageDialog(this, e);
			}
			catch (RemoteException e)
			{
				CLOptionPane.showMessageDialog(this, e);
			}
	}
	
	/**
	 * Method: saveButton_actionPerformed
	 * This method defines the action taken when the Save button is pressed 
	 * 
	 * */
	 
	protected void saveButton_actionPerformed(ActionEvent ev)
	{
        try
		{
            // Validation runs before the save, so invalid input never reaches the server. The
            // state is refreshed only after a save succeeds.
            checkValidatableObjects();
            saveValidation();
            updateState();

			validationCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());					
                } catch (InvalidDataException ex)
                {
			validationCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());					  
         } catch (AppException e)
         {
              CLOptionPane.showMessageDialog(this, e);					

			validationCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());					  
         } catch (RemoteException r)
         {
             CLOptionPane.showMessageDialog(this, r);					

			validationCommonPanel.setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage() + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());					  
         }
	}
	
	/**
	 * Method: cancelButton_actionPerformed
	 * This method defines the action taken when the Cancel button is pressed 
	 * 
	 * */
	protected void cancelButton_actionPerformed(ActionEvent ev)
	{
		try
		{
			// The validation is unlocked before the window closes. If unlocking fails the window
			// stays open and the error is shown.
			valBoss.getValidation().unlock();		
			close();
		}
		catch (AppException e)
		{
           CLOptionPane.showMessageDialog(this, e);					
		}
      
	}
	
	/**
	 * Method: valTypeComboBox_actionPerformed
	 * This method defines the action taken when the state of the valTypeComboBox changes
	 * Note: the param "ev" may be null because this method is called from more than one place
	 * Once we know which valtype was selected the method either shows the lookuppanel or a textarea for a SQLquery
	 * to be entered.   
	 * 
	 * */
	
	public void valTypeComboBox_actionPerformed(ActionEvent ev)
	{
		if (valBoss.getValidation().getLookupType() == null)
		{
			return;
		}

		String lt = valBoss.getValidation().getLookupType().getCodeAsString();
		
		// panelState 3 means drop-down and 2 means auto-complete; any other state leaves the cards
		// untouched.
		boolean forDropDown = panelState == 3;
		boolean forAutoComp = panelState == 2;

		if (forDropDown)
		{
			CodeString cs = (CodeString)dropDownValTypeComboBox.getData();
			// A null selection returns before any card is shown, so the visible card stays as it
			// was.
			if (cs == null) {
				return;
			}
			String valSelected = (String)cs.getCode();			

			if (valSelected.equals("L"))
			{
				((CardLayout)dropDownCardPanel.getLayout()).show(dropDownCardPanel, "lookupPanel");
			}
			else
			{
				((CardLayout)dropDownCardPanel.getLayout()).show(dropDownCardPanel, "sqlPanel");
			
				// Warn the user about changing type
				if (!valBoss.getValidation().getLookups().isEmpty() && ev != null)
				{	
					int result = CLOptionPane.showConfirmDialog(this, ResourceUtil.getMessage("KNTA_Messages", "VALIDATION_TYPE_CHANGE_WARNING").getMessage(),
										"Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					if (result == JOptionPane.YES_OPTION)
					{
							((CardLayout)dropDownCardPanel.getLayout()).show(dropDownCardPanel, "sqlPanel");											  
						// Builds a query that reads enabled codes of the current lookup type, e.g.
						// type ABC gives "...WHERE lookup_type = 'ABC' and enabled_flag = 'Y'
						// ORDER BY seq". The type passes through parseQuotes before it is placed
						// inside the quoted literal.
						sqlTextArea.setText(
						new StringBuffer().append(DROPDOWN_SELECT_LOOKUP_QUERY_BEGIN).
						append(StringUtils.parseQuotes(lt)).
						append(DROPDOWN_SELECT_LOOKUP_QUERY_END).toString());
				
					}
					else
					{
						// Answering No puts the combo box back to lookup so that the selection and
						// the visible card agree.
						dropDownValTypeComboBox.setSelectedItem(new CodeString(null, "L"));
						((CardLayout)dropDownCardPanel.getLayout()).show(dropDownCardPanel, "lookupPanel");
					}
				}
			}
		}
		else if (forAutoComp)
		{
			
            // Runs before the null check, so the filter fields are refreshed even when nothing is
            // selected.
            enableDisableFilterFields();
			CodeString cs = (CodeString)autoCompValTypeComboBox.getData();
			if (cs == null) {
				return;
			}
			String valSelected = (String)cs.getCode();	
            

			
            try {
                if (valSelected.equals("L"))
                {
                                  ((CardLayout)autoCompCardPanel.getLayout()).show(autoCompCardPanel, "lookupPanel");
                }
                else if (valSelected.equals("COMMAND_DELIM"))
                {
                                  ((CardLayout)autoCompCardPanel.getLayout()).show(autoCompCardPanel, "commandsPanel");                    

					// The header panel is re-added to the commands card here, and "COMMAND_DELIM"
					// also adds the delimiter panel under it.
					commandsHeaderContainerPanel.invalidate();

					commandsHeaderContainerPanel.add("Center",columnHeaderPanel);
					commandsHeaderContainerPanel.add("South", dataDelimiterPanel);
					commandsHeaderContainerPanel.validate();
                    
                    // Leaving the user SQL mode clears the default user query and its headers and
                    // filters, but only if the text is still the unedited default.
                    if (sqlTextArea.getText().equals(AUTOCOMP_SELECT_USER_QUERY))
                    {
                        undoSqlUserEffects();
                    }
                       
                }
                else if (valSelected.equals("COMMAND_FIXED_WIDTH"))
                {
                                  ((CardLayout)autoCompCardPanel.getLayout()).show(autoCompCardPanel, "commandsPanel");
					commandsHeaderContainerPanel.invalidate();
					commandsHeaderContainerPanel.add("Center",columnHeaderPanel);
					// Fixed width has no delimiter, so the delimiter panel is removed and its
					// value is cleared.
					commandsHeaderContainerPanel.remove(dataDelimiterPanel);
					dataDelimiterTF.setData("");
					commandsHeaderContainerPanel.validate();

                    if (sqlTextArea.getText().equals(AUTOCOMP_SELECT_USER_QUERY))
                    {
                        undoSqlUserEffects();
                    }
                                  
                }
                else
                {
                    ((CardLayout) autoCompCardPanel.getLayout()).show(autoCompCardPanel, "sqlPanel");
                    // The SQL card takes the shared column header panel back into its scroll pane,
                    // since the command cards may have taken it.
                    cLScrollPane1.invalidate();
                    cLScrollPane1.getViewport().add(columnHeaderPanel);
                    cLScrollPane1.validate();
                    
                    // convert original lookup query to be sql query compatible.
                    if (!valBoss.getValidation().getLookups().isEmpty()) {
	                    if (containsButton.isSelected())
	                    {
	                        sqlTextArea.setText(
	                            new StringBuffer().append(AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN).
	                            append(StringUtils.parseQuotes(lt)).
	                            append(AUTOCOMP_SELECT_LOOKUP_CONTAINS_QUERY_END).toString());                        	
	                    }
	                    else
	                    {
	                        sqlTextArea.setText(
	                            new StringBuffer().append(AUTOCOMP_SELECT_LOOKUP_QUERY_BEGIN).
	                            append(StringUtils.parseQuotes(lt)).
	                            append(AUTOCOMP_SELECT_LOOKUP_STARTS_WITH_QUERY_END).toString());
	                    }
                    }

                    if ("SQL_USER".equals(valSelected))
                    {
                        // The default user query and headers are set only if the SQL area is
                        // empty, so text the user has entered is never overwritten. The user
                        // filter fields are still created in both cases.
                        if ("".equals(sqlTextArea.getText()))
                        {
                            sqlTextArea.setText(AUTOCOMP_SELECT_USER_QUERY);
                            valBoss.getValidation().replaceWithDefaultUserHeaders();
                            sqlListener.refreshHeaders();
                        }                      

						filterFieldPanel.createUserFields();
                    }
                    else
                    {
                        // Any other SQL type drops the user setup only while the text is still the
                        // default user query.
                        if (sqlTextArea.getText().equals(AUTOCOMP_SELECT_USER_QUERY))
                        {
                            undoSqlUserEffects();
                        }
                    }
                }
                // These enable states depend on the selection just applied, so they run after the
                // card change.
                enableDisableShortLongButtons();
                enableDisableContainsStartsWithButtons();
                enableDisableResourceFinderCheckBox();
            }
            catch (Exception e)
            {
                // Any failure while switching is wrapped in an AppException and shown rather than
                // thrown.
                CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), new AppException(e));
            }                              
                            
		}
	}

        /**
         * Order matters here: the headers are reverted before the header views refresh, and the
         * field table refreshes last, after the cull field is recreated.
         */
        private void undoSqlUserEffects()
        {
            valBoss.getValidation().revertUserHeadersBackToDefaults();
            sqlTextArea.setText("");
            filterFieldPanel.removeAllFields();
            filterLayoutPanel.getTableModel().clear();
            filterFieldPanel.createCullTextField();
            sqlListener.refreshHeaders();
            filterFieldPanel.refreshFieldTable();
        }
        
	public void referencesButton_actionPerformed(ActionEvent ev)
	{
		try
		{
			Integer validationID = valBoss.getValidation().getValidationId(); 
			ReferenceListPacket referenceList = null;

			// A validation that has never been saved has no ID, so an empty reference list is
			// shown instead of querying the server.
			if (validationID == null)
			{
				referenceList = new ReferenceListPacket();
			}
			else
			{
				referenceList = valBoss.getValidation().loadReferenceListForValidation(SessionManager.serverCon);
			}
			
			ReferenceListDialog refDialog = new ReferenceListDialog(referenceList);
			refDialog.showReferenceListDialog();
		}
		catch (Exception e)
		{
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
		
		}
			
	}
	
    
	/**
	 * Method: ownershipButton_actionPerformed
	 * This method defines the action taken when the ownershipButton is hit
	 * This method launches a dialog when it is invoked.  The dialog is view only
	 * in some states of the panel's state manager.
	 * 
	 * */
	
	public void ownershipButton_actionPerformed(ActionEvent ev)
	{
			EntitySecurityDialogPane dlg = new EntitySecurityDialogPane(ownershipPanel);			
			dlg.setAutoLockingEnabled(true);
			dlg.addAutoLockingListener(this);
			dlg.setUnlockingListener(this);
		
		// States 0 and 8 open the ownership dialog read-only.
		if (commonPanelStateManager.getState() == 0 || commonPanelStateManager.getState() == 8)
		{
		   dlg.setViewOnly(true);
		}
		
		dlg.setVisible(true);
		
	}
	
	/**
	 * The busy flag is cleared in finally, so a failed save does not leave the session marked
	 * busy.
	 */
	protected void saveValidation() throws AppException, RemoteException
	{
	   try
	   {
         SessionManager.setBusy(true);
		   valBoss.save();   
	   }
	   finally
	   {
         SessionManager.setBusy(false);
	   }

	}
	
	public void envOverrideOptionBox_actionPerformed(ActionEvent evt)
	{
		
		String newVal = ((CodeString)envOverrideOptionBox.getData()).getCodeAsString();		
		CardLayout layout = (CardLayout)fileCardPanel.getLayout();
		
		if ("DEFAULT".equals(newVal))
		{
			layout.show(fileCardPanel,"FillerPanel");	
		}
		else if ("STATIC".equals(newVal))
		{
			layout.show(fileCardPanel,"StaticPanel");
			
			// setup environment preference absolute path info
			screenComponents.put("altSvrPath", stcSvrBPTextField);
			screenComponents.put("altCliPath", stcCliBPTextField);
			
			if (!tknSvrBPTextField.getData().equals(""))
				stcSvrBPTextField.setData(tknSvrBPTextField.getData());						
			if (!tknCliBPTextField.getData().equals(""))
				stcCliBPTextField.setData(tknCliBPTextField.getData());		
						
		}
		else if ("TOKEN".equals(newVal))
		{
			layout.show(fileCardPanel,"TokenPanel");
			
			screenComponents.put("altSvrPath", tknSvrBPTextField);
			screenComponents.put("altCliPath", tknCliBPTextField);
						
			if (!stcSvrBPTextField.getData().equals(""))
				tknSvrBPTextField.setData(stcSvrBPTextField.getData());						
			if (!stcCliBPTextField.getData().equals(""))
				tknCliBPTextField.setData(stcCliBPTextField.getData());		

		}											 
		
	}
                                           

	public boolean isValidationCommand()
	{
	// These checks cast the auto-complete selection without a null check, so a selection must
	// exist whenever panelState is 2.
	return (panelState == 2 && (((String)((CodeString)autoCompValTypeComboBox.getData()).getCode()).equals("COMMAND_DELIM") 
        || ((String)((CodeString)autoCompValTypeComboBox.getData()).getCode()).equals("COMMAND_FIXED_WIDTH")));
	}

	public boolean isFixedWidthCommand()
	{
	return (panelState == 2 && ((String)((CodeString)autoCompValTypeComboBox.getData()).getCode()).equals("COMMAND_FIXED_WIDTH"));
	}

	public boolean isUserAutoComplete()
	{
	return (panelState == 2 && ((String)((CodeString)autoCompValTypeComboBox.getData()).getCode()).equals("SQL_USER"));
	}

	public boolean isResourceFinderAutoComplete()
	{
		// Resource finder applies only to user auto-complete with the check box set to "Y".
		return isUserAutoComplete() && "Y".equals(resourceFinderCheckBox.getData().toString());
	}
	
	public boolean isTableComponent()
	{
	return (panelState == 7);
	}	

	public boolean isValidationLookup()
	{
		   // The combo box for the active state must hold a selection, because its code is read
		   // without a null check.
		   return (panelState == 3
				   && ((String)((CodeString)dropDownValTypeComboBox.getData()).getCode()).equals("L"))
				   ||
				   (panelState == 2
				   && ((String)((CodeString)autoCompValTypeComboBox.getData()).getCode()).equals("L"));
	}

	protected void setupValidatableObjects()
	{

		nameTextField.setValidatable(true);
		nameTextField.setLabelText(nameLabel.getText());
		nameTextField.setValidateOnTab(false);
		nameTextField.setValidateMethod(new ValNameValidationMethod());
		// The name field excludes the characters single quote and question mark.
		nameTextField.setExclusiveString("\'?");
		
		stcOverAutoComp.setValidatable(true);
		stcOverAutoComp.setLabelText(staticOverEnvLabel.getText());
		stcOverAutoComp.setValidateOnTab(true);
		
		tknOverEnvTextField.setValidatable(true);
		tknOverEnvTextField.setLabelText(tknOverEnvLabel.getText());
		tknOverEnvTextField.setValidateOnTab(false);

		lengthTextField.setValidatable(true);
		lengthTextField.setLabelText(lengthLabel.getText());
		lengthTextField.setValidateOnTab(true);
		lengthTextField.setValidateMethod(new LengthValidationMethod());
		
		decimalTextField.setValidatable(true);
		decimalTextField.setLabelText(decimalLabel.getText());
		decimalTextField.setValidateOnTab(true);
		decimalTextField.setValidateMethod(new DecimalValidationMethod());
	
	   // The time check is tied to dateComboBox. The lookup and SQL checks have no component and
	   // run only through their validation methods.
	   Validatable time = new ValidatableObject(dateComboBox, new TimeDateValidationMethod(), false);

        Validatable lookup = new ValidatableObject(null, new LookupCodeValidationMethod(), false);

	    Validatable sqlTextValidation = new ValidatableObject(null, new SqlTextValidationMethod(), false);  
    
	    Validatable sql = new ValidatableObject(null, new SqlHeaderValidationMethod(), false);  
	    
		dataDelimiterTF.setValidatable(true);
		dataDelimiterTF.setLabelText(dataDelimiterLabel.getText());
		dataDelimiterTF.setValidateOnTab(false);
		dataDelimiterTF.setValidateMethod(new DataDelimiterValidationMethod());
		
		mdlViewNameTextField.setValidatable(true);
		mdlViewNameTextField.setLabelText(mdlViewNameLabel.getText());
		mdlViewNameTextField.setValidateOnTab(false);


		// add the elements into the Validatable Array
		validatableObjectArray = new Validatable[] {nameTextField, lengthTextField, decimalTextField, time, lookup,
													sqlTextValidation, sql, dataDelimiterTF, mdlViewNameTextField,
													stcOverAutoComp, tknOverEnvTextField};
			
	}
    }
