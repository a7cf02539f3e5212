/*
 * A Swing panel where the user sets three rules for a field: a clear rule picked from a field
 * list, and display-only and required rules, each built from a field, an operator and an optional
 * value. notifyOfField fills the three field combo boxes and a token-to-Field map. postLoadProcess
 * only stores the rule text; notifyDone later parses it into the components once the lists are
 * filled. Picking a field in a rule row swaps that row's value component for one built from the
 * field's validation, and the auto-locking listener is then re-attached. preSaveProcess writes the
 * three rules back to the Field bean of the component group.
 */
package com.solbevex.core.field.applet;

import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.SaveLoadListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DPComponentBuilder;
import com.solbevex.core.gui.dp.DPTextField;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.sc.bean.Validation;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

public class FieldDependenciesPanel extends CLPanel implements ActionListener, ComponentGroupUser, SaveLoadListener, ViewOnlyListener, CLAutoLockingParent
{
  public static final    String                      ACTION_REQUIRED    = "required";
  public static final    String                      ACTION_REQUIRED_OP = "required_op";
  public static final    String                      ACTION_DISPONLY    = "disponly";
  public static final    String                      ACTION_DISPONLY_OP = "disponly_op";
  /**
   * Row numbers match the layout rows used in the constructor, so paramChanged can put a
   * replacement value component back into column 4 of the right row.
   */
  public static final    int                         DISPONLY_ROW       = 2;
  public static final    int                         REQUIRED_ROW       = 3;
  protected              String                      fieldType;
  /**
   * Maps each parameter token to its Field and stays null until the first notifyOfField call;
   * while it is null, getNewDPComponent returns a plain text field.
   */
  protected              Hashtable                   fieldsMap;
  protected              BizBeanPropertyComponentGroup componentGroup;
  protected              boolean                     viewOnly;
  protected              CLLayout                    layout;
  protected              CLAutoLockingListener       listener;
  protected              ComponentFactory            fact;
  /**
   * The three saved rule strings keep the loaded text between postLoadProcess, which only stores
   * it, and notifyDone, which parses and applies it.
   */
  protected              String                      savedReqRule;
  protected              String                      savedDispRule;
  protected              String                      savedClearRule;
  
  protected              CLLabel                     clearLabel;
  protected              CLComboBox                  clearList;
  protected              CLLabel                     reqFieldLabel;
  protected              CLComboBox                  reqFieldParam;
  protected              CLComboBox                  reqFieldOperator;
  protected              DPComponent                 reqFieldValue;
  protected              CLLabel                     dispFieldLabel;
  protected              CLComboBox                  dispFieldParam;
  protected              CLComboBox                  dispFieldOperator;
  protected              DPComponent                 dispFieldValue;
  // cached class object for Validation, resolved on first use
  static                 Class                       validationClass;
    
