/*
 * Reads and writes the fields of the Request bean held by the parent, using token strings to name
 * each field. getFieldValue reads a value by token. applyField sends Map values through
 * validateTableField and then setFieldValue, and hands every other value to the superclass.
 * setFieldValue writes to the bean and registers code and meaning fetchers in the parent's
 * resolved-token set, and initializeResolvedTokens fills that same set from the bean's current
 * state. The fixed REQ.* tokens map to named bean properties; other tokens found in the inherited
 * reducedToken2FieldMap are resolved by prefix or by the parameter table named on their Field
 * definition.
 */
package com.solbevex.crt.openapi;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestDetail;
import com.solbevex.crt.bean.RequestHeaderDetail;
import com.solbevex.rmi.RemoteException;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Wrapper class to manage the setting and retrieving of field values for
 * CRT fields defined for the Request entity. This wrapper will allow the
 * underlying bean (Request) to have fields modified using symbolic tokens
 * that represent field names on screen in CRT.
 *
 */

public class RequestFieldSetWrapper extends CRTFieldSetWrapper {

    /**
	 * Constructor for RequestFieldSetWrapper.
	 * @param _parent
	 */
	public RequestFieldSetWrapper(CRTFieldsParent _parent) {
		// The methods below use the inherited parent, casting it to CRTFieldsParent to reach the
		// Request bean and to RequestWrapper for table components.
		super(_parent);
	}
	
	/**
	 * Returns a field value. The field to retrieve is identified by the token that represents
	 * the currently displayed label for the field on CRT.
	 * <br><br>
     * @param reducedToken token that identifies the field to be retrieved.
	 * @return The current value of the field.
     */

