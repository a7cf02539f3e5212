/*
 * Builds the Swing panel that edits one field's attribute flags: its parameter column, display,
 * required, editable, history, searchable, total and search-validation settings. The field type
 * string passed to the constructor decides which controls are created, how they are laid out, and
 * which branches most later methods take. postLoadProcess copies values from the Field bean held
 * by the component group into the controls, and preSaveProcess copies them back. The component
 * group must be set before either runs. The list of free parameter columns is kept as a snapshot
 * vector, which notifyOfField and updateAvailableParameterColumns read and trim. Auto-locking
 * listeners are attached in one pass and detached in a matching pass.
 */
package com.solbevex.core.field.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.SaveLoadListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoCompletePanel;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLValidationButtonPanel;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

public class FieldAttributesPanel extends CLPanel implements CLAutoLockingParent, ComponentGroupUser,
                                                             SaveLoadListener, ViewOnlyListener, ActionListener
{
    /**
     * Section layouts kept by setSectionNames, in the same order as the section combo's entries,
     * so preSaveProcess can look one up by the combo's selected index.
     */
    protected java.util.List sectionLayouts = null;

    /**
     * The column # prefix
     */

    public final static String paramColumnName = "PARAMETER";

    /**
     * Shows the dependencies variant of the component IDs by default.
     */
    public FieldAttributesPanel(String fieldType)
    {
        this(fieldType, Boolean.TRUE);
    }

    /**
     * A false showDependenciesTab gives the display-only and required labels and controls
     * component IDs ending in NoDep. Every other control gets the same ID either way.
     */
    public FieldAttributesPanel(String fieldType, Boolean showDependenciesTab)
    {
        this.fieldType = fieldType;
        // Unboxes the flag here, so a null showDependenciesTab throws before any control is built.
        boolean bShowDependenciesTab = showDependenciesTab.booleanValue();

        // Controls are placed on this layout's grid by column and row, with labels in odd columns
        // and their controls in the next column.
        layout = new CLLayout(this);

        ComponentFactory fact = SessionManager.getComponentFactory();

        columnLabel = new CLLabel();
        columnLabel.setText(ResourceUtil.getValue("KNTA_Resources", "PARAMETER_COL_PROMPT.TXT"));
        columnLabel.setComponentID("FiDfDpParametercol.");
        columnLabel.setRequired(true);

        column = fact.getComboBox();
        column.setComponentID("FiDfDpParametercol.");

        transHistLabel = new CLLabel();
        transHistLabel.setText(ResourceUtil.getValue("KNTA_Resources", "TRANSACTION_HISTORY_PROMPT.TXT"));
        transHistLabel.setComponentID("FiDfDpTransactionhist");

        transHist = new CLYesNoBG();
        transHist.setComponentID("FiDfDpTransactionhist");

        notesHistLabel = new CLLabel();
        notesHistLabel.setText(ResourceUtil.getValue("KNTA_Resources", "NOTES_HISTORY_PROMPT.TXT"));
        notesHistLabel.setComponentID("FiDfDpNotes");

        notesHist = new CLYesNoBG();
        notesHist.setComponentID("FiDfDpNotes");

        dispOnlyLabel = new CLLabel();

        dispOnlyLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DISPLAY_ONLY_PROMPT.TXT"));
        if (bShowDependenciesTab)
            dispOnlyLabel.setComponentID("FiDfDpDisplayonly");
        else
            dispOnlyLabel.setComponentID("FiDfDpDisplayonlyNoDep");

        // Request field types get a yes/no group for display-only and all other types get a combo.
        // Every later use of dispOnly casts on this same type test, so the two must stay in step.
        if (fieldType.equals("Request Field") || fieldType.equals("Request Header Field"))
            dispOnly = new CLYesNoBG();
        else
            dispOnly = fact.getComboBox();

        if (bShowDependenciesTab)
            ((CLCommonGuiMethods) dispOnly).setComponentID("FiDfDpDisplayonly");
        else
            ((CLCommonGuiMethods) dispOnly).setComponentID("FiDfDpDisplayonlyNoDep");

        displayLabel = new CLLabel();
        displayLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DISPLAY_PROMPT2.TXT"));
        displayLabel.setComponentID("FiDfDpDisplay");

        display = new CLYesNoBG();
        display.setComponentID("FiDfDpDisplay");

        requiredLabel = new CLLabel();
        requiredLabel.setText(ResourceUtil.getValue("KNTA_Resources", "REQUIRED_PROMPT.TXT"));
        if (bShowDependenciesTab)
            requiredLabel.setComponentID("FiDfDpRequired");
        else
            requiredLabel.setComponentID("FiDfDpRequiredNoDep");

        required = fact.getComboBox();
        if (bShowDependenciesTab)
            required.setComponentID("FiDfDpRequired");
        else
            required.setComponentID("FiDfDpRequiredNoDep");
        // The required combo and the updateable group share this action command. actionPerformed
        // only reacts to it once the Table Column Header branch registers this panel as their
        // listener.
        required.setActionCommand(REQUIRED_UPDATEABLE_CLICKED);

        updateableLabel = new CLLabel();
        updateableLabel.setText(ResourceUtil.getValue("KNTA_Resources", "EDITABLE_PROMPT.TXT"));
        updateableLabel.setComponentID("FiDfDpUpdateable");

        updateable = new CLYesNoBG();
        updateable.setComponentID("FiDfDpUpdateable");
        updateable.setActionCommand(REQUIRED_UPDATEABLE_CLICKED);

        workbenchOnlyLabel = new CLLabel();
        workbenchOnlyLabel.setText(ResourceUtil.getValue("KNTA_Resources", "WORKBENCH_ONLY_PROMPT.TXT"));
        workbenchOnlyLabel.setComponentID("FiDfDpRiExpress");

        workbenchOnly = new CLYesNoBG();
        workbenchOnly.setComponentID("FiDfDpRiExpress");

        searchableLabel = new CLLabel();
        searchableLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SEARCHABLE_PROMPT.TXT"));
        searchableLabel.setComponentID("FiDfDpSearchable");

        searchable = new CLYesNoBG();
        searchable.setComponentID("FiDfDpSearchable");

        searchValidationLabel = new CLLabel();
        searchValidationLabel.setText(ResourceUtil.getValue("KNTA_Resources", "FIELD_SEARCH_VALIDATION.TXT"));
        searchValidationLabel.setComponentID("FiDfDpSearchvalidation");

        searchValidation = new CLAutoCompTextField();
        searchValidation.setComponentID("FiDfDpSearchvalidation");
        searchValidation.setCompName("FiDfDpSearchvalidation");
        searchValidation.setPlugin(SessionManager.sysPlugin);

        CLValidationButtonPanel validationButtonPanel = new CLValidationButtonPanel();
        // The new button is taken out of the button panel before it is wrapped, so the
        // search-validation panel offers no button for creating a validation.
        validationButtonPanel.remove(validationButtonPanel.getNewButton());

        validationPanel = new CLAutoCompletePanel(searchValidationLabel, searchValidation, validationButtonPanel);

        displayTotalLabel = new CLLabel (ResourceUtil.getValue("KNTA_Resources", "DISPLAY_TOTAL_PROMPT.TXT"));
        displayTotal = new CLYesNoBG();
        displayTotal.setComponentID("FiDfDpDisplayTotal");
        // The total flag starts disabled. postLoadProcess enables it later only for a numeric data
        // mask.
        setDisplayTotalEnabled(false);

        // The section label and combo exist only for Project, Request Header and Request field
        // types, so section stays null for every other type and later code checks for that.
        if (fieldType.equals("Project Field"))
        {
            sectionLabel = new CLLabel();
            sectionLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SECTION_NAME_PROMPT.TXT"));
            sectionLabel.setComponentID("FiDfDpTab");

            section = fact.getComboBox();
            section.setComponentID("FiDfDpTab");

            layout.add( sectionLabel, 1, 1 );
            layout.add( section, 2, 1 );
            layout.add( columnLabel, 3, 1 );
            layout.add( column, 4, 1 );

            layout.add( transHistLabel, 1, 2 );
            layout.add( transHist, 2, 2 );
            layout.add( dispOnlyLabel, 3, 2 );
            layout.add( dispOnly, 4, 2 );

            layout.add( notesHistLabel, 1, 3 );
            layout.add( notesHist, 2, 3 );
            layout.add( requiredLabel, 3, 3 );
            layout.add( required, 4, 3 );

            layout.add( workbenchOnlyLabel, 1, 4 );
            layout.add( workbenchOnly, 2, 4 );

        }
        else if (fieldType.equals("Object Field"))
        {
            // Object fields have no section or history rows. Editable and notes history take rows
            // 3 and 4 in the first two columns.
            layout.add( columnLabel, 1, 1 );
            layout.add( column, 2, 1 );
            layout.add( dispOnlyLabel, 3, 1 );
            layout.add( dispOnly, 4, 1 );

            layout.add( displayLabel, 1, 2 );
            layout.add( display, 2, 2 );
            layout.add( requiredLabel, 3, 2 );
            layout.add( required, 4, 2 );

            layout.add( updateableLabel, 1, 3 );
            layout.add( updateable, 2, 3 );

            layout.add( notesHistLabel, 1, 4 );
            layout.add( notesHist, 2, 4 );
        }
        else if (fieldType.equals("Report Field"))
        {

            layout.add( columnLabel, 1, 1 );
            layout.add( column, 2, 1 );
            layout.add( dispOnlyLabel, 3, 1 );
            layout.add( dispOnly, 4, 1 );

            layout.add( displayLabel, 1, 2 );
            layout.add( display, 2, 2 );
            layout.add( requiredLabel, 3, 2 );
            layout.add( required, 4, 2 );
        }
        else if (fieldType.equals("User Data Field"))
        {
            // User data fields reuse the column combo under a different prompt. setupComboBoxes
            // also gives that combo a different component ID.
            columnLabel.setText(ResourceUtil.getValue("KNTA_Resources", "USER_DATA_COL_PROMPT.TXT"));
            layout.add( columnLabel, 1, 1 );
            layout.add( column, 2, 1 );
            layout.add( dispOnlyLabel, 3, 1 );
            layout.add( dispOnly, 4, 1 );

            layout.add( displayLabel, 1, 2 );
            layout.add( display, 2, 2 );
            layout.add( requiredLabel, 3, 2 );
            layout.add( required, 4, 2 );

        }
        else if (fieldType.equals("Request Header Field"))
        {
            // Request Header and Request fields share this layout. Neither adds the column combo
            // or the required combo to the panel.
            sectionLabel = new CLLabel();
            sectionLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SECTION_NAME_PROMPT.TXT"));
            sectionLabel.setComponentID("FiDfDpTab");

            section = fact.getComboBox();
            section.setComponentID("FiDfDpTab");

            layout.add( sectionLabel, 1, 1 );
            layout.add( section, 2, 1 );
            layout.add( dispOnlyLabel, 3, 1 );
            layout.add( dispOnly, 4, 1 );

            layout.add( transHistLabel, 1, 2 );
            layout.add( transHist, 2, 2 );
            layout.add( notesHistLabel, 3, 2 );
            layout.add( notesHist, 4, 2 );

            layout.add( searchableLabel, 1, 3 );
            layout.add( searchable, 2, 3 );
            layout.add( displayLabel, 3, 3 );
            layout.add( display, 4, 3 );

            // The search-validation panel takes the whole fourth row, spanning from column 1.
            layout.add( validationPanel, 1, 4, 2 );
        }
        else if (fieldType.equals("Request Field"))
        {
            sectionLabel = new CLLabel();
            sectionLabel.setText(ResourceUtil.getValue("KNTA_Resources", "SECTION_NAME_PROMPT.TXT"));
            sectionLabel.setComponentID("FiDfDpTab");

            section = fact.getComboBox();
            section.setComponentID("FiDfDpTab");

            layout.add( sectionLabel, 1, 1 );
            layout.add( section, 2, 1 );
            layout.add( dispOnlyLabel, 3, 1 );
            layout.add( dispOnly, 4, 1 );

            layout.add( transHistLabel, 1, 2 );
            layout.add( transHist, 2, 2 );
            layout.add( notesHistLabel, 3, 2 );
            layout.add( notesHist, 4, 2 );

            layout.add( searchableLabel, 1, 3 );
            layout.add( searchable, 2, 3 );
            layout.add( displayLabel, 3, 3 );
            layout.add( display, 4, 3 );

            layout.add( validationPanel, 1, 4, 2 );
        }
        else if (fieldType.equals("Table Column Header"))
        {
        	// Table column headers show only editable, required and display total. This panel
        	// listens to the first two so that validateRequiredFlag runs when either changes.
        	layout.add( updateableLabel, 1, 1 );
            layout.add( updateable, 2, 1 );
            updateable.addActionListener(this);
            layout.add(requiredLabel, 1, 2);
            layout.add( required, 2, 2 );
            required.addActionListener(this);
            layout.add( displayTotalLabel, 3, 1 );
            layout.add( displayTotal, 4, 1 );
        }
        // Runs last because it reads fieldType and fills combos that must already exist.
        setupComboBoxes();
    }

    /**
     * Fills the display-only, column and required combos from ValidationManager, trims the column
     * list by type, and saves what is left as the available-column snapshot.
     */
    protected void setupComboBoxes()
    {
        // load ep validation combos
        if (!fieldType.equals("Request Field") && !fieldType.equals("Request Header Field"))
            ValidationManager.load((CLComboBox) dispOnly);

        // The user data component ID is set before load, presumably so load picks the user data
        // list. The combo was created with the parameter ID.
        if (fieldType.equals("User Data Field"))
            column.setComponentID("FiDfDpUserdatacol.");

        // Loaded for every type, including Request fields, whose column combo is never laid out.
        ValidationManager.load(column);

        // for ObjectFields lets not support attribute columns after 30
        if (fieldType.equals("Object Field"))
        {
            // Removes parameter columns 100 down to 31. That is 70 calls, leaving at most columns
            // 1 through 30.
            for (int i = MAX_PARAMETER_FIELD_COUNT; i > MIN_PARAMETER_FIELD_COUNT; --i)
            {
                column.removeCodeString(new CodeString(paramColumnName + Integer.toString(i), Integer.toString(i)));
            }
        }

        if (fieldType.equals("Report Field"))
        {
            // Removes parameter columns 100 down to 51 for reports, so at most 50 remain.
            for (int i = MAX_PARAMETER_FIELD_COUNT; i > CREATE_PARAMETER_FIELD_COUNT; --i)
            {
                column.removeCodeString(new CodeString(paramColumnName + Integer.toString(i), Integer.toString(i)));
            }
        }

        // Need to now save this off
        CodeString[] availableParameterColumnsArr = column.getComboBoxCodeStringItems();

        // This copy is the full list that updateAvailableParameterColumns restores from before it
        // filters, and that notifyOfField trims when a column is taken.
        availableParameterColumns = new Vector(availableParameterColumnsArr.length);

        for (int i = 0;
             i < availableParameterColumnsArr.length;
             i++)
        {
            availableParameterColumns.add(availableParameterColumnsArr[i]);
        }
        
        // For request types and table column headers, the required choice whose code is R is taken
        // out after the combo is loaded.
        ValidationManager.load(required);
        if (fieldType.equals("Request Header Field") || fieldType.equals("Request Field")
              || fieldType.equals("Table Column Header")) {
        	CodeString depRule = new CodeString("", "R");
            required.removeCodeString(depRule);
        }
    }
    
    /**
     * Only Project fields react. The column combo is rebuilt from the snapshot, then, for a max
     * length of exactly "4000", narrowed to columns numbered above 75.
     */
    public void updateAvailableParameterColumns(String maxLength)
    {
        if ("Project Field".equals(fieldType))
        {
        	// The current selection is remembered so it can be restored if it survives the
        	// rebuild.
        	Object selected = column.getSelectedItem();
        	CodeString[] availableParameterColumnsArr = new CodeString[availableParameterColumns.size()];
        	availableParameterColumns.copyInto(availableParameterColumnsArr);
        	column.setComboBoxCodeStringItems(availableParameterColumnsArr);
        	
            // Any other length, such as the "200" from setDefaults, leaves the full snapshot in
            // place.
            if ("4000".equals(maxLength))
            {
            	boolean foundLargeCol = false;
            	// Walks backward so removing an item does not shift the indexes still to be
            	// visited. For example, with columns 1 to 100 available, items 1 to 75 are removed
            	// and 76 to 100 stay.
            	for (int i = column.getItemCount() - 1; i >= 0; i--)
            	{
            		CodeString cs = (CodeString) column.getItemAt(i);
            		if (cs.getCodeAsInteger().intValue() <= 75)
            		{
            			column.removeItemAt(i);
            		} else {
            			foundLargeCol = true;
            		}
            	}
            	
            	// If every remaining column was 75 or lower the combo is now empty, and the user
            	// is told no column can hold this length.
            	if (!foundLargeCol) {
            		CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "OUT_OF_FOUR_THOUSAND").getMessage());
            	}
            }

            // If the old selection was removed, no index is set and the combo keeps whatever its
            // own removal logic left.
            int selectedIndex = column.getIndexOf(selected);
            if (selectedIndex != -1)
            	column.setSelectedIndex(selectedIndex);
        }
    }

    /**
     * Fills the section combo from the given layouts and selects the one the bean already uses.
     * Needs the component group set and a non-null section combo, so it is only for the three
     * section-bearing types.
     */
    public void setSectionNames(BizBeanCollection sectionLayouts)
    {
        // A null bean is allowed here; then no layout counts as selected and the first kept entry
        // is chosen.
        Field field = (Field) componentGroup.getBean();
        int selectedSection = 0;
        int validIndex = 0;
        java.util.List validList = new ArrayList(sectionLayouts.size());
        Iterator li = sectionLayouts.iterator();
        while (li.hasNext())
        {
            SectionLayout sl = (SectionLayout) li.next();
            // For Request fields, layouts inherited from the header are skipped unless they are
            // the bean's current section.
            boolean isSelectedSection = (field != null && sl.getSectionId().equals(field.getSectionId()));
            // only allow inherited section names to show if it's currently selected.
            if (!isSelectedSection && "Request Field".equals(fieldType) && sl.getInheritedFromHeaderFlag())
                continue;
            
            // Blank names are skipped before validIndex moves, so selectedSection counts only kept
            // entries. For example, if kept entries are A, B and the bean's C, then C gets index
            // 2.
            if (sl.getSectionName() == null || sl.getSectionName().trim().equals(""))
                continue;
            this.addSectionName(sl.getSectionName());
            if (isSelectedSection)
                selectedSection = validIndex;
            validList.add(sl);
            validIndex++;
        }

        // The local list replaces the field only after the loop, so it always matches the entries
        // just added.
        this.sectionLayouts = validList;
        // With a single entry the combo is put in state 0. With more it goes to state 1 only when
        // editing is allowed.
        if (section.getItemCount() == 1)
        {
            section.setState(0);
        }
        else
        {
            if (!viewOnly)
            {
                section.setState(1);
            }
            // Auto-locking is switched off around the programmatic selection and restored to its
            // previous setting, so setting up the panel does not fire the auto-locking listener.
            boolean b = section.getAutoLockingEnabled();
            section.setAutoLockingEnabled(false);
            section.setSelectedIndex(selectedSection);
            section.setAutoLockingEnabled(b);
        }
    }

    /**
     * Blank or null names are ignored, the same rule setSectionNames applies.
     */
    protected void addSectionName(String oneName)
    {
        if (oneName == null || oneName.trim().equals(""))
            return;
        section.setData(oneName);
    }

    /**
     * Returns the meaning of the selected section's code string. Returns null when the type has no
     * section combo or nothing is selected.
     */
    public String getSelectedSection()
    {
        if (section != null)
        {
            CodeString sectionCS = (CodeString) section.getData();
            if (sectionCS != null)
            {
                return sectionCS.getMeaning();
            }
        }
        return null;
    }

    protected void setUpdateableFlag(String value)
    {
        updateable.setData(value);
    }

    /**
     * Puts the workbench-only row at row 3 and records it, so showSearchableComponent knows to
     * place its row below.
     */
    protected void showExpressComponent()
    {
        layout.add(workbenchOnlyLabel, 1, 3);
        layout.add(workbenchOnly, 2, 3);
        isWorkbenchOnlyDisplayed = true;
    }

    /**
     * Call showExpressComponent first if both rows are wanted. Otherwise searchable lands on row 3
     * and the later workbench row shares that row.
     */
    protected void showSearchableComponent()
    {
        int row = 3;
        if (isWorkbenchOnlyDisplayed)
            row = 4;
        layout.add(searchableLabel, 1, row);
        layout.add(searchable, 2, row);
    }

    /**
     * Enables or disables the label and the yes/no group together.
     */
    public void setDisplayTotalEnabled(boolean b)
    {
        displayTotalLabel.setEnabled(b);
        displayTotal.setEnabled(b);
    }    
    
    public void setTransHistEnabled(boolean b)
    {
        transHistLabel.setEnabled(b);
        transHist.setEnabled(b);
    }

    public void setNotesHistEnabled(boolean b)
    {
        notesHistLabel.setEnabled(b);
        notesHist.setEnabled(b);
    }

    public void setSearchValidationEnabled(boolean b)
    {
        searchValidationLabel.setEnabled(b);
        searchValidation.setEnabled(b);
    }

    public void setDisplayTotalValue(boolean b)
    {
        displayTotal.setData(b ? "Y" : "N");
    }
    
    public void setDisplayOnlyEnabled(boolean b)
    {
        dispOnlyLabel.setEnabled(b);
        dispOnly.setEnabled(b);
    }

    /**
     * Writes the flag in the form each dispOnly type expects: a "Y"/"N" string for the yes/no
     * group, or a code string with code "Y" or "N" for the combo.
     */
    public void setDisplayOnlyValue(boolean b)
    {
        if (fieldType.equals("Request Field") || fieldType.equals("Request Header Field"))
            ((CLYesNoBG) dispOnly).setData(b ? "Y" : "N");
        else
            ((CLComboBox) dispOnly).setData(b ? new CodeString("", "Y") : new CodeString("", "N"));
    }

    public void setSearchableEnabled(boolean enabled)
    {
        searchableLabel.setEnabled(enabled);
        searchable.setEnabled(enabled);
    }

    public void setSearchableValue(boolean b)
    {
        searchable.setData(b ? "Y" : "N");
    }

    public void setSearchValidationValue(Object value)
    {
        searchValidation.setData(value);
    }

    /**
     * Puts each combo on the "..." entry and clears the selection of each yes/no group, so the
     * panel shows no single value.
     */
    public void populateForMulti()
    {
        // Request fields skip the column combo, as they do everywhere else. Request Header fields
        // still set it.
        if (!fieldType.equals("Request Field"))
        {
            column.setData("...");
        }
        transHist.cleanUpSelection();
        notesHist.cleanUpSelection();
        // Same dispOnly type split as in the constructor.
        if (fieldType.equals("Request Field") || fieldType.equals("Request Header Field"))
            ((CLYesNoBG) dispOnly).cleanUpSelection();
        else
            ((CLComboBox) dispOnly).setData("...");
        display.cleanUpSelection();
        required.setData("...");
        updateable.cleanUpSelection();
        workbenchOnly.cleanUpSelection();
        searchable.cleanUpSelection();
        if (section != null)
            section.setData("...");
    }

    /**
     * Copies every control's value into the bean. Needs the component group set.
     */
    public void preSaveProcess()
    {
    	// Runs before anything is read, so a required-but-not-editable combination is already
    	// forced to editable when the flags are copied.
    	if (fieldType.equals("Table Column Header")) {
        	validateRequiredFlag();
        }
    	
        Field f = (Field) componentGroup.getBean();

        String dispOnlyData;
        // The yes/no group yields a string such as "Y", while the combo yields a code string whose
        // code is stored.
        if (fieldType.equals("Request Field") || fieldType.equals("Request Header Field"))
            dispOnlyData = (((CLCommonGuiMethods) dispOnly).getData()).toString();
        else
            dispOnlyData = ((CodeString) ((CLCommonGuiMethods) dispOnly).getData()).getCodeAsString();
        // required is always a combo, so its data is cast to a code string for every type.
        String requiredData = ((CodeString) required.getData()).getCodeAsString();

        f.setDisplayOnlyFlag(dispOnlyData);
        f.setRequiredFlag(requiredData);

        // Each yes/no group maps to true only for exactly "Y". "N", a cleared selection or null
        // all give false.
        f.setTransHistoryFlag(new Boolean("Y".equals(transHist.getData())));
        f.setNotesHistoryFlag(new Boolean("Y".equals(notesHist.getData())));
        f.setDisplayFlag(new Boolean("Y".equals(display.getData())));
        f.setUpdateableFlag(new Boolean("Y".equals(updateable.getData())));
        f.setWorkbenchOnlyFlag(new Boolean("Y".equals(workbenchOnly.getData())));
        f.setSearchableFlag(new Boolean("Y".equals(searchable.getData())));
        f.setDisplayTotalFlag(new Boolean("Y".equals(displayTotal.getData())));

        f.setSearchValidation((CodeString) searchValidation.getData());

        if (section != null)
        {
            // The section combo's index maps straight into sectionLayouts because setSectionNames
            // added one combo entry per kept layout in the same order. A layout whose name is
            // blank is left out of both the combo and the list, so the mapping still holds.
            SectionLayout sl = (SectionLayout) sectionLayouts.get(section.getSelectedIndex());
            ((SectionField) f).setSectionLayout(sl);
        }

        // Request types have no column combo in their layout, so their parameter column is left
        // untouched.
        if (!fieldType.equals("Request Field") && !fieldType.equals("Request Header Field"))
        {
            CodeString oldColCS = f.getParameterColumnNumber();
            // Storage is flagged as changed only when the bean already had a column and the
            // integer code differs. For example, old 12 and new 15 sets the flag. A bean with no
            // previous column never sets it.
            if (oldColCS != null)
            {
                Integer oldColInt = oldColCS.getCodeAsInteger();
                Integer newColInt = ((CodeString) column.getData()).getCodeAsInteger();
                if (!oldColInt.equals(newColInt))
                {
                    f.setStorageChanged(true);
                }
            }

            // The new column is stored even when unchanged.
            f.setParameterColumnNumber((CodeString) column.getData());
        }
    }

    /**
     * Fills the controls from the bean, then enables or disables the display-only, searchable,
     * display total and search-validation controls according to the bean's component type and data
     * mask.
     */
    public void postLoadProcess()
    {
        Field f = (Field) componentGroup.getBean();

        // The column is loaded only for types whose layout shows it.
        if (!fieldType.equals("Request Field") && !fieldType.equals("Request Header Field"))
            column.setData(f.getParameterColumnNumber());

        transHist.setData(f.getTransHistoryFlag());

        notesHist.setData(f.getNotesHistoryFlag());

        ((CLCommonGuiMethods) dispOnly).setData(f.getDisplayOnlyFlag());

        display.setData(f.getDisplayFlag());

        required.setData(f.getRequiredFlag());

        updateable.setData(f.getUpdateableFlag());

        workbenchOnly.setData(f.getWorkbenchOnlyFlag());

        searchable.setData(f.getSearchableFlag());

        searchValidation.setData(f.getSearchValidation());
        this.displayTotal.setData(f.getDisplayTotalFlag());
        // The component type code chooses which controls stay enabled. Unknown codes take the
        // default branch.
        int compCode = f.getComponentType().getCodeAsInteger().intValue();
        switch (compCode)
        {
        // Code 13 also disables display-only, then falls into the shared case below.
        case 13:
            setDisplayOnlyEnabled(false);
            // fall through: these component types are never searchable
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 19:
            setSearchableEnabled(false);
            break;
        // Searchable is only re-enabled when editing is allowed, so view-only mode keeps it off.
        default:
              if (!viewOnly)
            	  setSearchableEnabled(true);
        }

        // Display total is enabled only when the data mask's code is "NUMERIC" and editing is
        // allowed. A null mask keeps it disabled.
        CodeString dataMask = f.getValidation().getDataMask();
        boolean displayTotal = false;
        if (dataMask != null)
        {
        	displayTotal = "NUMERIC".equals(dataMask.getCodeAsString());
        }
        setDisplayTotalEnabled(!viewOnly && displayTotal);

        // Runs last so the search-validation state reflects the viewOnly flag and component type
        // already in effect.
        this.enableSearchValidationPanel();
    }

    /**
     * Looks up the bean's component type and delegates. Does nothing when there is no bean.
     */
    protected void enableSearchValidationPanel()
    {
        Field f = (Field) componentGroup.getBean();

        if (f == null)
            return;

        int compCode = f.getComponentType().getCodeAsInteger().intValue();

        this.enableSearchValidationPanel(compCode);
    }

    /**
     * Disables search validation in view-only mode. For request types it is also disabled when the
     * component code is 1 or 5.
     */
    public void enableSearchValidationPanel(int compCode)
    {
        boolean toEnable;
        // && binds tighter than ||, so this reads !viewOnly && ((code not 1 and not 5) || not a
        // request type). For example, a Request Field with code 5 gives false, and an Object Field
        // with code 5 gives true when editable.
        toEnable = !viewOnly && (compCode != 1 && compCode != 5 || !fieldType.equals("Request Field")
                                                                          && !fieldType.equals("Request Header Field"));

        searchValidation.setEnabled(toEnable);
        // When disabled, the text is reset to an empty code string, so a stale validation is not
        // saved by preSaveProcess.
        if (!toEnable)
        {
            searchValidation.setCodeString(new CodeString("", ""));
        }
    }

    /**
     * Must be called before setSectionNames, preSaveProcess, postLoadProcess or
     * enableSearchValidationPanel, all of which read the bean through this group.
     */
    public void setComponentGroup(BizBeanPropertyComponentGroup cg)
    {
        componentGroup = cg;
    }

    /**
     * Turns on auto-locking for each control and attaches the one listener.
     * removeAutoLockingListener undoes each step in the same set.
     */
    public void setAutoLockingListener(CLAutoLockingListener l)
    {
        // Kept so removeAutoLockingListener can detach the same instance later.
        listener = l;

        // Request fields skip the column combo, which their layout never shows.
        if (!fieldType.equals("Request Field"))
        {
            column.setAutoLockingEnabled(true);
            column.addAutoLockingListener(l);
        }

        transHist.setAutoLockingEnabled(true);
        transHist.addAutoLockingListener(l);

        notesHist.setAutoLockingEnabled(true);
        notesHist.addAutoLockingListener(l);

        ((CLAutoLocking) dispOnly).setAutoLockingEnabled(true);
        ((CLAutoLocking) dispOnly).addAutoLockingListener(l);

        display.setAutoLockingEnabled(true);
        display.addAutoLockingListener(l);

        required.setAutoLockingEnabled(true);
        required.addAutoLockingListener(l);

        updateable.setAutoLockingEnabled(true);
        updateable.addAutoLockingListener(l);

        workbenchOnly.setAutoLockingEnabled(true);
        workbenchOnly.addAutoLockingListener(l);

        searchable.setAutoLockingEnabled(true);
        searchable.addAutoLockingListener(l);

        searchValidation.setAutoLockingEnabled(true);
        searchValidation.addAutoLockingListener(l);

        displayTotal.setAutoLockingEnabled(true);
        displayTotal.addAutoLockingListener(l);
        
        // The section combo exists only for the section-bearing types.
        if (section != null)
        {
            section.setAutoLockingEnabled(true);
            section.addAutoLockingListener(l);
        }
    }

    /**
     * Mirrors setAutoLockingListener using the stored listener, so call it only after a listener
     * was set.
     */
    public void removeAutoLockingListener()
    {
        if (!fieldType.equals("Request Field"))
        {
            column.setAutoLockingEnabled(false);
            column.removeAutoLockingListener(listener);
        }
        transHist.setAutoLockingEnabled(false);
        transHist.removeAutoLockingListener(listener);

        notesHist.setAutoLockingEnabled(false);
        notesHist.removeAutoLockingListener(listener);

        ((CLAutoLocking) dispOnly).setAutoLockingEnabled(false);
        ((CLAutoLocking) dispOnly).removeAutoLockingListener(listener);

        display.setAutoLockingEnabled(false);
        display.removeAutoLockingListener(listener);

        required.setAutoLockingEnabled(false);
        required.removeAutoLockingListener(listener);

        updateable.setAutoLockingEnabled(false);
        updateable.removeAutoLockingListener(listener);

        workbenchOnly.setAutoLockingEnabled(false);
        workbenchOnly.removeAutoLockingListener(listener);

        searchable.setAutoLockingEnabled(false);
        searchable.removeAutoLockingListener(listener);

        searchValidation.setAutoLockingEnabled(false);
        searchValidation.removeAutoLockingListener(listener);
        
        displayTotal.setAutoLockingEnabled(false);
        displayTotal.removeAutoLockingListener(listener);

        if (section != null)
        {
            section.setAutoLockingEnabled(false);
            section.removeAutoLockingListener(listener);
        }

        // Cleared last, after every control has used it.
        listener = null;
    }

    /**
     * The stored flag is read later by setSectionNames, postLoadProcess and
     * enableSearchValidationPanel, so set it before loading to keep their enabling consistent.
     */
    public void setViewOnly(boolean viewOnly)
    {
        this.viewOnly = viewOnly;

        if (!fieldType.equals("Request Field"))
            column.setEnabled(!viewOnly);

        transHist.setEnabled(!viewOnly);
        notesHist.setEnabled(!viewOnly);

        // Casts dispOnly to the type the constructor chose for this field type.
        if (!fieldType.equals("Request Field") && !fieldType.equals("Request Header Field"))
            ((CLComboBox) dispOnly).setEnabled(!viewOnly);
        else
            ((CLYesNoBG) dispOnly).setEnabled(!viewOnly);

        display.setEnabled(!viewOnly);
        required.setEnabled(!viewOnly);
        updateable.setEnabled(!viewOnly);
        workbenchOnly.setEnabled(!viewOnly);
        searchable.setEnabled(!viewOnly);
        searchValidation.setEnabled(!viewOnly);

        if (section != null)
            section.setEnabled(!viewOnly);
        // This turns display total on whenever the panel is editable. postLoadProcess, if it runs
        // afterwards, enables it only for a numeric data mask.
        this.setDisplayTotalEnabled (!viewOnly);
    }

    // Removes the field's parameter column from the columns still available

    public void notifyOfField(Field field)
    {
        // Removes the column from both the combo and the snapshot, so
        // updateAvailableParameterColumns will not bring it back.
        if (column != null && !fieldType.equals("Request Field"))
        {
            CodeString paramCol = field.getParameterColumnNumber();

            column.removeCodeString(paramCol);
            availableParameterColumns.removeElement(paramCol);
        }
    }

    /**
     * Removes the column from the combo only. The snapshot keeps it, so the next
     * updateAvailableParameterColumns rebuild shows it again.
     */
    public void notifyRemoveField(Field field)
    {
        if (column != null && !fieldType.equals("Request Field"))
        {
            column.removeCodeString(field.getParameterColumnNumber());
        }
    }

    /**
     * Request fields always report free columns, since they use none.
     */
    public boolean hasUnusedColumns()
    {
        if (column != null && !fieldType.equals("Request Field"))
            return (column.getItemCount() > 0);
        else
            return true;
    }

    /**
     * Returns the trimmed code of the selected column, or null for Request fields.
     */
    public String getSelectedColumn()
    {
        if (column != null && !fieldType.equals("Request Field"))
        {
            return ((CodeString) column.getData()).getCodeAsString()
                                                  .trim();
        }

        return null;
    }

    /**
     * Sets values for a new field: restores the full column list for Project fields, picks the
     * first free column, and sets each flag.
     */
    protected void setDefaults()
    {
        // "200" is not "4000", so this only restores the full snapshot without the large-column
        // filter.
        if ("Project Field".equals(fieldType))
        	updateAvailableParameterColumns("200");
        
        // Selects index 0 only when at least one column is free.
        if (column != null && !fieldType.equals("Request Field") && hasUnusedColumns())
        {
            column.setSelectedIndex(0);
        }
        
        transHist.setData("N");
        notesHist.setData("N");

        ((CLCommonGuiMethods) dispOnly).setData("N");

        display.setData("Y");

        required.setData("N");
        workbenchOnly.setData("N");
        searchable.setData("Y");
        searchValidation.setData(new CodeString());

        // These four types start editable. Report, Request and Request Header fields start not
        // editable.
        if (fieldType.equals("Object Field") || fieldType.equals("Project Field") ||
            fieldType.equals("Table Column Header") || "User Data Field".equals(fieldType))
        {
            updateable.setData("Y");
        }
        else
        {
            updateable.setData("N");
        }
    }

    /**
     * Returns colNum if it is still in the column combo, otherwise the combo's first entry, and
     * null for Request fields.
     */
    public CodeString getAvailableParamColumn(Object colNum)
    {
        if (!fieldType.equals("Request Field"))
        {
            // colNum must be a code string for the cast. A value that is not in the combo never
            // reaches the cast.
            if (column != null && column.getIndexOf(colNum) >= 0)
            {
                return (CodeString) colNum;
            }
            else
            {
                return (CodeString) column.getItemAt(0);
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Puts dispOnly and the history flags into state 0, the same state setSectionNames gives a
     * one-entry section combo, for certain parameter sets and columns. The column parameter hides
     * the column field here. A null id does nothing.
     */
    protected void handleRequestHeaderField(Integer parameterSetID,
                                            int column)
    {
        if (parameterSetID != null)
        {
            // The label lets the inner default leave the outer switch directly, skipping the
            // history-flag updates.
            parameterSetSwitch:
            switch (parameterSetID.intValue())
            {
            // Parameter set 217 applies to every type except Request Field, which breaks out
            // straight away.
            case 217:

                if (fieldType.equals("Request Field"))
                    break;

                // Columns 1, 3, 6 and 19 set dispOnly's state and then the history flags. Columns
                // 12 and 13 set only the history flags. Any other column sets neither.
                switch (column)
                {
                case 1:
                case 3:
                case 6:
                case 19:
                    ((StateListener) dispOnly).setState(0);
                    break;

                case 12:
                case 13:
                    break;

                default:
                    // other columns leave the history flags untouched
                    break parameterSetSwitch;
                }

                // Reached only from the first two inner cases.
                transHist.setState(0);
                notesHist.setState(0);
                break;

            default:
                break;
            }

            // Column 8 sets dispOnly's state for any non-null parameter set, including 217 and
            // Request fields.
            if (column == 8)
                ((StateListener) dispOnly).setState(0);
        }
    }

    /**
     * setupComboBoxes keeps Object field columns up to MIN and removes everything above it up to
     * MAX.
     */
    public static final int MIN_PARAMETER_FIELD_COUNT = 30;
    public static final int MAX_PARAMETER_FIELD_COUNT = 100;

    /**
     * setupComboBoxes keeps Report field columns up to this count.
     */
    public static final int CREATE_PARAMETER_FIELD_COUNT = 50;

    protected static final String MULTI_SELECT_ENABLED = "MULTI_SELECT_ENABLED";

    /**
     * Compared in actionPerformed to pick out events from the required and updateable controls.
     */
    protected static final String REQUIRED_UPDATEABLE_CLICKED = "REQUIRED_UPDATEABLE_CLICKED";

    /**
     * The listener attached by setAutoLockingListener, held until removeAutoLockingListener clears
     * it.
     */
    protected CLAutoLockingListener listener;
    
    /**
     * Gives access to the Field bean being edited.
     */
    protected BizBeanPropertyComponentGroup componentGroup;
    /**
     * Set by setViewOnly and consulted whenever a method decides whether to re-enable a control.
     */
    protected boolean viewOnly;
    /**
     * Set by showExpressComponent so showSearchableComponent can pick row 4 instead of row 3.
     */
    protected boolean isWorkbenchOnlyDisplayed = false;

    protected CLLayout layout;

    protected String fieldType;

    protected CLLabel sectionLabel;
    /**
     * Null unless the field type is Project, Request Header or Request.
     */
    protected CLComboBox section;
    protected CLLabel columnLabel;
    protected CLComboBox column;
    protected CLLabel transHistLabel;
    protected CLYesNoBG transHist;
    protected CLLabel notesHistLabel;
    protected CLYesNoBG notesHist;
    protected CLLabel dispOnlyLabel;
    /**
     * Holds either a CLYesNoBG or a CLComboBox, chosen by field type in the constructor.
     */
    protected JComponent dispOnly;
    protected CLLabel displayLabel;
    protected CLYesNoBG display;
    protected CLLabel requiredLabel;
    protected CLComboBox required;
    protected CLLabel updateableLabel;
    protected CLYesNoBG updateable;
    protected CLLabel workbenchOnlyLabel;
    protected CLYesNoBG workbenchOnly;
    protected CLLabel searchableLabel;
    protected CLYesNoBG searchable;
    protected CLLabel searchValidationLabel;
    protected CLAutoCompTextField searchValidation;
    protected CLAutoCompletePanel validationPanel;
    protected CLLabel displayTotalLabel;
    protected CLYesNoBG displayTotal;
    
    /**
     * Snapshot of the columns left after setupComboBoxes, less any columns taken through
     * notifyOfField.
     */
    public Vector availableParameterColumns = null;
    
    /**
     * Only the shared required/updateable command triggers the check. Other commands are ignored.
     */
    public void actionPerformed(ActionEvent e) {

    	String src = e.getActionCommand();
        if (src.equals(REQUIRED_UPDATEABLE_CLICKED)) 
        {
        	validateRequiredFlag();
        }
    }
    
    /**
     * A field cannot be required yet not editable. If both are set that way, the user is told and
     * editable is switched back to "Y".
     */
    protected void validateRequiredFlag() {
    	
    	// The required combo's code is compared with "Y", while updateable's string form is
    	// compared with "N".
    	if ("N".equals(updateable.getData().toString()) && "Y".equals(((CodeString) required.getData()).getCode())) {
    		CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_MUST_BE_UPDATEABLE").getMessage());
	    	updateable.setData("Y"); 
    	}
    }

}
