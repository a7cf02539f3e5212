/*
 * Provides the editing dialog for a validation filter field, built on the shared field-definition
 * dialog. It adds three things: a required where-clause text area, a default-value component that
 * is rebuilt to suit whichever validation is selected, and a button that opens the full filter
 * query. setupGUI places components into panels fetched from componentSet. populate copies a field
 * into those widgets and gatherData copies them back. validationChanged swaps the default
 * component through getNewDPComponent. The property and layout maps are built once and then cached
 * in fieldPropertyMaps and fieldLayoutMaps under this class's name. Fields whose validation is
 * seed data are saved through this class's own save path rather than the inherited one.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.oji.BizBeanLayoutInfo;
import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanPropertyInfo;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.DropDownPropertyValidation;
import com.solbevex.core.arch.oji.NoopPropertyValidation;
import com.solbevex.core.arch.oji.TextPropertyValidation;
import com.solbevex.core.arch.oji.YesNoPropertyValidation;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.applet.FieldDefinitionDialog;
import com.solbevex.core.field.applet.FieldPanel;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.gui.dp.DPAutoCompTextField;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DPComponentBuilder;
import com.solbevex.core.gui.dp.DPDateTextField;
import com.solbevex.core.gui.dp.DPTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TextConstants;
import com.solbevex.core.util.Validatable;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.bean.ValidationFilterField;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ValidationFilterDialog
    extends FieldDefinitionDialog
    implements ActionListener
{
    protected CLTextArea whereClauseTA;
    protected CLScrollPane scrollPane;
    protected CLPanel whereClausePanel;
    protected DPComponent defaultValue;
    protected CLPanel defaultPanel;
    protected LayoutConstructor defaultLayout;
    protected CLButton viewFullQueryButton;
    /**
     * Set as the button's action command in setupGUI and compared in actionPerformed, so both uses
     * must see the same value.
     */
    protected String ACTION_VIEW_FULL_QUERY = "View Full Query";
    /**
     * Fixed dialog height used by showDialog; only the width is read from resources.
     */
    public static final int HEIGHT = 400;

    // Cached classes, loaded lazily through loadClass().
    static Class validationFilterDialogClass;
    static Class fieldClass;
    static Class autoCompletePanelClass;
    static Class labelClass;
    static Class panelClass;
    /**
     * Filled on first use by getNewDPComponent, which passes it to Home.load.
     */
    static Class validationClass;


    public ValidationFilterDialog(FieldPanel fldPanel, Field field, boolean isPrivate, int state)
    {
        // The title passed up is a literal string, not a resource lookup.
        super(fldPanel, field, isPrivate, state, "Validation Filter Field");

    }

    /**
     * The casts below rely on buildLayoutMap declaring whereClause and visibleDefaultConstValue as
     * CLPanel and defaultLabel as CLLabel. A different class in either place would make these
     * casts throw ClassCastException.
     */
    protected void setupGUI(int state)
    {
        super.setupGUI(state);
        CLLabel whereLabel = new CLLabel(
            ResourceUtil.getValue("KNTA_Resources", "AUTOCOMPLETE_APPEND_WHERE_CLAUSE.TXT"));
        whereLabel.setRequired(true);
        whereClauseTA = new CLTextArea(3, 80);
        whereClauseTA.setComponentID("RfDfPnWhere");
        whereClauseTA.setAutoLockingEnabled(true);
        whereClauseTA.addAutoLockingListener(this);
        whereClauseTA.setBounds(0, 0, 20, 40);
        whereClauseTA.setLengthConstraintEnabled(true);
        whereClauseTA.setRows(3);
        // The required-field label is the where-clause prompt resource with its colons stripped.
        whereClauseTA.setRequired(true,
            StringUtils.removeString(ResourceUtil.getValue("KNTA_Resources", "WHERE_CLAUSE_PROMPT.TXT"), ":"));
        // The where clause is capped at 4000 characters.
        whereClauseTA.setLengthConstraint(4000);

        scrollPane = new CLScrollPane();
        scrollPane.setOpaque(true);
        scrollPane.setBounds(0, 0, 20, 40);
        scrollPane.getViewport().add(whereClauseTA);

        // set up panel holding CLTextArea
        whereClausePanel = (CLPanel) componentSet.getComponentByLabel("whereClause");
        whereClausePanel.setLayout(new GridBagLayout());
        LayoutConstructor whereLayout = new LayoutConstructor(whereClausePanel);
        whereLayout.add(whereLabel, 0, 1, 4, 0.0, 0.0, 119, 110);
        whereLayout.add(scrollPane, 1, 2, 3, 1.0, 1.0, 119, 98);

        CLLabel defaultLabel = (CLLabel) componentSet.getComponentByLabel("defaultLabel");
        defaultLabel.setData(ResourceUtil.getValue("KWFL_Resources", "DEFAULT_VALUE_PROMPT.TXT"));
        defaultPanel = (CLPanel) componentSet.getComponentByLabel("visibleDefaultConstValue");
        defaultPanel.setLayout(new GridBagLayout());
        defaultLayout = new LayoutConstructor(defaultPanel);
        // default value component depends on which validation is selected
        defaultValue = new DPTextField();
        defaultValue.setDisplayOnly(true);
        ((CLAutoLocking) defaultValue).setAutoLockingEnabled(true);
        ((CLAutoLocking) defaultValue).addAutoLockingListener(this);
        // validationChanged uses the same layout arguments, so each replacement lands in the same
        // slot of defaultPanel.
        defaultLayout.add((Component) defaultValue, 0, 1, 1, 1.0, 0.0, 99, 104);

        viewFullQueryButton = new CLButton(ResourceUtil.getValue("KNTA_Resources", "VIEW_FULL_QUERY_BUTTON_CAPTION.TXT"));
        viewFullQueryButton.setCustomizeArea(true);
        viewFullQueryButton.setActionCommand(ACTION_VIEW_FULL_QUERY);
        // add view full query button to dialog
        add(viewFullQueryButton);
    }

    protected void setupButtons(int state)
    {
        // States 0, 3 and 4 label the save button APPLY and state 1 labels it ADD. Any other state
        // leaves the text unchanged.
        switch(state)
        {
            case 0:
            case 4:
                getSaveButton().setText(APPLY);
                break;
            case 1:
                getSaveButton().setText(ADD);
                break;
            case 3:
                getSaveButton().setText(APPLY);
                break;
            default:
                break;
        }
        // Runs after the button text is set, so a setState(0) inside setInitialState overrides the
        // state the caller passed.
        setInitialState();
    }

    /*
     * In particular conditions, the validation
     * dialog should still be editable
    */
    private void setInitialState()
    {
        ValidationFilterField vff = (ValidationFilterField) field;
        // With no field yet, for example while adding a new filter, the dialog keeps its normal
        // state.
        if(vff != null)
        {
            ValidationBoss valBoss = ((ValidationFilterFieldPanel) fieldPanel).getValidationBoss();
            // A filter that is not user-defined is switched to state 0, with its where clause
            // enabled, when the validation boss says the validation is editable.
            if ( !"USER_DEFINED".equals(vff.getFilterTypeCode()) && valBoss.isValidationEditable() )
            {
                setState(0);
                whereClauseTA.setEnabled(true);
            }

            // For seed data, the enabled flag is re-enabled only when the user also has ownership
            // access.
            if(valBoss.userHasOwnershipAccess()
                && valBoss.isSeedData())
            {
                CLYesNoBG enabledGroup = (CLYesNoBG) componentSet.getComponentByProperty("enabledFlag");
                enabledGroup.setEnabled(true);
            }
        }
    }

    protected void registerListeners()
    {
        super.registerListeners();
        viewFullQueryButton.addActionListener(this);
    }

    public void showDialog()
    {
        // In state 1 a lock is taken before the dialog opens. If locking fails, the error is shown
        // and the dialog is never displayed.
        if (stateManager.getState() == 1)
        {
            try
            {
                requestLock(this);
            }
            catch(LockException le)
            {
                CLOptionPane.showMessageDialog(this, le);
                return;
            }
        }

        // only width is setable
        int fddWidth = ResourceUtil.getValueAsInt("KNTA_Resources", "FIELD_DEF_DIALOG_WIDTH.NUM");
        int fddHeight = HEIGHT;

        dialogPane.showDialogPane(getDialogTitle(), fddWidth, fddHeight);
    }


    protected BizBeanPropertyMap buildPropertyMap()
    {
        // The map is looked up by this class's name, so after the first build every instance of
        // the dialog shares the same map object.
        BizBeanPropertyMap pm = (BizBeanPropertyMap) fieldPropertyMaps.get( (validationFilterDialogClass == null? (validationFilterDialogClass = loadClass("com.solbevex.sc.applet.ValidationFilterDialog")) : validationFilterDialogClass).getName());

        if (pm != null)
            return pm;
        else
        {
            // The new map is tied to the Field bean class, resolved through the lazy class cache.
            pm = new BizBeanPropertyMap(25, "Parameter Set Field", "RfDf", -1, fieldClass == null? (fieldClass = loadClass("com.solbevex.core.field.bean.Field")) : fieldClass);
        }

        // Eleven properties are registered. Each pairs a bean property name with a component id
        // and a prompt, and chooses a validation rule.
        pm.addInfo(new BizBeanPropertyInfo("prompt", "RfDfPn", ResourceUtil.getValue("KNTA_Resources", "FIELD_PROMPT_PROMPT.TXT"), new TextPropertyValidation(80, true)));
        pm.addInfo(new BizBeanPropertyInfo("description", "RfDfPnDescription", ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), new TextPropertyValidation(240)));
        pm.addInfo(new BizBeanPropertyInfo("parameterToken", "RfDfPnToken", ResourceUtil.getValue("KNTA_Resources", "TOKEN_PROMPT.TXT"), new TextPropertyValidation(30, 1, "[].'=\" !@#$%^&*(){}:;|\\?/<>,~`+=-", true)));
        pm.addInfo(new BizBeanPropertyInfo("enabledFlag", "RfDfPnEnabled", ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"), new YesNoPropertyValidation(true)));
        // validationCS and whereClause get no-op validation; the where clause is checked by
        // whereClauseTA itself in validateData.
        pm.addInfo(new BizBeanPropertyInfo("validationCS", "RfDfPnValidationNoTable", ResourceUtil.getValue("KNTA_Resources", "VALIDATION_PROMPT.TXT"), new NoopPropertyValidation()));
        pm.addInfo(new BizBeanPropertyInfo("productScope", "RfDfPnProduct", ResourceUtil.getValue("KNTA_Resources", "PRODUCT_PROMPT.TXT"), new DropDownPropertyValidation()));
        pm.addInfo(new BizBeanPropertyInfo("componentType", "RfDfPnComponenttype", ResourceUtil.getValue("KNTA_Resources", "COMPONENT_TYPE_PROMPT.TXT"), new DropDownPropertyValidation(NONE, 0)));
        pm.addInfo(new BizBeanPropertyInfo("displayFlag", "RfDfPnDisplay", ResourceUtil.getValue("KNTA_Resources", "DISPLAY_PROMPT2.TXT"), new YesNoPropertyValidation(true)));
        pm.addInfo(new BizBeanPropertyInfo("visibleDefaultConstValue", "RfDfPnVisiblevalue", "Default Value:", new NoopPropertyValidation()));
        pm.addInfo(new BizBeanPropertyInfo("displayOnlyFlag", "RfDfPnDisplayonly", ResourceUtil.getValue("KNTA_Resources", "DISPLAY_ONLY_PROMPT.TXT"), new YesNoPropertyValidation(true)));
        pm.addInfo(new BizBeanPropertyInfo("whereClause", "RfDfPnWhere", "Where Clause:", new NoopPropertyValidation()));

        // Cached only after all entries are added, so no other instance sees a partly built map.
        fieldPropertyMaps.put( (validationFilterDialogClass == null? (validationFilterDialogClass = loadClass("com.solbevex.sc.applet.ValidationFilterDialog")) : validationFilterDialogClass).getName(), pm);
        return pm;
    }


    /**
     * The gui argument is not read; the single cached layout is returned for any value.
     */
    protected BizBeanLayoutMap buildLayoutMap(String gui)
    {
        BizBeanLayoutMap lm = (BizBeanLayoutMap) fieldLayoutMaps.get( (validationFilterDialogClass == null? (validationFilterDialogClass = loadClass("com.solbevex.sc.applet.ValidationFilterDialog")) : validationFilterDialogClass).getName());

        // Returns the layout map cached under this class's name, if one has already been built.
        if (lm != null)
            return lm;
        else
            lm = new BizBeanLayoutMap(25, 650, 300, false);

        // Entries are grouped in the source by their second number, and the wider entries pass
        // span and weight values as well.
        lm.addInfo(new BizBeanLayoutInfo("prompt", 1, 1));
        lm.addInfo(new BizBeanLayoutInfo("parameterToken", 3, 1));

        lm.addInfo(new BizBeanLayoutInfo("productScope", 1, 2));
        lm.addInfo(new BizBeanLayoutInfo("description", 3, 2));

        lm.addInfo(new BizBeanLayoutInfo("Validation", autoCompletePanelClass == null? (autoCompletePanelClass = loadClass("com.solbevex.core.gui.beans.CLAutoCompletePanel")) : autoCompletePanelClass, 1, 3, 2, 4));
        lm.addInfo(new BizBeanLayoutInfo("componentType", 3, 3));

        lm.addInfo(new BizBeanLayoutInfo("defaultLabel", labelClass == null? (labelClass = loadClass("com.solbevex.core.gui.beans.CLLabel")) : labelClass, 3, 4, 1, 1, 1.0, 0.0));
        // The default-value slot is declared as a CLPanel so setupGUI can install a replaceable
        // component inside it.
        lm.addInfo(new BizBeanLayoutInfo("visibleDefaultConstValue", panelClass == null? (panelClass = loadClass("com.solbevex.core.gui.beans.CLPanel")) : panelClass, 4, 4, 1, 1, 1.0, 0.0));
        lm.addInfo(new BizBeanLayoutInfo("enabledFlag", 3, 5));

        lm.addInfo(new BizBeanLayoutInfo("displayFlag", 3, 6));
        lm.addInfo(new BizBeanLayoutInfo("displayOnlyFlag", 3, 7));

        // The where clause panel takes the full width and both weights of 1.0, so it absorbs extra
        // space when the dialog resizes.
        lm.addInfo(new BizBeanLayoutInfo("whereClause", panelClass == null? (panelClass = loadClass("com.solbevex.core.gui.beans.CLPanel")) : panelClass, 1, 8, 4, 3, 1.0, 1.0));


        // Product scope and component type are disabled for every dialog using this shared map.
        lm.getPropertyInfo("productScope").setEnabled(false);
        lm.getPropertyInfo("componentType").setEnabled(false);

        fieldLayoutMaps.put( (validationFilterDialogClass == null? (validationFilterDialogClass = loadClass("com.solbevex.sc.applet.ValidationFilterDialog")) : validationFilterDialogClass).getName(), lm);
        return lm;
    }

    public void populate(Field baseField)
    {
        super.populate(baseField);
        // While loading is true, autoCompTextChanged ignores events, so filling the widgets does
        // not trigger component rebuilds.
        setLoading(true);
        ValidationFilterField filter = (ValidationFilterField) baseField;
        whereClauseTA.setData(filter.getWhereClause());

        // The default component must be rebuilt for the field's validation before the stored
        // default is written into it.
        validationChanged(baseField.getValidationId());

        String constantData = baseField.getVisibleDefaultConstValue();
        // A combo box that lists a CodeString with the stored value as code and a null meaning
        // gets that entry selected.
        CodeString nullCode = new CodeString(constantData, null);
        if( (!(defaultValue instanceof CLComboBox)) || ((CLComboBox) defaultValue).getIndexOf(nullCode) == -1)
        {
            // Otherwise code and meaning are both the stored text. gatherData reads the meaning
            // back for most components, so the value round-trips.
            CodeString codeIsMeaning = new CodeString(constantData, constantData);
            defaultValue.setDPData(codeIsMeaning);
        }
        else
        {
            defaultValue.setDPData(nullCode);
        }

        // Text-based defaults are marked unvalidated, which validateData's catch block checks
        // before vetoing.
        if(defaultValue instanceof CLTextField)
            ( (CLTextField) defaultValue).setDataValidated(false);
        setLoading(false);
    }

    public void gatherData(Field baseField)
    {
        super.gatherData(baseField);
        ValidationFilterField filter = (ValidationFilterField) baseField;

        filter.setWhereClause((String) whereClauseTA.getData());
        // Date fields store the code as a string and other components store the meaning. For a
        // combo entry selected in populate, that meaning is the entry's own.
        if(defaultValue instanceof CLDateTextField)
            baseField.setVisibleDefaultConstValue(((CodeString) defaultValue.getDPData()).getCodeAsString());
        else
            baseField.setVisibleDefaultConstValue(((CodeString) defaultValue.getDPData()).getMeaning());
        // Called after the where clause and default are written so the filter defaults see the
        // gathered values.
        filter.setFilterFieldDefaults();
    }

    protected void setDefaults()
    {
        super.setDefaults();
        componentSet.setParentEntityField("displayOnlyFlag", "N");
        // The null check lets this run before setupGUI has created the text area.
        if (whereClauseTA != null)
        {
            whereClauseTA.setData("");
        }
    }

    public boolean isUsingReservedToken()
    {
        // Only user-defined filters are checked; a null field or any other filter type returns
        // false.
        if(field != null)
        {
            if("USER_DEFINED".equals(((ValidationFilterField) field).getFilterTypeCode()))
            {
                // The token is trimmed first, so " LAST_NAME " counts as reserved.
                String token = ( (CLTextField) componentSet.getComponentByProperty("parameterToken")).getText().trim();

                if("FIRST_NAME".equals(token) || "LAST_NAME".equals(token))
                    return true;
            }
        }

        return false;
    }


    public void validateData()
        throws VetoActionException
    {
        try
        {
            // Checks run in a fixed order: the inherited checks, then the where clause, then the
            // default component if it is validatable.
            super.validateData();
            whereClauseTA.validateData();
            if(defaultValue instanceof Validatable && ((Validatable) defaultValue).isValidatable())
                ((Validatable) defaultValue).validateData();
        }
        catch(InvalidDataException ide)
        {
            // check to see if the where clause failed validation
            // because it hasn't been validated yet
            if( !whereClauseTA.isDataValidated() ||
                (defaultValue instanceof Validatable && ( (Validatable) defaultValue).isValidatable() && !((Validatable) defaultValue).isDataValidated()))
            {
                if(ide.getComponent() != null)
                {
                    // Focus moves to the failing component before the veto so the user sees where
                    // to correct input.
                    FocusUtils.requestFocus(ide.getComponent());
                }
                throw new VetoActionException();
            }
        }
    }

    public void requestLock(Object requestor)
        throws LockException
    {
        super.requestLock(requestor);
        // After locking, the save button is switched on and the add flag set; setDataApplied(true)
        // reverses both.
        getSaveButton().setState(1);
        shouldEnableAddButton = true;
    }

    public void setState(int state)
    {
        // The state manager is updated before the inherited setState runs, so code reading
        // stateManager.getState() during that call sees the new state.
        stateManager.setState(state);
        super.setState(state);
        // The where clause gets state 0 in dialog states 0 and 4 and state 1 otherwise, which
        // matches manageState's display-only rule for the default.
        if(state == 0 || state == 4)
        {
            whereClauseTA.setState(0);
        }
        else
        {
            whereClauseTA.setState(1);
        }
    }

    public void setDataApplied(boolean dataApplied)
    {
        super.setDataApplied(dataApplied);
        if(dataApplied)
        {
            // Only a successful apply resets the button; passing false leaves it as it was.
            getSaveButton().setState(0);
            shouldEnableAddButton = false;
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        // The inherited handler runs first for every command; only the view-full-query command is
        // handled here.
        super.actionPerformed(e);
        if (e.getActionCommand().equals(ACTION_VIEW_FULL_QUERY))
        {
            try
            {
                viewFullQueryButtonPressed();
            }
            catch (VetoActionException ve)
            {
            }
        }
    }

    private boolean isValidationSeeded() {
      ValidationBoss valBoss = ((ValidationFilterFieldPanel) fieldPanel).getValidationBoss();
      // Both the boss's validation and its seed flag must be present; a null validation returns
      // false.
      if (valBoss.getValidation() != null && valBoss.getValidation().isSeedData())
        return true;
      return false;
    }

    protected boolean saveButtonPressed()
        throws VetoActionException
    {
        boolean successfulAdd = true;

        try
        {
            // Seeded validations validate, save the field directly, then report apply success,
            // mark the data applied and refresh the dialog title.
            if (isValidationSeeded())
            {
              this.validateData();
              successfulAdd = this.saveField();

              //set the status bar along with the success message
              setStatusbarLabel(
                  new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_APPLY").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());

              setDataApplied(true);
              dialogPane.setDialogTitle(getDialogTitle());
            }
            else
            {
              // Other validations go through the inherited save.
              successfulAdd = super.saveButtonPressed();
            }

            // For the non-seeded path this returns what the inherited save reported.
            return successfulAdd;
        }

        catch(VetoActionException ve)
        {
            setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_SAVE").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
            throw ve;
        }
    }

    /**
     *  "This is OK, save, and close" OK button pressed.
     *  Seeded validations also save the field here.
     */
    protected void okButtonPressed()
    {
          // The inherited OK handling runs before any seeded save.
          super.okButtonPressed();

          // The flag is true only while the seeded save below runs.
          isOkButtonPressed = true;

          if (isValidationSeeded()) {
            this.saveField();
          }

          isOkButtonPressed = false;
    }

    protected void viewFullQueryButtonPressed()
        throws VetoActionException
    {
        try
        {
            // Invalid input stops here with a veto, so the query dialog is not created.
            validateData();
            ValidationViewFullFilterQueryDialog dlg = new ValidationViewFullFilterQueryDialog();
            String validationSql = ((ValidationFilterFieldPanel) fieldPanel).getValidationBoss().getDetailPanel().getValidationSQL();
            // With no SQL from the detail panel, nothing more is done.
            if (validationSql != null)
            {
                // set data from the full set of fields and popup sql
                BizBeanCollection fieldsClone = (BizBeanCollection)fieldPanel.getFields().clone();
                // In state 1 the filter being added is not in the list yet, so a temporary filter
                // with the current where clause stands in for it.
                if (stateManager.getState() == 1)
                {
                    ValidationFilterField vff = new ValidationFilterField();
                    vff.setWhereClause((String)whereClauseTA.getData());
                    fieldsClone.add(vff);
                }
                dlg.init(fieldsClone, validationSql);
            }
        }
        catch(VetoActionException ve)
        {
            throw ve;
        }
    }

    public void addField()
        throws VetoActionException
    {
        // A new user-defined filter replaces the dialog's field before gatherData fills it from
        // the widgets.
        ValidationFilterField filter = new ValidationFilterField();
        filter.setDefaults();
        this.field = filter;
        filter.getValidationFilter().setFilterTypeCode("USER_DEFINED");

        gatherData(field);

        // With 3 existing fields, the sequence becomes 3 and the parameter column CodeString("4",
        // 4).
        int numFields = fieldPanel.getFields().size();
        filter.setSequence(new Integer(numFields));
        Integer colNumber = new Integer(numFields+1);
        filter.setParameterColumnNumber(new CodeString(colNumber.toString(), colNumber));

        // The true argument is passed to the remaining add steps once the new filter is fully
        // filled.
        remainingAddFieldCalls(true);
    }


    public void autoCompTextChanged(CLAutoCompTextEvent event)
    {
        // Events from other sources, or those arriving during populate, are ignored.
        if (event.getSource() == validation && !loading)
        {
            // if a match is found, rebuild the default value component for the validation
            if(validation.isValidatedToDB())
            {
                try
                {
                    // Entry 0 holds the validation id. An Integer is used directly and a String is
                    // parsed; any other type leaves the id null.
                    Object codeZero = validation.getCodeStringAt(0).getCode();
                    Integer intCode = null;
                    if(codeZero instanceof Integer)
                        intCode = (Integer) codeZero;
                    else if(codeZero instanceof String)
                        intCode = new Integer(codeZero.toString());
                    this.validationChanged(intCode);

                    // Entry 1 holds a code that is copied into component.
                    String code = (String)validation.getCodeStringAt(1).getCode();
                    component.setData(code);
                }
                catch(ArrayIndexOutOfBoundsException ae) { }  //the selected validation is invalid
                catch(NullPointerException npe) { } //same as array; could not access a proper codestring
            }
            else
            {
                // Text that did not match the database resets component to the all-values code
                // string.
                component.setData(TextConstants.ALL_CODESTRING);
            }
        }
    }

    public void validationChanged(Integer valID)
    {
        // The old component is removed from the panel and unhooked from listeners before it is
        // replaced.
        defaultPanel.remove((Component)defaultValue);
        defaultValue.removeDPAutoLockingListener(this);
        // The new component keeps the previous display-only setting until manageState adjusts it.
        defaultValue = getNewDPComponent(valID,defaultValue.isDisplayOnly());
        ((CLAutoLocking)defaultValue).setAutoLockingEnabled(true);
        ((CLAutoLocking)defaultValue).addAutoLockingListener(this);
        defaultLayout.add((Component) defaultValue, 0, 1, 1, 1.0, 0.0, 99, 104);
        manageState();
        // Revalidating lays the panel out again so the swapped component is displayed.
        this.revalidate();
    }

    public boolean hasUnusedColumns()
    {
        return true;
    }

    protected void manageState()
    {
        // With no validation chosen, the default is cleared and locked whatever the dialog state.
        if(validation.getData() == null || validation.getData().toString().equals(""))
        {
            defaultValue.clear();
            defaultValue.setDisplayOnly(true);
            return;
        }
        // States 0 and 4 keep the default display-only; other states let it be edited.
        if(stateManager.getState() == 0 || stateManager.getState() == 4)
            defaultValue.setDisplayOnly(true);
        else
            defaultValue.setDisplayOnly(false);
    }

    protected DPComponent getNewDPComponent(Integer valID, boolean displayOnly)
    {
        DPComponent comp = null;
        try
        {
            Validation val = (Validation)Home.load((validationClass == null? (validationClass = loadClass("com.solbevex.sc.bean.Validation")) : validationClass), valID, SessionManager.serverCon);
            // The component type code is parsed as an int, so a non-numeric code throws
            // NumberFormatException here.
            int compType = Integer.parseInt(val.getComponentType().getCodeAsString());
            String valType = val.getValidationType().getCodeAsString();


            // Component types 9, 10 and 11, and some SQL and command validations with types 4 or
            // 2, get a plain text field instead of a built component.
            if ((compType == 9) || (compType == 10) || (compType == 11) ||
                (compType == 4 && valType.equals("SQL")) ||
                (compType == 4 && valType.equals("SQL_USER")) ||
                (compType == 4 && valType.equals("COMMAND_DELIM")) ||
                (compType == 4 && valType.equals("COMMAND_FIXED_WIDTH")) ||
                (compType == 2 && valType.equals("SQL")) ||
                (compType == 2 && valType.equals("COMMAND_DELIM")) ||
                (compType == 2 && valType.equals("COMMAND_FIXED_WIDTH"))

                )
            {
                //we will use a plain text field for the Component
                ComponentFactory fact = SessionManager.getComponentFactory();
                comp = fact.getDPTextField();
                comp.setDisplayOnly(displayOnly);
            }
            else
            {
                // All other combinations get the component built from the validation itself.
                comp = DPComponentBuilder.buildDPComponent(val, displayOnly, false);
            }
            // set dataValidated to be false
            if( (comp instanceof DPAutoCompTextField) ||
                (comp instanceof DPDateTextField) ||
                (comp instanceof DPTextField))
                    ( (CLTextField) comp).setDataValidated(false);
        }
        catch(AppException ae)
        {
            // A failed load shows the error and falls back to a text field, so callers always
            // receive a component.
            CLOptionPane.showMessageDialog(this, ae);
            comp = SessionManager.getComponentFactory().getDPTextField();
            comp.setDisplayOnly(displayOnly);
        }
        return comp;
    }

    /**
     * A missing class becomes NoClassDefFoundError, an unchecked error, so the lazy cache
     * expressions need no try block.
     */
    static Class loadClass(String className)
    {	try 
    {	return Class.forName(className);
	} 
	catch(ClassNotFoundException ex) 
	{	throw new NoClassDefFoundError(ex.getMessage());
	} 
	}
}
