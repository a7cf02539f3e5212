package com.solbevex.core.component.util;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.BaseContainer;
import com.solbevex.core.component.ComponentFactory;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.TextConstants;
import com.solbevex.ex.gui.EXDPConstraints;
import com.solbevex.ex.server.EXValidationManager;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.sc.bean.Validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.jsp.PageContext;

public abstract class ComponentHandler
{
  protected static Logger logger = LogManager.getLogger("com.solbevex.core.fields");

  protected ServerConnectionImpl serverCon = null;
  protected int entityId = -1;
  protected String primaryKey = null;

  /**
   * Holds parameter-set field ids, not Field objects; generateComponentForJSP clears the required
   * and updateable flags for any field whose id is in this set.
   */
  protected Set editableSecuredFields = new HashSet(); // used to keep track of secured fields that required for row-level security, but non-editable

  public static final int DP_CONTEXT_REPORT = 1;


  public ServerConnectionImpl getServerConnection() {return serverCon;}
  public int getEntityId() {return entityId;}
  public String getPrimaryKey() {return primaryKey;}

  /****************************************************************************
   * Generic funcion checks if the "description" begins with "!". If so, then it
   * the description is to be used as the prompt, otherwise do nothing
   * @param f The field to check the description of
   */
  public static String checkFieldPrompt(Field f) {
    String desc = f.getDescription();
    // A description of "!Name" yields the prompt "Name"; a description of just "!" yields an empty
    // prompt rather than falling back to getPrompt.
    if (desc != null && !desc.equals("") && desc.startsWith("!")) {
      return f.getDescription().substring(1);
    } else {
      return f.getPrompt();
    }
  }

  /****************************************************************************
   * Generic function to check the component type and return it
   * @param f The field to check the component type of
   */
  public static int checkFieldComponentType(Field f)
  {
    return f.getComponentType().getCodeAsInteger();
    }

  /****************************************************************************
   * Generates a field name, based on the type of field it is
   * @param f The field to generate the name for
   * @param fieldType The type of field this is: 0 structure, 1 parameter,
   * 2 user profile, 3 checklist, 4 fields from file, 5 table element.
   */
  public String checkFieldName(Field f, int fieldType) {
    // Parameter and checklist fields in a batch are named from getParameterNumber(50) rather than
    // from their column number, so two batched fields can share a name only if that call returns
    // the same value for both.
    String name = "";
    Integer batchNum = null;
    switch(fieldType) {
      case 0: // structure
        name = f.getParameterToken();
        break;
        // Normal parameter fields should be determined by their batch number
      case 1: // parameter
        batchNum = f.getBatchNumber();
        if (batchNum != null) { // If the field is apart of a batch
          name = "P_" + f.getParameterNumber(50);
        } else { // If the field is not apart of a batch
          name = "P_" + f.getParameterColumnNumber().getCodeAsInteger().toString();
        }
        break;
      case 2: // user profile
        name = "U_" + f.getParameterColumnNumber().getCodeAsInteger().toString();
        break;
      case 3: // checklist
        batchNum = f.getBatchNumber();
        if (batchNum != null) { // If the field is apart of a batch
          name = "CH_" + f.getParameterNumber(50);
        } else { // If the field is not apart of a batch
          name = "CH_" + f.getParameterColumnNumber().getCodeAsInteger().toString();
        }
        break;
      case 4: // fields from file
        name = "FMF_" + f.getParameterToken();
        break;
        // table elements
      case 5:
        name = "TBL_C_" + f.getParameterColumnNumber().getCodeAsInteger().toString();
        break;
      default:
          // Unknown types use getCodeAsString, so unlike the other branches the column code is not
          // passed through an Integer first.
          name = "P_" +  f.getParameterColumnNumber().getCodeAsString();
    }
    return name;
  }


