/*
 * Builds a Swing panel for editing a field's default: a default-type combo, a value component
 * whose kind depends on the field's validation, and, when enabled, a "depends on" combo. The
 * constructor lays out the widgets and init loads the combos, then registers the panel for
 * default-type actions, which drive manageState. postLoadProcess copies the bean from the
 * component group into the widgets, rebuilding the value component through validationChanged, and
 * preSaveProcess writes it back, so setComponentGroup must run before either. The viewOnly flag
 * and the registered auto-locking listener are shared state that later rebuilds and state changes
 * read.
 */
package com.solbevex.core.field.applet;

import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.PropertyValidationException;
import com.solbevex.core.arch.oji.PropertyValidationParent;
import com.solbevex.core.arch.oji.SaveLoadListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.entity.ColumnMapManager;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.dp.DPAutoCompTextField;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DPComponentBuilder;
import com.solbevex.core.gui.dp.DPDateTextField;
import com.solbevex.core.gui.dp.DPTextField;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.sc.bean.Validation;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FieldDefaultPanel extends CLPanel
   implements CLAutoLockingParent
             ,ComponentGroupUser
             ,ViewOnlyListener
             ,SaveLoadListener
             ,ActionListener
             ,PropertyValidationParent
{
      /**
       * When false, parameter and parameterLabel are never created, so every use of parameter is
       * guarded by this flag.
       */
      private boolean bShowDependenciesTab = true; 

   public static final String ACTION_DEFAULT_TYPE = "Default Type";

   protected CLAutoLockingListener listener;
   protected BizBeanPropertyComponentGroup componentGroup;
   protected boolean viewOnly;

   protected String fieldType;
   /**
    * Set once in the constructor from the field type and read only by getColumn for column
    * lookups.
    */
   protected int entityID;

   protected CLLayout layout;
   protected CLLabel defaultTypeLabel;
   protected CLComboBox defaultType;
   protected CLLabel parameterLabel;
   protected CLComboBox parameter;
   protected CLLabel valueLabel;
   /**
    * Starts as a display-only text field; validationChanged replaces it with a component built for
    * the field's validation.
    */
   protected DPComponent value;

   public FieldDefaultPanel(String fieldType)
   {
      this(fieldType, Boolean.TRUE);
   }

   /**
    * @param showDependenciesTab - false - hides depends_on controls
    */
   public FieldDefaultPanel(String fieldType, Boolean showDependenciesTab)
   {
      bShowDependenciesTab = showDependenciesTab.booleanValue();

      // "Table Column Header" gets entity 41 and every other field type gets 25.
      if (fieldType.equals("Table Column Header"))
      {
         entityID = 41;
      }
      else
      {
         entityID = 25;
      }

      this.fieldType = fieldType;
      layout = new CLLayout(this);
      ComponentFactory fact = SessionManager.getComponentFactory();
      defaultTypeLabel = new CLLabel();
      defaultTypeLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DEFAULT_TYPE_PROMPT.TXT"));
      // Label and combo get a different component ID when the dependency controls are hidden.
      if (bShowDependenciesTab)
      {
         defaultTypeLabel.setComponentID("RfDfPnDefaulttype");
      }
      else
      {
         defaultTypeLabel.setComponentID("RfDfPnDefaulttypeNoDep");
      }
      defaultType = fact.getComboBox();
      if (bShowDependenciesTab)
      {
         defaultType.setComponentID("RfDfPnDefaulttype");
      }
      else
      {
         defaultType.setComponentID("RfDfPnDefaulttypeNoDep");
      }

      defaultType.setActionCommand(ACTION_DEFAULT_TYPE);
      defaultType.setAutoscrolls(true);
      valueLabel = new CLLabel();
      valueLabel.setText(ResourceUtil.getValue("KNTA_Resources", "VISIBLE_VALUE_PROMPT.TXT"));
      valueLabel.setComponentID("RfDfPnVisiblevalue");
      value = fact.getDPTextField();
      value.setDisplayOnly(true);

      // The depends-on combo exists only when dependencies are shown, and it starts disabled until
      // manageState enables it.
      if (bShowDependenciesTab)
      {
         parameterLabel = new CLLabel();
         parameterLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DEPENDS_ON_PROMPT.TXT"));
         parameterLabel.setComponentID("RfDfPnDependson");
         parameter = fact.getComboBox();
         parameter.setComponentID("RfDfPnDependson");
         parameter.setAutoscrolls(true);
         parameter.setEnabled(false);
      }

      layout.add(defaultTypeLabel, 1, 1);
      layout.add(defaultType, 2, 1);
      layout.add(valueLabel, 3, 1);
      layout.add((Component)value, 4, 1);

      // For the three header and request field types the depends-on row is left out of the layout,
      // even when the combo was created.
      if (!fieldType.equals("Request Header Field")
            && !fieldType.equals("Table Column Header")
            && !fieldType.equals("Request Field")
            && bShowDependenciesTab)
      {
         layout.add(parameterLabel, 1, 2);
         layout.add(parameter, 2, 2);
      }

      // Runs last because setupComboBoxes reads fieldType and the already built parameter combo.
      init();
   }
   
   protected void init()
   {
      setupComboBoxes();
      defaultType.addActionListener(this);
   }

   protected void setupComboBoxes()
   {
      // Fills the type choices including NONE; the SQL choice is then always removed.
      ValidationManager.load(defaultType,FieldDefinitionPanel.NONE);

      defaultType.removeCodeString(new CodeString("SQL", ""));

      if (fieldType.equals("Request Header Field")
         || fieldType.equals("Table Column Header")
         || fieldType.equals("Request Field"))
      {
         // These three field types also lose the parameter choice, matching the depends-on row
         // hidden for them in the constructor.
         defaultType.removeCodeString(new CodeString(ResourceUtil.getValue("KNTA_Resources", "PARAMETER_CB_ITEM.TXT"), ""));
      }

      defaultType.setReturnType(1);

      // The panel starts on NONE, which matches the initial display-only value field.
      defaultType.setData(FieldDefinitionPanel.NONE);

      if (bShowDependenciesTab)
      {
         parameter.addItem(FieldDefinitionPanel.NONE);
         parameter.setReturnType(1);
      }
   }

   public void actionPerformed(ActionEvent event)
   {
      if (event.getActionCommand().equals(ACTION_DEFAULT_TYPE))
      {
         manageState();
      }
   }

   /**
    * Applies the rules for the selected type. Code "2" makes the value editable and resets and
    * disables the depends-on combo; code "3" clears the value, makes it display-only and enables
    * the depends-on combo; NONE or "0" clears the value and resets the combo. Any other code
    * changes nothing. In view-only mode "2" and "3" have no effect, but the NONE branch still
    * runs.
    */
   protected void manageState()
   {
      if (!defaultType.getData().toString().equals(FieldDefinitionPanel.NONE.toString())
            && !defaultType.getData().toString().equals("0"))
      {
         if (defaultType.getData().toString().equals("2"))
         {
            if (!viewOnly)
            {
               value.setDisplayOnly(false);
               if (bShowDependenciesTab)
               {
                  parameter.selectDefault();
                  parameter.setEnabled(false);
               }
            }
         }
         else if (defaultType.getData().toString().equals("3"))
         {
            if (!viewOnly)
            {
               value.clear();
               value.setDisplayOnly(true);
               if (bShowDependenciesTab)
               {
                  parameter.setEnabled(true);
               }
            }
         }
      }
      else    //NONE
      {
         value.clear();
         value.setDisplayOnly(true);
         if (bShowDependenciesTab)
         {
            parameter.selectDefault();
            parameter.setEnabled(false);
         }
      }
   }

   public void populateForMulti()
   {
      // The listener is detached while the "..." placeholder is set, so the placeholder does not
      // trigger manageState.
      defaultType.removeActionListener(this);
      defaultType.setData("...");
      defaultType.addActionListener(this);
      if (bShowDependenciesTab)
      {
         parameter.setData("...");
      }
   }

   public void preSaveProcess()
   {
      Field f = (Field)componentGroup.getBean();
      
      Object defaultTypeValue = defaultType.getData();
      
      // An Integer is used as is; any other data is parsed from its string form, and a non-numeric
      // string makes Integer.valueOf throw NumberFormatException.
      f.setDefaultType(
             defaultTypeValue instanceof Integer ? (Integer)defaultTypeValue : Integer.valueOf(defaultTypeValue.toString()));
      if (bShowDependenciesTab)
      {         
         f.setDefaultParameterToken((String)parameter.getData());
      }
      //If this is a date or numeric field, return the code instead of the meaning
      if (value instanceof CLDateTextField
         || (value instanceof DPTextField
            && ((DPTextField)value).isNumberField()))
      {
         // Date and numeric fields store the code of the CodeString, all others its meaning.
         f.setVisibleDefaultConstValue(((CodeString)value.getDPData()).getCodeAsString());
      }
      else
      {
         f.setVisibleDefaultConstValue(((CodeString)value.getDPData()).getMeaning());
      }
   }

   public void postLoadProcess()
   {
      Field f = (Field)componentGroup.getBean();
      // The type is set before validationChanged, so the manageState call inside it applies the
      // loaded type to the new value component.
      defaultType.setData(f.getDefaultType());
      
      if (bShowDependenciesTab)
      {
         parameter.setData(f.getDefaultParameterToken());
      }

      Integer valId = f.getValidationId();
      // A new String is built from the stored constant; a null stored value is read as empty.
      String constantData = f.getVisibleDefaultConstValue() == null ? "" : new String(f.getVisibleDefaultConstValue());

      // The value component is rebuilt for the bean's validation before any data is put into it.
      validationChanged(valId);
      // If code and meaning pair are present in combo box, select that item
      CodeString nullCode = new CodeString(constantData, null);
      if (value instanceof CLComboBox
            && ((CLComboBox)value).getIndexOf(nullCode) != -1)
      {
         value.setDPData(nullCode);
      }
      else
      {
         // If code is == meaning, pass in code repeated as meaning.
         CodeString codeIsMeaning = new CodeString(constantData, constantData);
         // For example, a stored "abc" becomes the pair ("abc", "abc").
         value.setDPData(codeIsMeaning);
      }
      // After loading, a text field is marked as not yet validated.
      if (value instanceof CLTextField)
      {
         ((CLTextField)value).setDataValidated(false);
      }
   }

   public void validationChanged(Integer valID)
   {
      // Swaps the value component: removes the old one and its listener, builds a replacement that
      // keeps the old display-only state, attaches the stored listener, puts it back in the same
      // cell, reapplies the type rules, then re-lays out the panel.
      remove((Component)value);
      value.removeDPAutoLockingListener(listener);
      value = getNewDPComponent(valID, value.isDisplayOnly());
      value.setDPAutoLockingEnabled(true);
      value.addDPAutoLockingListener(listener);
      layout.add((Component)value, 4, 1);
      manageState();
      revalidate();
   }

   /**
    * Falls back to a plain text field if loading the validation fails.
    */
   protected DPComponent getNewDPComponent(Integer valID, boolean displayOnly)
   {
      DPComponent comp = null;
      try
      {
         // A failure to load raises AppException, which is handled by the catch below.
         Validation val = (Validation)Home.load(Validation.class, valID, SessionManager.serverCon);
         int compType = Integer.parseInt(val.getComponentType().getCodeAsString());
         String valType = null;
         if (val.getValidationType() != null)
         {
            valType = val.getValidationType().getCodeAsString();
         }
         // These validations fall back to a plain length-limited text field
         if ((compType == 9)
              || (compType == 10)
              || (compType == 11)
              || (compType == 4 && valType.equals("SQL"))
              || (compType == 4 && valType.equals("SQL_USER"))
              || (compType == 4 && valType.equals("COMMAND_DELIM"))
              || (compType == 4 && valType.equals("COMMAND_FIXED_WIDTH"))
              || (compType == 2 && valType.equals("SQL"))
              || (compType == 2 && valType.equals("COMMAND_DELIM"))
              || (compType == 2 && valType.equals("COMMAND_FIXED_WIDTH")))
         {

            ComponentFactory fact = SessionManager.getComponentFactory();
            comp = fact.getDPTextField();
            comp.setDisplayOnly(displayOnly);
            // The fallback text field accepts at most 200 characters.
            comp.setLengthConstraint(200);
            comp.setLengthConstraintEnabled(true);

         }
         else if (compType == 1)
         {
            // Component type 1 builds normally, and a resulting text field also gets the
            // validation's field information.
            comp = DPComponentBuilder.buildDPComponent(val, displayOnly, false);
            if (comp instanceof DPTextField)
            {
               ((DPTextField)comp).applyFieldInformation(val);
            }
         }
         else
         {
            comp = DPComponentBuilder.buildDPComponent(val, displayOnly, false);
         }
         // Any text-based component is marked as not yet validated.
         if (comp instanceof DPAutoCompTextField
                  || comp instanceof DPDateTextField
                  || comp instanceof DPTextField)
         {
            ((CLTextField)comp).setDataValidated(false);
         }
      }
      catch (AppException e)
      {
         // After the error dialog the method still returns a usable text field, but with no length
         // limit.
         CLOptionPane.showMessageDialog(this, e);
         comp = SessionManager.getComponentFactory().getDPTextField();
         comp.setDisplayOnly(displayOnly);
      }
      return comp;
   }

   public void setComponentGroup(BizBeanPropertyComponentGroup cg)
   {
      componentGroup = cg;
   }

   public void setAutoLockingListener(CLAutoLockingListener l)
   {
      // The listener is stored so that validationChanged can move it onto each replacement value
      // component.
      listener = l;
      defaultType.setAutoLockingEnabled(true);
      defaultType.addAutoLockingListener(l);
      if (bShowDependenciesTab)
      {
         parameter.setAutoLockingEnabled(true);
         parameter.addAutoLockingListener(l);
      }
      value.setDPAutoLockingEnabled(true);
      value.addDPAutoLockingListener(l);
   }

   public void removeAutoLockingListener()
   {
      // Only drops the stored reference; listeners already added to the components stay
      // registered.
      listener = null;
   }

   /**
    * manageState is not called here, so enabling editing turns the depends-on combo on whatever
    * the selected type is.
    */
   public void setViewOnly(boolean viewOnly)
   {
      this.viewOnly = viewOnly;
      defaultType.setEnabled(!viewOnly);
      if (bShowDependenciesTab)
      {
         parameter.setEnabled(!viewOnly);
      }
      value.setDisplayOnly(viewOnly);
   }

   protected int getColumn(String columnName)
   {
      return ColumnMapManager.getColumnNumber(entityID, columnName);
   }

   /**
    * Reports whether the depends-on combo already holds the token as a code and meaning pair;
    * always false when the combo is hidden.
    */
   public boolean isDuplicateToken(String token)
   {
      if (!bShowDependenciesTab)
      {
         return false;
      }
      
      CodeString dependToken = new CodeString(token, token);

      if (parameter.getIndexOf(dependToken) != -1)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   public void notifyOfField(Field field)
   {
      if (!bShowDependenciesTab)
      {
         return;
      }
      
      Object token = field.getParameterToken();
      // The field's token is added once; a token already in the combo is skipped.
      CodeString dependToken = new CodeString(token.toString(), token);
      if (parameter.getIndexOf(dependToken) == -1)
      {
         parameter.addItem(dependToken);
      }
   }

   /**
    * Clears the type, the dependency and the value, with the value set to an empty code and
    * meaning pair.
    */
   protected void setDefaults()
   {
      defaultType.setData(null);
      if (bShowDependenciesTab)
      {
         parameter.setData(null);
      }
      value.setDPData(new CodeString("", ""));
   }

   protected void handleRequestHeaderField(Integer parameterSetID, int column)
   {
      // Only parameter set 217 and columns 1, 3, 6, 8 and 19 put the type combo and the value
      // component into state 0; all other inputs leave them unchanged.
      if (parameterSetID != null
         && parameterSetID.intValue() == 217)
      {
         switch (column)
         {
            case 1 :
            case 3 :
            case 6 :
            case 8 :
            case 19 :
               defaultType.setState(0);
               ((StateListener)value).setState(0);
               break;
         }
      }
   }

   public void validateChildren() throws PropertyValidationException, VetoActionException
   {
      try
      {
         // Only text-field values are checked, and an InvalidDataException is turned into a
         // VetoActionException without its cause.
         if (value instanceof CLTextField)
         {
            ((CLTextField)value).validateData();
         }
      }
      catch (InvalidDataException e)
      {
         throw new VetoActionException();
      }
   }
}
