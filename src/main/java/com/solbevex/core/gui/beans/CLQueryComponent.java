package com.solbevex.core.gui.beans;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DynamicComponentUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Validatable;
import com.solbevex.sc.applet.ValidationBoss;
import com.solbevex.sc.bean.Validation;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CLQueryComponent extends CLPanel implements StateListener, CLAutoLocking, CLAutoLockingListener, CLAutoCompTextListener,
                                                         ItemListener, DocumentListener
{
  // This is non-mappable component type.
  public static final int NO_STATE_CHANGE = -1;
  public static final int INVALID_DATA = -1;

  // These are condition code passed from UI.

  public static final int LIKE = 0;
  public static final int NOT_LIKE = 1;
  public static final int EQUALS = 2;
  public static final int NOT_EQUALS = 3;
  public static final int IS_NULL = 4;
  public static final int NOT_NULL = 5;
  public static final int LESS_THAN = 6;
  public static final int LESS_THAN_EQUAL = 7;
  public static final int GREATER_THAN = 8;
  public static final int GREATER_THAN_EQUAL = 9;

  //
  // Mapping between component type to UI component
  //
  protected static final int[] ALLOWED_QUERY_COMP = { -1, // Text Comp
      1,                                          // Text Field    
      2,                                          // Popup Menu    
      3,                                          // YES/NO        
      4,                                          // Auto Complete 
      1,                                          // Not used      
      -1,                                         // Tree
      7,                                          // Date Field    
      1,                                          // File
      1,                                          // File Set
      1 };                                        // Attachment

  //
  // Mapping between UI component and the row of the condition maps
  //
  private static final int[] QUERY_COMPONENTS =
  {
    INVALID_DATA, 
    LIKE,       // Text Field
    NOT_LIKE,   // Popup Menu
    EQUALS,     // Yes/No
    NOT_EQUALS, // Auto Complete
    INVALID_DATA,
    INVALID_DATA,
    IS_NULL,    // Date Field
    INVALID_DATA,
    INVALID_DATA,
    INVALID_DATA,
  };

  //
  // Some constants so you can understand what array is being passed.
  //
  private static final boolean VALID_FLAG = true;
  private static final boolean INVALID_FLAG = false;
  private static final byte STATE_ONLY = 100;
  private static final byte SAME_COMPONENT = 0;
  private static final byte INVALID_COMPONENT = CLQueryComponent.INVALID_DATA;
  private static final byte TEXT_COMPONENT = 1;
  private static final byte COMBO_COMPONENT = 2;
  private static final byte AUTO_COMP_COMPONENT = 4;
  private static final byte YES_NO_COMPONENT = 3;
  private static final byte DATE_COMPONENT = 7;

  // Module specific logger
  protected static Logger logger = LogManager.getLogger("com.solbevex.core.fields");

  //
  // The two (bi-dimentional arrays below) basically lay out which conditions are offered for a given 
  // component (considering the validation datatype)
  // 
  //
  // Conditions:                 0 - LIKE
  //                             1 - NOT_LIKE
  //                             2 - EQUALS
  //                             3 - NOT_EQUALS
  //                             4 - IS_NULL
  //                             5 - NOT_NULL
  //                             6 - LESS_THAN
  //                             7 - LESS_THAN_EQUAL
  //                             8 - GREATER_THAN
  //                             9 - GREATER_THAN_EQUAL
  //
  //                             ALPHA
  //                             0    1    2    3    4    5    6     7   8    9     -----> Conditions
  //                       ----------------------------------------------------------
  // Text Field            0 |  T    T    F    F    T    T    F    F    F    F
  // Popup Menu (Dropdown) 1 |  T    T    T    T    T    T    F    F    F    F
  // Yes/No                2 |  F    F    T    T    F    F    F    F    F    F
  // Auto Complete         3 |  T    T    T    T    T    T    F    F    F    F
  // Date                  4 |  F    F    T    T    T    T    T    T    T    T
  //    |
  //    |
  // Component
  //
  private static final boolean[][] FILTERED_CONDITION_ALPHA =
  {
    { true, true, false, false, true, true, false, false, false, false },
    { true, true, true, true, true, true, false, false, false, false },
    { false, false, true, true, false, false, false, false, false, false },
    { true, true, true, true, true, true, false, false, false, false },
    { false, false, true, true, true, true, true, true, true, true },
  };
  //
  //                             NUMERIC
  //                             0    1    2    3    4    5    6     7   8    9     -----> Conditions
  //                       ----------------------------------------------------------
  // Text Field            0 |  F    F    T    T    T    T    T    T    T    T
  // Popup Menu (Dropdown) 1 |  F    F    T    T    T    T    T    T    T    T
  // Yes/No                2 |  F    F    F    F    F    F    F    F    F    F
  // Auto Complete         3 |  F    F    T    T    T    T    T    T    T    T
  // Date                  4 |  F    F    T    T    T    T    T    T    T    T
  //    |
  //    |
  // Component
  //
  private static final boolean[][] FILTERED_CONDITION_NUM =
  {
    { false, false, true, true, true, true, true, true, true, true },
    { false, false, true, true, true, true, true, true, true, true },
    { false, false, false, false, false, false, false, false, false, false },
    { false, false, true, true, true, true, true, true, true, true },
    { false, false, true, true, true, true, true, true, true, true },
  };

  //
  // Component to display for a condition:
  // 1 - Text Field, 2 - Dropdown, 3 - Yes/No, 4 - Auto Complete, 7 - Date,
  // 100 - state change only, -1 - invalid
  //
  //                             ALPHA
  //                             0    1    2    3    4    5    6     7   8    9     -----> Conditions
  //                       ----------------------------------------------------------
  // Text Field            0 |  1    1   -1   -1  100  100   -1   -1   -1   -1  
  // Popup Menu (Dropdown) 1 |  1    1   2     2  100  100   -1   -1   -1   -1  
  // Yes/No                2 |  -1  -1   3     3   -1   -1   -1   -1   -1   -1  
  // Auto Complete         3 |  1    1   4     4  100  100   -1   -1   -1   -1  
  // Date                  4 |  -1  -1   7     7  100  100   7     7   7   7  
  //    |
  //    |
  // Component
  //
  private static final byte[][] CONDITION_DEPENDENT_COMP_ALPHA =
  {
    { TEXT_COMPONENT, TEXT_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT, STATE_ONLY, STATE_ONLY, INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT },       
    { TEXT_COMPONENT, TEXT_COMPONENT, COMBO_COMPONENT, COMBO_COMPONENT, STATE_ONLY, STATE_ONLY, INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT },       
    { INVALID_COMPONENT, INVALID_COMPONENT, YES_NO_COMPONENT, YES_NO_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT },        
    { TEXT_COMPONENT, TEXT_COMPONENT, AUTO_COMP_COMPONENT, AUTO_COMP_COMPONENT, STATE_ONLY, STATE_ONLY, INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT },
    { INVALID_COMPONENT, INVALID_COMPONENT, DATE_COMPONENT, DATE_COMPONENT, STATE_ONLY, STATE_ONLY, DATE_COMPONENT, DATE_COMPONENT, DATE_COMPONENT, DATE_COMPONENT },
  };

  //
  //                             NUMERIC
  //                             0    1    2    3    4    5    6     7   8    9     -----> Conditions
  //                       ----------------------------------------------------------
  // Text Field            0 |  -1  -1   1    1  100  100   1    1    1    1  
  // Popup Menu (Dropdown) 1 |  -1  -1   2    2  100  100   1    1    1    1  
  // Yes/No                2 |  -1  -1  -1   -1   -1   -1  -1   -1   -1   -1  
  // Auto Complete         3 |  -1  -1   4    4  100  100   1    1    1    1  
  // Date                  4 |  -1  -1   7    7  100  100   7    7    7    7  
  //    |
  //    |
  // Component
  //
  private static final byte[][] CONDITION_DEPENDENT_COMP_NUM =
  {
    { INVALID_COMPONENT, INVALID_COMPONENT, TEXT_COMPONENT, TEXT_COMPONENT, STATE_ONLY, STATE_ONLY, TEXT_COMPONENT, TEXT_COMPONENT, TEXT_COMPONENT, TEXT_COMPONENT },       
    { INVALID_COMPONENT, INVALID_COMPONENT, COMBO_COMPONENT, COMBO_COMPONENT, STATE_ONLY, STATE_ONLY, TEXT_COMPONENT, TEXT_COMPONENT, TEXT_COMPONENT, TEXT_COMPONENT },       
    { INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT, INVALID_COMPONENT },        
    { INVALID_COMPONENT, INVALID_COMPONENT, AUTO_COMP_COMPONENT, AUTO_COMP_COMPONENT, STATE_ONLY, STATE_ONLY, TEXT_COMPONENT, TEXT_COMPONENT, TEXT_COMPONENT, TEXT_COMPONENT },
    { INVALID_COMPONENT, INVALID_COMPONENT, DATE_COMPONENT, DATE_COMPONENT, STATE_ONLY, STATE_ONLY, DATE_COMPONENT, DATE_COMPONENT, DATE_COMPONENT, DATE_COMPONENT },
  };

  public static final int DEFAULT_QUERY_COMP = TEXT_COMPONENT;
  public static int INDEX_VALIDATION_ID = 2;
  protected CLAutoCompTextField promptAutoComplete;
  protected CLComboBox conditionComboBox;
  protected CodeString[] allQueryConditions;
  protected CodeString[] allowedConditions;
  protected boolean[][] mapPointer;
  protected byte[][] dependentsMapPointer;
  protected ItemListener comboBoxItemListener;
  protected CodeString newCondition;
  protected JComponent currentQueryComponent;
  protected String prompt = "";
  protected Integer oldValidationId = new Integer(-1);
  protected Integer newValidationId = new Integer(-1);
  protected int firstAllowedConditionIndex = INVALID_DATA;
  /**
   * False means the prompt text was edited since the last validated selection, so condition
   * changes do nothing until then.
   */
  protected boolean autoCompValidated = false;;
  protected boolean enableListeners = false;
  protected int currentComponentType = DEFAULT_QUERY_COMP;
  protected int currentConditionIndex = INVALID_DATA;
  protected boolean listenToPromptAutoComplete = true;
  protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();

  public CLQueryComponent(CLAutoCompTextField autoComp, CLComboBox comboBox)
  {
    promptAutoComplete = autoComp;
    conditionComboBox = comboBox;
    setLayout(new BorderLayout(0, 0));
    ValidationManager.load(conditionComboBox);
    allQueryConditions = conditionComboBox.getComboBoxCodeStringItems();
    currentQueryComponent = new CLTextField();
    add(currentQueryComponent, BorderLayout.NORTH);
  }

  /**
   *  Build a GUI component. This method also figures out what component should be 
   *  built based on datatype and condition code
   **/
  protected void buildComponent(int condIndex)
  {
    // Removing the old component before adding the new one keeps a single child in
    // BorderLayout.NORTH. validate() then lays out the new child.
    if (currentQueryComponent != null)
    {
      remove(currentQueryComponent);
    }
    currentQueryComponent = createComponent(condIndex);
    add(currentQueryComponent, BorderLayout.NORTH);
    validate();
  }

  /**
   * Validates the Auto Complete or Date component unless the condition is IS_NULL or NOT_NULL.
   *
   * @throws InvalidDataException Invalid data exception
   */
  public void tryToValidate() throws InvalidDataException
  {
    switch (currentComponentType)
    {
      case CLQueryComponent.AUTO_COMP_COMPONENT:
      case CLQueryComponent.DATE_COMPONENT:
        {
          // This cast assumes the auto complete and date components implement Validatable. A null
          // condition skips validation because no value is entered.
          if (((Validatable)currentQueryComponent).isValidatable() &&
              (currentConditionIndex != CLQueryComponent.IS_NULL && currentConditionIndex != CLQueryComponent.NOT_NULL))
          {
            ((Validatable)currentQueryComponent).validateData();
          }
          break;
        }
    }
  }

  /* Create the component for user selected condition with respect to data type */
  protected JComponent createComponent(int conditionIndex)
  {
    // The outgoing component is unhooked before a new one is created, so stale components do not
    // forward lock requests to this panel.
    if (currentQueryComponent != null)
    {
      ((CLAutoLocking)currentQueryComponent).setAutoLockingEnabled(false);
      ((CLAutoLocking)currentQueryComponent).removeAutoLockingListener(this);
    }
    JComponent comp = _createComponent(conditionIndex);

    // Clear a plain text field whose data mask no longer matches the validation's data mask
    if (comp instanceof CLTextField && !(comp instanceof CLAutoCompTextField))
    {
      // validation is null until promptChange runs, so the mask is left unchanged during
      // construction and before the first prompt.
      if (validation != null && !((CLTextField)comp).getDataMaskCode().equals(getDataMaskCode()))
      {
        ((CLTextField)comp).setText("");
        ((CLTextField)comp).setDataMaskCode(getDataMaskCode());
      }
    }
    ((CLAutoLocking)comp).setAutoLockingEnabled(true);
    ((CLAutoLocking)comp).addAutoLockingListener(this);
    return comp;
  }

  private JComponent _createComponent(int conditionIndex)
  {
    JComponent comp = new CLTextField();
    // Validations with resolvable tokens and the LIKE / NOT_LIKE conditions always use a text field
    if ((DynamicComponentUtils.hasResolvableTokens(validation)) || (conditionIndex == CLQueryComponent.LIKE || conditionIndex == CLQueryComponent.NOT_LIKE))
    {
      currentConditionIndex = conditionIndex;
      // If a text field is already shown it is reused, so typed text survives switching between
      // LIKE and NOT_LIKE. Its state is set back to 1, which undoes a state 0 set for IS_NULL or
      // NOT_NULL.
      if (currentComponentType == TEXT_COMPONENT)
      {
        setState(1);
        return currentQueryComponent;
      }
      else
      {
        currentComponentType = TEXT_COMPONENT;
      }
    }
    else
    {
      // componentNeedsToChange reads the old currentConditionIndex, so the assignment after it
      // must stay after it.
      byte compType = componentNeedsToChange(getComponentType(), conditionIndex);
      currentConditionIndex = conditionIndex;
      switch (compType)
      {
        // INVALID_DATA and INVALID_COMPONENT are both -1, so this case catches map cells marked as
        // invalid.
        case CLQueryComponent.INVALID_DATA:
          {
            // Change type and mark an erred
            compType = TEXT_COMPONENT;
            CLOptionPane.showMessageDialog(this, new AppException("KNTA_Messages", "INTERNAL_ERROR", ResourceUtil.getValue(
                                                                                                                          "KNTA_Resources", "CONDITION_MAPS_TO_INVALID_COMP_ERROR.TXT")));
            break;
          }
        case CLQueryComponent.SAME_COMPONENT:
          {
            setState(1);
            return currentQueryComponent;
          }
        case CLQueryComponent.STATE_ONLY:
          {
            compType = TEXT_COMPONENT;
            ((CLTextField)comp).setState(0);
            break;
          }
      }
      currentComponentType = compType;
    }

    // Every path that gets here has already set the condition; this assignment repeats it so the
    // switch below sees the final value.
    currentConditionIndex = conditionIndex;
    switch (currentComponentType)
    {
      case CLQueryComponent.TEXT_COMPONENT:
        {
          // The mask follows the validation, so a numeric validation gets a NUMERIC text field
          // even for a LIKE condition.
          if (isNumeric())
          {
            ((CLTextField)comp).setDataMaskCode("NUMERIC");
          }
          else
          {
            ((CLTextField)comp).setDataMaskCode("ALPHA");
          }
          break;
        }
      case CLQueryComponent.COMBO_COMPONENT:
        {
          CLComboBox c = new CLComboBox();
          // The dropdown is filled from the current validation id, so createValidationCapsule must
          // have run before this point.
          CodeString[] validationCodeStrings = ValidationManager.getValidationCodeStringsFromID(getValidationID(), true, null);
          c.setComboBoxCodeStringItems(validationCodeStrings);
          comp = c;
          break;
        }
      case CLQueryComponent.YES_NO_COMPONENT:
        {
          comp = new CLYesNoBG();
          break;
        }
      case CLQueryComponent.AUTO_COMP_COMPONENT:
        {
          if (isUserAutoComplete())
          {
            comp = new UserAutoCompTextField();
          }
          else
          {
            comp = new CLAutoCompTextField();
          }
          ((CLAutoCompTextField)comp).setUseProfile(false);
          ((CLAutoCompTextField)comp).setValidationSQL(getValidationSql());
          ((CLAutoCompTextField)comp).setPlugin(SessionManager.sysPlugin);
          ((CLAutoCompTextField)comp).setValidationID(getValidationID());
          ((CLAutoCompTextField)comp).setRequired(true, getPrompt());
          ((CLAutoCompTextField)comp).setValidatable(true);
          ((CLAutoCompTextField)comp).setMulti(true);
          break;
        }
      case CLQueryComponent.DATE_COMPONENT:
        {
          comp = new CLDateTextField();
          ((CLDateTextField)comp).setReturnType(0);
          ((CLDateTextField)comp).setValidatable(true);
          ((CLDateTextField)comp).setRequired(true, getPrompt());
          ((CLDateTextField)comp).setDateFormatCode(getDateFormatCode());
          ((CLDateTextField)comp).setTimeFormatCode(getTimeFormatCode());
          if (getDateFormatCode().equals("NONE"))
          {
            ((CLDateTextField)comp).setShowDate(false);
          } else
          {
            ((CLDateTextField)comp).setShowDate(true);
          }
          if (getTimeFormatCode().equals("NONE"))
          {
            ((CLDateTextField)comp).setShowTime(false);
          } else
          {
            ((CLDateTextField)comp).setShowTime(true);
          }
          break;
        }
      default:
        break;
    }
    return comp;
  }

  protected byte componentNeedsToChange(int componentType, int conditionIndex)
  {
    /* Decide what type of component needs to be created based on the data type */
    if (isAlphaNumeric())
    {
      dependentsMapPointer = CONDITION_DEPENDENT_COMP_ALPHA;
    }
    else
    {
      dependentsMapPointer = CONDITION_DEPENDENT_COMP_NUM;
    }
    // compType is indexed by the target component's map row and the new condition; prevCompType by
    // the current component's row and the current condition. Both indexes must be valid: a
    // componentType whose QUERY_COMPONENTS entry is INVALID_DATA (-1), or a currentConditionIndex
    // still at INVALID_DATA, throws ArrayIndexOutOfBoundsException.
    byte compType = dependentsMapPointer[QUERY_COMPONENTS[componentType]][conditionIndex];
    // This lookup runs before the caller overwrites currentConditionIndex, so it reflects the
    // component that is on screen now.
    byte prevCompType = dependentsMapPointer[QUERY_COMPONENTS[currentComponentType]][currentConditionIndex];

    // STATE_ONLY is checked before the equality test, so IS_NULL and NOT_NULL always return
    // STATE_ONLY even if the previous condition also mapped to 100.
    if (compType == CLQueryComponent.STATE_ONLY)
    {
      return CLQueryComponent.STATE_ONLY;
    }
    else if (compType == prevCompType && newValidationId.equals(oldValidationId))
    {
      return CLQueryComponent.SAME_COMPONENT;
    }
    return compType;
  }

  private int getConditionIndex(CodeString cond)
  {
    // This returns the index into the full condition list, not into allowedConditions. The index
    // doubles as the condition code (LIKE=0 … GREATER_THAN_EQUAL=9), so the combo's item order
    // must match those constants.
    for (int i = 0; i < allQueryConditions.length; i++)
    {
      if (allQueryConditions[i].equals(cond))
      {
        return i;
      }
    }
    // Add the exception to logs only
    logger.log(LogLevel.DEBUG, ResourceUtil.getValue("KNTA_Resources", "CONDITION_IS_NOT_SUPPORTED_ERROR.TXT"));
    // An unknown condition falls back to index 0 (LIKE) and is logged only at debug level.
    return 0;
  }

  protected int getFirstCondition()
  {
    return firstAllowedConditionIndex;
  }

  protected void setPrompt(String promptText)
  {
    prompt = promptText;
  }

  public String getPrompt()
  {
    return prompt;
  }

  public CodeString[] getAllowedConditions()
  {
    return allowedConditions;
  }

  public void setState(int stateValue)
  {
    // INVALID_DATA (-1), also NO_STATE_CHANGE, means leave the state unchanged. Any other value
    // goes to a component that must implement StateListener.
    if (stateValue != INVALID_DATA)
    {
      ((StateListener)currentQueryComponent).setState(stateValue);
      repaint();
    }
  }

  /**
   * Registers or removes this component as listener of the condition combo box and the prompt auto complete.
   */
  private void setEnableListeners(boolean enable)
  {
    // Removal always detaches both prompt listeners, even if they were never added while
    // listenToPromptAutoComplete was false.
    enableListeners = enable;
    if (enableListeners)
    {
      conditionComboBox.addItemListener(this);
      if (listenToPromptAutoComplete)
      {
        promptAutoComplete.addAutoCompTextListener(this);
        promptAutoComplete.getDocument().addDocumentListener(this);
      }
    }
    else
    {
      promptAutoComplete.removeAutoCompTextListener(this);
      conditionComboBox.removeItemListener(this);
      promptAutoComplete.getDocument().removeDocumentListener(this);
    }
  }

  // Maps a validation component type to a supported query component type.
  protected int getEquivalentComp(int nonMappedComp)
  {
    int mappedComp;
    // A component type past the end of the table is treated as invalid. A negative value is not
    // checked here and would throw.
    if (nonMappedComp >= ALLOWED_QUERY_COMP.length)
    {
      logger.log(LogLevel.DEBUG, ResourceUtil.getValue("KNTA_Resources", "COMPONENT_TYPE_IS_NOT_ALLOWED_ERROR.TXT"));
      mappedComp = INVALID_DATA;
    }
    else
    {
      mappedComp = ALLOWED_QUERY_COMP[nonMappedComp];
    }

    // Any unmapped type falls back to a text field, and the user sees an internal error dialog
    // that names the validation.
    if (mappedComp == INVALID_DATA)
    {
      // Change type and mark an erred
      mappedComp = TEXT_COMPONENT;
      CLOptionPane.showMessageDialog(this, new AppException("KNTA_Messages", "INTERNAL_ERROR", MessageFormatter.formatMessage(
                                                                                                                               ResourceUtil.getValue("KNTA_Resources",
                                                                                                                                                     "INVALID_COMPONENT_TYPE_ERROR.TXT"),
                                                                                                                               new String[] { getValidationName() + "" })));
    }
    return mappedComp;
  }

  public String getCurrentComponentType()
  {
    return Integer.toString(currentComponentType);
  }

  /* Re-set all fields */
  public void clearQueryComponent()
  {
    // Disable listeners otherwise state will not be rest
    setEnableListeners(false);
    if (currentQueryComponent != null)
    {
      remove(currentQueryComponent);
    }
    currentQueryComponent = new CLTextField();
    add(currentQueryComponent, BorderLayout.NORTH);
    conditionComboBox.setComboBoxCodeStringItems(allQueryConditions);
    // Listeners are re-registered here, but enableListeners is then set to false, so the flag no
    // longer matches the registration. listenToPromptAutoComplete and itemStateChangeFlag are not
    // reset.
    setEnableListeners(true);
    prompt = "";
    oldValidationId = new Integer(-1);
    newValidationId = new Integer(-1);
    firstAllowedConditionIndex = -1;
    autoCompValidated = false;
    enableListeners = false;
    currentComponentType = DEFAULT_QUERY_COMP;
    currentConditionIndex = INVALID_DATA;
  }

  protected void initAllowedConditions()
  {
    int compType = getComponentType();
    Vector currentCond = new Vector(10);

    /* Decide what condition codes need to be displayed based on the data type */
    if (isAlphaNumeric())
    {
      mapPointer = FILTERED_CONDITION_ALPHA;
    }
    else
    {
      mapPointer = FILTERED_CONDITION_NUM;
    }

    firstAllowedConditionIndex = INVALID_DATA;
    // Walks the full condition list using this component's row of the filter map. For example, an
    // ALPHA Yes/No field allows only EQUALS and NOT_EQUALS, so the first allowed index is 2. The
    // map rows have 10 columns, so the combo must hold at most 10 conditions.
    for (int i = 0; i < allQueryConditions.length; i++)
    {
      if (mapPointer[QUERY_COMPONENTS[compType]][i])
      {
        currentCond.add(allQueryConditions[i]);
        // The first allowed condition becomes both the default selection and
        // currentConditionIndex, which the next buildComponent compares against.
        if (firstAllowedConditionIndex == INVALID_DATA)
        {
          firstAllowedConditionIndex = i;
          currentConditionIndex = i;
        }
      }
    }
    allowedConditions = new CodeString[currentCond.size()];
    currentCond.copyInto(allowedConditions);
  }

  public void start()
  {
    setEnableListeners(true);
  }

  public void preStartConfig(String validationId, String prompt, CodeString condition)
  {
    promptChange(validationId, prompt);
    newCondition = condition;
    // If the condition is not among those allowed for the validation, getConditionIndex still
    // returns its index. That can map to an invalid component, which shows an error and falls back
    // to a text field.
    buildComponent(getConditionIndex(newCondition));
    //If a condition is passed in, then the prompt auto complete should not cause a listener "event" to fire
    listenToPromptAutoComplete = false;
  }

  protected void promptChange(String validationId, String prompt)
  {
    // new Integer throws NumberFormatException for a validation id that is not numeric.
    newValidationId = new Integer(validationId);

    // Work is done only when the validation id really changes. Retyping the same prompt keeps the
    // current condition and component.
    if (!newValidationId.equals(oldValidationId))
    {
      setPrompt(prompt);
      createValidationCapsule( newValidationId);
      initAllowedConditions();
      // The item listener is switched off while the items are replaced, so repopulating does not
      // trigger a component rebuild for every item.
      conditionComboBox.setItemListenerEnabled(false);
      conditionComboBox.setComboBoxCodeStringItems(getAllowedConditions());
      conditionComboBox.setItemListenerEnabled(true);
      buildComponent(getFirstCondition());
    }
    /* Update old and new validation to match */
    oldValidationId = newValidationId;

    // autoCompValidated is set even when the id is unchanged. Any document edit clears it again,
    // and until the next autoCompTextChanged, condition changes are ignored.
    autoCompValidated = true;
  }

  // Toggled on every item event so that only every other event rebuilds the component.
  private boolean itemStateChangeFlag = true;
  /* --------------------- Start Listeners --------------------- */
  public void itemStateChanged(ItemEvent event)
  {
    // An ItemEvent comes for both the deselected and the selected item, so acting on one event in
    // two avoids building twice. If a single event ever arrives, the flag goes out of step and the
    // next change is skipped.
    if (itemStateChangeFlag)
    {
      if (autoCompValidated)
      {
        newCondition = (CodeString)conditionComboBox.getData();
        buildComponent(getConditionIndex(newCondition));
      }
      itemStateChangeFlag = false;
    }
    else
    {
      itemStateChangeFlag = true;
    }
  }

  public void autoCompTextChanged(CLAutoCompTextEvent event)
  {
    // Column INDEX_VALIDATION_ID of the selected prompt row holds the validation id.
    promptChange(promptAutoComplete.getCodeStringAt(INDEX_VALIDATION_ID).getCodeAsString(), promptAutoComplete.getText());
  }

  public void insertUpdate(DocumentEvent event)
  {
    changedUpdate(event);
  }

  public void removeUpdate(DocumentEvent event)
  {
    changedUpdate(event);
  }

  public void changedUpdate(DocumentEvent event)
  {
    autoCompValidated = false;
  }

  /* --------------------- End Listeners --------------------- */

  private CodeString getCodeString()
  {
    CodeString dataCS;
    // Null conditions always report a blank code string, whatever the hidden component still
    // holds.
    if (currentQueryComponent == null || currentConditionIndex == CLQueryComponent.IS_NULL || currentConditionIndex == CLQueryComponent.NOT_NULL)
    {
      dataCS = DBConstants.BLANK_CS;
    }
    else
    {
      Object data = ((CLCommonGuiMethods)currentQueryComponent).getData();
      switch (currentComponentType)
      {
        case CLQueryComponent.TEXT_COMPONENT:
        case CLQueryComponent.YES_NO_COMPONENT:
        case CLQueryComponent.DATE_COMPONENT:
          {
            // Text, Yes/No and date values use their string form as both code and meaning. A null
            // getData() would throw here.
            dataCS = new CodeString(data.toString(), data.toString());
            break;
          }
        case CLQueryComponent.COMBO_COMPONENT:
        case CLQueryComponent.AUTO_COMP_COMPONENT:
          {
            // The arguments are passed as (meaning, code). setData below builds its code string
            // the same way, so the two stay consistent.
            dataCS = new CodeString(((CodeString)data).getMeaning(), ((CodeString)data).getCodeAsString());
            break;
          }
        default:
          {
            dataCS = DBConstants.BLANK_CS;
          }
      }
    }
    return dataCS;
  }

  /**
   * <p>Converts the data into the object expected by the current component type</p>
   * @param data The data
   */
  public void setData(Object data)
  {
    Object dataCS;
    // Incoming data must match the component currently shown. Combo and auto complete need a
    // CodeString, otherwise the cast throws ClassCastException.
    switch (currentComponentType)
    {
      case CLQueryComponent.TEXT_COMPONENT:
        dataCS = data;
        break;
      case CLQueryComponent.COMBO_COMPONENT:
      case CLQueryComponent.AUTO_COMP_COMPONENT:
        dataCS = new CodeString(((CodeString)data).getMeaning(), ((CodeString)data).getCodeAsString());
        break;
      case CLQueryComponent.YES_NO_COMPONENT:
      case CLQueryComponent.DATE_COMPONENT:
        dataCS = data.toString();
        break;
      default:
        dataCS = DBConstants.BLANK_CS;
    }
    if (currentQueryComponent != null)
    {
      ((CLCommonGuiMethods)currentQueryComponent).setData(dataCS);
    }
  }

  /**
   * <p>Returns the data of the current component as a codestring.</p>
   */
  public Object getData()
  {
    return getCodeString();
  }

  protected Validation validation;

  public String getMeaning()
  {
    return getCodeString().getMeaning();
  }

  public String getCode()
  {
    return getCodeString().getCodeAsString();
  }

  protected Validation createValidationCapsule( Integer validationID)
  {
    ValidationBoss vb = new ValidationBoss(validationID);
    validation = vb.getValidation();
    return validation;
  }

  protected int getComponentType()
  {   
    // validation must already be loaded by createValidationCapsule; before that, this throws
    // NullPointerException.
    return getEquivalentComp(Integer.parseInt(validation.getComponentType().getCodeAsString()));
  }

  protected String getDataMaskCode()
  {
    return validation.getDataMask().getCodeAsString();
  }

  protected boolean isAlphaNumeric()
  {
    // Every mask except NUMERIC, including dates, uses the ALPHA maps.
    return !getDataMaskCode().equals("NUMERIC");
  }

  protected boolean isNumeric()
  {
    return getDataMaskCode().equals("NUMERIC");
  }

  protected String getValidationSql()
  {
    return validation.getValidationSql();
  }

  protected Integer getValidationID()
  {
    return validation.getValidationId();
  }

  protected String getValidationName()
  {
    return validation.getValidationName();
  }

  protected boolean isUserAutoComplete()
  {
    return validation.isUserAutocomplete();
  }

  protected String getDateFormatCode()
  {
    return validation.getDateFormat().getCodeAsString();
  }

  protected String getTimeFormatCode()
  {
    return validation.getTimeFormat().getCodeAsString();
  }

  /**
  * Turns on or off auto locking.
  * @param enabled True if enabled.
  */
  public void setAutoLockingEnabled(boolean enabled)
  {
    autoLockingSupport.setAutoLockingEnabled(enabled);
  }

  /**
  * Returns whether or not the auto locking is enabled.
  * @return True if enabled.
  */
  public boolean getAutoLockingEnabled()
  {
    return autoLockingSupport.getAutoLockingEnabled();
  }

  /**
  * Adds an auto locking listener to this component.
  * @param listener The listener.
  */
  public void addAutoLockingListener(CLAutoLockingListener listener)
  {
    autoLockingSupport.addAutoLockingListener(listener);
  }

  /**
  * Removes an auto locking listener from this component.
  * @param listener The listener.
  */
  public void removeAutoLockingListener(CLAutoLockingListener listener)
  {
    autoLockingSupport.removeAutoLockingListener(listener);
  }

  /**
  * Fires an auto lock request to listeners.
  * @param source The source that is generating the request.
  * @throws LockException When a listener fails to be able to provide a lock.
  */
  public void fireLockRequest(Object source) throws LockException
  {
    if (autoLockingSupport != null)
    {
      autoLockingSupport.fireLockRequest(source);
    }
  }

  /**
  * Forwards a lock request from a sub component, with this component as the source.
  * @param source The source of the lock request.
  * @throws LockException When a lock could not be made.
  */
  public void requestLock(Object source) throws LockException
  {
    // The original source is replaced with this panel, so listeners always see the query component
    // rather than its inner field.
    fireLockRequest(this);
  }
}
