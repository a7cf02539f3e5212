package com.solbevex.crt.openapi;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.openapi.FieldSetWrapper;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;
import com.solbevex.rmi.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * PPM-specific FieldSetWrapper with additional support for calling the PPM Rules Engine.
 * NOTE: It is critical that this class implement getReducedToken() & other methods 
 * the same way PPMValidator does since the tokens are used in the Rules.  This means 
 * relying on PPM's special handling for tokens like "UD", "REQD.T", etc.
 */
public abstract class CRTFieldSetWrapper extends FieldSetWrapper
{
        /**
         * The parent must be a CRTFieldsParent, since rule processing casts it back to get the
         * rules wrapper.
         */
        public CRTFieldSetWrapper(CRTFieldsParent _parent) {
                super(_parent);
        }
        
        public boolean applyField (String reducedToken, Object objectToValidate, 
                        boolean processRules, boolean applyNull) throws AppException, RemoteException {
                // Field-change rules run only when the value really changed, so an unchanged value
                // fires no rules.
                boolean valueChanged = super.applyField (reducedToken, objectToValidate, processRules, applyNull);
                if (valueChanged && processRules) {
                        ((CRTFieldsParent)parent).getRulesWrapper().processFieldChangeRules(reducedToken);
                }
                return valueChanged;
        }
        
        public boolean applyFieldNoValidate (String reducedToken, CodeString cs, 
                        boolean processRules, boolean applyNull) throws AppException, RemoteException {
                return applyFieldNoValidate(reducedToken, cs, processRules, applyNull, null, null);
        }
        
        public boolean applyFieldNoValidate (String reducedToken, CodeString cs, 
                        boolean processRules, boolean applyNull, Map fieldIdToDependencyMap) throws AppException, RemoteException {

                return applyFieldNoValidate(reducedToken, cs, processRules, applyNull, fieldIdToDependencyMap, null, false);
        }

        public boolean applyFieldNoValidate (String reducedToken, CodeString cs, 
                        boolean processRules, boolean applyNull, Map fieldIdToDependencyMap, String[] errorTokenArray) throws AppException, RemoteException {
                                
                return applyFieldNoValidate(reducedToken, cs, processRules, applyNull, fieldIdToDependencyMap, errorTokenArray, false);
        }
        
        /**
         * Applies a value without validating it, after checking permissions when a dependency map
         * is given. Returns false for a token with no field.
         */
        public boolean applyFieldNoValidate (String reducedToken, CodeString cs, 
                        boolean processRules, boolean applyNull, Map fieldIdToDependencyMap, String[] errorTokenArray, boolean fromRules) throws AppException, RemoteException {

                // A null value is treated as an empty CodeString so the clear check below still
                // works.
                if (cs == null) {
                        cs = new CodeString();
                }
                Field field = (Field)reducedToken2FieldMap.get(reducedToken);
                if (field != null) {
                        boolean applyField = true;
                        if (fieldIdToDependencyMap != null) {
                                RequestTypeStatusDependenceCapsule itsdCap = null;
                                //Calculate the field's permissions and check whether or not we can update the field
                                Object obj = fieldIdToDependencyMap.get(field.getParameterSetFieldId());
                                if (obj != null)
                                        itsdCap = (RequestTypeStatusDependenceCapsule)obj;
                                boolean isUserData = false;
                                // Recomputes the update and required flags from the status
                                // dependency; a missing entry leaves the field updateable and not
                                // required.
                                setFieldPermissions (field, itsdCap, isUserData);
                                // Rule-driven updates skip the updateable check so rules can set
                                // fields the user cannot.
                                if (field.isUpdateable() == false && fromRules == false) {
                                        // The caller's one-slot array reports which token failed
                                        // before the exception is thrown.
                                        if (errorTokenArray != null)
                                                errorTokenArray[0] = reducedToken;
                                        throw new AppException (ResourceUtil.getMessage("KCRT_Messages", "CANNOT_UPDATE_FIELD"), new String [] { StringUtils.stripEndPunctuation(field.getPrompt())});
                                }
                        }
                        boolean valueChanged = setFieldValue (field, reducedToken, cs, applyNull);
                        // Only a required field whose value encodes to the empty form is refused,
                        // and the check runs after the value is set.
                        if (field.isRequired() && "0.0..".equalsIgnoreCase(cs.encode())) {
                                if (errorTokenArray != null)
                                        errorTokenArray[0] = reducedToken;
                                throw new AppException (ResourceUtil.getMessage("KCRT_Messages", "CANNOT_CLEAR_REQUIRED_FIELD"), new String [] { StringUtils.stripEndPunctuation(field.getPrompt())});
                        }
                        
                        if (valueChanged && processRules) {
                                // Field group fields are routed to rules under an FG.-prefixed
                                // token instead of the reduced token.
                                if (field.getSourceParameterSetId().intValue() == 907) // 907 is a fieldgroup token
                                        reducedToken ="FG."+field.getParameterToken();
                                 ((CRTFieldsParent)parent).getRulesWrapper().processFieldChangeRules(reducedToken, false, fieldIdToDependencyMap, errorTokenArray);
                            
                        }
                        return valueChanged;
                } else {
                        return false;
                }
        }
        
