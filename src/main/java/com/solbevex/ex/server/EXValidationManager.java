package com.solbevex.ex.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.FieldFilterUtils;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TextConstants;
import com.solbevex.ex.util.EXListCacheManager;
import com.solbevex.ex.util.EXOptionInfo;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.server.ValidationIDCacheManager;
import com.solbevex.sc.server.ValidationIDCacheManagerExtension;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Class to manage the loading of validations.  This class handles retrieving
 * the list from the database and returning a list of option objects
 * @see Validation
 * @see EXOptionInfo
 */
public  class EXValidationManager {


    private static final String DEFAULT_FLAG = "DEFAULT_FLAG";


    public static final String SELECT_VALIDATION_PROFILE =
            "SELECT VP.COMPONENT_PROMPT, " +
            "V.VALIDATION_ID, " +
            "V.VALIDATION_SQL " +
            "FROM KNTA_VALIDATIONS V, " +
            "KNTA_VALIDATION_PROFILES VP " +
            "WHERE V.VALIDATION_ID = VP.VALIDATION_ID AND " +
            "VP.COMPONENT_NAME = ? ";


    public static Integer getValidationIDFromComponentName(ServerConnectionImpl serverCon, String componentName) throws AppException {

        return (Integer) ValidationIDCacheManager.getInstance().retrieveData(serverCon, componentName);
    }


    public static Integer getValidationIDFromValidationName(ServerConnectionImpl serverCon, String validationName) throws AppException {

        return (Integer) ValidationIDCacheManagerExtension.getInstance().retrieveData(serverCon, validationName);
    }


    public static Validation getValidationFromComponentName(ServerConnectionImpl serverCon, String componentName) throws
            AppException {

        Integer valId;

        valId = getValidationIDFromComponentName(serverCon, componentName);
        return (Validation) Home.load(validationClass != null ? validationClass : (validationClass = lookupClass("com.solbevex.sc.bean.Validation")), valId, serverCon);
    }


    public static Validation getValidationFromName(ServerConnectionImpl serverCon, String validationName) throws
            AppException {

        Integer id = getValidationIDFromValidationName(serverCon, validationName);
        return (Validation) Home.load(validationClass != null ? validationClass : (validationClass = lookupClass("com.solbevex.sc.bean.Validation")), id, serverCon);
    }


    public static List getValidationListFromComponentName(ServerConnectionImpl serverCon, String componentName) {

        Integer       valID;
        List          validationList = null;

        try {

            valID = getValidationIDFromComponentName(serverCon, componentName);

            // Any failure, including no id for the name, is swallowed and null is returned.
            validationList = getValidationListFromId(serverCon, valID.intValue());

        } catch (Throwable te) {
        }

        return validationList;
    }

    public static List getValidationListFromSQL(ServerConnectionImpl serverCon, String query) {
        List          validationList = null;
        DBSession     dbSession = null;

        try {
            // Null comes back only when no session or connection can be obtained, since
            // getValidationListFromSQLWithDB never throws.
            dbSession = serverCon.getNewDBSession();
            Connection dbConnection = dbSession.getConnection();
            validationList = getValidationListFromSQLWithDB(dbConnection, query);
        }
        catch (Throwable te) {
        }
        finally {
            try {
                // This runs even when no session was obtained, so dbSession may be null here;
                // errors on release are ignored.
                serverCon.releaseDBSession(dbSession);
            } catch (Throwable te) {
            }
        }
        return validationList;
    }

