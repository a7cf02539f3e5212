/*
 * Builds the assignment queue query: a fixed column list from PORTLET_VIEW, and a where clause
 * from DemandAgent extended with an optional status ID filter and an exclusion of requests whose
 * monthly or weekly disposition is satisfied, rejected or unsatisfied. Group by and order by are
 * inherited from DemandQueryBuilder.
 */
package com.solbevex.dem.portlet.loader;

import com.solbevex.core.util.MultiUtils;
import com.solbevex.dem.packet.DemandFilterPacket;
import com.solbevex.dem.server.DemandAgent;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

public class AssignmentQueueQueryBuilder extends DemandQueryBuilder {
    
    /**
     * Select all the columns we can here...
     */
    public static final String BASE_SELECT_CLAUSE =
        " SELECT PORTLET_VIEW.REQUEST_NUMBER REQUEST_NUMBER, "
                + " PORTLET_VIEW.REQUEST_TYPE_NAME REQUEST_TYPE_NAME, " 
                + " PORTLET_VIEW.DESCRIPTION DESCRIPTION, " 
                + " PORTLET_VIEW.STATUS_NAME STATUS_NAME, " 
                + " PORTLET_VIEW.PRIORITY_MEANING PRIORITY_MEANING, "
                + " PORTLET_VIEW.ASSIGNED_TO_USER_ID ASSIGNED_TO_USER_ID, "
                + " PORTLET_VIEW.ASSIGNED_TO_USERNAME ASSIGNED_TO_USERNAME, "
                + " PORTLET_VIEW.ASSIGNED_TO_GROUPNAME ASSIGNED_TO_GROUPNAME, "
                + " PORTLET_VIEW.EFFORT EFFORT , "
                + " PORTLET_VIEW.SCHEDULE_DATE SCHEDULE_DATE ";
             
    /**
     * Ignores both arguments and returns the same constant every time.
     */
    protected String getSelectClause(DemandFilterPacket demandFilters, Integer userId) {
        return BASE_SELECT_CLAUSE;
    }

    protected String getWhereClause(PortletPreferenceMap preferenceValues, DemandFilterPacket demandFilters, Integer userID) {
       String whereClause = DemandAgent.getDemandWhereClause(demandFilters, "PORTLET_VIEW", userID);
       // Applies only when the status code is non-null and non-empty. The multi-value code,
       // separated by "#@#", is converted to commas, and toIdList then parses each item as a
       // number, so "12#@#7" becomes "in (12,7)".
       if (preferenceValues.getCode("status")!=null && preferenceValues.getCode("status").length()!=0) {
           whereClause+=" and PORTLET_VIEW.STATUS_ID  in (" + 
           toIdList(MultiUtils.swapTokens(preferenceValues.getCodeString("status").getCodeAsString(), "#@#", ",")) + 
           ") \n";
       }
       //anything but closed requests
       whereClause+=" and  PORTLET_VIEW.DISPOSITION_THIS_MONTH_CODE NOT IN  \n" + 
           "      ('SATISFIED','REJECTED', 'UNSATISFIED') \n" + 
           " and  PORTLET_VIEW.DISPOSITION_THIS_WEEk_CODE NOT IN  \n" + 
           "      ('SATISFIED','REJECTED', 'UNSATISFIED') ";//weekly disposition
       return whereClause; 
    }

    /**
     * Splits on commas, trims each token, skips empty ones and joins the parsed longs, so " 12,
     * ,7" yields "12,7". A non-numeric token throws NumberFormatException, which keeps arbitrary
     * text out of the SQL.
     */
    private static String toIdList(String ids) {
        StringBuffer list = new StringBuffer();
        String[] tokens = ids.split(",");
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i].trim();
            if (token.length() == 0) {
                continue;
            }
            if (list.length() > 0) {
                list.append(",");
            }
            list.append(Long.parseLong(token));
        }
        return list.toString();
    }
}