        public void initializeResolvedTokens() {
        }
        
        /**
         * Translates a backend parameter token into a user friendly Field token.
         * @param inputToken the backend parameter token
         * @return String a user friendly parameter token.
         */
        public String getReducedToken (String inputToken) {
                // Listed built-in tokens pass through unchanged, as does any token with fewer than
                // two parts.
                if (nonExpandableTokens.get(inputToken) != null)
                        return inputToken;
                // Dots and brackets both split, so T[x].T.P.F gives the parts T, x, T, P, F.
                StringTokenizer tokens = new StringTokenizer(inputToken, ".[]");
                if (tokens.countTokens() < 2)
                        return inputToken;
        
                String   prefix;
                String   t;
                String   suffix;
                int      tokenCount = 0;
                
                // TCV  tokens begin with "T." and SrcStr-based tokens with "T[", but
                // table account tokens don't, so check for them
                prefix = "";
                suffix = "";
                // TCV & table tokens begin with "T."; this might catch other TCV-like tokens, but
                // that's ok because PPM's handling of TCV tokens only tries to do something "smart" if
                // the root of the token is "T" 
                // table token can begin with "T." or "custom_table." or something else, so check for that  
                if (inputToken.startsWith("T.") || inputToken.indexOf(".T.") > 0) {
                        // ToDo -- this code presumes that "T." begins a continuation of a sequence of parameter tokens;
                        // in the case of custom_tables, I believe, this is not true.  
                        // So the logic below discards some necessary pieces of info   
                        while(tokens.hasMoreTokens()) {
                                // Skips up to the first bare T part; parts before it are dropped.
                                t = tokens.nextToken();
                                if (t.equals("T"))
                                        break;
                        }
                        // There should be at least 3 tokens left:  sequence of anchor tokens [up to 1st "["], "T", parameter token
                        String parentToken = tokens.nextToken();
                        // Do a funny loop to get the last token in the stream (skip everything else)
                        while(tokens.hasMoreTokens())
                                suffix = tokens.nextToken();
                        // Keeps the part after T and the last part, so REQD.T.TBL.TC.VP.COL
                        // reduces to T.TBL.COL.
                        t = "T." + parentToken + "." + suffix;
                } else {
                        // If this is not a table, get the last and first tokens
                        while(tokens.hasMoreTokens()) {
                                // Keeps the first and last parts and drops the middle, so
                                // REQ.ACCT.UD.F becomes UD.F after the check below.
                                suffix = tokens.nextToken();
                                ++tokenCount;
                                if (tokenCount == 1)
                                        prefix = suffix;
                        }
                        // Account tokens like REQ.THE_ACCOUNT.UD.SOME_FIELD
                        // are "trimmed" to just UD.field
                        if(inputToken.startsWith("UD.") || inputToken.startsWith("VUD.") || inputToken.indexOf(".UD.") > 0 || inputToken.indexOf(".VUD.") > 0)
                                prefix = "UD";
                        // Hack to fix P/VP tokens.  P.(field) or VP.(field) is now REQD.(field)
                        if (prefix.equals("P") || prefix.equals("VP"))
                                prefix = "REQD";
                        // P.F and VP.F both reduce to REQD.F.
                        t = prefix + "." + suffix;
                }
                return t;
        }

        /**
         * Builds the reduced token for a field.
         * @param f com.solbevex.core.field.bean.Field
         * @return String a user friendly parameter token.
         */
        public String getReducedToken (Field f) {
                // Global user-data fields get a VUD part added so the reduction below yields
                // UD.field.
                String prefix = f.getTokenPrefix();
                if(f.getParameterSetContextId() == DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID)
                        prefix += ".VUD";
                String suffix = f.getParameterToken();
                String fullToken = prefix + "." + suffix;
                return getReducedToken (fullToken);
        }

        /**
         * Translates a user friendly parameter token into a backend token.
         * @param inputToken the user friendly parameter token
         * @return String a backend parameter token.
         */
        
