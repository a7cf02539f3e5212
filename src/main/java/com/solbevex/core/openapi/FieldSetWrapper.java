/*
 * Validates incoming values for an entity's fields and hands each accepted value to a subclass to
 * store. A map from reduced token (the part of a token after the last ".", "[" or "]") to Field
 * drives the flow. mapField fills the map, and applyField looks up the Field and dispatches on the
 * value's Java type to one of the validate methods. Those methods switch on the field's component
 * type code, and any non-null CodeString they return goes to the abstract setFieldValue. Failures
 * are recorded in the parent's error collector and signalled by a null CodeString and a false
 * return rather than by an exception, and setDefaults runs every mapped field through this same
 * path.
 */
package com.solbevex.core.openapi;

import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.FileUpload;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.dms.entityhelpers.DMSDocumentSavePacket;
import com.solbevex.dms.ui.CommitFunctor;
import com.solbevex.dms.web.DMSWebManager;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public abstract class FieldSetWrapper {
    
    /**
     * Fixed validation ids that validateStringField loads for component types 14, 15 and 18 in
     * place of the field's own validation.
     */
    static final Integer BUDGET_VAL_ID = new Integer(2449);
    static final Integer STAFF_PROF_VAL_ID = new Integer(2450);
    static final Integer BENEFIT_VAL_ID = new Integer(2448);

    /**
     * Logger for this wrapper.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");

    /**
     * The parent EntityWrapper that owns this FieldSetWrapper.
     */
    protected EntityWrapper parent;

    /**
     * Maps reduced token to field.
     */
    protected HashMap reducedToken2FieldMap;
    
    protected ValidationContextPacket vcp;
    
    /**
     * Starts with an empty map, so fields must be added through mapField before applyField can
     * find them.
     */
    public FieldSetWrapper (EntityWrapper _parent) {
        parent = _parent;
        reducedToken2FieldMap = new HashMap();
    }
    
    /**
     * Keeps the caller's map itself rather than a copy, so later mapField calls are visible
     * through the caller's reference too.
     */
    public FieldSetWrapper (EntityWrapper _parent, HashMap _reducedToken2FieldMap) {
        parent = _parent;
        reducedToken2FieldMap = _reducedToken2FieldMap;
    }
    
    /**
     * Runs every mapped field through applyField. A field whose default type is the constant type
     * gets its visible default value, and any other field gets null, which applyField turns into
     * an empty string and so an empty CodeString.
     */
    public void setDefaults() throws AppException, RemoteException {
        Set fieldSet  = getReducedToken2FieldMap().entrySet();
        Iterator iter = fieldSet.iterator();
        while (iter.hasNext()) {
            Map.Entry tokenFieldPair = (Map.Entry) iter.next();
            String token = (String) tokenFieldPair.getKey();
            Field f = (Field) tokenFieldPair.getValue();
            // The constant is on the left of equals, so a field with a null default type takes the
            // else branch instead of throwing.
            if (DBConstants.CONSTANT.equals(f.getDefaultType())) {
                applyField(token, f.getVisibleDefaultConstValue() , false, false) ;
            } else {
                applyField(token, null, false, false);
            }
            
        } // end loop over fields
    }
    

    public abstract Object getFieldValue(String tokenName);

    /**
     * Validates objectToValidate against the Field mapped to reducedToken,
     * and if it is valid, applys a value to a field, where the value is computed
     * using the Field's component type.  <br>
     * @return whether the object was set to the field.
     */
    public boolean applyField(String reducedToken,
                              Object objectToValidate,
                              boolean processRules,
                              boolean applyNull)
      throws AppException, RemoteException {
        // Replacing null with "" lets the toString call below work, and routes a missing value to
        // validateStringField, which yields an empty CodeString that is still passed to
        // setFieldValue.
        if (objectToValidate == null) {
            String emptyString = "";
            objectToValidate = emptyString; // treat it as empty string
        }
        
        logger.log(LogLevel.DEBUG, "FieldSetWrapper.applyField(): Begin - token '" + reducedToken + "', object '" + objectToValidate +
          "'.");

        CodeString finalValue = null;

        // Lookup is by reduced token only, so the caller must pass the reduced form that mapField
        // stored; a token still containing "." or "[" will not match.
        Field field = (Field) reducedToken2FieldMap.get(reducedToken);

        if (field != null) {
            // Date, String[] and FileUpload are tested first, and anything else is validated
            // through its toString form.
            if (objectToValidate instanceof Date) {
                finalValue = validateDateField(field, reducedToken, (Date) objectToValidate);
            } else if (objectToValidate instanceof String[]) {
                finalValue = validateMultiField(field, reducedToken, (String[]) objectToValidate);
            } else if (objectToValidate instanceof FileUpload) {
                finalValue = validateAttachmentField(field, reducedToken, (FileUpload) objectToValidate);
            } else {
                finalValue = validateStringField(field, reducedToken, objectToValidate.toString());
            }
        } else {
            
            // An unknown token is reported only when the import's data source id is 1; for other
            // sources it is ignored silently, and applyField still returns false.
            if(parent.getImportContext().getDataSourceId() == 1)
                parent.getErrorCollector().addError(2,
                                                "There is no field defined for the following token: [" + reducedToken + "].");
                                   
        
        }

        // A null result means no field matched, validation failed, or the component type is one
        // the validators do not handle; setFieldValue is skipped in all these cases.
        if (null == finalValue) {
            return false;
        } else {
            return setFieldValue(field, reducedToken, finalValue, applyNull);
        }
    }

    /**
     * Accepts several values only for component type 4, where they are resolved together by the
     * auto-complete validation. A null array gives an empty CodeString, and a one-element array is
     * validated as a plain string, so {"A"} works on any field type but {"A","B"} on a combo box
     * records an error and returns null.
     */
    public CodeString validateMultiField(Field field,
                                         String reducedToken,
                                         String[] meaningsToValidate)
      throws AppException, RemoteException {
        CodeString returnValue = null;

        if (null == meaningsToValidate) {
            returnValue = new CodeString("", "");
        } else {
            if (meaningsToValidate.length == 1) {
                returnValue = validateStringField(field, reducedToken, meaningsToValidate[0]);
            } else {
                // An empty array also reaches this switch, since only length 1 takes the
                // single-value path.
                switch (field.getComponentType().getCodeAsInteger()) {
                    case 4:
                        returnValue = OpenAPIUtils.validateAutoComplete(reducedToken, field.getValidation(parent.getRemoteServerConnection()), field.isMulti(), meaningsToValidate, parent.getContextPacket(), parent.getResolvedTokens(), parent.getImportContext());
                        break;
                    default:
                        parent.getErrorCollector().addError(2,
                                                        "Error validating field " + reducedToken + ": contains multiple values, but field does not support multiple values.");
                } // end switch
                
            } // end else-multiple values
            
        } // end else-non-null array
        

        return returnValue;
    }

    /**
     * Turns one string into a CodeString according to the field's component type. It returns null
     * after recording an error, and also returns null with no error for component type codes the
     * switch does not list.
     */
    public CodeString validateStringField(Field field,
                                          String reducedToken,
                                          String meaningToValidate)
      throws AppException, RemoteException {
        CodeString returnValue = null;

        // Blank input gives an empty CodeString without loading the validation, so blanks never
        // fail the length or lookup checks.
        if ((null == meaningToValidate) || "".equals(meaningToValidate)) {
            returnValue = new CodeString("", "");
        } else {
            // A null max length means no limit; the limit is applied to text types, to resolved
            // lookup meanings and to decoded type 19 values.
            Integer maxLen = field.getValidation(parent.getRemoteServerConnection()).getMaxLength();

           int componentType = field.getComponentType().getCodeAsInteger();
            switch (componentType) {
                case 1:
                case 5:
                case 8:
                case 9:
                case 10:
                    
                    // Example: with max length 10, "Hello World" (11 characters) records an error
                    // and leaves null, while "Hello" becomes a CodeString whose code and meaning
                    // are both "Hello".
                    if (null != maxLen && meaningToValidate.length() > maxLen.intValue()) {
                        parent.getErrorCollector().addError(2,
                                                        "Error validating field " + reducedToken + ": Value \"" +
                                                          meaningToValidate + "\" is longer than the max allowed length of " +
                                                          maxLen + ".");
                    } else {
                        returnValue = new CodeString(meaningToValidate, meaningToValidate);
                    }
                    break;

                case 2:
                    returnValue = OpenAPIUtils.validateComboBox(reducedToken, field.getValidation(parent.getRemoteServerConnection()), meaningToValidate, parent.getContextPacket(), parent.getResolvedTokens(), parent.getImportContext());
                    break;

                case 3:
                    // Matching ignores case and accepts the localized yes label, "Y" or "true";
                    // every other value, including misspellings, becomes the localized no label
                    // with code "N", so this case never records an error.
                    String yesLabel = ResourceUtil.getValue("KNTA_Resources", "YES.TXT");
                    if (meaningToValidate.equalsIgnoreCase(yesLabel) || meaningToValidate.equalsIgnoreCase("Y")
                            || meaningToValidate.equalsIgnoreCase("true")) {
                        returnValue = new CodeString(yesLabel, "Y");
                    } else {
                        returnValue = new CodeString(ResourceUtil.getValue("KNTA_Resources", "NO.TXT"), "N");
                    }
                    break;

                case 4:
                case 14:
                case 15:
                case 18:
                    // Type 4 uses the field's own validation and multi flag, while 14, 15 and 18
                    // load a fixed validation and always validate as single-valued.
                    Validation val = null;
                    boolean isMulti = false;

                    // Budget, staffing and benefit lookups use fixed validations
                    switch (componentType) {
                        case 4:
                            val = field.getValidation(parent.getRemoteServerConnection());
                            isMulti = field.isMulti();
                            break;
                            
                        case 14:
                            val = (Validation) Home.load(Validation.class, BUDGET_VAL_ID, parent.getRemoteServerConnection());
                        break;

                        case 15:
                            val = (Validation) Home.load(Validation.class, STAFF_PROF_VAL_ID, parent.getRemoteServerConnection());
                        break;
                            
                        case 18:    
                        val = (Validation) Home.load(Validation.class, BENEFIT_VAL_ID, parent.getRemoteServerConnection());
                        break;
                        default:
                            break;
                    }
                    

                    // A validation of type "L" is resolved like a combo box; any other type goes
                    // through auto-complete with the single value wrapped in an array.
                    if (val.getValidationType().getCodeAsString().equals("L")) {
                        returnValue = OpenAPIUtils.validateComboBox(reducedToken, val, meaningToValidate, parent.getContextPacket(), parent.getResolvedTokens(), parent.getImportContext());
                    } else {
                        returnValue = OpenAPIUtils.validateAutoComplete(reducedToken, val, isMulti, new String[]{meaningToValidate}, parent.getContextPacket(), parent.getResolvedTokens(), parent.getImportContext());
                    }

                    // The length limit is checked against the resolved meaning, not the typed
                    // input, and the null check skips lookups that produced nothing; an over-long
                    // meaning is reported and dropped.
                    if (returnValue != null && null !=  maxLen && returnValue.getMeaning().length() > maxLen.intValue()) {
                        parent.getErrorCollector().addError(2,
                                                        "Error validating field " + reducedToken + ": Value \"" + returnValue.getMeaning() +
                                                          "\" is longer than the max allowed length of " + maxLen + ".");
                        returnValue = null;
                    }
                    break;

                case 7:
                    try {
                        // Dates are reformatted into the database string form using the server
                        // connection, and that string becomes both code and meaning; input that
                        // cannot be parsed is recorded as an error and leaves null.
                        String dateStringInDBFormat = OpenAPIUtils.getDateFormattedForITG(meaningToValidate, (ServerConnectionImpl)parent.getRemoteServerConnection());
                        returnValue = new CodeString(dateStringInDBFormat, dateStringInDBFormat);
                    } catch (ParseException pe) {
                        parent.getErrorCollector().addError(2,
                                                        "Error validating field " + reducedToken + ": Value \"" + meaningToValidate +
                                                          "\" generated exception: " + pe.toString());
                    }
                    break;

                case 13:
                    // Table components cannot take a single string, so this case always records an
                    // error.
                    parent.getErrorCollector().addError(2,
                                                    "Error validating field " + reducedToken + ": cannot apply single String value to a table component field.");
                    break;

                  case 19:
                      // For type 19 the input is treated as an encoded CodeString: the length
                      // limit is checked on its meaning, and if it fits, the whole string is
                      // decoded into code and meaning.
                      String convertedText = CodeString.getMeaning(meaningToValidate);
                      if (null !=  maxLen && convertedText.length() > maxLen.intValue()) {
                          parent.getErrorCollector().addError(2,
                                                          "Error validating field " + reducedToken + ": Value \"" + convertedText +
                                                            "\" is longer than the max allowed length of " + maxLen + ".");
                      } else {
                          returnValue = CodeString.decode(meaningToValidate);
                      }
                      break;
                  
             } // end switch

        } // end if-non-blank

        return returnValue;
    }

    /**
     * Validates a Date value. A null date gives an empty CodeString, and a date field (type 7)
     * returns the date in database format directly.
     */
    public CodeString validateDateField(Field field,
                                        String reducedToken,
                                        Date dateValue)
      throws AppException, RemoteException {
        CodeString returnValue = null;

        if (null == dateValue) {
            returnValue = new CodeString("", "");
        } else {
            switch (field.getComponentType().getCodeAsInteger()) {
                case 4:
                    returnValue = OpenAPIUtils.validateAutoComplete(reducedToken, field.getValidation(), dateValue, parent.getContextPacket(), parent.getResolvedTokens(), parent.getImportContext());
                    break;
                case 7:
                    String dateStringInDBFormat = OpenAPIUtils.getDateFormattedForITG(dateValue);
                    returnValue = new CodeString(dateStringInDBFormat, dateStringInDBFormat);
                    return returnValue;
                default:
                    break;
            }

            // For other component types the date is formatted into the database string form and
            // validated like typed text; for example, a text field then checks the formatted
            // string against its max length.
            String dateStringInDBFormat = OpenAPIUtils.getDateFormattedForITG(dateValue);
            returnValue = validateStringField(field, reducedToken, dateStringInDBFormat);
        }

        return returnValue;
    }

    /**
     * Stores an uploaded file as a document and returns a CodeString whose meaning is the file
     * name and whose code is the new document id. Only attachment fields (type 11) are accepted,
     * and any other type records an error and returns null.
     */
    public CodeString validateAttachmentField(Field field,
                                              String reducedToken,
                                              FileUpload fileToUpload) {
        CodeString returnValue = null;

        // A zero or negative length is treated as no file and gives an empty CodeString, so
        // nothing is written to the document store.
        if (fileToUpload.getLength() <= 0) {
            returnValue = new CodeString("", "");
        } else {
        	DMSTransaction txn = null;
            switch (field.getComponentType().getCodeAsInteger()) {
                case 11:

                    try {
                        DMSWebManager docManager = new DMSWebManager(parent.getServerConnectionImpl());
                        DMSDocument document = docManager.getNewDMSDocument();

                        CommitFunctor.checkIn(docManager, document, "", fileToUpload.getContents(), fileToUpload.getFileName());

                        // The document is tagged as a field attachment held by this field's
                        // parameter-set field id, which links the stored file to the field.
                        document.setAttachmentType("FIELD");
                        document.setAttachmentHolderId(field.getParameterSetFieldId());

	                    DMSDocumentSaveGroup docSaveGroup = new DMSDocumentSaveGroup();
	                    docSaveGroup.add(new DMSDocumentSavePacket(document, DMSDocumentSavePacket.DocumentSaveAction.Update));
	                    txn = DMSManager.getDriver().getTransaction(parent.getServerConnectionImpl());
	                    // The save is keyed by getEntityId and getPrimaryKey, which return null
	                    // unless a subclass overrides them.
	                    docSaveGroup.executeSave(txn, getEntityId(), getPrimaryKey());
	
	                    txn.commit();

                        returnValue = new CodeString(fileToUpload.getFileName(), document.getDocumentId());
                    } catch (Exception e) { // catch all fatal exceptions
                        parent.getErrorCollector().addError(2, "Error validating field " + reducedToken +
                                                                                ": could not add file " + fileToUpload.getFileName() +
                                                                                " to document base.");
                    }
                    finally {
	                    // The transaction is released whether or not the save succeeded, and an
	                    // error raised while releasing it is ignored.
	                    try {
							DMSManager.getDriver().releaseTransaction(txn);
						} catch (DMSConnectionException e) {
							// failure to release the transaction is ignored
						}
                    }
                    break;

                default:
                    parent.getErrorCollector().addError(2, "Error validating field " + reducedToken +
                                                                            ": try to add an attachment to a non-attachment field.");
            }
        }

        return returnValue;
    }

    /**
     * Gets the reduced form of the given token: the part that follows the last
     * ".", "[" or "]".
     */
    public String getReducedToken(String inputToken) {
        // Example: "REQ.P.FIELD" reduces to "FIELD" and "T[2].X" reduces to "X".
        return getTokenSuffix(inputToken);
    }

    /**
     * Uses the field's parameter token as it is, without splitting on separators.
     */
    public String getReducedToken(Field field) {
        return field.getParameterToken();
    }

    public abstract String getFullToken(String inputToken);

    public abstract String mapToMeaningToken(String inputToken);

    /**
     * Copies the keys into a new list, so changing the list does not change the map; the order is
     * whatever HashMap iteration gives.
     */
    public List getTokens() {
        List keys = new ArrayList();
        Set keySet = reducedToken2FieldMap.keySet();
        Iterator iter = keySet.iterator();
        while (iter.hasNext()) {
            keys.add(iter.next());
        }
        return keys;
    }

    /**
     * Copies the mapped fields into a new list in HashMap iteration order, so this order is not
     * guaranteed to match getTokens.
     */
    public List getFields() {
        List fields = new ArrayList();
        Collection fieldsCol = reducedToken2FieldMap.values();
        Iterator iter = fieldsCol.iterator();
        while (iter.hasNext()) {
            fields.add(iter.next());
        }
        return fields;
    }

    /**
     * Add the given token and field to this wrapper.
     * The reduced token will be derived from the given token.
     */
    public void mapField(String _token,
                         Field fieldDefinition) {
        // Tokens that reduce to the same suffix share one key, so after mapping "A.X" and then
        // "B.X", only the second field is kept under "X".
        String reducedToken = getReducedToken(_token);
        reducedToken2FieldMap.put(reducedToken, fieldDefinition);
    }

    public Field getField(String _token) {
        String reducedToken = getReducedToken(_token);
        return (Field) reducedToken2FieldMap.get(reducedToken);
    }

    /**
     * Gets the HashMap from reduced token to field definition object.
     */
    public HashMap getReducedToken2FieldMap() {
        // Returns the live map, so changes made by callers affect later lookups and setDefaults.
        return reducedToken2FieldMap;
    }

    /**
     * Get the substring of the given input token which follows the last ".", "[" or "]",
     * or where there is none of these, the entire token.
     */
    public static String getTokenSuffix(String inputToken) {
        // ".", "[" and "]" are all delimiters, and the last piece found wins; for example,
        // "a.b[3]" splits into a, b, 3 and returns "3", while an empty token or one made only of
        // delimiters returns null.
        StringTokenizer tokens = new StringTokenizer(inputToken, ".[]");

        String returnVal = null;

        while (tokens.hasMoreTokens()) {
            returnVal = tokens.nextToken();
        }

        return returnVal;
    }

    /**
     * Matches the prefix without regard to case and parses the rest as the column number, so
     * "user_data12" gives 12 and "PARAMETER5" gives 5. Other names give -1, and a prefix followed
     * by nothing or by non-digits makes parseInt throw NumberFormatException.
     */
    public static int getColumnNumber(String parameterColumnName) {
        if (parameterColumnName.toUpperCase().startsWith("USER_DATA")) {
            return Integer.parseInt(parameterColumnName.substring("USER_DATA".length(),
                                                                  parameterColumnName.length()));
        }

        if (parameterColumnName.toUpperCase().startsWith("PARAMETER")) {
            return Integer.parseInt(parameterColumnName.substring("PARAMETER".length(),
                                                                  parameterColumnName.length()));
        }

        return -1;
    }

    /**
     * Set the value to this wrapper's associated object.
     */
    protected abstract boolean setFieldValue(Field field,
                                          String reducedToken,
                                          CodeString codeStringValue,
                                          boolean applyNull);

    /**
     * Converts a CodeString value to an object intended for use with setting the value
     * to the field.
     */
    protected Object getMeaningObject(Field field,
                                      CodeString codeStringValue) {
        // Converts a validated CodeString into the object a subclass stores: a Date for date
        // fields, the encoded form for types 19 and 11, and the meaning string otherwise.
        if (null == codeStringValue) {
            return null;
        }

        if (field.getComponentType().getCodeAsInteger().intValue() == 7) {
            try {
                // The database-format date in the code is parsed back into a Date using the server
                // connection; if that fails for any reason, the meaning string is returned
                // instead.
                return OpenAPIUtils.getCalendar(codeStringValue.getCodeAsString(), (ServerConnectionImpl)parent.getRemoteServerConnection()).getTime();
            } catch (Exception e) {
                return codeStringValue.getMeaning();
            }
        }

        if (field.getComponentType().getCodeAsInteger().intValue() == 19) {
            return codeStringValue.encode();
        }
        return field.getComponentType().getCodeAsInteger().intValue() == 11 ? (Object) codeStringValue.encode()
                                                                                            : (Object) codeStringValue.getMeaning();
    }

    /**
     * Defaults to null and is passed, together with getPrimaryKey, to the document save in
     * validateAttachmentField; subclasses can override both to tie an attachment to a stored
     * record.
     */
    protected Integer getEntityId() {
        return null;
    }

    protected Integer getPrimaryKey() {
        return null;
    }
}