    /** Get the list of option info objects
     * given the sql string
     * This version of the method accepts a Connection instance.
     * If the query has a 3rd column named DEFAULT_FLAG, that column
     * is used as the default flag; otherwise no option is marked as default.
     * @param dbConnection the database connection to use
     * @param query The sql querry which retrives the option info
     * @return the list of option infos
     */
    public static List getValidationListFromSQLWithDB(Connection dbConnection, String query) {

        Statement     stmt = null;
        ResultSet     rs;
        List results = new ArrayList();

        // Any error ends the read silently and the rows read so far are returned; the result is
        // never null.
        try {

             stmt = dbConnection.createStatement();
             // Every "?" is removed before the query runs, so validation SQL is executed with no
             // bind parameters.
             rs = stmt.executeQuery(StringUtils.replaceString(query, "?", ""));
             boolean gotDefaultFlag = false;
             // The third column is recognised only by its name, compared without case; its value
             // marks a default only when it is exactly "Y".
             if (rs.getMetaData().getColumnCount() > 2 && rs.getMetaData().getColumnName(3).equalsIgnoreCase(DEFAULT_FLAG)) {
               gotDefaultFlag = true;
             }

             EXOptionInfo optInfo;
             while(rs.next()) {
                 if (gotDefaultFlag) {
                   optInfo = new EXOptionInfo(rs.getString(1), rs.getString(2), "Y".equals(rs.getString(DEFAULT_FLAG)));
                 }
                 else {
                   optInfo = new EXOptionInfo(rs.getString(1), rs.getString(2), false);
                 }
                 results.add(optInfo);
              }

             // Nulling stmt after closing keeps the finally block from closing it a second time;
             // closing a JDBC statement also closes its result set.
             stmt.close();
             stmt = null;
        }
        catch (Throwable te) {
        }

        finally {
          DBUtils.hardClose(stmt);
        }

     return results;
    }

    public static List getValidationListFromId(ServerConnectionImpl serverCon, int validationID) {
      return getValidationListFromId(serverCon, validationID, false, null);
    }

    public static List getValidationListFromId(ServerConnectionImpl serverCon, int validationID, boolean orderCaseInsensitive) {

      return getValidationListFromId(serverCon, validationID, orderCaseInsensitive, null);
    }

    public static List getValidationListFromId(ServerConnectionImpl serverCon, int validationID, boolean orderCaseInsensitive, HashMap fieldTokenValues) {

      String        query = "";
      Validation    val;
      int           index;
      Timestamp     updateDate = null;
      Integer       valID = new Integer(validationID);
      // The cache is checked before orderCaseInsensitive and fieldTokenValues are used, so a
      // cached list for this id comes back unchanged whatever they ask for.
      List          validationList = EXListCacheManager.getInstance().loadList(serverCon, valID);

      if (validationList != null) {
         return validationList;
      }

      validationList = new ArrayList();

      try {
        // If loading fails the query stays empty, no SQL runs and an empty list comes back, with
        // updateDate left null.
        val = (Validation) (Home.load(validationClass != null ? validationClass : (validationClass = lookupClass("com.solbevex.sc.bean.Validation")), valID, serverCon));
        query = val.getValidationSql();
        updateDate = val.getEntityLastUpdateDate();
      } catch (Throwable e) {
        e.printStackTrace();
      }

      if (orderCaseInsensitive) {
          // Matches only this exact, case-sensitive text, and a match at index 0 is skipped by the
          // check below.
          index = query.indexOf("order by REQUEST_TYPE_NAME");

          if (index > 0) {
              // Everything from the match on is dropped, so "... order by REQUEST_TYPE_NAME desc"
              // ends as "...  order by upper(REQUEST_TYPE_NAME) " without the desc.
              query = new StringBuffer().append(query.substring(0, index)).append(" order by upper(REQUEST_TYPE_NAME) ").toString();
          }
      }

      boolean shouldCacheList = true;

      if (!query.trim().equals("")) {
        // Token replacement runs only for a connection with a user id; without one the query runs
        // with its tokens as written and may be cached.
        if (serverCon.getUserID() != null) {
          // The snapshot is taken after the case-insensitive rewrite, so that rewrite alone does
          // not stop caching.
          String unreplacedQuery = query;
          query = StringUtils.replaceString(query, "[SYS.USER_ID]", serverCon.getUserID().toString());
          try {
            // Field filter tokens are resolved first; any that are left are blanked by the next
            // two lines.
            if (FieldFilterUtils.isFieldFilterValidation(serverCon, valID) ) {
              query = FieldFilterUtils.resolveTokens(query);
            }

            // If the FIELD FILTER tokens have not been intercepted - then replace them with empty strings
            query = StringUtils.replaceString(query, "[FILTER_FIELD_SQL]", "");
            query = StringUtils.replaceString(query, "[IS_FILTER_FIELD_SQL_EMPTY]", "");

            if (fieldTokenValues != null && fieldTokenValues.size() > 0) {
              query = FieldFilterUtils.resolveTokens(query, fieldTokenValues);
            }
          } catch (AppException ignoreAE) {
          }
          // only cache when no token was replaced in the query
          shouldCacheList = unreplacedQuery == query;
        }
        validationList = getValidationListFromSQL(serverCon, query);
      }

      if (shouldCacheList) {
        // Empty lists are never cached, so an id with no options is queried again on every call.
        if (validationList.size() > 0) {
          // this part caches the validation list for later use
          EXListCacheManager.getInstance().cacheList(valID.toString(), validationList, updateDate);
        }
      }
      return validationList;
    }