    public Object getFieldValue(String reducedToken)
    {
      // The bean is read once per call, and each branch compares the token with a case-sensitive
      // equals, so the token must not be null.
      Request reqBean = ((CRTFieldsParent) parent).getRequest();
      if (reducedToken.equals("REQ.APPLICATION_NAME"))
      {
          // Properties held as code/meaning pairs return the meaning, not the code; for example,
          // an application whose meaning is "Billing" returns "Billing". If the property is unset,
          // the result is null.
          return ((reqBean.getApplication() == null)
                    ? null
                    : reqBean.getApplication().getMeaning());
      } 
      else if (reducedToken.equals("REQ.ASSIGNED_TO_GROUP_NAME"))
      {
          return ((reqBean.getAssignedToGroup() == null)
                    ? null
                    : reqBean.getAssignedToGroup().getMeaning());
      } 
      else if (reducedToken.equals("REQ.ASSIGNED_TO_NAME"))
      {
          return ((reqBean.getAssignedTo() == null)
                    ? null
                    : reqBean.getAssignedTo().getMeaning());
      } 
      else if (reducedToken.equals("REQ.COMPANY_NAME"))
      {
          return ((reqBean.getCompany() == null)
                    ? null
                    : reqBean.getCompany().getMeaning());
      } 
      else if (reducedToken.equals("REQ.CONTACT_EMAIL"))
      {
          return ((reqBean.getContactEmail() == null)
                    ? null
                    : reqBean.getContactEmail().getMeaning());
      } 
      else if (reducedToken.equals("REQ.CONTACT_NAME"))
      {
          return ((reqBean.getContact() == null)
                    ? null
                    : reqBean.getContact().getMeaning());
      } 
      else if (reducedToken.equals("REQ.CONTACT_PHONE_NUMBER"))
      {
          return ((reqBean.getContactPhoneNumber() == null)
                    ? null
                    : reqBean.getContactPhoneNumber().getMeaning());
      } 
      else if (reducedToken.equals("REQ.CREATED_BY"))
      {
          return ((reqBean.getCreatedBy() == null)
                    ? null
                    : reqBean.getCreatedBy().getMeaning());
      } 
      else if (reducedToken.equals("REQ.CREATION_DATE"))
      {
          // Plain properties such as the creation date, description, percent complete and request
          // id are returned as stored, null included, because nothing is dereferenced.
          return reqBean.getCreationDate();
      } 
      else if (reducedToken.equals("REQ.DEPARTMENT_NAME"))
      {
          return ((reqBean.getDepartment() == null)
                    ? null
                    : reqBean.getDepartment().getMeaning());
      } 
      else if (reducedToken.equals("REQ.DESCRIPTION"))
      {
          return reqBean.getDescription();
      } 
      else if (reducedToken.equals("REQ.PERCENT_COMPLETE"))
      {
          return reqBean.getPercentComplete();
      } 
      else if (reducedToken.equals("REQ.PRIORITY_NAME"))
      {
          return ((reqBean.getPriority() == null)
                    ? null
                    : reqBean.getPriority().getMeaning());
      } 
      else if (reducedToken.equals("REQ.REQUEST_GROUP_NAME"))
      {
          // The request-group token reads the bean's project property, the same pairing that
          // setFieldValue and initializeResolvedTokens use.
          return ((reqBean.getProject() == null)
                    ? null
                    : reqBean.getProject().getMeaning());
      } 
      else if (reducedToken.equals("REQ.REQUEST_ID"))
      {
          return reqBean.getRequestId();
      } 
      else if (reducedToken.equals("REQ.REQUEST_SUB_TYPE_NAME"))
      {
          return ((reqBean.getRequestSubtype() == null)
                    ? null
                    : reqBean.getRequestSubtype().getMeaning());
      } 
      else if (reducedToken.equals("REQ.REQUEST_TYPE_NAME"))
      {
          return ((reqBean.getRequestType() == null)
                    ? null
                    : reqBean.getRequestType().getMeaning());
      } 
      else if (reducedToken.equals("REQ.STATUS_NAME"))
      {
          return ((reqBean.getStatus() == null)
                    ? null
                    : reqBean.getStatus().getMeaning());
      } 
      else if (reducedToken.equals("REQ.WORKFLOW_NAME"))
      {
          return ((reqBean.getWorkflow() == null)
                    ? null
                    : reqBean.getWorkflow().getMeaning());
      } 
      else if (reducedToken.equals("REQ.LAST_UPDATE_DATE"))
      {
    	   // Both date tokens return the stored date, or null if it is unset.
    	   return ((reqBean.getLastUpdateDate() == null)
   				? null
   				: reqBean.getLastUpdateDate());
      } 
      else if (reducedToken.equals("REQ.ENTITY_LAST_UPDATE_DATE"))
      {
          return ((reqBean.getEntityLastUpdateDate() == null) ? null : reqBean.getEntityLastUpdateDate());
      } 
      else
      {
      	// This is a user-defined field, like parameter.
      	
      	Field field = (Field) reducedToken2FieldMap.get(reducedToken);
          // Any other token must have a Field definition in reducedToken2FieldMap; a token without
          // one yields null instead of an error.
          if (field == null) return null;
          
          // REQD fields live in a numbered batch of request details. The batch number is 1-based
          // and getColumnNumber's result is 1-based, so both drop by one. For example, batch 2
          // with column 5 reads getDetails().get(1).getParameter(4).
          if (reducedToken.startsWith("REQD"))
          {
          	int batch = field.getBatchNumber();
              RequestDetail batchFields =
                  (RequestDetail) reqBean.getDetails().get(batch - 1);
              int paramNum =
                  getColumnNumber(field.getParameterColumnNumber().getMeaning()) -
                  1;
              // The stored CodeString goes through getMeaningObject together with the field,
              // rather than being returned as it is.
              return getMeaningObject(
                  field,
                  batchFields.getParameter(paramNum));
          } 
          else if (reducedToken.startsWith("UD"))
          {
          	// UD fields use the same column arithmetic against the bean's user data, with no batch
          	// lookup.
          	int paramNum =
                  getColumnNumber(field.getParameterColumnNumber().getMeaning()) -
                  1;
              return getMeaningObject(
                  field,
                  reqBean.getUserData(paramNum));
          } 
          else if (
          	(field.getParameterTableName() != null) &&
              (!"".equals(field.getParameterTableName()))
          )
          {
          	// Header-detail fields use the batch and column arithmetic of the REQD path, against
          	// getHeaderDetails() instead of getDetails().
          	if (field.getParameterTableName().equals("KCRT_REQ_HEADER_DETAILS")) {
              	int batch = field.getBatchNumber();
                  RequestHeaderDetail batchFields =
                      (RequestHeaderDetail) reqBean.getHeaderDetails().get(batch - 1);
                  int paramNum =
                      getColumnNumber(field.getParameterColumnNumber().getMeaning()) -
                      1;
              	return getMeaningObject(field, batchFields.getParameter(paramNum));
              }
          	// For any other parameter table, the value is read from the field-group packet by the
          	// field's visible-value column name and returned as the packet holds it, without
          	// getMeaningObject.
          	FieldGroupDetailsPacket fieldGroupFields = reqBean.getFieldGroupDetails();
              return (fieldGroupFields.getFieldByColumnName(field.getParameterVisValueColName()));       	
          }
      }
      // Reached when a mapped field matches no prefix and names no parameter table.
      return null;
    }

