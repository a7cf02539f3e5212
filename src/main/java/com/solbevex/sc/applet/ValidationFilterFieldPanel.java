/*
 * Edits the ordered list of validation filter fields and adds up and down arrows that move one
 * selected field by trading sequences with its neighbour. The table model hides the first bean of
 * the sorted list, so visible row r holds sequence r + 1 and parameter column number r + 2.
 * Selection changes drive the state manager and the arrow states through valueChanged and
 * updateState. New and Edit open a ValidationFilterDialog, and Remove deletes fields and renumbers
 * the rest. Moves and removals first ask for a lock and stop if it is refused. createCullTextField
 * adds a field at sequence 0, and createUserFields appends name fields, skipping tokens that
 * already exist.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.applet.FieldPanel;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.TransitionException;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.bean.ValidationFilterField;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.event.ListSelectionEvent;

/**
 * A custom field panel that has two additional buttons, up and down, to 
 * reorder the fields in the list.
 * 
 *
 */

public class ValidationFilterFieldPanel extends FieldPanel
{
    /**
     * Set from outside through setValidationBoss; in this class only the getter reads it.
     */
    protected ValidationBoss valBoss;    
    /**
     * Created in addButtons and dereferenced in registerListeners, so addButtons must run first.
     */
    protected CLScrollArrows scrollArrows;
    
    /**
     * Command strings given to the arrow buttons in registerListeners and matched in
     * actionPerformed.
     */
    private static String ACTION_UP = "UP";
    private static String ACTION_DOWN = "DOWN";
    
    /**
     * Returns a TableModelColumnMap for the columns in the table.
     *
     * @return a TableModelColumnMap for the columns in the table.
     */
    public TableModelColumnMap getColumnInfo()
    {
        // Set up the columns
        TableModelColumnMap columnMap = new TableModelColumnMap();
        // Each column pairs a resource-bundle label with the bean property it shows; the order of
        // these calls sets the column order.
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources","SEQ_COLUMN_LABEL.TXT"), "sequence");
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources","PROMPT_COLUMN_LABEL.TXT"), "prompt");
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources","TOKEN_COLUMN_LABEL.TXT"), "parameterToken");
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources","VALIDATION_COLUMN_LABEL.TXT"), "validationName");
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources","DEFAULT_VALUE_COLUMN_LABEL.TXT"), "visibleDefaultConstValue");
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources","ENABLED_COLUMN_LABEL.TXT"), "enabledFlag"); 
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources","DISPLAY_COLUMN_LABEL.TXT"), "displayFlag");
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources","DISPLAY_ONLY_COLUMN_LABEL.TXT"), "displayOnlyFlag");

        return columnMap;
    }
    
    public String getFieldTypeConstant()
    {
        return "Validation Filter Field";
    }

    /**
     * Sets up this class to use a SortedBizBeanTableModel.
     */
    protected void setupTableModel()
    {
        // The model is built from getColumnInfo and shifts every row index by one, which keeps the
        // first bean out of view.
        fieldTableModel = new ValidationFilterFieldTableModel(getColumnInfo(), ValidationFilterField.class);
        
        fieldTableModel.resize();
        // Display the contents in the JTable
        fieldTable.setModel(fieldTableModel);
        // Whole rows are selected, never single columns, because the buttons act on the selected
        // rows.
        fieldTable.setRowSelectionAllowed(true);
        fieldTable.setColumnSelectionAllowed(false);
        
        ((ValidationFilterFieldTableModel)fieldTableModel).setPropertyToSortBy("sequence");
    }
    