  /****************************************************************************
   * Check the field to see if it is a constant. If so, return that value.  If
   * it is not a constant, return null.
   * @param f The field to check the constant of
   */
  public static String checkFieldDefaultConst(Field f) {
    // Returns null both for a non-constant default type and for a constant default with no visible
    // value.
    String defaultConst = null;
    if (f.getDefaultType() == null) {return null;}
    if (DBConstants.CONSTANT.equals(f.getDefaultType())) {
      Object defaultConstObject = f.getVisibleDefaultConstValue();
      if (defaultConstObject != null) { defaultConst = defaultConstObject.toString();}
    }
    return defaultConst;
  }


  /****************************************************************************
   * Simple function to create a hidden field
   * @param name The name of the field
   * @param value The value of the field
   */
  public BaseComponent createHiddenElement(String name, Object value)
  {
    // Type code 1 is the component created for hidden name/value pairs; the hidden flag is set
    // after the value so the element is never shown.
    BaseComponent comp = ComponentFactory.createComponent(1);
    comp.setName(name);
    comp.setValue(value);
    comp.setHiddenFlag(true);
    return comp;
  }

  /****************************************************************************
   * Build a hidden component form a field definition
   * @param f The field to use for the hidden in the build
   * @param fieldType The type of field, as used by checkFieldName
   * @param inputValueCS the CodeString used for the default of the component
   * @see ComponentHandler
   */
  public BaseComponent createHiddenElement(Field f, int fieldType, CodeString inputValueCS, String name, String tokenPrefix, String visibleTokenName) throws AppException
  {
    BaseComponent comp = generateComponentForJSP(f, fieldType, inputValueCS, name, tokenPrefix, visibleTokenName, false);
    if(comp != null){comp.setHiddenFlag(true);}
    return comp;
  }

  /**
   * Checks if particular component is express-enabled.
   * Currently all express components are enabled.
   * @param componentType component type code
   */
  protected static boolean isExpressEnabledComponent(int componentType)
  { return true;
  }
  
  /***************************************************************************
   * Utility function to check if the field is defaulted from the value passed
   * if entity is modifiable
   */
  protected static boolean checkFieldIsFromCreate(Field f)
  {
    // Only entities 19, 20 and 39, and only with a default type of NONE, count as defaulted from
    // the creating context.
    int entityId = f.getEntity().getCodeAsInteger();
    return (
    // need to check for defaulting from entity parameter
             DBConstants.NONE.equals( f.getDefaultType() )
               && (entityId == 19  // created by
                   ||entityId == 20 // entered on 
                   ||entityId == 39) // owned by
             );
  }

