package com.solbevex.crt.web.util;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.db.LiteralPreparer;

/** A Utility Class used for generating where condition in FLS
 * 
 */
public class RequestHeaderFLSWhereClauseGenerator {

    public static void appendAndCondition(StringBuffer  sb, LiteralPreparer prep, String compareKey, String compareValue, boolean compareString, String dbToken, String requestAlias) {
    // add the FLS stuff
        if(null != compareValue && !compareValue.trim().equals("")){
            prep.prepareAndEquality(sb, compareKey, compareValue, compareString);
    
            // The EXISTS clause only keeps rows where the current user passes the field-level
            // check for dbToken on this request's header type.
            sb.append(" AND EXISTS (SELECT 1 from kcrt_request_hdr_fls_check_v f, kcrt_request_types rt where ");
            sb.append(requestAlias);
            // Concatenating '' turns the column into an expression, so Oracle will not use an
            // index on parameter_token here; keep it unless the query plan is rechecked.
            sb.append(".request_type_id = rt.request_type_id AND f.parameter_token||'' = ");
       
            sb.append(prep.prepare((String) null, dbToken, false, true));
       
            sb.append(" and f.context_value = rt.request_header_type_id and f.user_id = ");
            sb.append(prep.prepare("SYS.USER_ID", (String) null, true));
    
            sb.append(" and f.request_id = "+requestAlias+".request_id)");
        }
    
    }
    
    public static void appendTokenRestriction(QueryRequest queryRequest, String requestAlias, String tokenValue, String userName) {
        queryRequest.addSQL(" AND EXISTS (SELECT 1 from kcrt_request_hdr_fls_check_v f, kcrt_request_types rt where ");
        queryRequest.addSQL(requestAlias);
        queryRequest.addSQL(".request_type_id = rt.request_type_id AND f.parameter_token||'' = ? ");
   
        queryRequest.addSQL(" and f.context_value = rt.request_header_type_id and f.user_id = ? ");
        queryRequest.addSQL(" and f.request_id = "+requestAlias+".request_id)");

      // Parameters bind positionally, so the token must be added before the user to match the
      // order of the two placeholders above.
      queryRequest.addParameter(tokenValue);
      queryRequest.addParameter(userName);
        
    }
    
    
       /**
     * Creates the FLS Drill Down Sql for a targeted parameter token & user, must be appended after a where clause, so must always return ' AND
     * 
     * 
     * @param headerType
     *            the parameter token
     * @param user
     * @param tableAlias
     * @return
     */
    public static String drillDownClauseGeneratorHelper(String headerType, Integer user, String tableAlias) {
        StringBuffer sb = new StringBuffer();
        
        // Output starts with " AND", so it must follow an existing WHERE condition.
        sb.append(" AND EXISTS (SELECT 1 from kcrt_request_hdr_fls_check_v f, kcrt_request_types rt  where ").append(tableAlias).append(".request_type_id = rt.request_type_id ");
        
        sb.append(" AND f.parameter_token||'' = '");
        // the token is placed inside a SQL string literal, so quotes are doubled
        sb.append(headerType == null ? null : headerType.replace("'", "''")).append("' AND f.context_value = rt.request_header_type_id ");
        // user must not be null; it is written directly into the SQL text.
        sb.append(" AND f.user_id = ").append(user.toString());
        
        sb.append(" AND f.request_id = ").append(tableAlias).append(".request_id)");
        return sb.toString();
    }

    
}