    /**
     * Lays out the buttons below the table.
     */    
    protected void addButtons()
    {
        // Add the buttons
        fieldButtonPanel = new CLPanel();
        // The button row sits south of the table: arrows first, then New, Edit and Remove.
        fieldButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        add("South", fieldButtonPanel);

        // Add the arrow buttons
        scrollArrows = new CLScrollArrows();
        scrollArrows.setButtonStyle(0);
        ((CLButton)scrollArrows.getUpArrowButton()).setComponentID("PtFltSeqUp");
        ((CLButton)scrollArrows.getDownArrowButton()).setComponentID("PtFltSeqDown");
        ((CLButton)scrollArrows.getUpArrowButton()).setEnabled(false);
        ((CLButton)scrollArrows.getDownArrowButton()).setEnabled(false);
        // Both arrows start disabled; updateState enables them when exactly one suitable row is
        // selected.
        fieldButtonPanel.add(scrollArrows);
        
        // Add the New  button
        fieldNewButton = new CLButton();
        fieldNewButton.setText(ResourceUtil.getValue("KNTA_Resources","NEW_BUTTON_CAPTION.TXT"));
        fieldNewButton.setActionCommand("New");
        fieldNewButton.setComponentID("CmFpNew");
        fieldNewButton.setOpaque(false);
        // New is enabled from the start, while the Edit and Remove buttons below start disabled.
        fieldButtonPanel.add(fieldNewButton);

        // Add the Edit button
        fieldEditButton = new CLButton();
        fieldEditButton.setText(ResourceUtil.getValue("KNTA_Resources","EDIT_BUTTON_CAPTION.TXT"));
        fieldEditButton.setActionCommand("Edit");
        fieldEditButton.setComponentID("CmFpEdit");
        fieldEditButton.setOpaque(false);
        fieldEditButton.setEnabled(false);
        fieldButtonPanel.add(fieldEditButton);

         // Add the Remove Button
        fieldRemoveButton = new CLButton();
        fieldRemoveButton.setText(ResourceUtil.getValue("KNTA_Resources","REMOVE_BUTTON_CAPTION.TXT"));
        fieldRemoveButton.setActionCommand("Remove");
        fieldRemoveButton.setComponentID("CmFpRemove");
        fieldRemoveButton.setOpaque(false);
        fieldRemoveButton.setEnabled(false);
        fieldButtonPanel.add(fieldRemoveButton);
    }
    
    /**
     * Creates the filter dialog to edit or create a new filter.
     *
     * @param dialogState The state of the dialog.
     * @param vfFieldBean The filter field properties (if editing)
     *
     * @return the created dialog.
     */
    protected ValidationFilterDialog getFilterDialog(int dialogState, Field vfFieldBean)
    {
        ValidationFilterDialog fieldDialog = new ValidationFilterDialog(this,
                                                         vfFieldBean,
                                                         false,
                                                         dialogState);
        // When an unlocking listener is present, the dialog receives it and starts in its
        // initially locked mode.
        if (unlockingListener != null)
        {
            fieldDialog.setUnlockingListener(unlockingListener);
            fieldDialog.initInitiallyLocked();
        }
     
        return fieldDialog;
    }
    
    /**
     * Called when the New... button is pressed.
     */
    protected void newButtonPressed()
    {
        // Show the New Filter Field dialog
        ValidationFilterDialog fieldDialog = getFilterDialog(1, null);
        // A new field uses dialog state 1 and has no bean.
        fieldDialog.showDialog();
    }
    
    /**
     * Called when the Edit... button is pressed.
     */ 
    protected void editButtonPressed()
    {
        // Display the Edit Field dialog
        int[] selected = getSelectedTableRows();
            
        // Only the first selected row is edited. The dialog opens in state 3 unless the state
        // manager is in state 3, 4 or 6, in which case state 0 is used.
        ValidationFilterDialog fieldDialog = null;
        if ((stateManager.getState() != 3)
              && (stateManager.getState() != 4)
              && (stateManager.getState() != 6))
            fieldDialog = getFilterDialog(3, (Field) fieldTableModel.getBean(selected[0]));
        else 
            fieldDialog = getFilterDialog(0, (Field) fieldTableModel.getBean(selected[0]));
        
        fieldDialog.showDialog();
        
         // forcefully update fieldTable
        fieldTableModel.updateTable();
    }
    
    /**
     * Called when the Remove button is pressed.
     */
    protected void removeButtonPressed()
    {
        // The lock is requested before anything else, so a refusal throws LockException and
        // nothing is removed.
        try
        {
            // request lock
            fireLockRequest(fieldRemoveButton);
            
            int[] selected = getSelectedTableRows();
            
            // An empty selection returns here, after the lock was requested and with no state
            // transition.
            if ((selected == null) || (selected.length < 1))
                return;
                
            // Rows are taken from the highest selected index down, so if a removal shifts the rows
            // after it, the indices still to be visited stay valid. Each field is removed with the
            // remaining sequences renumbered, and an event announces the removal.
            for (int i = selected.length - 1; i >= 0; i--)
            {
                ValidationFilterField f = (ValidationFilterField)fieldTableModel.getBean(selected[i]);
                
                fields.removeAndResequence(f, "sequence");
                AddRemoveFieldEvent evt = new AddRemoveFieldEvent(this, f, 2);
                fireAddRemoveFieldEvent(evt);            
            }
            
            // renumber parameter_column_number
            for (Iterator i = fields.iterator(); i.hasNext(); )
            {
                // Every remaining field, the hidden first one included, gets a column number one
                // above its sequence; a field at sequence 2 gets column 3.
                ValidationFilterField field = (ValidationFilterField)i.next();
                Integer seq = field.getSequence();
                Integer colNumber = new Integer(seq.intValue() + 1);
                field.setParameterColumnNumber(new CodeString(colNumber.toString(), colNumber));
            }
            
            // deselect the rows that were selected
            getTable().clearSelection();
            
            // The state transition and table refresh run only after the data has changed; a
            // refused transition is shown in a dialog.
            transManager.doTransition(stateManager, 2);
            
            // Refresh the field table
            refreshFieldTable();
		} 
		catch(LockException e)
        {
            CLOptionPane.showMessageDialog(this, e);
        }
		catch(TransitionException t)
		{
			CLOptionPane.showMessageDialog(this, t);
		}
    }
    