   /*****************************************************************************
   * Takes in a field object and uses it to create a new BaseComponent - it
   * encapsulates all the messiness of figuring out what to do for every
   * property of a field.
   *
   * @param f The field to generate the component for
   * @param parameterType The type of this parameter determines how we derive
   * its name (see checkFieldName).
   * @param existingValue If you supply a value for this parameter, that value
   * will be used; otherwise the field's default constant is used.
   * @param name The name of the element. Set this to NULL to derive the name
   * from the field.
   * @param tokenPrefix The token prefix; if null, no tokens are set up
   * @param visibleTokenName The name used for the visible token, if any
   * @param driveable Whether the component is driveable
   * @return A brand new BaseComponent, or null if the field is disabled
   * @exception AppException if a required field cannot be filled in
   */
  public BaseComponent generateComponentForJSP(Field f, int parameterType, CodeString existingValue, String name, String tokenPrefix, String visibleTokenName, boolean driveable) throws AppException
  {
    // declaration
    boolean isDisplayed = false;
    boolean isExEnabled = false;
    boolean isDispOnly = false;
    boolean isRequired = false;
    boolean isUpdateable = false;
    boolean isConstant = false;

    String prompt = null;
    String defaultConst = null;

    //used only in error messages
    String currentRequestTypeName = "";

    // check whether we should display this field at all. Disabled fields are never shown
    if (!f.isEnabled()) {
      // Disabled fields produce null, so every caller must check for null before using the result.
      return null;
    }


    // The validation is fetched before the flags are read and is applied after all flags are set
    // on the component.
    Validation val = f.getValidation(serverCon);

    // determine all deeper aspects that we need now that we know we can show the field
    isDisplayed = f.isDisplay();
    isExEnabled = !f.isWorkbenchOnly();
    isDispOnly = f.isDisplayOnly();
    // A hidden field is never treated as required, so the misconfiguration checks below apply only
    // to displayed fields.
    isRequired = ( f.isRequired() && isDisplayed);
    isUpdateable = f.isUpdateable();

    if (name == null) {
      name = checkFieldName(f, parameterType);
    }

    prompt = checkFieldPrompt(f);
    int componentType = checkFieldComponentType(f);
    defaultConst = checkFieldDefaultConst(f);

    CodeString value = null;

    if (existingValue != null) {
      // use the passed in value directly if we have one
      value = existingValue;
    }  else {
      // otherwise use the default const value
      value =  new CodeString(defaultConst, defaultConst);
      isConstant = true;
    }



    // do some error checking: a required field that the user cannot
    // update and that has no way of getting a value is a misconfiguration
    if ( isRequired && isDispOnly==false  
              && isExpressEnabledComponent(componentType) ) 
    {
      // An express-enabled field that is required, editable-only-by-default and not updateable is
      // accepted only when it already carries a code.
      if ( isExEnabled
                && isUpdateable==false
                && value.getCode()==null ) 
      {
        throw new AppException("KCRT_Messages", "REQUEST_DETAIL_REQUIRED_CRTEENABLED_NOTEDITABLE", new String[] { prompt, currentRequestTypeName} );
      }
      else if (isExEnabled==false && isUpdateable==false)
      {
        throw new AppException("KCRT_Messages", "REQUEST_DETAIL_REQUIRED_NOTCRTEENABLED_NOTEDITABLE", new String[] { prompt, currentRequestTypeName} );
      }
    }

         BaseComponent comp = null;
        comp = ComponentFactory.createComponent(componentType);
        comp.setComponentHandler(this);
        comp.setName(name);
        comp.applyFieldInformation(f);

        // This comes after applyFieldInformation so the security override is not replaced by the
        // field's own flags.
        if (this.editableSecuredFields.contains(f.getParameterSetFieldId()))
        {
          comp.setRequiredFlag(false);
          comp.setUpdateableFlag(false);
        }
        // apply driveable flag if it is set.
        // set required flag to false.
        if(driveable){comp.setDriveableFlag(true); comp.setRequiredFlag(false);}

    // components that are not express-enabled or not updateable are display only
    if(isExpressEnabledComponent(componentType)
            ==false || isUpdateable
            ==false)
      {comp.setDisplayOnlyFlag(true);}

        // Hidden is set independently of display only, so a field can be both hidden and display
        // only.
        if (isExEnabled == false || isDisplayed == false) {comp.setHiddenFlag(true);}

        comp.applyValidation(val);
        // Default constants go through setConstant so the component can tell them apart from
        // values the user or data supplied.
        if(isConstant){comp.setConstant(value);} else {comp.setValue(value);}

        // do token setup
        setupToken(comp, f, parameterType, tokenPrefix, visibleTokenName );

        return comp;
  }


  public void setupToken(BaseComponent comp, Field f, int parameterType, String tokenPrefix, String visibleTokenName) 
  {
        if (tokenPrefix != null)
        {
          // An empty prefix still builds tokens; only a null prefix skips token setup entirely.
          String entityTokenPrefix = tokenPrefix
          , tokenName = f.getParameterToken()
          , entityToken
          , entityVisibleToken;

          // update token levels based on parameter type
          switch (parameterType)
          {
            case 1: // parameter
            case 3: // checklist
            case 4: // fields from file

              entityToken = entityTokenPrefix + "P." + tokenName;
              entityVisibleToken = entityTokenPrefix + "VP." + tokenName;
              break;
            case 2: // user profile

              entityToken = entityTokenPrefix + "UD." + tokenName;
              entityVisibleToken = entityTokenPrefix + "VUD." + tokenName;
              break;
            case 5: // table element

              entityToken = entityTokenPrefix + "TE.P." + tokenName;
              entityVisibleToken = entityTokenPrefix + "TE.VP." + tokenName;
              break;
            case 0: // structure
            default:

              entityToken = entityTokenPrefix + f.getParameterToken();
              // Only structure and unknown types use visibleTokenName; the other types always
              // build the visible token from the parameter token.
              entityVisibleToken = ((visibleTokenName==null)?(entityTokenPrefix + tokenName):(entityTokenPrefix + visibleTokenName));
          }

          comp.setToken(entityToken);
          comp.setVisibleToken(entityVisibleToken);
        }
 
  }