        public String getFullToken (String inputToken) {
                // Inverse of getReducedToken; the two must stay in step because rules store
                // reduced tokens.
                if (nonExpandableTokens.get(inputToken) != null)
                        return inputToken;
                
                StringTokenizer tokens = new StringTokenizer(inputToken, ".[]");
                String   prefix;
                String   t;
                String   suffix;
                int      tokenCount = 0;
                
                // TCV  tokens begin with "T." and SrcStr-based tokens with "T[", but
                // table account tokens don't, so check for them
                prefix = "";
                suffix = "";
                // TCV & table tokens begin with "T."; this might catch other TCV-like tokens, but
                // that's ok because PPM's handling of TCV tokens only tries to do something "smart" if
                // the root of the token is "T" 
                // table token can begin with "T." or "custom_table." or something else, so check for that  
                if (inputToken.startsWith("T.") || inputToken.indexOf(".T.") > 0) {
                        // ToDo -- this code presumes that "T." begins a continuation of a sequence of parameter tokens;
                        // in the case of custom_tables, I believe, this is not true.  
                        // So the logic below discards some necessary pieces of info   
                        while(tokens.hasMoreTokens()) {
                                t = tokens.nextToken();
                                if (t.equals("T"))
                                        break;
                        }
                        // There should be at least 3 tokens left:  sequence of anchor tokens [up to 1st "["], "T", parameter token
                        String parentToken = tokens.nextToken();
                        // Do a funny loop to get the last token in the stream (skip everything else)
                        while(tokens.hasMoreTokens())
                                suffix = tokens.nextToken();
                        // Example: T.TBL.COL expands to REQD.T.TBL.TC.VP.COL.
                        t = "REQD.T." + parentToken + ".TC.VP." + suffix;
                } else {
                        // If this is not a table, get the last and first tokens
                        while(tokens.hasMoreTokens()) {
                                suffix = tokens.nextToken();
                                ++tokenCount;
                                if (tokenCount == 1)
                                        prefix = suffix;
                        }
                        // Account tokens like REQ.THE_ACCOUNT.UD.SOME_FIELD
                        // are expanded to REQ.VUD.field
                        if(inputToken.startsWith("UD.") || inputToken.startsWith("VUD.") || inputToken.indexOf(".UD.") > 0 || inputToken.indexOf(".VUD.") > 0)
                                prefix = "REQ.VUD";
                        // Hack to fix P/VP tokens.  P.(field) or VP.(field) is now REQD.VP.(field)
                        else if (prefix.equals("P") || prefix.equals("VP"))
                                prefix = "REQD.VP";
                        else
                                prefix += ".VP"; // PPM's code assumes rule field tokens are "VP" and so must this
                                
                        // Examples: UD.F becomes REQ.VUD.F, P.F becomes REQD.VP.F, and X.F becomes
                        // X.VP.F.
                        t = prefix + "." + suffix;
                }
                                
                return t;
        }
        