    /**
     * No filter field is ever reported as depending on another.
     */
    protected boolean areFieldsDependent(String fieldToken)
    {
        return false;
    }
    
    protected boolean doesTokenExist(String token)
    {
        // Scans all fields in turn, the hidden first one included, and compares tokens exactly;
        // token must not be null, since equals is called on it.
        for (Iterator i = fields.iterator(); i.hasNext();)
        {
            String field_token = ((ValidationFilterField)i.next()).getParameterToken();
            if (token.equals(field_token))
                return true;
        }
        
        return false;
    }
        
    /**
     * Register the UI listeners.
     */
    protected void registerListeners()
    {
        // The base listeners are registered first, then the arrows get their commands and send
        // events to this panel's actionPerformed.
        super.registerListeners();
        
        // Add the listeners
        ((CLButton)scrollArrows.getUpArrowButton()).setActionCommand(ACTION_UP);
        ((CLButton)scrollArrows.getUpArrowButton()).addActionListener(this);
        ((CLButton)scrollArrows.getDownArrowButton()).setActionCommand(ACTION_DOWN);
        ((CLButton)scrollArrows.getDownArrowButton()).addActionListener(this);
    }
 
    private int getSelectedIndex()
    {
        int[] selected = fieldTable.getSelectedRows();
        // Returns -1 when no row or several rows are selected, so the arrows act only on a single
        // row.
        return (selected.length == 1) ? selected[0] : -1; 
    }
    
    /**
     * Sets up the state of the arrow buttons.
     */
    public void updateState()
    {
        // Up is allowed on any visible row except the first. Down compares against
        // getFields().size() - 2 because the field list also holds the hidden first bean: with 4
        // fields the visible rows are 0 to 2, and Down is enabled for rows 0 and 1. View-only mode
        // disables both arrows.
        int index = getSelectedIndex();
        ((CLButton)scrollArrows.getUpArrowButton()).setEnabled(!isViewOnly() && (index > 0));
        ((CLButton)scrollArrows.getDownArrowButton()).setEnabled(!isViewOnly() && (index >= 0 && index < getFields().size() - 2));
    }
    
    /**
     * Swaps filter.
     */
    public void swapFilters(int filterIndex1, int filterIndex2)
    {
        // Both indices are visible row numbers and are checked against the field list size before
        // any bean is read.
        if (filterIndex1 < 0 || filterIndex2 < 0)
        {
            throw new IllegalArgumentException(ResourceUtil.getValue("KWFL_Resources","STEP_INDEX_MUST_BE_GREATER_THAN_ZERO_ERROR.TXT"));
        }
        
        if (filterIndex1 >= getFields().size() || filterIndex2 >= getFields().size())
        {
            throw new IllegalArgumentException(ResourceUtil.getValue("KWFL_Resources","STEP_INDEX_MUST_BE_SMALLER_THAN_STEP_NUMBER_ERROR.TXT"));
        }
        
        // Get the filters
        ValidationFilterField f1 = (ValidationFilterField)fieldTableModel.getBean(filterIndex1);
        ValidationFilterField f2 = (ValidationFilterField)fieldTableModel.getBean(filterIndex2);

        // Each field takes the other's sequence, which is its visible row plus one because of the
        // hidden first bean. Swapping rows 2 and 1 gives the first field sequence 2 and column 3,
        // and the second field sequence 3 and column 4.
        int newFilterIndex1 = filterIndex2 + 1;
        int newFilterIndex2 = filterIndex1 + 1;
        
        // Swap the sequences
        f1.setSequence(new Integer(newFilterIndex1));
        f2.setSequence(new Integer(newFilterIndex2));
        
        // renumber parameter_column_number
        Integer colNumber1 = new Integer(newFilterIndex1 + 1);
        Integer colNumber2 = new Integer(newFilterIndex2 + 1);
        f1.setParameterColumnNumber(new CodeString(colNumber1.toString(), colNumber1));
        f2.setParameterColumnNumber(new CodeString(colNumber2.toString(), colNumber2));
        
        // The model is updated so the table shows the new sequences.
        fieldTableModel.updateTable();        
    }