    /** Method to get the validation list with the default
     * option marked, based on the existing and default values.
     *
     * @param serverCon
     * @param validationId
     * @param defaultValue
     * @param existingValue
     * @return the validation list
     */
    public static List getComboBoxList(ServerConnectionImpl serverCon, int validationId, String defaultValue, CodeString existingValue) {
        List validationList=null;
        // get the complete validation list to search for required values
      	validationList = EXValidationManager.getValidationListFromId(serverCon, validationId);

        // Find the existing value from the list of values, if available
        EXOptionInfo constantDefaultOption = null;// option representing the constant default value for this field
        EXOptionInfo validationDefaultOption = null;// option representing the default validation value for this field
        EXOptionInfo existingValueOption = null;// option representing the existing value for this field
        String existingMeaning = null;
        String currentMeaning = null;
        EXOptionInfo current;//the current EXOptionInfo in process

        // With neither value given, the list comes back with the validation's own default flags
        // untouched.
        if ((defaultValue == null) && (existingValue == null)) {
            return validationList;
        }

        // meaning of the existing value, if any
        if (existingValue != null) {
          existingMeaning = existingValue.getMeaning();
        }

        // The else-if chain lets each option fill one role only; the first case-insensitive
        // meaning match wins for the existing and constant values, and the last option flagged
        // default becomes validationDefaultOption.
        for(int i=0;i<validationList.size();i++) {
            current = (EXOptionInfo)validationList.get(i);
            currentMeaning = current.meaning();
            if (existingValueOption == null && existingMeaning != null && existingMeaning.equalsIgnoreCase(currentMeaning)) {
                existingValueOption = current;
            } else if (constantDefaultOption == null && defaultValue != null && defaultValue.equalsIgnoreCase(currentMeaning)) {
                constantDefaultOption = current;
            } else if (current.isDefault()) {
                validationDefaultOption = current;
            }
        }

        // Priority is the existing value, then the constant default, then the validation's own
        // default flag.
        if (existingValueOption != null) {
          //Remove the default, existing value on top
            if (validationDefaultOption != null) {
              validationDefaultOption.setDefault(false);
            }
            existingValueOption.setDefault(true);

        } else if (existingValue != null) {
          //Remove the default, existing value on top
          if (validationDefaultOption != null) {
            validationDefaultOption.setDefault(false);
          }
          // An existing value missing from the list is appended as a new default option, unless it
          // is the blank code string, in which case only the validation default is cleared.
          if (!existingValue.equals(DBConstants.BLANK_CS)) {
            existingValueOption = new EXOptionInfo(existingValue, true);
            existingValueOption.setDefault(true);
            validationList.add(existingValueOption);
          }

          } else if (constantDefaultOption != null) {
            //Remove the default, constant value becomes the default
            if (validationDefaultOption != null) {
              validationDefaultOption.setDefault(false);
            }

            // Reached only when no existing value was given; a constant default not found in the
            // list leaves all flags as they were.
            constantDefaultOption.setDefault(true);
        }

        return validationList;
    }