        // Tokens that are returned as-is by getReducedToken() and getFullToken()
        private static final String[] nonExpandableTokenNames = new String[] {
                "REQ.APPLICATION_CODE", "REQ.APPLICATION_NAME", "REQ.ASSIGNED_TO_EMAIL",
                "REQ.ASSIGNED_TO_GROUP_ID", "REQ.ASSIGNED_TO_GROUP_NAME", "REQ.ASSIGNED_TO_NAME",
                "REQ.ASSIGNED_TO_USERNAME", "REQ.ASSIGNED_TO_USER_ID", "REQ.COMPANY",
                "REQ.COMPANY_NAME", "REQ.CONTACT_EMAIL", "REQ.CONTACT_NAME", "REQ.CONTACT_PHONE_NUMBER",
                "REQ.CREATED_BY", "REQ.CREATED_BY_EMAIL", "REQ.CREATED_BY_NAME",
                "REQ.CREATED_BY_USERNAME", "REQ.CREATION_DATE", "REQ.DEPARTMENT_CODE",
                "REQ.DEPARTMENT_NAME", "REQ.DESCRIPTION", "REQ.LAST_UPDATED_BY",
                "REQ.LAST_UPDATED_BY_EMAIL", "REQ.LAST_UPDATED_BY_USERNAME", "REQ.LAST_UPDATE_DATE",
                "REQ.ENTITY_LAST_UPDATE_DATE",
                "REQ.MOST_RECENT_NOTE_AUTHORED_DATE", "REQ.MOST_RECENT_NOTE_AUTHOR_FULL_NAME",
                "REQ.MOST_RECENT_NOTE_AUTHOR_USERNAME", "REQ.MOST_RECENT_NOTE_CONTEXT",
                "REQ.MOST_RECENT_NOTE_TEXT", "REQ.MOST_RECENT_NOTE_TYPE",
                "REQ.MOST_RECENT_USER_NOTE_AUTHORED_DATE", "REQ.MOST_RECENT_USER_NOTE_AUTHOR_FULL_NAME",
                "REQ.MOST_RECENT_USER_NOTE_AUTHOR_USERNAME", "REQ.MOST_RECENT_USER_NOTE_CONTEXT",
                "REQ.MOST_RECENT_USER_NOTE_TEXT", "REQ.NOTES", "REQ.PERCENT_COMPLETE",
                "REQ.PRIORITY_CODE", "REQ.PRIORITY_NAME", "REQ.PROJECT_CODE", "REQ.PROJECT_NAME",
                "REQ.REQUEST_GROUP_CODE", "REQ.REQUEST_GROUP_NAME",
                "REQ.REQUEST_ID", "REQ.REQUEST_ID_LINK", "REQ.REQUEST_SUB_TYPE_ID",
                "REQ.REQUEST_SUB_TYPE_NAME", "REQ.REQUEST_TYPE_ID",
                "REQ.REQUEST_TYPE_NAME", "REQ.REQUEST_URL", "REQ.STATUS_ID",
                "REQ.STATUS_NAME", "REQ.SUBMIT_DATE", "REQ.WORKBENCH_REQUEST_TYPE_URL",
                "REQ.WORKBENCH_REQUEST_URL", "REQ.WORKFLOW_ID", 
                "REQ.WORKFLOW_NAME", "REQD.CREATED_BY", "REQD.CREATION_DATE", "REQD.LAST_UPDATED_BY",
                "REQD.LAST_UPDATE_DATE", "REQD.REQUEST_DETAIL_ID", "REQD.REQUEST_ID",
                "REQD.REQUEST_TYPE_ID"
                };
                
        /**
         * Filled once at class load from the names array and only read after that.
         */
        private static final Map nonExpandableTokens = new HashMap();

        static {
                for(int i = 0; i < nonExpandableTokenNames.length; ++i)
                        nonExpandableTokens.put(nonExpandableTokenNames[i], Boolean.TRUE);
        }
        
        /**
         * Read-only system fields are never updateable or required, whatever the status dependency
         * says.
         */
        public void setFieldPermissions(Field f, RequestTypeStatusDependenceCapsule itsdCap, boolean isUserData) throws AppException {
                if (isUserData) {
                        setUpdateable(f, true);
                        return;
                }
                if (f.getParameterToken().equals("REQUEST_ID") || 
                                f.getParameterToken().equals("CREATED_BY") ||
                                f.getParameterToken().equals("CREATION_DATE") ||
                                f.getParameterToken().equals("STATUS_ID") ||
                                f.getParameterToken().equals("REQUEST_TYPE_ID")) {
                        setUpdateable(f, false);                        
                        setRequired(f, false);                  
                        return;
                }

                if (itsdCap == null) { 
                        // TODO do security stuff for non-request Appls
                        setUpdateable(f, true);
                        setRequired(f, false);
                } else {
                        // Index 9 of the dependency capsule gives the required flag and index 10
                        // the updateable flag; both are Y for true.
                        setRequired(f, itsdCap.getFieldAt(RequestTypeStatusDependenceCapsule.REQUIRED_FIELD_FLAG).toString().equals("Y") ? true : false);
                        if (itsdCap.getFieldAt(RequestTypeStatusDependenceCapsule.DISABLED_FIELD_FLAG).toString().equals("Y")) {
                                setUpdateable(f, true);
                        } else {
                                setUpdateable(f, false);
                        }
                }
        }
        
        
        
        /**
         * An updateable WORKFLOW_ID is always made required.
         */
        protected void setUpdateable(Field f, boolean updateable) {
                // an updateable workflow field is always required
                if (updateable) {
                        f.setUpdateableFlag(Boolean.TRUE);
                        if(f.getParameterToken().equals("WORKFLOW_ID"))
                                f.setRequiredFlag("Y");
                } else {
                        f.setUpdateableFlag(Boolean.FALSE);
                }
        }
        
        protected void setRequired(Field f, boolean required) {
                if (required) {
                        f.setRequiredFlag("Y");
                } else {
                        f.setRequiredFlag("N");
                        // Reasserts the same workflow rule, since clearing required must not undo
                        // it for an updateable workflow.
                        if(f.getParameterToken().equals("WORKFLOW_ID") && f.isUpdateable())
                                f.setRequiredFlag("Y");
                }
        }
}
