package com.solbevex.core.openapi;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Lookup;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.server.UserDataAgent;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OpenAPIUtils {

	static final char LEFT_TOKEN_DELIM = '[';
	static final char RIGHT_TOKEN_DELIM = ']';
    
	private static final String GET_FISCAL_MONTH_PERIODS =
	    "select seq, period_id, period_full_name, start_date, end_date\n" +
	        "   from knta_periods\n" +
	        "  where start_date >= (select start_date\n" +
	        "                         from knta_periods\n" +
	        "                        where :inputDate between start_date and end_date\n" +
	        "                          and period_type_id = :periodTypeID)\n" +
	        "    and end_date <= (select end_date\n" +
	        "                       from knta_periods\n" +
	        "                      where :inputDate between start_date and end_date\n" +
	        "                        and period_type_id = :periodTypeID)\n" +
	        "    and period_type_id = 4\n" +
	        "  order by seq";
    
    public static HashMap getUserdataMapByToken(ServerConnectionImpl serverCon,
			int parameterSetId) throws AppException {
		BizBeanCollection fieldsColl = UserDataAgent.getGlobalContextFields(
				serverCon, new Integer(parameterSetId));
		HashMap token2FieldMap = new HashMap(fieldsColl.size());
    	for (Iterator iter = fieldsColl.iterator(); iter.hasNext();) {
	    	Field field = (Field) iter.next();
	    	String token = field.getParameterToken();
	    	// a later field with the same token replaces an earlier one
	    	token2FieldMap.put(token, field);
    	}
		return token2FieldMap;
	}
	
	public static Calendar getCalendar(Date theDate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(theDate);
		return cal;
	}
	
	public static Calendar getCalendar(String dateString, ServerConnectionImpl serverCon) 
		throws ParseException {
		return getCalendar(parseDate(dateString, serverCon));
	}
	
	/**
	 * @param theDate
	 * @return Date formatted in the ITG database format
	 */
	public static String getDateFormattedForITG(Date theDate) {
		return DateFormatter.getDBTimeFormat(theDate);
	}
	
	/**
	 * @param dateString
	 * @param serverCon
	 * @return Date formatted in the ITG database format
	 * @throws ParseException
	 */
	public static String getDateFormattedForITG(String dateString, ServerConnectionImpl serverCon) 
		throws ParseException {
		return getDateFormattedForITG(parseDate(dateString, serverCon));
	}
	
	protected static java.util.Date parseDate(String dateString, ServerConnectionImpl serverCon) 
		throws ParseException {
		java.util.Date theDate = null;		
		// try the JDBC timestamp format (yyyy-mm-dd hh:mm:ss) first, then the user's date format
		try{
			// Timestamp.valueOf only accepts yyyy-[m]m-[d]d hh:mm:ss[.f...]. Any other input falls
			// back to the user's date format, and an input that neither format can parse ends in a
			// ParseException.
			theDate = Timestamp.valueOf(dateString);
		}catch(IllegalArgumentException iae){
			theDate = DateFormatter.parseDate(dateString, serverCon);
		}
		return theDate;
	}
	
	public static String parseTokensInMemory(String str, TokenValueProviderSupport resolvedTokens) {
		return parseTokensInMemory(str, resolvedTokens, false);
	}
	
	/**
	 * @param str
	 * @param resolvedTokens
	 * @param setUnresolvedEmpty if true, tokens without a value are replaced with an empty string
	 * @return
	 */
	public static String parseTokensInMemory(String str, TokenValueProviderSupport resolvedTokens, boolean setUnresolvedEmpty) {
		// With no token provider, the string is returned unchanged, even if it contains tokens.
		if(resolvedTokens == null)
			return str;
		String basicToken;
		String delimitedToken;
		String value;
		// replace every occurrence of [token] with its resolved value;
		// P. and VP. tokens are looked up with the REQD. prefix
		if (str != null && str.indexOf(LEFT_TOKEN_DELIM) != -1) {
			StringBuffer buffer;
			String[] tokenList = StringUtils.tokenizeBetween(LEFT_TOKEN_DELIM,
					RIGHT_TOKEN_DELIM, str);
			for (int i = 0; i < tokenList.length; i++) {
				basicToken = tokenList[i];
				delimitedToken = new StringBuffer().append(LEFT_TOKEN_DELIM)
						.append(basicToken).append(RIGHT_TOKEN_DELIM)
						.toString();
				// Only the lookup key gets the REQD. prefix. The text that is replaced is still
				// the original bracketed token.
				if (basicToken.startsWith("P.") || basicToken.startsWith("VP.")) {
				    buffer = new StringBuffer("REQD.");
					buffer.append(basicToken);
					basicToken=buffer.toString();
				}
				try{
					value = resolvedTokens.getTokenValue(basicToken);
				}catch (InvalidDataException ide) {
					value = null;
				}
				if (value != null) {
					// Every occurrence of a token is replaced on its pass, so a token listed twice
					// finds nothing left to replace the second time. Replaced values are not
					// scanned for new tokens, because the token list was built from the original
					// string.
					str = StringUtils.replaceString(str, delimitedToken,
							value);
				} else {
					// By default an unresolved token stays in the string with its brackets. An
					// InvalidDataException is treated the same way as an unresolved token.
					if (setUnresolvedEmpty){
						str = StringUtils.replaceString(str, delimitedToken,
								"");
					}
				}
			}
		}
		return str;
	}
	
	/**
	 * Validate the value in a combo box (L) lookup
	 * 
	 * @param fieldName the display name of the field for the combo box.
	 * @param val
	 * @param meaningToValidate the meaning to validate.
	 * @param vcp (optional)
	 * @param resolvedTokens
	 * @param context
	 * @return 
	 * @throws AppException
	 * @throws RemoteException
	 */
	public static CodeString validateComboBox(String fieldName, Validation val, 
			String meaningToValidate, ValidationContextPacket vcp, 
			TokenValueProviderSupport resolvedTokens, OpenAPIContext context) 
			throws AppException, RemoteException {
		BizBeanCollection lookups = val.getLookups();
		if (lookups != null && lookups.size() > 0) {
			Iterator lookupsIter = val.getLookups().iterator();
			Lookup currentLookup;
			String lookupCode;
			String lookupMeaning;
			// first check if the meaning matches a current lookup's meaning
			while (lookupsIter.hasNext()) {
				currentLookup = (Lookup) lookupsIter.next();
				lookupCode = currentLookup.getLookupCode();
				lookupMeaning = currentLookup.getMeaning();
				// Meaning matches win over code matches, and both comparisons ignore case. A
				// lookup whose meaning or code is null would throw here.
				if (lookupMeaning.equalsIgnoreCase(meaningToValidate)) {
					return new CodeString(lookupMeaning, lookupCode);
				}
			}
			// no lookup matches on meaning, check on code
			lookupsIter = val.getLookups().iterator();
			while (lookupsIter.hasNext()) {
				currentLookup = (Lookup) lookupsIter.next();
				lookupCode = currentLookup.getLookupCode();
				lookupMeaning = currentLookup.getMeaning();
				if (lookupCode.equalsIgnoreCase(meaningToValidate)) {
					return new CodeString(lookupMeaning, lookupCode);
				}
			}
		}
			// When there is no match, an "L" validation either adds a lookup or reports an error.
			// Any other validation type is checked by running its SQL through the autocomplete
			// path.
			if (val.getValidationType().getCodeAsString().equals(
					"L")) {
				if (context.isAddLookupsIfNotExist()) {
					// new values can only be added to lists that users may maintain
					if (!val.isLookupUserMaintainable()) {
						context.getErrorCollector().addError(
								2,
								new StringBuffer().append("Error validating value \"")
										.append(meaningToValidate).append(
												"\" for field ").append(
												fieldName).append(
												": no valid data was found for drop-down list. New values cannot be added to this list of values.").toString());
								return null;
					}
					// test mode is on, and lookups cannot be created in test
					// mode
					if (context.isTest()) {
							context.getErrorCollector()
									.addError(
											2,
											new StringBuffer()
											.append("Error validating value \"")
											.append(meaningToValidate)
											.append("\" for field ")
											.append(fieldName)
											.append(
													": no valid data was found for drop-down list. The value \"")
											.append(meaningToValidate)
											.append(
													"\" will be added to the list of values during import.")
											.toString());
							return null;
					}
					// now, create a new lookup for this value
					String lookupType = val.getLookupTypeAsString();
					// The new code is the DB-formatted meaning in upper case. Codes are not
					// checked for uniqueness, so two long meanings that share their first 30
					// characters produce the same code.
					String newCode = StringUtils.formatStringForDB(meaningToValidate).toUpperCase();
					// lookup codes are limited to 30 characters
					if(newCode.length() > 30){
						newCode = newCode.substring(0, 30);
					}
					Lookup newLookup = val.createNewLookup();
					newLookup.setLookupCode(newCode);
					newLookup.setMeaning(meaningToValidate);
					val.addLookup(newLookup);
					// Marks the validation as changed so that Home.save writes the new lookup. If
					// the save fails, the lookup stays added to this in-memory validation.
					val.setBeanState(2);
					try {
						Home.save(val, context.getRemoteServerConnection());
						return new CodeString(meaningToValidate, newCode);
					} catch (AppException ae) {
								context.getErrorCollector()
										.addError(
												2,
												new StringBuffer()
												.append(
														"Error validating value \"")
												.append(meaningToValidate)
												.append("\" for field ")
												.append(fieldName)
												.append(
														": could not create new lookup (")
												.append(newCode)
												.append(", ")
												.append(meaningToValidate)
												.append(
														") for lookup type \"")
												.append(lookupType)
												.append("\".").toString());
						// A failed save is both recorded as an error and rethrown, unlike the
						// other failures here, which just return null.
						throw ae;
					}
				}
						context.getErrorCollector().addError(
								2,
								new StringBuffer().append(
										"Error validating value \"").append(
										meaningToValidate).append(
										"\" for field ").append(fieldName)
								.append(
								": no valid data was found for drop-down list.")
										.toString());
						return null;
			} else { // validate combo box by SQL
				return validateAutoComplete(fieldName, val, false,
						new String[] { meaningToValidate }, vcp,
						resolvedTokens, context);
			}
}

	
	/**
	 * Validate one or more values for an autocompleter
	 * @param fieldName Name of the validation field to validate
	 * @param val Validation object associated with the validation field
	 * @param isMulti True if the field is an autocompleter multiselect field
	 * @param meaningsToValidate 0 or more values to validate. 1 value for normal auto-complete field and possibly many values for a multiselect autocompleter.
	 * @param vcp Optional
	 * @param resolvedTokens Value used to resolve the Validation's Filter SQL
	 * @param context 
	 * @return The resolved value, or null if validation failed.
	 * @throws AppException
	 * @throws RemoteException
	 */
	public static CodeString validateAutoComplete(
			String fieldName, Validation val, boolean isMulti,
			String[] meaningsToValidate, ValidationContextPacket vcp, 
			TokenValueProviderSupport resolvedTokens, OpenAPIContext context) 
			throws AppException, RemoteException {
		AutoCompHandler handler = new AutoCompHandler();
		handler.setPlugin((RemoteBasePlugin) context
				.getRemoteServerConnection().getServerPlugin("Base"));
		handler.setServerCon(context.getRemoteServerConnection());
		handler.setValidation(val);
		handler.setValidationContextPacket(vcp);
		handler.setMulti(isMulti);
		handler.setFieldName(fieldName);
		CodeString result = null;
		OpenAPIException currentError = null;
		
		try {
		    result = handler.validate(meaningsToValidate, resolvedTokens);
		} catch (OpenAPIException oae) {
			currentError = oae;
		}
		
		// A multiselect field never gets this retry. A result with an empty code counts as a
		// failure just like an exception or a null result does.
		if(!isMulti && (currentError != null || result == null || "".equals(result.getCodeAsString()))){
			// The meaning could not be validated directly; if the validation
			// looks up time periods, try again with the full name of the period
			// containing the meaning as a date. An error from the retry is kept
			// only when there was no error before.
			String potentialPeriodFullName = checkIfTimePeriodValidation(val, meaningsToValidate[0], context.getServerConnectionImpl());
			if(potentialPeriodFullName != null && !"".equals(potentialPeriodFullName)){
				try{
					result = handler.validate(new String[]{potentialPeriodFullName}, resolvedTokens);
					// A successful retry clears the first error, even if the retry's result is
					// itself null or has an empty code.
					currentError = null;
				}catch (OpenAPIException oae2) {
					if(currentError == null){
						currentError = oae2;
					}
				}
			}
		}
		
		if(currentError != null){
			context.getErrorCollector().addError(currentError);
			return null;
		}else{
			return result;
		}
	}

	/**
	 * Helper API to validate a Date 
	 * 
	 * @param fieldName
	 * @param val
	 * @param dateValue Date to validate as a possible time period
	 * @param vcp
	 * @param resolvedTokens
	 * @param context
	 * @return CodeString 
	 * @throws AppException
	 * @throws RemoteException
	 */
	public static CodeString validateAutoComplete(String fieldName,
			Validation val, Date dateValue, ValidationContextPacket vcp,
			TokenValueProviderSupport resolvedTokens, OpenAPIContext context)
			throws AppException, RemoteException {
		String meaningToValidate = "";
		String potentialPeriodFullName = checkIfTimePeriodValidation(val, dateValue, context.getServerConnectionImpl());
		if(potentialPeriodFullName != null && !"".equals(potentialPeriodFullName)){
			meaningToValidate = potentialPeriodFullName;
		}else{
			meaningToValidate = getDateFormattedForITG(dateValue);
		}
		return validateAutoComplete(fieldName, val, false, new String[]{meaningToValidate}, vcp, resolvedTokens, context);
	}
	
	/**
	 * Get a list of PeriodCapsule objects, to determine the fiscal monthly periods that fall within the period of the given type that contains a given date.
	 * @param serverCon
	 * @param dateInPeriod
	 * @param periodTypeID the period type of the period that contains dateInPeriod
	 * @return List of PeriodCapsule objects for the fiscal month periods, ordered by sequence, or null if there are none.
	 * @throws AppException
	 */
	public static List getFiscalMonthPeriods(RemoteServerConnection serverCon,
			Date dateInPeriod, Integer periodTypeID) throws AppException {
		ConnectionHolder connectionHolder = new ConnectionHolder();
		connectionHolder.setup(serverCon);
		ParameterizedStatement ps = null;
		ResultSet rs = null;

		// The initial capacity of 3 is only a sizing hint; more rows than that still get added.
		List fiscalMonthPeriods = new ArrayList(3);
		try {
			try {
				ps = new ParameterizedStatement(connectionHolder.con, GET_FISCAL_MONTH_PERIODS);
				ps.setInt("periodTypeID", periodTypeID.intValue());
				ps.setDate("inputDate", new java.sql.Date(dateInPeriod
						.getTime()));
				rs = ps.executeQuery();
				PeriodCapsule cap;
				while (rs.next()) {
					cap = new PeriodCapsule();
					// seq, period id, full name, start date, end date
					cap.setFieldAt(PeriodCapsule.SEQ, new Integer(rs.getInt(1)));
					cap.setFieldAt(PeriodCapsule.PERIOD_ID, new Integer(rs.getInt(2)));
					cap.setFieldAt(PeriodCapsule.PERIOD_FULL_NAME, rs.getString(3));
					cap.setFieldAt(PeriodCapsule.START_DATE, rs.getTimestamp(4));
					cap.setFieldAt(PeriodCapsule.END_DATE, rs.getTimestamp(5) );
					fiscalMonthPeriods.add(cap);
				}
				// An empty result gives null rather than an empty list, so callers must check for
				// null.
				if (fiscalMonthPeriods.size() <= 0) {
					return null;
				}
			} catch (SQLException se) {
				throw new AppException(se);
			}
		} finally {
			// The connection holder is cleaned up before the statement and result set are closed.
			connectionHolder.cleanup();
			DBUtils.hardClose(ps);
			DBUtils.hardClose(rs);
		}
		return fiscalMonthPeriods;
}
	/**
	 * Given a value A and n periods, set value B equal to floor(A/n) for each of
	 * the periods; the last period also gets the remainder. Periods other than
	 * the last get null when B is zero.
	 * @param valueToSplit
	 * @param numberOfPeriods
	 * @return An array of Double objects, or null if <code>numberOfPeriods</code> is 0. Each element of the array corresponds to its respective time period in an ordered list (from beginning to end).
	 */
	public static Double[] splitCellValues(double valueToSplit, int numberOfPeriods) {
		// A negative count would throw NegativeArraySizeException when the array is created,
		// because only zero is checked here.
		if(numberOfPeriods == 0){
			return null;
		}
		Double[] splitValues = new Double[numberOfPeriods]; 
		// Example: 10 over 3 periods gives floor(3.33) = 3 per period and a remainder of 10 - 9 =
		// 1, so the result is {3, 3, 4}. For a negative value, -10 over 3 gives floor(-3.33) = -4
		// and a remainder of 2, so the result is {-4, -4, -2}.
		double perMonthValue = Math.floor(valueToSplit / numberOfPeriods);
		double remainder = valueToSplit - (perMonthValue * numberOfPeriods);
		boolean hasAddedRemainder = false;
		// Walks backwards so the first slot filled, the last period, is the one that takes the
		// remainder. Example: 2 over 3 periods gives 0 per period, so the result is {null, null,
		// 2}.
		for(int i = numberOfPeriods - 1; i >= 0; i--){
			if(hasAddedRemainder){
				splitValues[i] = perMonthValue == 0 ? null : new Double(perMonthValue); 
			}else{
				splitValues[i] = new Double(perMonthValue + remainder);
				hasAddedRemainder = true;
			}
		}
		return splitValues;
	}
	
	/**
	 * Returns the full name of the period that contains the given date, or null when the
	 * validation is not a period lookup or no period can be resolved.
	 */
	private static String checkIfTimePeriodValidation(Validation val, Object dateObject, 
			ServerConnectionImpl serverCon) throws AppException{
		String sql = val.getValidationSql();
		if(sql == null || "".equals(sql)){
			return null;
		}
		sql = sql.toUpperCase();
		CodeString period = null;

		// The check works on the upper-cased validation SQL. It only treats the validation as a
		// period lookup when the SQL names both PERIOD_FULL_NAME and KNTA_PERIODS.
		if (sql.indexOf("PERIOD_FULL_NAME") > -1 && sql.indexOf("KNTA_PERIODS") > -1) {
			//get the period type ID; first try PERIOD_TYPE_ID, then period_type, 
			//then give up if neither exist
			int pos = sql.indexOf("PERIOD_TYPE_ID=");
			Integer periodTypeID = null;
			if(pos > -1){
				// Reads up to the next space, so a value like "3)" fails to parse and leaves this
				// null. In that case the PERIOD_TYPE name is tried next.
				periodTypeID = getArgInteger(sql, pos + 15);
			}else{
				pos = sql.indexOf("PERIOD_TYPE_ID =");
				if(pos > -1){
					periodTypeID = getArgInteger(sql, pos + 16);
				}
			}
			
			try{
				Date dateValue = null;
				if(dateObject instanceof Date){
					dateValue = (Date)dateObject;
				}else{
					// A value that is not a Date is parsed from its string form using the same two
					// formats as parseDate.
					dateValue = parseDate(dateObject.toString(), serverCon);
				}
				if(dateValue != null){
					if(periodTypeID != null){
						period = PeriodAgent.getPeriodCS(
								serverCon, dateValue, periodTypeID);
					}else{
						String pdTypeName = null;
						// Because the SQL was upper-cased, the type name found here is in upper
						// case too.
						pos = sql.indexOf("PERIOD_TYPE=");
						if(pos > -1){
							pdTypeName = getArgString(sql, pos + 12);
						}else{
							pos = sql.indexOf("PERIOD_TYPE =");
							if(pos > -1){
								pdTypeName = getArgString(sql, pos + 13);
							}
						}
						if(pdTypeName != null){
							period = PeriodAgent.getPeriodCS(
									serverCon, dateValue, 
										PeriodAgent.getPeriodTypeID(serverCon, pdTypeName));
						}
					}
				}
			}catch (ParseException pe) {
			}
		}
		if(period != null){
			return period.getMeaning();
		}else{
			return null;
		}
	}
	
	/*
	 * Get the full text of an argument (not including spaces), starting at argPos
	 */
	private static String getArgString(String str, int argPos){
		StringBuffer arg = new StringBuffer();
		boolean startArg = false;
		boolean done = false;
		char c;
		while(!done){
			try{
				// The loop ends when it reaches the end of the string, which charAt signals by
				// throwing IndexOutOfBoundsException. Spaces before the argument are skipped, and
				// the first space after it stops the scan.
				c = str.charAt(argPos++);
				if(c != ' '){
					startArg = true;
					arg.append(c);
				}else{
					if(startArg){
						done = true;
					}
				}
			}catch (IndexOutOfBoundsException e) {
				done = true;
			}
		}
		// If the argument is missing, this returns an empty string, never null.
		return arg.toString().trim();
	}
	
	/*
	 * Get an Integer arg starting at argPos, or null if it is missing or not a number
	 */
	private static Integer  getArgInteger(String str, int argPos){
		String stringArg = getArgString(str, argPos);
		if(stringArg != null && !"".equals(stringArg)){
			try{
				return new Integer(stringArg);
			}catch(NumberFormatException nfe){
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Only Y, Yes, T and True, in any case, give TRUE. Everything else, including null, gives
	 * FALSE.
	 */
	public static Boolean getArgBoolean(String str){
		if("Y".equalsIgnoreCase(str) || "Yes".equalsIgnoreCase(str) ||
				"T".equalsIgnoreCase(str) || "True".equalsIgnoreCase(str)){
			return Boolean.TRUE;			
		}
		return Boolean.FALSE;
		
	}

}