    public static CodeString getAutoCompEncodedValue(ServerConnectionImpl serverCon, int validationID, String value) {
      return getAutoCompEncodedValue(serverCon, validationID, value, null);
    }
    /** Returns the code and meaning of the first option in the list that
     * matches the value string.
     */
    public static CodeString getAutoCompEncodedValue(ServerConnectionImpl serverCon, int validationID, String value, HashMap fieldTokenValues){
      List validationList = null;
      // Text holding several delimited values is handed to the multi-value overload.
      String[] values = MultiUtils.parse(value);
      if (values.length>1)
        return getAutoCompEncodedValue(serverCon,validationID,values, fieldTokenValues);

      validationList = getValidationListFromId(serverCon, validationID, false, fieldTokenValues);
      EXOptionInfo optInfo = null;
      for(int i=0;i<validationList.size();i++){
        optInfo = (EXOptionInfo)validationList.get(i);
        // Matching is on meaning, ignoring case; a null value never matches and gives the empty
        // code string.
        if(value!=null&&optInfo.meaning().equalsIgnoreCase(value)){
          return new CodeString(optInfo.meaning(),optInfo.code());
        }
      }
      return TextConstants.EMPTY_CODESTRING;
    }

    public static CodeString getAutoCompEncodedValue(ServerConnectionImpl serverCon, int validationID,
                                                     String[] values, HashMap fieldTokenValues) {
      return getAutoCompEncodedValue(serverCon, validationID, values, fieldTokenValues, null);
    }

    // if multiple values are passed to auto comp control;
    // values without a matching option are left out of the result
    public static CodeString getAutoCompEncodedValue(ServerConnectionImpl serverCon, int validationID,
                                                     String[] values, HashMap fieldTokenValues, List missingValues){
      List validationList = null;
      int index = -1;
      EXOptionInfo optInfo = null;
      List myCodes = new ArrayList();
      List myMeanings = new ArrayList();

      //get the validation list only once and retrieve multiple values from it
      validationList = getValidationListFromId(serverCon, validationID, false, fieldTokenValues);

      // Codes and meanings keep the order of values; unmatched values go to missingValues when it
      // is supplied and are otherwise dropped.
      for (int i=0; i<values.length; i++){
        //get the value from list
        index = findMatchingCode(validationList, values[i]);

        if (index>=0){
          optInfo = (EXOptionInfo) validationList.get(index);
          // The matched option is removed so that a value given twice takes a second option with
          // that meaning rather than the same one again.
          validationList.remove(index);
          myCodes.add(optInfo.code());
          myMeanings.add(optInfo.meaning());
        } else if (missingValues!=null) {
          missingValues.add(values[i]);
        }

      }

      //always return concatenated value, contains delimiters
      return new CodeString(MultiUtils.createDelimitedString(myMeanings),
        MultiUtils.createDelimitedString(myCodes));
    }

    /** For Given Meaning show the match only if matching pair (code, and meaning)
     * are found. If only meaning, a one to many can exists so
     * return the index of that occurrence
     */
    private static int findMatchingCode(List resultList, String meaning){
      EXOptionInfo optInfo = null;
      int matchingIndex = -1;
      for(int i=0;i<resultList.size();i++){
        optInfo = (EXOptionInfo)resultList.get(i);
        // Matching here is exact and case-sensitive, unlike the single-value lookup.
        if (optInfo!=null && optInfo.meaning().equals(meaning)){
          // An option whose code also equals the text wins at once; otherwise the last meaning
          // match is used. With options (code "A", meaning "x") and (code "x", meaning "x"), "x"
          // gives index 1.
          if (optInfo.code().equals(meaning))
           return i;
          matchingIndex = i;
        }
      }
      return matchingIndex;
    }