  public FieldDependenciesPanel(String fieldType)
  {
    this.fieldType = fieldType;
    fact = SessionManager.getComponentFactory();
    layout = new CLLayout(this);
    
    clearLabel = new CLLabel();
    clearLabel.setText(ResourceUtil.getValue("KNTA_Resources", "CLEAR_WHEN_PROMPT.TXT"));
    clearLabel.setComponentID("FiDfDpClear");
    clearList = fact.getComboBox();
    clearList.setComponentID("FiDfDpClear");
    reqFieldLabel = new CLLabel();
    reqFieldLabel.setText(ResourceUtil.getValue("KNTA_Resources", "REQUIRED_WHEN_PROMPT.TXT"));
    reqFieldLabel.setComponentID("FiDfDpRequiredRule");
    reqFieldParam = fact.getComboBox();
    reqFieldParam.setComponentID("FiDfDpRequiredRule");
    reqFieldOperator = fact.getComboBox();
    // This action command is replaced in setupComboBoxes by ACTION_REQUIRED_OP, the value
    // actionPerformed matches; the same happens to the display-only operator.
    reqFieldOperator.setActionCommand("Required");
    reqFieldOperator.setComponentID("FiDfDpRequiredRule");
    reqFieldValue = fact.getDPTextField();
    dispFieldLabel = new CLLabel();
    dispFieldLabel.setText(ResourceUtil.getValue("KNTA_Resources", "DISPLAY_ONLY_WHEN_PROMPT.TXT"));
    dispFieldLabel.setComponentID("FiDfDpDisplayOnlyRule");
    dispFieldParam = fact.getComboBox();
    dispFieldParam.setComponentID("FiDfDpDisplayOnlyRule");
    dispFieldOperator = fact.getComboBox();
    dispFieldOperator.setActionCommand("DisplayOnly");
    dispFieldOperator.setComponentID("FiDfDpDisplayOnlyRule");
    dispFieldValue = fact.getDPTextField();
    // Column 1 holds labels, column 2 the field choice, column 3 the operator and column 4 the
    // value component; row 1 is clear, row 2 display-only and row 3 required.
    layout.add(clearLabel, 1, 1);
    layout.add(clearList, 2, 1, 2);
    layout.add(dispFieldLabel, 1, 2);
    layout.add(dispFieldParam, 2, 2);
    layout.add(dispFieldOperator, 3, 2);
    layout.add((Component) dispFieldValue, 4, 2);
    layout.add(reqFieldLabel, 1, 3);
    layout.add(reqFieldParam, 2, 3);
    layout.add(reqFieldOperator, 3, 3);
    layout.add((Component) reqFieldValue, 4, 3);
    
    // init runs last because doParamChanged reads every combo box and value component created
    // above.
    init();
  }

  protected void init()
  {
    setupComboBoxes();
    doParamChanged();
  }

  protected void doParamChanged()
  {
    // paramChanged may return a new component, so the field must be reassigned before
    // setDPAutoLocking attaches the listener to the current ones.
    reqFieldValue = paramChanged(reqFieldParam, reqFieldValue, reqFieldOperator, REQUIRED_ROW);
    dispFieldValue = paramChanged(dispFieldParam, dispFieldValue, dispFieldOperator, DISPONLY_ROW);
    setDPAutoLocking();
  }

  protected void setupComboBoxes()
  {
      
    clearList.setReturnType(1);
    clearList.setData(FieldDefinitionPanel.NONE);
      
    reqFieldParam.setReturnType(1);
    reqFieldParam.setData(FieldDefinitionPanel.NONE);
    // Each combo box gets its own action command so the shared actionPerformed can tell which row
    // and which part changed.
    reqFieldParam.setActionCommand(ACTION_REQUIRED);
    reqFieldParam.addActionListener(this);
    
    dispFieldParam.setReturnType(1);
    dispFieldParam.setData(FieldDefinitionPanel.NONE);
    dispFieldParam.setActionCommand(ACTION_DISPONLY);
    dispFieldParam.addActionListener(this);
    
    ValidationManager.load(reqFieldOperator);
    reqFieldOperator.addActionListener(this);
    reqFieldOperator.setActionCommand(ACTION_REQUIRED_OP);
    ValidationManager.load(dispFieldOperator);
    dispFieldOperator.addActionListener(this);
    dispFieldOperator.setActionCommand(ACTION_DISPONLY_OP);
  }

  /**
   * Each field combo box shows the "..." placeholder. Its listener is removed around setData so
   * the change does not trigger paramChanged. paramChanged also treats "..." like NONE.
   */
  public void populateForMulti()
  {
    clearList.setData("...");
    reqFieldParam.removeActionListener(this);
    reqFieldParam.setData("...");
    reqFieldParam.addActionListener(this);
    reqFieldOperator.setEnabled(false);
    reqFieldValue.setDisplayOnly(true);
    dispFieldParam.removeActionListener(this);
    dispFieldParam.setData("...");
    dispFieldParam.addActionListener(this);
    dispFieldOperator.setEnabled(false);
    dispFieldValue.setDisplayOnly(true);
  }