  /**
   * Method to encode default validation value supplied
   * as string, by user when configuring parameter.
   * This is currently used when default value specified
   * for the autocomplete validation.
   */
  public CodeString resolveValidationCodeFromMeaning(
            int validationID,
            String meaning) {

    // Lookups can depend on codes already stored in fieldTokenValues, so results vary with the
    // order in which fields were processed.
    CodeString codeString = EXValidationManager.getAutoCompEncodedValue(
            this.getServerConnection(),
            validationID,
            meaning,
            fieldTokenValues);

    // When no encoded value is found, the meaning the user typed is kept as the meaning with an
    // empty code.
    if (codeString.equals(TextConstants.EMPTY_CODESTRING)) {
      codeString = new CodeString(meaning, "");
    }

    return codeString;
  }

  /**
   * Method to bridge the validation API functionality to the dynamic panel
   * in order to populate single and multi-select combo boxes.
   */
  public List getValidationList(
            int validationId,
            String defaultValue,
            CodeString currentValue) {
    return EXValidationManager.getComboBoxList(
        this.getServerConnection(),
        validationId,
        defaultValue,
        currentValue);
  }

  // Use to cache code/meaing of elements where user has entered the meaning of the value,
  // instead of selecting it from the combo.
  // Used to determine if current field can be enabled (if it has a dependency).
  // Note: currently applicable for alphanumeric validation, where user has entered
  //       a value, instead of selecting it from combo with auto-populated values.
  protected HashMap fieldTokenValues = new HashMap();

  public HashMap getFieldTokenValues() { return fieldTokenValues; }
  /**
   * Replaces the map rather than clearing it, so a map returned earlier by getFieldTokenValues
   * keeps its old entries.
   */
  public void resetFieldTokenValues() { fieldTokenValues = new HashMap(); }

