/*
 * Checks the bracketed tokens of a validation's SQL, counting a token as resolvable when it starts
 * with a DBConstants.RESOLVABLE_TOKENS entry or equals "P." plus a filter field's parameter token.
 */
package com.solbevex.core.util;

import com.solbevex.core.db.DBConstants;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.bean.ValidationFilterField;
import com.solbevex.sc.util.ValidationUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * DynamicComponentUtils.java
 * <br/><br/>
 *  Utilities used to perform generic checks on dynamic SC components (id and validation)
 *   
 *
 */

public class DynamicComponentUtils
{

    /**
     * Returns true only when some token resolves neither way, and false when every token resolves
     * or there are none. l_notCanResolveTokens holds whether the current token resolved, and the
     * outer loop stops at the first one that did not. Example: with one filter field whose
     * parameter token is id, the token P.id resolves and the result is false, while a token
     * matching no prefix and no filter token stops the loop and returns true.
     */
    public static boolean hasResolvableTokens(Validation p_validation) {

        String l_sql = ValidationUtils.replaceFilterFieldToken(p_validation.getValidationSql(), p_validation
                .getFilterFields());

        Map l_filterTokens = new HashMap();
        ValidationFilterField l_filterf;
        Iterator l_iter = p_validation.getFilterFields().iterator();
        while (l_iter.hasNext()) {
            l_filterf = (ValidationFilterField) l_iter.next();
            String l_tmpStr = "P." + l_filterf.getParameterToken();
            l_filterTokens.put(l_tmpStr, l_tmpStr);

        }

        boolean l_notCanResolveTokens = true;
        String l_tokens[] = StringUtils.tokenizeBetween('[', ']', l_sql);

        for (int i = 0; i < l_tokens.length && l_notCanResolveTokens; i++) {
            String l_token = l_tokens[i];

            for (int j = 0; j < DBConstants.RESOLVABLE_TOKENS.length; j++) {
                l_notCanResolveTokens = l_token.startsWith(DBConstants.RESOLVABLE_TOKENS[j]);
                if (l_notCanResolveTokens) {
                    break;
                }
            }

            if (!l_notCanResolveTokens) {
                l_notCanResolveTokens = l_filterTokens.containsKey(l_token);
            }
        }

        return !l_notCanResolveTokens;

    }
}