  public void setAutoLockingListener(CLAutoLockingListener listener)
  {
    // The listener is kept so setDPAutoLocking can attach it again to value components that
    // paramChanged later replaces.
    this.listener = listener;
    clearList.setAutoLockingEnabled(true);
    clearList.addAutoLockingListener(listener);
    reqFieldParam.setAutoLockingEnabled(true);
    reqFieldParam.addAutoLockingListener(listener);
    reqFieldOperator.setAutoLockingEnabled(true);
    reqFieldOperator.addAutoLockingListener(listener);
    dispFieldParam.setAutoLockingEnabled(true);
    dispFieldParam.addAutoLockingListener(listener);
    dispFieldOperator.setAutoLockingEnabled(true);
    dispFieldOperator.addAutoLockingListener(listener);
    setDPAutoLocking();
  }

  protected void setDPAutoLocking()
  {
    reqFieldValue.setDPAutoLockingEnabled(true);
    reqFieldValue.addDPAutoLockingListener(listener);
    dispFieldValue.setDPAutoLockingEnabled(true);
    dispFieldValue.addDPAutoLockingListener(listener);
  }

  protected void removeDPAutoLocking()
  {
    reqFieldValue.removeDPAutoLockingListener(listener);
    dispFieldValue.removeDPAutoLockingListener(listener);
  }

  public void removeAutoLockingListener()
  {
    clearList.removeAutoLockingListener(listener);
    reqFieldParam.removeAutoLockingListener(listener);
    reqFieldOperator.removeAutoLockingListener(listener);
    dispFieldParam.removeAutoLockingListener(listener);
    dispFieldOperator.removeAutoLockingListener(listener);
    removeDPAutoLocking();
    // After this, any later setDPAutoLocking call passes a null listener to the value components.
    listener = null;
  }

  public void setViewOnly(boolean viewOnly)
  {
    this.viewOnly = viewOnly;
    clearList.setEnabled(!viewOnly);
    reqFieldParam.setEnabled(!viewOnly);
    dispFieldParam.setEnabled(!viewOnly);
    // The values are read before doParamChanged because it may replace the value components with
    // new, empty ones. Non-null values are written back afterward.
    CodeString reqData = (CodeString) reqFieldValue.getDPData();
    CodeString dispData = (CodeString) dispFieldValue.getDPData();
    doParamChanged();
    if (reqData != null)
      reqFieldValue.setDPData(reqData);
    if (dispData != null)
      dispFieldValue.setDPData(dispData);
  }

  public void setComponentGroup(BizBeanPropertyComponentGroup cg)
  {
    componentGroup = cg;
  }

  public void preSaveProcess()
  {
    // Requires setComponentGroup to have been called with a group whose bean is a Field.
    Field f = (Field) componentGroup.getBean();
    f.setClearRule(getClearRule());
    f.setDisplayOnlyRule(getDisplayOnlyRule());
    f.setRequiredRule(getRequiredRule());
  }

  public void postLoadProcess()
  {
    Field f = (Field) componentGroup.getBean();
    // With parseNow false the rules are only stored. They are parsed in notifyDone, after the
    // field lists hold the tokens the combo boxes must select.
    setClearRule(f.getClearRule(), false);
    setDisplayOnlyRule(f.getDisplayOnlyRule(), false);
    setRequiredRule(f.getRequiredRule(), false);
  }

  public void actionPerformed(ActionEvent event)
  {
    // Field-choice commands rebuild the value component; operator commands only update the value
    // component's state.
    if (event.getActionCommand().equals(ACTION_REQUIRED))
    {
      reqFieldValue = paramChanged(reqFieldParam, reqFieldValue, reqFieldOperator, REQUIRED_ROW);
      setDPAutoLocking();
      
    }
    else if (event.getActionCommand().equals(ACTION_REQUIRED_OP))
      operatorChanged((CodeString) reqFieldOperator.getData(), reqFieldValue);
    else if (event.getActionCommand().equals(ACTION_DISPONLY))
    {
      dispFieldValue = paramChanged(dispFieldParam, dispFieldValue, dispFieldOperator, DISPONLY_ROW);
      setDPAutoLocking();
    }
    else if (event.getActionCommand().equals(ACTION_DISPONLY_OP))
      operatorChanged((CodeString) dispFieldOperator.getData(), dispFieldValue);
  }