  /*****************************************************************************
   * This method generates a dynamic panel from a field array.  It is meant to be
   *  used in classes which need only read field objects from the DB, and not write.
   * All the messiness of figuring out what to show, etc. is handled.
   * @param dpfPacket a data packet with a field matrix
   * @param containerName the name you wish to call the container
   * @return a brand new DefaultContainer
   * @exception AppException if a field is configured: display only, not
   * workbench only, not modifiable, required. We don't know how to default them
   */
  public DefaultContainer generateDynamicPanel(DPParamFieldsPacket dpfPacket, String containerName, String formName, int dpContext, int entityID, String id) throws AppException
  {
    DefaultContainer container = new DefaultContainer();
    List unresolvedTokenFields = new ArrayList();

    Field[][] fields = dpfPacket.getComponents();
    EXDPConstraints cons = new EXDPConstraints(1,1,1);
    BaseComponent comp = null;

    /*
     * This flag is set in any case where we see a field with rules. It is used
     * when customizing the container for the dynamic panel context.
     */
    boolean hasRules = false;
    for(int colNum = 0;colNum < fields.length;colNum++)
      for(int rowNum = 0;rowNum < fields[colNum].length;rowNum++)
        if(fields[colNum][rowNum] != null)
        {
          Field f = fields[colNum][rowNum];
          // The break leaves only the inner row loop, so the outer loop keeps scanning columns;
          // the flag is already set and the result is unchanged.
          if (f.hasRules()) {hasRules = true;break;}
        }

    for (int colNum = 0; colNum < fields.length; colNum++)
    {
      for (int rowNum = 0; rowNum < fields[colNum].length; rowNum++)
      {
        if (fields[colNum][rowNum] != null)
        {
          // A shallow copy is made so the report adjustments below do not change the fields held
          // in the packet.
          Field f = fields[colNum][rowNum].shallowCopy();

          if (dpContext == ComponentHandler.DP_CONTEXT_REPORT)
          {
            // if its showable, then update it. If not, don't.
            f.setUpdateableFlag(f.getDisplayFlag());
          }

          handlePossibleDPMisconfiguration(dpContext, f);

          // call the generate component code, but pass in old values as defaults
          comp = generateComponentForJSP(f, 1, null, null, "", f.getParameterToken(), false);
          if (comp == null) { continue; }

          // Fields are always generated as parameters (type 1) with an empty prefix and the
          // parameter token as visible token name.
          CodeString tokenValue = (CodeString) comp.getValue();

          // In case of user profile fields (including recents),
          // the current user info might not have been updated
          // correctly during login.
          if ( checkFieldComponentType(f) == 2 )
          {
            // User profile components with no value are given an empty CodeString so they still
            // reach the add branch instead of being dropped.
            if ( tokenValue == null )
            {
              tokenValue = new CodeString (null,null);
            }
          }

          // Components whose value is null, other than user profile ones, are never added to the
          // container.
          if( tokenValue != null )
          {
            String meaning = tokenValue.getMeaning();
            String code = tokenValue.getCodeAsString();

             // Code has not been resolved. Need to look up later,
             // once all the other fields have been resolved.
             if( (!meaning.equals(""))
                    && (code.equals("")) )
             {
                unresolvedTokenFields.add(f);
             }
            else
            {
              // If we have a validation in place and the user is editable,
              // then we save the token and meaning values for later use with
              // a autocomplete list or dependency tag
              if ( (!meaning.equals(""))
                && (!code.equals("")) )
              {
                // Save the code under token and meaning under visible token.
                fieldTokenValues.put(comp.getToken(), code);
                // These entries feed resolveValidationCodeFromMeaning and dependency checks for
                // fields handled later in this call.
                fieldTokenValues.put(comp.getVisibleToken(), meaning);
              }

              setDPCons(cons, f, 0);
              customizeContainer(dpContext, f, comp, container, cons, hasRules);

              tokenize(comp, f);
              container.addChild(comp, cons);
            }
          }

        }
      }
    }

    // Could not resolve code in the initial pass above.
    // All other codes have been looked up by now so
    // token values below were using those to resolved
    // validation list.
    if ( unresolvedTokenFields.size() > 0 )
    {
      // The deferred fields are regenerated from scratch, so their component is built a second
      // time with the token values now available.
      for ( int i = 0; i < unresolvedTokenFields.size(); i++ )
      {
                Field f = (Field)unresolvedTokenFields.get(i);

                if ( dpContext == ComponentHandler.DP_CONTEXT_REPORT )
                {
                  // if its showable, then update it. If not, don't.
                  f.setUpdateableFlag(f.getDisplayFlag());
                }

                handlePossibleDPMisconfiguration(dpContext, f);

                comp = generateComponentForJSP(f, 1, null, null, "", f.getParameterToken(), false);

                setDPCons(cons, f, 0);
                customizeContainer(dpContext, f, comp, container, cons, hasRules);

                tokenize(comp, f);
                container.addChild(comp, cons);
      }
    }

    // Cleared at the end so token values from one panel do not leak into the next panel built by
    // this handler.
    resetFieldTokenValues();
    return container;
  }


  // do the tokenize
  protected static void tokenize(BaseComponent comp, Field f)
  {
      // Only hidden components have their tokens replaced, always with the P and VP levels
      // regardless of parameter type.
      if(comp.getHiddenFlag())
      {
        comp.setToken("P." + f.getParameterToken());
        comp.setVisibleToken("VP." + f.getParameterToken());
      }
  }