    public void createCullTextField()
    {
        // create cull text field
        ValidationFilterField field = new ValidationFilterField();
        // Builds the cull text field with sequence 0 and column number 1. It is added only if
        // every setter succeeds; an AppException is shown in a dialog instead.
        field.setDefaults();
        field.setFilterFieldDefaults();
        field.getValidationFilter().setFilterTypeCode("CULL_TEXT");
        try
        {
            field.setPrompt(ResourceUtil.getValue("KNTA_Resources", "CULL_TEXT_PROMPT.TXT"));
            field.setParameterToken("CULL_TEXT");
            field.setProductScope(new CodeString("ALL", "ALL"));
            field.setDescription(ResourceUtil.getValue("KNTA_Resources", "CULL_TEXT_DESCRIPTION.TXT"));
            // The validation is set through a code string that carries only an id, plus the server
            // connection. createUserField works differently: it sets the id, then copies the name
            // and component type from the validation it reads back.
            field.setValidationCS(new CodeString(null, new Integer(1027)), SessionManager.serverCon);
            field.setWhereClause("AND 1=1");
            field.setSequence(new Integer(0));
            field.setParameterColumnNumber(new CodeString("1", new Integer(1)));
            field.setDisplayFlag(Boolean.TRUE);
            field.setDisplayOnlyFlag("N");
            field.setEnabledFlag(Boolean.TRUE);
            
            
            // add cull text
            addField(field);
        }
        catch (AppException e)
        {
            CLOptionPane.showMessageDialog(this, e);
        }
    }
    
    /**
     * Adds first-name and last-name fields. Each is skipped if its token already exists, so
     * calling this again adds nothing new.
     */
    public void createUserFields()
    {
        // create various user fields
        createUserField("FIRST_NAME",
        	ResourceUtil.getValue("KNTA_Resources", "FIRST_NAME_PROMPT.TXT"),
        	ResourceUtil.getValue("KNTA_Resources", "FIRST_NAME_DESCRIPTION.TXT"),
        	"AND UPPER(users.first_name) like UPPER('[P.FIRST_NAME]' || '%')\n"
        	+ "and (users.first_name like upper(substr('[P.FIRST_NAME]',1,2)) || '%'\n"
        	+ "or users.first_name like lower(substr('[P.FIRST_NAME]',1,1)) || upper(substr('[P.FIRST_NAME]',2,1)) || '%'\n"
        	+ "or users.first_name like upper(substr('[P.FIRST_NAME]',1,1)) || lower(substr('[P.FIRST_NAME]',2,1)) || '%'\n"
        	+ "or users.first_name like lower(substr('[P.FIRST_NAME]',1,2)) || '%')\n");
        
        // Each clause matches names that start with the entered text, ignoring case. It also
        // requires the column's first two letters to match the text's first two in one of four
        // upper and lower case mixes. [P.<token>] names the field's own token.
        createUserField("LAST_NAME",
        	ResourceUtil.getValue("KNTA_Resources", "LAST_NAME_PROMPT.TXT"),
        	ResourceUtil.getValue("KNTA_Resources", "LAST_NAME_DESCRIPTION.TXT"),
        	"AND UPPER(users.last_name) like UPPER('[P.LAST_NAME]' || '%')\n"
        	+ "and (users.last_name like upper(substr('[P.LAST_NAME]',1,2)) || '%'\n"
        	+ "or users.last_name like lower(substr('[P.LAST_NAME]',1,1)) || upper(substr('[P.LAST_NAME]',2,1)) || '%'\n"
        	+ "or users.last_name like upper(substr('[P.LAST_NAME]',1,1)) || lower(substr('[P.LAST_NAME]',2,1)) || '%'\n"
        	+ "or users.last_name like lower(substr('[P.LAST_NAME]',1,2)) || '%')\n");
    }
    