	/**
	 * Applies a value to a specified field.
	 * @param reducedToken field to set value.
	 * @param objectToValidate value to set.
	 * @param processRules true if rules should be checked.
	 * @param applyNull true if a null value should be applied.
	 * @return true if the field was set.
	 * @throws AppException
	 * @throws RemoteException
	 */
	public boolean applyField(String reducedToken, Object objectToValidate, boolean processRules, boolean applyNull) throws
				AppException,
				RemoteException {
		// A null value becomes an empty string, so the superclass never receives null and a null
		// can never be taken for table data.
		if(objectToValidate == null) {
			String emptyString = "";
			objectToValidate = emptyString;
		}
		CodeString finalValue = null;
		//Validate to see what kind of field it is...
		Field field = (Field) reducedToken2FieldMap.get(reducedToken);
		// With no Field definition the token is rejected with false, even for the fixed REQ.*
		// tokens, and nothing is logged or changed.
		if(field != null) {
			//Check to see if the value is a result of table validation.
			if(objectToValidate instanceof Map) {
				// A Map value is taken as rows for a table component.
				logger.log(
					LogLevel.DEBUG,
					"RequestFieldSetWrapper.applyField(): Begin - token '"
						+ reducedToken
						+ "', object '"
						+ objectToValidate
						+ "'.");
				// A null result means the field is not a table component; validateTableField has
				// already recorded the error, so the call just reports no change.
				finalValue = validateTableField(field, reducedToken, (Map)objectToValidate);
				if(finalValue == null) return false;
				//Now that we know we have a valid code/meaning, we can set the value.
				boolean valueChanged = setFieldValue(field, reducedToken, finalValue, applyNull);
				if(valueChanged && processRules)
					((CRTFieldsParent)parent).getRulesWrapper().processFieldChangeRules(reducedToken);
				return valueChanged;
			}
			else return super.applyField(reducedToken, objectToValidate, processRules, applyNull);
		}
		// Reached only when the token has no Field definition.
		return false;
	}
	/**
	 * Applies table values provided for a field that is a table component.
	 * @param field Field for which value is to be validated.
	 * @param reducedToken token representing field.
	 * @param meaningsToValidate Map of table values to apply.
	 * @return A codestring holding the number of table entries applied, or null
	 * if the field is not a table component.
	 * @throws AppException
	 * @throws RemoteException
	 */
	public CodeString validateTableField(Field field, String reducedToken, Map meaningsToValidate) throws AppException, RemoteException {
		String meaning = null;
		// Stays null unless the component type matches, which is how applyField tells success from
		// failure.
		CodeString returnValue = null;
		logger.log(
			LogLevel.DEBUG,
			"RequestFieldSetWrapper.applyField(): Begin - token '"
				+ reducedToken
				+ "' (table).");
		// Only component code 13 is accepted; any other code falls to the default branch and
		// records an error.
		switch((field.getComponentType().getCodeAsInteger())) {
			case 13: {
				// This cast requires the parent to be a RequestWrapper whenever table data is
				// applied.
				TableComponentWrapper tableWrapper = ((RequestWrapper)parent).getTableComponentWrapper(reducedToken);
				//TableWrapper sets its fields from the table object, and returns the number of entries applied.
				int numRows = tableWrapper.setTableFieldData(meaningsToValidate);
				// The meaning is localized text from the KNTA_Resources bundle. Zero rows gives
				// the NO_ENTRIES.TXT text; three rows gives "3 " plus the ENTRIES.TXT text.
				if(numRows == 0) 
					meaning = ResourceUtil.getValue("KNTA_Resources", "NO_ENTRIES.TXT");
				else meaning = numRows + " " + ResourceUtil.getValue("KNTA_Resources", "ENTRIES.TXT");
				// CodeString takes the meaning first and the code second, so the row count, such
				// as "3", is stored as the code.
				returnValue = new CodeString(meaning, String.valueOf(numRows));
				break;
			}
			// The error is added to the parent's collector, and returnValue stays null.
			default: parent.getErrorCollector().addError(
				2, 
				"Error validating field " + reducedToken + ": Table value provided, but field is not a Table component type.");
		}
		return returnValue;
	}
	