  protected static void handlePossibleDPMisconfiguration(int dpContext, Field f) throws AppException
  {
    switch (dpContext) {
      case DP_CONTEXT_REPORT:
        boolean isDisplay = f.isDisplay();
        boolean isDisplayOnly = f.isDisplayOnly();
        boolean isRequired = f.isRequired();
        String defaultConst = f.getVisibleDefaultConstValue();
        boolean hasDefault = true;
        boolean isExpressEnabled = isExpressEnabledComponent( checkFieldComponentType(f) );
        // A null or empty visible default both count as having no default.
        if (defaultConst == null) { hasDefault = false; }
        else if (defaultConst.toString().equals("")) { hasDefault = false; }
        // A displayed, required field that the user cannot edit and that has no default could
        // never be filled in, so the report type is rejected.
        if (isDisplay && ( isDisplayOnly || !isExpressEnabled ) && isRequired && !hasDefault) {
          throw new AppException("KEXP_Messages", "REPORT_TYPE_MISCONFIGURED", new String[] {""});
        }
        break;
    }
  }

  // Modify components based on dynamic panel context.
  protected void customizeContainer(int dpContext, Field f, BaseComponent comp, BaseContainer container, EXDPConstraints cons, boolean hasRules) {
    switch (dpContext) {
      case DP_CONTEXT_REPORT:
        // The file extension parameter also publishes its default as a separate hidden
        // FILE_EXTENSION element, added without constraints.
        if(f.getParameterToken().equals("P_FILE_EXTENSION"))
        {
          CodeString cs = new CodeString(f.getVisibleDefaultConstValue(),f.getVisibleDefaultConstValue());
          BaseComponent comp1 = createHiddenElement("FILE_EXTENSION", cs);
          container.addChild(comp1);
        }
        // When any field in the panel has rules, display-only fields are shown as disabled but
        // editable components, so rules can later enable them.
        if (hasRules && "Y".equals(f.getDisplayOnlyFlag()) && f.getDisplayFlag() ) {
          comp.setEnabledFlag(false);
          comp.setDisplayOnlyFlag(false);
          comp.setDisplayFlag(true);
        }
        break;
    }
  }

  protected static void setDPCons(EXDPConstraints cons, Field f, int rowBase) {
    // The row is offset by rowBase; the packet-based panel always passes 0.
    int row = rowBase + f.getRowNumber().intValue();
    int col = f.getColumnNumber();
    int width = f.getGridWidth();
    cons.setAll(row, col, width);
  }

  // Make use of ExpressUtils to format a date
  public String formatDateMeaning(String code, String dateFormatCode, String timeFormatCode)
  {
    return ExpressUtils.formatDate(code, dateFormatCode, timeFormatCode, this.getServerConnection());
  }


  /** Make use of ExpressUtils to format a date, using the page context
   */
  public String formatDateMeaning(String code, String dateFormatCode,
                                  String timeFormatCode, PageContext pageContext) {
    return ExpressUtils.formatDate(code, dateFormatCode, timeFormatCode, pageContext);
  }