  /**
   * For NONE or "...", the existing value component is kept and it and the operator get state 0.
   * Otherwise the old component is removed and a new one for the chosen token is added at column 4
   * of the row. removeDPAutoLocking acts on this object's fields, which still hold the old
   * component of the changed row and the current one of the other row. The caller's
   * setDPAutoLocking then adds the listener back once to each current component.
   */
  protected DPComponent paramChanged(CLComboBox fieldParam, DPComponent fieldValue, CLComboBox fieldOperator, int row)
  {
    Object code = fieldParam.getData();
    if (code.equals(FieldDefinitionPanel.NONE.getCode()) || code.equals("..."))
    {
      fieldOperator.setState(0);
      ((StateListener) fieldValue).setState(0);
      
      return fieldValue;
    }
    else
    {
      fieldOperator.setState(1);
      remove((Component) fieldValue);
      fieldValue = getNewDPComponent(fieldParam.getData());
      layout.add((Component) fieldValue, 4, row);
      operatorChanged((CodeString) fieldOperator.getData(), fieldValue);
      removeDPAutoLocking();
      revalidate();
      // View-only mode overrides the state that operatorChanged just set, so neither the operator
      // nor the new value can be edited.
      if(viewOnly){
        fieldOperator.setState(0);
        ((StateListener) fieldValue).setState(0);
      }
      return fieldValue;
    }
  }

  protected void operatorChanged(CodeString operator, DPComponent fieldValue)
  {
    // State 1 is set only when the operator takes a value and the panel is editable. IS NULL and
    // IS NOT NULL take no value, so their value component gets state 0.
    if (hasTwoOperands(operator) && !viewOnly)
      ((StateListener) fieldValue).setState(1);
    else
      ((StateListener) fieldValue).setState(0);
  }

  public String getClearRule()
  {
    // The NONE code becomes an empty rule; any other selection is returned as the field's token
    // itself.
    String data = (String) clearList.getData();
    if (data.equals(FieldDefinitionPanel.NONE.getCode()))
      return "";
    else
      return data;
  }

  public String getRequiredRule()
  {
    // The rule is built from the selected token, the operator and the current value data; see
    // generateRule for the format.
    return generateRule(reqFieldParam.getData().toString(), (CodeString) reqFieldOperator.getData(), (CodeString) reqFieldValue.getDPData());
  }

  /**
   * Stores the required rule for the current field. When parseNow is set, the
   * rule is parsed into field, operator and value, which are loaded into the
   * corresponding components.
   */
  public void setRequiredRule(String rule, boolean parseNow)
  {
    savedReqRule = rule;
    if (!parseNow)
      return;
    // parseRule yields field, operator and value in that order. A null third element, as for an
    // operator without a value, leaves the value component untouched.
    String array[] = DynamicPanel.parseRule(savedReqRule);
    reqFieldParam.setData(array[0]);
    reqFieldOperator.setData(array[1]);
    if (array[2] != null)
      reqFieldValue.setDPData(new CodeString(array[2], array[2]));
  }

  public String getDisplayOnlyRule()
  {
    return generateRule(dispFieldParam.getData().toString(), (CodeString) dispFieldOperator.getData(), (CodeString) dispFieldValue.getDPData());
  }

  /**
   * Stores the display only rule for the current field. When parseNow is set,
   * the rule is parsed into field, operator and value, which are loaded into
   * the corresponding components.
   */
  public void setDisplayOnlyRule(String rule, boolean parseNow)
  {
    savedDispRule = rule;
    if(!parseNow)
      return;
    String array[] = DynamicPanel.parseRule(savedDispRule);
    dispFieldParam.setData(array[0]);
    dispFieldOperator.setData(array[1]);
    if (array[2] != null)
      dispFieldValue.setDPData(new CodeString(array[2], array[2]));
  }

  public void setClearRule(String rule, boolean parseNow)
  {
    savedClearRule = rule;
    if (!parseNow)
    {
      return;
    }
    else
    {
      // The clear rule is a bare field token, so it is selected directly without parsing.
      clearList.setData(savedClearRule);
      return;
    }
  }

