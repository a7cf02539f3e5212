package com.solbevex.tmg.util;

import com.solbevex.core.util.CodeString;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers shared by the time management agents and web controllers.
 */
public class TMGUtils {

    /** Marks the parameters of a row added on the page: NAME_N_0, NAME_N_1, ... */
    public static final String NEW_ENTITY_POSTFIX = "_N_";
    /** Marks the parameters of a row the page was opened with: NAME_E_0, NAME_E_1, ... */
    public static final String EXISTING_ENTITY_POSTFIX = "_E_";

    /**
     * True when a query parameter holds a value to filter on: not null and its text not blank.
     */
    public static boolean isValidStringQueryParameter(Object queryParam) {
        return queryParam != null && queryParam.toString().trim().length() > 0;
    }

    /**
     * True when a code-string query parameter holds a code to filter on: not null and its code
     * not blank.
     */
    public static boolean isValidCodeStringQueryParameter(CodeString queryParam) {
        return queryParam != null && isValidStringQueryParameter(queryParam.getCodeAsString());
    }

    /**
     * The distinct row postfixes ("_N_0", "_E_3", ...) of the request's parameters, each mapped
     * to itself. The postfix runs from the marker to the end of the name, so "WORK_ITEM_E_3" and
     * "DEL_ROW_E_3" give one entry; names ending in "HV" (hidden values) are skipped.
     */
    public static Hashtable getPostFixes(HttpServletRequest req) {
        Enumeration parameterNames = req.getParameterNames();
        Hashtable postFixIndexes = new Hashtable();
        while (parameterNames.hasMoreElements()) {
            String parameterName = (String) parameterNames.nextElement();
            // A name ending in "HV" gives no postfix even when it holds a marker, so
            // "WORK_ITEM_N_0HV" adds nothing.
            if (parameterName.endsWith("HV")) {
                continue;
            }
            // The new-row marker is searched first, so "A_N_1_E_2" gives "_N_1_E_2"; "_E_" is used
            // only when no "_N_" occurs.
            int index = parameterName.indexOf(NEW_ENTITY_POSTFIX);
            if (index == -1) {
                index = parameterName.indexOf(EXISTING_ENTITY_POSTFIX);
            }
            if (index != -1) {
                String postFixValue = parameterName.substring(index);
                // Keying by the postfix itself drops duplicates, and Hashtable iteration order is
                // not request order.
                postFixIndexes.put(postFixValue, postFixValue);
            }
        }
        return postFixIndexes;
    }
}