  /*****************************************************************************
   * Generates a panel who's contents is populated by query
   * <p>
   * @param parameterType type of parameters in this panel. This variable determines
   * how field widgets are named (e.g., P_1 or U_3 or CH_5, etc.)
   * @param fields the set of fields to include in this dynamic panel
   * @param dataValues data to use to populate this panel. This overrides the
   * constant information held in the field set
   * @param paramName the parameter name, used as the visible token name
   * @param tokenPrefix the prefix to go before all tokens in this panel. It ought to
   * be a set name, like FP., or TBL_E., or you should give it "" to do the reset of
   * the parameterType that you pass in
   * @param canUserEdit If this is false, displayed fields are made display only.
   * @return The generated dynamic panel, or null if there are no fields.
   * @exception AppException If an error occurs building the dynamic panel
   */
  public DefaultContainer generateDynamicPanel(int parameterType,
                                                BizBeanCollection fields, Object[] dataValues, String paramName,
                                                String tokenPrefix, boolean canUserEdit, int entityType,
                                                String primaryKey, boolean useFieldCapDefaults, SecuredFieldsPacket securedFields, boolean isSearch)
      throws AppException
  {
    DefaultContainer container = new DefaultContainer();
    EXDPConstraints cons = new EXDPConstraints(1,1,1);

    boolean isFieldVisible = true;
    boolean isFieldEditable = true;

    // An empty or null field set yields null, not an empty container.
    if ( fields == null || fields.size() == 0 ) { return null; }

    for (int i = 0; i < fields.size(); i++)
    {
      Field f = (Field) fields.get(i);
      if ( !f.isEnabled() ) {continue;}

      // check for security: hidden secured fields are skipped, and
      // non-editable secured fields are tracked
      if (securedFields != null)
      {
        Integer fieldID = f.getParameterSetFieldId();
        // Check whether field is visible
        if (!(isFieldVisible = securedFields.isFieldVisible(fieldID)))
        {
          continue;
        }
        // Check if field is editable
        if (!(isFieldEditable = securedFields.isFieldEditable(fieldID)))
        {
          editableSecuredFields.add(fieldID);
        }
      }

      Integer parameterColumn = f.getParameterColumnNumber().getCodeAsInteger();
      // Each column has a code/meaning pair in dataValues: column 1 uses indexes 1 and 2, column 3
      // uses 5 and 6, so index 0 is never read.
      int index = parameterColumn.intValue() * 2 - 1;

      // A column is skipped only when both its code and meaning are the NONE marker; a null
      // dataValues includes every field.
      if (dataValues == null || (dataValues[index]!=DBConstants.NONE) || (dataValues[index+1] !=DBConstants.NONE))
      {
        String value = (dataValues != null && dataValues[index] != null) ? dataValues[index].toString() : null;
        String visibleValue = (dataValues != null && dataValues[index + 1] != null) ? dataValues[index + 1].toString() : null;
        CodeString valueCS = null;

        // With field defaults in use, a blank visible value leaves valueCS null so the field's
        // default constant applies instead.
        if (!useFieldCapDefaults || (visibleValue != null && visibleValue.length() > 0))
        {
          valueCS = new CodeString(visibleValue, value);
        }

        BaseComponent comp = null;

        if (!f.isWorkbenchOnly() && f.isDisplay())
        {
          if (!canUserEdit)
          {
            // if we can't edit, make it a display only field. We want to do a shallow, not
            // a deep copy because this is a time sensitive function, and performance is
            // an issue.
            f = f.shallowCopy();
            f.setDisplayOnlyFlag("Y");
          }

          boolean drivable = false;
          // Setting drivable property on table element fields if not updateable.
          if( parameterType == 5 )
          { drivable = f.isUpdateable()==false;}

          // null name lets the name be derived from the field
          comp = generateComponentForJSP(f, parameterType, valueCS, null, tokenPrefix, paramName, drivable);
        }
        else
        // fields that are not displayed become hidden elements
        {
          String name = "";

          switch (parameterType)
          {
            case 1: // parameter
            case 3: // checklist
            case 4: // fields from file

              name = "P_" + parameterColumn;
              break;
            case 2: // user profile

              name = "U_" + parameterColumn;
              // For these entity types user profile hidden fields get a null name, so the name is
              // derived from the field instead.
              if (entityType == 500
               || entityType == 315
               || entityType == 310
               || entityType == 503)
              {
                name = null;
              }
              break;
            case 5: // table element

              name = "TBL_C_" + parameterColumn;
              break;
            case 0: // structure
            default:

              // do nothing, leave it free
              break;
          }
          // The hidden element still passes through generateComponentForJSP, so disabled fields
          // return null and required-field checks still apply.
          comp = createHiddenElement(f, parameterType, valueCS, name, tokenPrefix, paramName);
        }
        if (comp != null)
        {
          int row = f.getRowNumber().intValue();
          int col = f.getColumnNumber();
          int width = f.getGridWidth();
          cons.setAll(row, col, width);
          container.addChild(comp, cons);
        }
      }
    }
    return container;
  }

  /**
   * This method is used to add non-editable secured field to the list of editable fields to
   * make them editable.
   * @param f field for which the editable flag needs to be reset
   */
  public void addEditableSecuredField(Field f)
  {
    // The id is added to editableSecuredFields, which makes the next generated component for this
    // field not required and not updateable.
    editableSecuredFields.add(f.getParameterSetFieldId());
  }

}