    private void createUserField(String token, String prompt, String description, String clause)
    {
        // add field if it doesn't exist
        if (!doesTokenExist(token))
        {
            ValidationFilterField userField = new ValidationFilterField();
            userField.setDefaults();
            userField.setFilterFieldDefaults();
            userField.getValidationFilter().setFilterTypeCode("SYSTEM_GENERATED");
            userField.setPrompt(prompt);
            userField.setParameterToken(token);
            userField.setProductScope(new CodeString("ALL", "ALL"));
            userField.setDescription(description);
            
            // set validation
            userField.setValidationId(new Integer(1027));
            // After the id is set, the validation is read back and set again, and its name and
            // component type are copied so the validation column of the table has a value.
            Validation val = userField.getValidation();
            userField.setValidation(val);
            userField.setValidationName(val.getValidationName());
            userField.setComponentType(val.getComponentType());
           
            // clause
            userField.setWhereClause(clause);
            
            userField.setDisplayFlag(Boolean.TRUE);
            userField.setDisplayOnlyFlag("N");
            userField.setEnabledFlag(Boolean.TRUE);
            
            // set sequence and parameter_column_number
            int numFields = getFields().size();
            userField.getValidationFilter().setSequence(new Integer(numFields));
            Integer colNumber = new Integer(numFields + 1);
            userField.setParameterColumnNumber(new CodeString(colNumber.toString(), colNumber));
            
            // Add the new field to our list
            addField(userField);
        }
    }
    
     /**
     * Handle action performed events.
     *
     * @param e The action event.
     */
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
        // The base class handles its own commands first; the arrow commands are then handled here
        // using the selection read after that.
        super.actionPerformed(e);
        int index = getSelectedIndex();

        // The swap runs only when the lock is granted. The move with index -1 is only blocked by
        // the disabled buttons.
        if (e.getActionCommand().equals(ACTION_UP))
        {            
            // If the lock is refused, a message is shown and nothing moves.
            try
        	{
            	// try to get the lock
            	fireLockRequest((CLButton)scrollArrows.getUpArrowButton());	
        	}
        	catch(LockException exception)
        	{
            	CLOptionPane.showMessageDialog(this, exception);
            	return;
        	}
        
            // Swap the fields
            swapFilters(index, index-1);
            // After the swap, the data change is announced and the moved field is selected again
            // at its new row. Moving row 2 up leaves row 1 selected, and the arrows are reset for
            // that row.
            fieldTableModel.fireTableDataChanged();
            fieldTable.getSelectionModel().setSelectionInterval(index-1, index-1);

            updateState();
        }
        else if (e.getActionCommand().equals(ACTION_DOWN)) 
        {
        	try
        	{
            	// try to get the lock
            	fireLockRequest((CLButton)scrollArrows.getDownArrowButton());
        	}
        	catch(LockException exception)
        	{
            	CLOptionPane.showMessageDialog(this, exception);
            	return;
        	}
            // Swap the fields
            swapFilters(index, index+1);
            // Moving down mirrors moving up: row 1 becomes row 2 and stays selected.
            fieldTableModel.fireTableDataChanged();
            fieldTable.getSelectionModel().setSelectionInterval(index+1, index+1);
            
            updateState();
        }
    }

    /**
     * Called by the ListSelectModel when the table cell selection changes.
     *
     * @param e The ListSelectionEvent
     */
    public void valueChanged(ListSelectionEvent e)
    {
        // Only events from the table's own selection model with a valid first index are handled;
        // the branch depends on how many rows are now selected.
        if (e.getSource() == fieldTable.getSelectionModel() && e.getFirstIndex() >= 0)
        {
            try
            {
                switch (fieldTable.getSelectedRowCount())
                {
                // With nothing selected, the state manager moves to state 2 and both arrows are
                // disabled.
                case 0 :
                    // Update the remove button enabled states.
                    transManager.doTransition(stateManager, 2);
                    ((CLButton)scrollArrows.getUpArrowButton()).setEnabled(false);
                    ((CLButton)scrollArrows.getDownArrowButton()).setEnabled(false);
                    break;
                case 1:
                    transManager.doTransition(stateManager, 0);
                    // The arrows are recomputed only once the selection has stopped adjusting.
                    if (!e.getValueIsAdjusting())
                    	updateState();
                    break;
                default:
                    // For several rows, state 1 is used only when security is enabled and
                    // isAllowSecurity accepts the selected rows; otherwise state 3 is used. The
                    // arrows go off because a move needs a single row.
                    boolean enableEdit = isAllowSecurity(getSelectedTableRows());
                    if (isSecurityEnabled && enableEdit)
                    	transManager.doTransition(stateManager, 1);
                    else
                    	transManager.doTransition(stateManager, 3);
                    ((CLButton)scrollArrows.getUpArrowButton()).setEnabled(false);
                    ((CLButton)scrollArrows.getDownArrowButton()).setEnabled(false);
                }
            }
            catch(TransitionException t)
            {
                // A refused transition is reported in a dialog.
                CLOptionPane.showMessageDialog(this, t);
            }
        }
    }
    
    public void setValidationBoss(ValidationBoss boss)
    {
        this.valBoss = boss;
    }
    
    public ValidationBoss getValidationBoss()
    {
        return this.valBoss;
    }
}