    // returns the default option of the combo box
    public static EXOptionInfo getDefaultForComboBox( ServerConnectionImpl serverCon, int validationID,
                                               String defaultConst)
    {
      List resultList = getValidationListFromId( serverCon, validationID);
      EXOptionInfo retDefault = null;

      if (resultList != null && resultList.size() != 0) {
        //if a def. const. exists and is in the list, return it
        EXOptionInfo current;
          //prepared for any potential defaults (which are not constant)
        EXOptionInfo potentialDefault = null;
        boolean constDefaultInList = false;

        //get the existing value in the list
        for(int i=0;!constDefaultInList && i<resultList.size();i++){
          current = (EXOptionInfo)resultList.get(i);

          // A blank constant is ignored, and the first case-insensitive meaning match ends the
          // loop.
          if ( (defaultConst != null) && !defaultConst.trim().equals("") &&
                defaultConst.equalsIgnoreCase( current.meaning()) ) {
            constDefaultInList = true;
            retDefault = current;
          } else {
            // Without a constant match, the last option flagged default is returned; the result is
            // null when nothing matches or the list is empty.
            if ( current.isDefault() ) {
              potentialDefault = current;
            }
          }
        }

        if (!constDefaultInList && potentialDefault != null) {
          retDefault = potentialDefault;
        }

      }

      //if default is not found, retDefault == null
      return retDefault;
    }

    // takes the default value of a component
    public static CodeString resolveValue( ServerConnectionImpl serverCon, Validation val,
                                           String defaultValue, CodeString existingValue)
    {
      List result =null;
      // Only component type code "2" with validation SQL goes through the combo list, where the
      // first option flagged default is returned as meaning and code.
      if ( val.getComponentType().getCodeAsString().equals("2") && (val.getValidationSql() != null)) {
        result = getComboBoxList(serverCon, val.getValidationId(), defaultValue, existingValue);
        if (result != null) {
          for(int i=0;i<result.size();i++){
            EXOptionInfo cur = (EXOptionInfo)result.get(i);

            if (cur.isDefault())
              return new CodeString( cur.meaning(), cur.code());
          }
        }
      }

      // Otherwise the existing value wins, then defaultValue used as both meaning and code, then
      // the empty code string.
      if (existingValue != null) {
        return existingValue;
      } else if (defaultValue != null) {
        return new CodeString( defaultValue, defaultValue);
      } else {
        return TextConstants.EMPTY_CODESTRING;
      }
    }

    // if date or time is not NONE, render them
    //returns array of exactly 2 - date and time, true means show false hide
    public static boolean[] shouldRenderDateTime(ServerConnectionImpl serverCon, int validation_id){
      Validation val;
      String dateFormat= null;
      String timeFormat=null;
      try {
            // A failed load leaves both formats null, so neither field is rendered.
            val = (Validation) (Home.load(validationClass != null ? validationClass : (validationClass = lookupClass("com.solbevex.sc.bean.Validation")), new Integer(validation_id), serverCon));
            dateFormat = (val.getDateFormat()==null)?dateFormat:val.getDateFormat().getCodeAsString();
            timeFormat = (val.getTimeFormat()==null)?timeFormat:val.getTimeFormat().getCodeAsString();

        } catch (Throwable e) {
      }

     boolean []ret = new boolean[2];
     ret[0]=false;
     ret[1]=false;

     // Any format code other than "NONE" renders the field.
     if ( dateFormat!=null && !dateFormat.equals("NONE")){
       ret[0]=true; // render date field
     }
     if ( timeFormat!=null && !timeFormat.equals("NONE")){
       ret[1]=true; // render time field
     }

     return ret;
   }

   /**
    * Resolved on first use by lookupClass and kept for later calls.
    */
   static Class validationClass;

   static Class lookupClass(String className) {
            try {
              return Class.forName(className);
            } catch (ClassNotFoundException e) {
              // A missing bean class surfaces as NoClassDefFoundError, an Error rather than an
              // AppException.
              throw new NoClassDefFoundError(e.getMessage());
            }
          }

}
