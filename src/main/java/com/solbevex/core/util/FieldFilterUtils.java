/*
 * Decides whether a validation ID or a component name is marked as a field filter, and rewrites
 * bracketed tokens in SQL text. Lookups use tables fetched through a server connection or, in the
 * overloads without one, tables from the shared FieldFilterCacheManager instance. Both routes end
 * in the private helpers, which treat a missing table as "not a filter".
 */
package com.solbevex.core.util;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.FieldFilterAgent;
import com.solbevex.core.server.ServerConnectionImpl;

import java.util.HashMap;
import java.util.Hashtable;

public class FieldFilterUtils {

    /**
     * The prefix includes the left bracket, so isSysToken puts the delimiter back on the bare
     * token before comparing.
     */
    private static String SYSTOKENSTART = "[SYS.";

    public static final char LEFT_TOKEN_DELIM = '[';

    public static final char RIGHT_TOKEN_DELIM = ']';

    public static boolean isFieldFilterValidation(ServerConnectionImpl serverCon, Integer validationID) throws AppException {
        return isFieldFilterValidation(validationID, FieldFilterAgent.getFieldFilterValidations(serverCon));
    }

    public static boolean isFieldFilterComponent(ServerConnectionImpl serverCon, String componentName) throws AppException {
        return isFieldFilterComponent(componentName, FieldFilterAgent.getFieldFilterComponents(serverCon));
    }

    public static boolean isFieldFilterValidation(Integer validationID) {
        return isFieldFilterValidation(validationID, FieldFilterCacheManager.getInstance().getFieldFilterValidationIDs());
    }

    public static boolean isFieldFilterComponent(String componentName) {
        return isFieldFilterComponent(componentName, FieldFilterCacheManager.getInstance().getFieldFilterComponents());
    }

    private static boolean isFieldFilterValidation(Integer validationID, Hashtable fieldFilterValidationIDs) {
        if (fieldFilterValidationIDs == null) {
            return false;
        }

        // Keys are compared in string form, so Integer 42 matches the key "42" but never an
        // Integer key.
        return fieldFilterValidationIDs.containsKey(validationID.toString());
    }

    private static boolean isFieldFilterComponent(String componentName, Hashtable fieldFilterComponents) {
        // The null name is caught here because Hashtable.containsKey throws on a null key.
        if (fieldFilterComponents == null || componentName == null) {
            return false;
        }

        return fieldFilterComponents.containsKey(componentName);
    }

    /**
     * <p>
     * Returns true if field is marked as field filter.
     * </p>
     */
    public static boolean isFieldFilter(Integer validationId, String compName) {
        // A non-null validation ID wins, and compName is then ignored; the name is consulted only
        // when the ID is null.
        if (validationId != null) {
            return isFieldFilterValidation(validationId);
        } else {
            return isFieldFilterComponent(compName);
        }
    }

    /**
     * <p>
     * Resolves field filter tokens.
     * </p>
     * <p>
     * Tokens in a web validation startup sql look like this: [G.PROJECT_ID]
     * </p>
     * <p>
     * Every token that is not a system token ([SYS.…]) is replaced with an empty string.
     * </p>
     */
    public static String resolveTokens(String validationSQL) {

        // Tokens come back without their brackets, so the brackets are added back when building
        // the text to replace.
        String[] tokens = StringUtils.tokenizeBetween(LEFT_TOKEN_DELIM, RIGHT_TOKEN_DELIM, validationSQL);

        for (int i = 0; i < tokens.length; i++) {
            String tokenValue = "";
            if (tokenValue != null) {
                if (!isSysToken(tokens[i])) {
                    // For example, "p = [G.PROJECT_ID] AND u = [SYS.USER_ID]" becomes "p =  AND u
                    // = [SYS.USER_ID]".
                    validationSQL = StringUtils.replaceString(validationSQL, LEFT_TOKEN_DELIM + tokens[i] + RIGHT_TOKEN_DELIM, tokenValue);
                }
            }
        }

        return validationSQL;
    }

    public static String resolveTokens(String query, HashMap fieldsTokenValues) {
        String[] tokens = StringUtils.tokenizeBetween(LEFT_TOKEN_DELIM, RIGHT_TOKEN_DELIM, query);
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            String tokenValue = (String) fieldsTokenValues.get(token);
            System.out.println("Token " + token + " Tokenvalue " + tokenValue);
            // Tokens with no entry in the map, or an empty value, stay in the query with their
            // brackets.
            if ((tokenValue != null) && (!tokenValue.equals(""))) {
                query = StringUtils.replaceString(query, LEFT_TOKEN_DELIM + tokens[i] + RIGHT_TOKEN_DELIM, tokenValue);
            }
        }

        return query;
    }

    private static boolean isSysToken(String token) {
        // For example, "SYS.USER_ID" becomes "[SYS.USER_ID]" and matches, while "G.SYS" does not.
        return (LEFT_TOKEN_DELIM + token).startsWith(SYSTOKENSTART);
    }

}