  protected String generateRule(String fieldToken, CodeString operator, CodeString value)
  {
    // Example: token P1, operator code = and value code 5 give "P1 = 5"; with operator IS NULL the
    // value is skipped, giving "P1 IS NULL". NONE gives "".
    if (fieldToken.equals(FieldDefinitionPanel.NONE.getCode()))
      return "";
    StringBuffer sb = new StringBuffer();
    sb.append(fieldToken);
    sb.append(" ");
    sb.append(operator.getCode());
    if (hasTwoOperands(operator))
    {
      sb.append(" ");
      sb.append(value.getCode());
    }
    return sb.toString();
  }

  public void notifyOfField(Field field)
  {
    // One CodeString is built from the prompt and the parameter token. The getIndexOf checks keep
    // a field that is notified twice from being listed twice, while the map entry is replaced.
    CodeString value = new CodeString(field.getPrompt(), field.getParameterToken());
    if (clearList.getIndexOf(value) == -1)
      clearList.addItem(value);
    if (reqFieldParam.getIndexOf(value) == -1)
      reqFieldParam.addItem(value);
    if (dispFieldParam.getIndexOf(value) == -1)
      dispFieldParam.addItem(value);
    if (fieldsMap == null)
      fieldsMap = new Hashtable();
    fieldsMap.put(field.getParameterToken(), field);
  }

  public void notifyDone(int state)
  {
    // For any state other than 1, the stored rules are parsed into the components now that all
    // fields have been offered.
    if (state != 1)
    {
      setRequiredRule(savedReqRule, true);
      setDisplayOnlyRule(savedDispRule, true);
      setClearRule(savedClearRule, true);
    }
  }

  public DPComponent getNewDPComponent(Object fieldToken)
  {
    // Before any field is known, a bare DPTextField is returned without the factory and without a
    // length limit.
    if (fieldsMap == null)
      return new DPTextField();
    Field f = (Field) fieldsMap.get(fieldToken);
    Integer valID = f.getValidationId();
    DPComponent comp = null;
    try
    {
      // The Validation class is resolved once and cached in validationClass, then the field's
      // validation is loaded by id over the session's server connection.
      Validation val = (Validation)Home.load(validationClass != null ? validationClass : (validationClass = classForName("com.solbevex.sc.bean.Validation")), valID, SessionManager.serverCon);
      String compType = val.getComponentType().getCodeAsString();
      // A missing validation type becomes an empty string, so the "L" comparisons below are simply
      // false.
      String valType = val.getValidationType() != null ? val.getValidationType().getCodeAsString() : "";
      // A built component is used only for these component types, two of them only with validation
      // type "L"; every other case falls through to the text field below.
      if(compType.equals(Integer.toString(7)) || compType.equals(Integer.toString(1)) || (compType.equals(Integer.toString(2)) && valType.equals("L")) || (compType.equals(Integer.toString(4)) && valType.equals("L")))
      {
        comp = DPComponentBuilder.buildDPComponent(val, false, false);
      }
    }
    catch (Exception e)
    {
      // Any exception is shown in a dialog and comp stays null, so the text-field fallback is
      // used.
      CLOptionPane.showMessageDialog(this, e);
    }
    if(comp == null)
    {
      // The fallback is a factory text field with a 200-character limit.
      comp = fact.getDPTextField();
      comp.setLengthConstraintEnabled(true);
      comp.setLengthConstraint(200);
    }
    return comp;
  }
      
  public boolean hasTwoOperands(CodeString op)
  {
    // Only these two operator codes count as taking no value; any other code, including an unknown
    // one, is treated as needing a value.
    if (op.getCodeAsString().equals("IS NULL") || op.getCodeAsString().equals("IS NOT NULL"))
      return false;
    else return true;
  }

  protected void setDefaults()
  {
    // Only the field and operator choices are reset; the value components keep their data.
    clearList.setData(FieldDefinitionPanel.NONE);
    reqFieldParam.setData(FieldDefinitionPanel.NONE);
    reqFieldOperator.setData(null);
    dispFieldParam.setData(FieldDefinitionPanel.NONE);
    dispFieldOperator.setData(null);
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // The checked exception becomes an Error, which the catch (Exception) in getNewDPComponent
      // does not catch.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