	/**
	 * Converts an id string token for a field to the token used to retrieve the meaning
	 * associated with an id field value.
	 * @param reducedToken token that maps to a code.
	 * @return The reducedToken field that should be used to get the meaning.
	 */
	public String mapToMeaningToken(String reducedToken) {
		// Turns an id or code token into the matching name token, so the meaning can be read
		// through getFieldValue. These are the same pairs that setFieldValue registers; for
		// example, REQ.COMPANY maps to REQ.COMPANY_NAME.
		if (reducedToken.equals("REQ.REQUEST_TYPE_ID"))
		{
			reducedToken = "REQ.REQUEST_TYPE_NAME";
		} 
		else if (reducedToken.equals("REQ.WORKFLOW_ID"))
		{
			reducedToken = "REQ.WORKFLOW_NAME";
		} 
		else if (reducedToken.equals("REQ.STATUS_ID"))
		{
			reducedToken = "REQ.STATUS_NAME";
		} 
		else if (reducedToken.equals("REQ.PRIORITY_CODE"))
		{
			reducedToken = "REQ.PRIORITY_NAME";
		} 
		else if (reducedToken.equals("REQ.APPLICATION_CODE"))
		{
			reducedToken = "REQ.APPLICATION_NAME";
		} 
		else if (reducedToken.equals("REQ.DEPARTMENT_CODE"))
		{
			reducedToken = "REQ.DEPARTMENT_NAME";
		} 
		else if (reducedToken.equals("REQ.REQUEST_SUB_TYPE_ID"))
		{
			reducedToken = "REQ.REQUEST_SUB_TYPE_NAME";
		} 
		else if (reducedToken.equals("REQ.ASSIGNED_TO_USER_ID"))
		{
			reducedToken = "REQ.ASSIGNED_TO_NAME";
		} 
		else if (reducedToken.equals("REQ.ASSIGNED_TO_GROUP_ID"))
		{
			reducedToken = "REQ.ASSIGNED_TO_GROUP_NAME";
		} 
		else if (reducedToken.equals("REQ.REQUEST_GROUP_CODE"))
		{
			reducedToken = "REQ.REQUEST_GROUP_NAME";
		} 
		else if (reducedToken.equals("REQ.COMPANY"))
		{
			reducedToken = "REQ.COMPANY_NAME";
		} 
		// A token that is not listed, including a name token itself, comes back unchanged.
		return reducedToken;
	}

	
	/**
	 * Initializes the tokens for the Request with the values provided by the request bean.
	 * This method will be called any time the parent's values are initially loaded, or are 
	 * refreshed.
	 */
	public void initializeResolvedTokens() {
		Request reqBean = ((CRTFieldsParent)parent).getRequest();
		// Tokens are only added here. A null property adds nothing for that field.
		TokenValueProviderSupport resolvedTokens = parent.getResolvedTokens();
		//For each user-defined field, add tokens to map with name of field as the prompt.
		//P=parameter, VP=visible parameter, UD=user data, VUD=visible user data.
		Set keySet = reducedToken2FieldMap.keySet();
		Iterator iter = keySet.iterator();
		while(iter.hasNext()) {
			String reducedToken = (String)iter.next();
			Field fieldDefinition = (Field)reducedToken2FieldMap.get(reducedToken);
			String prompt = fieldDefinition.getPrompt();
			// Each code/meaning property registers two tokens from the same CodeString: the code
			// under the ID or CODE token and the meaning under the NAME token.
			if (reducedToken.equals("REQ.WORKFLOW_NAME")) {
				CodeString value = reqBean.getWorkflow();
				if(value != null) {
					resolvedTokens.addTokenSource("REQ.WORKFLOW_ID", new SimpleFetcher(value.getCodeAsString()), prompt);
					resolvedTokens.addTokenSource("REQ.WORKFLOW_NAME", new SimpleFetcher(value.getMeaning()), prompt);
				}
			} 
			else if (reducedToken.equals("REQ.PRIORITY_NAME")) {
				CodeString value = reqBean.getPriority();
				if(value != null) {
					resolvedTokens.addTokenSource("REQ.PRIORITY_CODE", new SimpleFetcher(value.getCodeAsString()), prompt);
					resolvedTokens.addTokenSource("REQ.PRIORITY_NAME", new SimpleFetcher(value.getMeaning()), prompt);
				}
			} 
			else if (reducedToken.equals("REQ.APPLICATION_NAME")) {
				CodeString value = reqBean.getApplication();
				if(value != null) {
					resolvedTokens.addTokenSource("REQ.APPLICATION_CODE", new SimpleFetcher(value.getCodeAsString()), prompt);
					resolvedTokens.addTokenSource("REQ.APPLICATION_NAME", new SimpleFetcher(value.getMeaning()), prompt);
				}
			} 
			else if (reducedToken.equals("REQ.CONTACT_NAME")) {
				CodeString value = reqBean.getContact();
				if(value != null) {
					resolvedTokens.addTokenSource("REQ.CONTACT_NAME_ID", new SimpleFetcher(value.getCodeAsString()), prompt);
					resolvedTokens.addTokenSource("REQ.CONTACT_NAME", new SimpleFetcher(value.getMeaning()), prompt);
				}
			} 
			else if (reducedToken.equals("REQ.DEPARTMENT_NAME")) {
				CodeString value = reqBean.getDepartment();
				if(value != null) {
					resolvedTokens.addTokenSource("REQ.DEPARTMENT_CODE", new SimpleFetcher(value.getCodeAsString()), prompt);
					resolvedTokens.addTokenSource("REQ.DEPARTMENT_NAME", new SimpleFetcher(value.getMeaning()), prompt);
				}
			} 
			else if (reducedToken.equals("REQ.REQUEST_SUB_TYPE_NAME")) {
				CodeString value = reqBean.getRequestSubtype();
				if(value != null) {
					resolvedTokens.addTokenSource("REQ.REQUEST_SUB_TYPE_ID", new SimpleFetcher(value.getCodeAsString()), prompt);
					resolvedTokens.addTokenSource("REQ.REQUEST_SUB_TYPE_NAME", new SimpleFetcher(value.getMeaning()), prompt);
				}
			} 
			else if (reducedToken.equals("REQ.ASSIGNED_TO_NAME")) {
				CodeString value = reqBean.getAssignedTo();
				if(value != null) {
					resolvedTokens.addTokenSource("REQ.ASSIGNED_TO_USER_ID", new SimpleFetcher(value.getCodeAsString()), prompt);
					resolvedTokens.addTokenSource("REQ.ASSIGNED_TO_NAME", new SimpleFetcher(value.getMeaning()), prompt);
				}
			} 
			else if (reducedToken.equals("REQ.ASSIGNED_TO_GROUP_NAME")) {
				CodeString value = reqBean.getAssignedToGroup();
				if(value != null) {
					resolvedTokens.addTokenSource("REQ.ASSIGNED_TO_GROUP_ID", new SimpleFetcher(value.getCodeAsString()), prompt);
					resolvedTokens.addTokenSource("REQ.ASSIGNED_TO_GROUP_NAME", new SimpleFetcher(value.getMeaning()), prompt);
				}
			} 
			else if (reducedToken.equals("REQ.REQUEST_GROUP_NAME")) {
				CodeString value = reqBean.getProject();
				if(value != null) {
					resolvedTokens.addTokenSource("REQ.REQUEST_GROUP_CODE", new SimpleFetcher(value.getCodeAsString()), prompt);
					resolvedTokens.addTokenSource("REQ.REQUEST_GROUP_NAME", new SimpleFetcher(value.getMeaning()), prompt);
				}
			} 
			else if (reducedToken.equals("REQ.COMPANY_NAME")) {
				CodeString value = reqBean.getCompany();
				if(value != null) {
					resolvedTokens.addTokenSource("REQ.COMPANY", new SimpleFetcher(value.getCodeAsString()), prompt);
					resolvedTokens.addTokenSource("REQ.COMPANY_NAME", new SimpleFetcher(value.getMeaning()), prompt);
				}
			} 
			else if (reducedToken.equals("REQ.DESCRIPTION")) {
				// The description has no code part, so it registers a single token.
				String strValue = reqBean.getDescription();
				if(strValue != null) {
					resolvedTokens.addTokenSource("REQ.DESCRIPTION", new SimpleFetcher(strValue), prompt);
				}
			} 
			else {
				//This is a user-defined field, like parameter.
				String tokenPrefix = fieldDefinition.getTokenPrefix();
				String parameterToken = fieldDefinition.getParameterToken();
				if(reducedToken.startsWith("REQD")) {
					int batch = fieldDefinition.getBatchNumber();
					RequestDetail batchFields = (RequestDetail)(reqBean.getDetails().get(batch - 1));
					int paramNum = getColumnNumber(fieldDefinition.getParameterColumnNumber().getMeaning()) - 1;
					// A column number of zero or below gives a negative index and is skipped, so
					// no token is registered for that field.
					if(paramNum > -1) {
						CodeString value = batchFields.getParameter(paramNum);
						if(value != null) {
							resolvedTokens.addTokenSource(tokenPrefix + ".P." + parameterToken, new SimpleFetcher(value.getCodeAsString()), prompt);
							resolvedTokens.addTokenSource(tokenPrefix + ".VP." + parameterToken, new SimpleFetcher(value.getMeaning()), prompt);
						}
					}
				} 
				else if(reducedToken.startsWith("UD")) {
					int paramNum = getColumnNumber(fieldDefinition.getParameterColumnNumber().getMeaning()) - 1;
					if(paramNum > -1) {
						CodeString value = reqBean.getUserData(paramNum);
						if(value != null) {
							resolvedTokens.addTokenSource(tokenPrefix + ".UD." + parameterToken, new SimpleFetcher(value.getCodeAsString()), prompt);
							resolvedTokens.addTokenSource(tokenPrefix + ".VUD." + parameterToken, new SimpleFetcher(value.getMeaning()), prompt);
						}
					}
				}
				else if(
					(fieldDefinition.getParameterTableName()!= null)
					&& (!"".equals(fieldDefinition.getParameterTableName())))
				{
					if (fieldDefinition.getParameterTableName().equals("KCRT_REQ_HEADER_DETAILS")) {
						int batch = fieldDefinition.getBatchNumber();
						RequestHeaderDetail batchFields = (RequestHeaderDetail)(reqBean.getHeaderDetails().get(batch - 1));
						int paramNum = getColumnNumber(fieldDefinition.getParameterColumnNumber().getMeaning()) - 1;
						if(paramNum > -1) {
							CodeString value = batchFields.getParameter(paramNum);
							if(value != null) {
								resolvedTokens.addTokenSource(tokenPrefix + ".P." + parameterToken, new SimpleFetcher(value.getCodeAsString()), prompt);
								resolvedTokens.addTokenSource(tokenPrefix + ".VP." + parameterToken, new SimpleFetcher(value.getMeaning()), prompt);
							}
						}	
					} else {
						// Field-group fields keep their code and meaning in separate packet
						// columns, named on the field definition.
						FieldGroupDetailsPacket fieldGroupFields = reqBean.getFieldGroupDetails();
					
						String codeColName = fieldDefinition.getParameterValueColName();
						// A field without a code column name, or whose code column holds no value,
						// is skipped with continue and registers nothing.
						if ((codeColName == null) || (codeColName.equals("")))  {
							continue;
						} else {
							String meaningColName = fieldDefinition.getParameterVisValueColName();
							if (fieldGroupFields.getFieldByColumnName(codeColName)==null) {
								continue;
							} else {
								// A missing meaning column value becomes an empty string, so the
								// VP token always gets text.
								String meaning = "";
								Object meaningObj = fieldGroupFields.getFieldByColumnName(meaningColName);
								if (meaningObj!=null) meaning = meaningObj.toString();							
								// The packet's code-column value is paired with the meaning,
								// meaning first, the same order used for every CodeString here.
								CodeString value = new CodeString(
										meaning,
										fieldGroupFields.getFieldByColumnName(codeColName));
								resolvedTokens.addTokenSource(tokenPrefix + ".P." + parameterToken, new SimpleFetcher(value.getCodeAsString()), prompt);
								resolvedTokens.addTokenSource(tokenPrefix + ".VP." + parameterToken, new SimpleFetcher(value.getMeaning()), prompt);
							}
						}
					}		
				}
			}
		}
	}
	
	/**
	 * Method to assign a value, represented by a CodeString object, to a field in the underlying
	 * request bean. The value will only be assigned if the bean value is currently not set, or if
	 * the value provided is different from the current value. This is done to prevent
	 * flagging a bean as dirty if it was retrieved from the database, and no values were actually
	 * changed.
	 * @param field definition of field to apply.
	 * @param token token value of field to be assigned.
	 * @param cs value to apply.
	 * @param applyNull true if we should apply a null value. If this value is false, and a null
	 * is presented, only the blank tokens are registered and nothing is assigned. 
	 * @return boolean indicate if a value was changed or not.
	 */
	public boolean setFieldValue(Field field, String token, CodeString cs, boolean applyNull) {
		// A disabled field is never written and registers no tokens.
		if(!field.isEnabled()) return false;
		String prompt = field.getPrompt();
		TokenValueProviderSupport resolvedTokens = parent.getResolvedTokens();
		// When applyNull is false, a null value or one whose code and meaning are both empty
		// strings leaves the bean untouched. Only blank tokens are registered: UD fields get the
		// UD and VUD names and all other fields get P and VP. The method then returns false.
		if(
			(applyNull == false)
			&& ((cs == null) || (("".equals(cs.getCodeAsString())) && ("".equals(cs.getMeaning()))))) {
			String tokenPrefix = field.getTokenPrefix();
			String parameterToken = field.getParameterToken();
			if(token.startsWith("UD")) {
				resolvedTokens.addTokenSource(tokenPrefix + ".UD." + parameterToken, new SimpleFetcher(""), prompt);
				resolvedTokens.addTokenSource(tokenPrefix + ".VUD." + parameterToken, new SimpleFetcher(""), prompt);
			}
			else {
				resolvedTokens.addTokenSource(tokenPrefix + ".P." + parameterToken, new SimpleFetcher(""), prompt);
				resolvedTokens.addTokenSource(tokenPrefix + ".VP." + parameterToken, new SimpleFetcher(""), prompt);	
			}
			logger.log(
				LogLevel.DEBUG,
				"RequestFieldSetWrapper.setFieldValue(): value was null, and applyNull is false, so exit...");
			return false;
		}
		boolean retValue = false;
		//Blank value support.
		if(cs == null) cs = new CodeString("", "");
		logger.log(
			LogLevel.DEBUG,
			"RequestFieldSetWrapper.setFieldValue(): Token '" + token + "', value ('" + cs.getCodeAsString() + "', '" + cs.getMeaning() + "').");
		// Built once and shared by whichever branch registers tokens, so the code and meaning
		// tokens always come from the same CodeString.
		SimpleFetcher codeFetcher = new SimpleFetcher(cs.getCodeAsString());
		SimpleFetcher meaningFetcher = new SimpleFetcher(cs.getMeaning());
		Request reqBean = ((CRTFieldsParent)parent).getRequest();
		// Each fixed property is written only when it is unset or differs by CodeString.equals.
		// Leaving an equal value alone keeps an unchanged bean from being marked dirty. Its code
		// and name tokens are then registered in the same pairs initializeResolvedTokens uses.
		if (token.equals("REQ.WORKFLOW_NAME")) {
			if((reqBean.getWorkflow() == null) || (!reqBean.getWorkflow().equals(cs))) {
				reqBean.setWorkflow(cs);
				resolvedTokens.addTokenSource("REQ.WORKFLOW_ID", codeFetcher, prompt);
				resolvedTokens.addTokenSource("REQ.WORKFLOW_NAME", meaningFetcher, prompt);
				retValue = true;
			}
		} 
		else if (token.equals("REQ.PRIORITY_NAME")) {
			if((reqBean.getPriority() == null) || (!reqBean.getPriority().equals(cs)) ) {
				reqBean.setPriority(cs);
				resolvedTokens.addTokenSource("REQ.PRIORITY_CODE", codeFetcher, prompt);
				resolvedTokens.addTokenSource("REQ.PRIORITY_NAME", meaningFetcher, prompt);
				retValue = true;
			}	
		} 
		else if (token.equals("REQ.APPLICATION_NAME")) {
			if((reqBean.getApplication() == null) || (!reqBean.getApplication().equals(cs))) {
				reqBean.setApplication(cs);
				resolvedTokens.addTokenSource("REQ.APPLICATION_CODE", codeFetcher, prompt);
				resolvedTokens.addTokenSource("REQ.APPLICATION_NAME", meaningFetcher, prompt);
				retValue = true;
			}
		} 
		else if (token.equals("REQ.CONTACT_NAME")) {
			if((reqBean.getContact() == null) || (!reqBean.getContact().equals(cs))) {
				reqBean.setContact(cs);
				resolvedTokens.addTokenSource("REQ.CONTACT_NAME_ID", codeFetcher, prompt);
				resolvedTokens.addTokenSource("REQ.CONTACT_NAME", meaningFetcher, prompt);
				retValue = true;
			}
		} 
		else if (token.equals("REQ.DEPARTMENT_NAME")) {
			if((reqBean.getDepartment() == null) || (!reqBean.getDepartment().equals(cs))) {
				reqBean.setDepartment(cs);
				resolvedTokens.addTokenSource("REQ.DEPARTMENT_CODE", codeFetcher, prompt);
				resolvedTokens.addTokenSource("REQ.DEPARTMENT_NAME", meaningFetcher, prompt);
				retValue = true;
			}
		} 
		else if (token.equals("REQ.REQUEST_SUB_TYPE_NAME")) {
			if((reqBean.getRequestSubtype() == null) || (!reqBean.getRequestSubtype().equals(cs))) {
				reqBean.setRequestSubtype(cs);
				resolvedTokens.addTokenSource("REQ.REQUEST_SUB_TYPE_ID", codeFetcher, prompt);
				resolvedTokens.addTokenSource("REQ.REQUEST_SUB_TYPE_NAME", meaningFetcher, prompt);
				retValue = true;
			}
		} 
		else if (token.equals("REQ.ASSIGNED_TO_NAME")) {
			if((reqBean.getAssignedTo() == null) || (!reqBean.getAssignedTo().equals(cs))) {
				reqBean.setAssignedTo(cs);
				resolvedTokens.addTokenSource("REQ.ASSIGNED_TO_USER_ID", codeFetcher, prompt);
				resolvedTokens.addTokenSource("REQ.ASSIGNED_TO_NAME", meaningFetcher, prompt);
				retValue = true;
			}
		} 
		else if (token.equals("REQ.ASSIGNED_TO_GROUP_NAME")) {
			if((reqBean.getAssignedToGroup() == null) || (!reqBean.getAssignedToGroup().equals(cs))) {
				reqBean.setAssignedToGroup(cs);
				resolvedTokens.addTokenSource("REQ.ASSIGNED_TO_GROUP_ID", codeFetcher, prompt);
				resolvedTokens.addTokenSource("REQ.ASSIGNED_TO_GROUP_NAME", meaningFetcher, prompt);
				retValue = true;
			}
		} 
		else if (token.equals("REQ.REQUEST_GROUP_NAME")) {
			if((reqBean.getProject() == null) || (!reqBean.getProject().equals(cs))) {
				reqBean.setProject(cs);
				resolvedTokens.addTokenSource("REQ.REQUEST_GROUP_CODE", codeFetcher, prompt);
				resolvedTokens.addTokenSource("REQ.REQUEST_GROUP_NAME", meaningFetcher, prompt);
				retValue = true;
			}	
			
		} 
		else if (token.equals("REQ.COMPANY_NAME")) {
			if((reqBean.getCompany() == null) || (!reqBean.getCompany().equals(cs))) {
				reqBean.setCompany(cs);
				resolvedTokens.addTokenSource("REQ.COMPANY", codeFetcher, prompt);
				resolvedTokens.addTokenSource("REQ.COMPANY_NAME", meaningFetcher, prompt);
				retValue = true;
			}
		} 
		else if (token.equals("REQ.DESCRIPTION")) {
			// The description is compared and stored as the meaning string only; the code part of
			// the value is ignored.
			if((reqBean.getDescription() == null) || (!reqBean.getDescription().equals(cs.getMeaning()))) {
				reqBean.setDescription(cs.getMeaning());
				resolvedTokens.addTokenSource("REQ.DESCRIPTION", meaningFetcher, prompt);
				retValue = true;
			}
		} 
		else {

			//This is a user-defined field, like parameter.
			String tokenPrefix = field.getTokenPrefix();
			String parameterToken = field.getParameterToken();
			// REQD fields use the same batch and column arithmetic as getFieldValue. An equal
			// value returns false at once, without registering tokens.
			if(token.startsWith("REQD")) {
				int batch = field.getBatchNumber();
				RequestDetail batchFields = (RequestDetail)(reqBean.getDetails().get(batch - 1));
				int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning()) - 1;
				// If the column gives no valid index, the bean is left as it is, but the tokens
				// are still registered and true is returned.
				if(paramNum > -1) {
					if((batchFields.getParameter(paramNum) != null) && (batchFields.getParameter(paramNum).equals(cs))) {
						return false;
					}
					batchFields.setParameter(paramNum, cs);
				}
				resolvedTokens.addTokenSource(tokenPrefix + ".P." + parameterToken, codeFetcher, prompt);
				resolvedTokens.addTokenSource(tokenPrefix + ".VP." + parameterToken, meaningFetcher, prompt);
				retValue = true;
				
			} else if(token.startsWith("UD")) {
				// User-data fields follow the same rule as REQD fields, but use the bean's user
				// data and the UD and VUD token names.
				int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning()) - 1;
				if(paramNum > -1) {
					if((reqBean.getUserData(paramNum) != null) && (reqBean.getUserData(paramNum).equals(cs))) {
						return false;
					}
					reqBean.setUserData(paramNum, cs);
				}
				resolvedTokens.addTokenSource(tokenPrefix + ".UD." + parameterToken, codeFetcher, prompt);
				resolvedTokens.addTokenSource(tokenPrefix + ".VUD." + parameterToken, meaningFetcher, prompt);
				retValue = true;
				
			} else if(	(field.getParameterTableName()!= null)
				&& (!"".equals(field.getParameterTableName())))
				{
				// Header-detail fields follow the REQD rule against getHeaderDetails(), and
				// register P and VP tokens.
				if (field.getParameterTableName().equals("KCRT_REQ_HEADER_DETAILS")) {
					int batch = field.getBatchNumber();
					RequestHeaderDetail batchFields = (RequestHeaderDetail)(reqBean.getHeaderDetails().get(batch - 1));
					int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning()) - 1;
					if(paramNum > -1) {
						if((batchFields.getParameter(paramNum) != null) && (batchFields.getParameter(paramNum).equals(cs))) {
							return false;
						}
						batchFields.setParameter(paramNum, cs);
					}
					resolvedTokens.addTokenSource(tokenPrefix + ".P." + parameterToken, codeFetcher, prompt);
					resolvedTokens.addTokenSource(tokenPrefix + ".VP." + parameterToken, meaningFetcher, prompt);
					retValue = true;
					
				}  else {

					FieldGroupDetailsPacket fieldGroupFields = reqBean.getFieldGroupDetails();
				
					// A field-group field with no code column name cannot be stored, so the call
					// reports no change.
					String codeColName = field.getParameterValueColName();
					if ((codeColName==null) || (codeColName.equals(""))){
						return false;
					} else {
						String meaningColName = field.getParameterVisValueColName();
						
						// The current value is rebuilt from the packet so it can be compared. An
						// absent code value counts as a blank CodeString("",""), so writing a
						// blank value onto an absent one is not a change.
						CodeString c_cs1 = null;
						if (fieldGroupFields.getFieldByColumnName(codeColName) == null) {
							c_cs1 = new CodeString("","");
						} else {
							c_cs1 = new CodeString(
								(fieldGroupFields.getFieldByColumnName(meaningColName) == null) ? "" : fieldGroupFields.getFieldByColumnName(meaningColName).toString(),
								fieldGroupFields.getFieldByColumnName(codeColName));
						}
					
						if (c_cs1.equals(cs)) {
							retValue = false;
						} else {						
							// The meaning and the code go into separate packet columns; the code
							// is written with getCode, not the string form used for the tokens.
							fieldGroupFields.setFieldByColumnName(meaningColName, cs.getMeaning());
							fieldGroupFields.setFieldByColumnName(codeColName, cs.getCode());
							retValue = true;
							
							// Tokens are registered only when the packet was changed.
							resolvedTokens.addTokenSource(tokenPrefix + ".P." + parameterToken, codeFetcher, prompt);
							resolvedTokens.addTokenSource(tokenPrefix + ".VP." + parameterToken, meaningFetcher, prompt);
							
						}
					}
				}
		    }
		}
		// True only when a branch above wrote a new value.
		return retValue;
	}
	
	/**
	 * Returns the entity id for the Request entity.
	 * @return The entity id for Request.
	 */
	protected Integer getEntityId() {
		// A fixed value; each call creates a new Integer.
		return new Integer(20);
	}
	
	/**
	 * Gets the primary key for Request bean.
	 * @return The request bean request id.
	 */
	protected Integer getPrimaryKey() {
		// Read at call time, so it follows whichever Request bean the parent holds at that moment.
		return ((CRTFieldsParent)parent).getRequest().getRequestId();
	}
}
