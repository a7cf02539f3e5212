/*
 * Builds the filter set for a historical view from the request and loads view data for that filter
 * from HistoricalViewAgent. getFilters reads period, date range, program and project selections
 * and stores the result in the filters field. loadHistoricalViewData then passes that stored
 * filter to the agent, so on the same instance getFilters must run first. Both methods require one
 * of permissions 1106, 1105 or 1107 plus license 4. getMeaning and getACValue are helpers that
 * turn codes into display labels and read single package-style parameters.
 */
package com.solbevex.pmo.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pmo.packet.HistoricalFilterPacket;
import com.solbevex.pmo.packet.HistoricalViewPacket;
import com.solbevex.pmo.server.HistoricalViewAgent;

import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class HistoricalViewController extends WebBaseController
{

    /**
     * Request parameter names that getFilters reads.
     */
    public static final String SHOW_FIELD = "SHOW_FIELD";

    public static final String PROGRAM_NAME = "PROGRAM_NAME";

    public static final String PROJECTS = "PROJECTS";

    public static final String RESOLUTION_DATE_FROM = "RESOLUTION_DATE_FROM";

    public static final String RESOLUTION_DATE_TO = "RESOLUTION_DATE_TO";

    public static final String PERIOD = "PERIOD";

    /**
     * Display labels returned by getMeaning for request-type and period codes.
     */
    public static final String ISSUES_MEANING = "Issues";

    public static final String SCOPE_CHANGES_MEANING = "Scope Changes";

    public static final String RISKS_MEANING = "Risks";

    public static final String RESOURCE_REQUESTS_MEANING = "Resource Requests";

    public static final String PERIOD_MONTH = "MONTH";

    public static final String PERIOD_WEEK = "WEEK";

    public static final String PERIOD_MONTH_MEANING = "Months";

    public static final String PERIOD_WEEK_MEANING = "Weeks";

    public final static String DATE_FORMAT_WEEK = "MM'/'dd'/'yy";

    public final static String DATE_FORMAT_MONTH = "MMM-yy";

    public final static String FULL_DATE_FORMAT = "MMMM d, yyyy";

    /**
     * State shared between calls: getFilters replaces filters on every call, and
     * loadHistoricalViewData reads it and stores its own result in historicalViewPacket.
     */
    protected HistoricalViewPacket historicalViewPacket;
    protected HistoricalFilterPacket filters;

    /**
     * The permission check sits outside the try, so its AppException reaches the caller unwrapped;
     * the license failure and agent errors are wrapped. isActivity picks the activity query,
     * otherwise the resolution query.
     */
    public HistoricalViewPacket loadHistoricalViewData(PageContext pageContext,
            String requestType, boolean isActivity) throws AppException
    {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        HttpSession session = request.getSession(false);
        AccessKey accessKey = (SessionData.getUserInfoPacket(session)).getAccessKey();
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        if (!accessKey.canUnlock(1106) && !accessKey.canUnlock(1105)
                && !accessKey.canUnlock(1107))
        {
            throw new AppException("KPMO_Messages",
                    "PERMISSION_DENIED_HISTORICAL_VIEWS");
        }

        try
        {
            if (!hasLicense(request, 4))
                throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");

            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

            if (isActivity)
            {
                // filters is whatever getFilters last stored on this instance, or null if it has
                // not been called.
                historicalViewPacket = HistoricalViewAgent.loadHistoricalDataActivity(
                        serverCon, requestType, filters);
            } else
            {
                historicalViewPacket = HistoricalViewAgent.loadHistoricalDataResolution(
                        serverCon, requestType, filters);
            }
            return historicalViewPacket;
        } catch (Exception e)
        {
            throw new AppException(e);
        }
    }

    /**
     * Builds a new filter packet from the request, replacing the previous one, and checks that the
     * start date is not after the end date.
     */
    public HistoricalFilterPacket getFilters(PageContext pageContext, String requestType)
            throws AppException
    {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        HttpSession session = request.getSession(false);
        AccessKey accessKey = (SessionData.getUserInfoPacket(session)).getAccessKey();

        if (!accessKey.canUnlock(1106) && !accessKey.canUnlock(1105)
                && !accessKey.canUnlock(1107))
        {
            throw new AppException("KPMO_Messages",
                    "PERMISSION_DENIED_HISTORICAL_VIEWS");
        }

        try
        {
            if (!hasLicense(request, 4))
                throw new AppException("KNTA_Messages", "NO_LICENSE_FOR_ACCESS");
        } catch (Exception e)
        {
            throw new AppException(e);
        }

        filters = new HistoricalFilterPacket();

        filters.setRequestType(requestType);

        // PERIOD carries an encoded code string; only its code part is kept as the period type.
        String periodType = CodeString.decode(request.getParameter(PERIOD))
                .getCodeAsString();

        filters.setPeriodType(periodType);

        String startDate = request.getParameter(RESOLUTION_DATE_FROM);

        // An absent or blank date is stored as received, null or blank. Otherwise it is parsed
        // using the session and rewritten in database time format, and a parse failure becomes an
        // AppException.
        if (startDate != null && !"".equals(startDate.trim()))
        {
            try
            {
                startDate = DateFormatter.getDBTimeFormat(DateFormatter.parseDateTime(
                        request.getSession(), startDate));
            } catch (Exception pe)
            {
                throw new AppException(pe);
            }
        }

        filters.setStartDate(startDate);

        String endDate = request.getParameter(RESOLUTION_DATE_TO);

        if (endDate != null && !"".equals(endDate.trim()))
        {
            try
            {
                endDate = DateFormatter.getDBTimeFormat(DateFormatter.parseDateTime(
                        request.getSession(), endDate));
            } catch (Exception pe)
            {
                throw new AppException(pe);
            }
        }

        filters.setEndDate(endDate);

        // The range check reads the same two parameters again as timestamps and runs only when
        // both are present; equal dates pass because after is strict.
        Timestamp resStartDate = WebBaseController.getTimestampParameter(request,
                RESOLUTION_DATE_FROM);
        Timestamp resEndDate = WebBaseController.getTimestampParameter(request,
                RESOLUTION_DATE_TO);

        if ((resStartDate != null) && (resEndDate != null) && resStartDate.after(resEndDate))
        {
            throw new AppException(ResourceUtil
                    .getMessage("KNTA_Messages",
                            "INVALID_FROM_TO_DATE_RANGE"));
        }

        // With no program selected, the filter gets a null ID and an empty name.
        Integer programID = null;
        
        String pName="";
        CodeString programName = getCSPackageParameter(request, PROGRAM_NAME,
                "HV");
        
        if (programName != null)
        {
            programID = programName.getCodeAsInteger();
            pName=programName.getMeaning();
        }
        
        filters.setProgramID(programID);
        filters.setProgramName(pName);

        CodeString projCode = getCSPackageParameter(request, PROJECTS,
                "HV");
        
        String projIDs = null;
        
        String[] projNames = null;
        
        // The project code list is converted to a comma-separated ID string and the meaning is
        // split into an array of names; with no selection both stay null.
        if(projCode!=null) {
            projIDs=projCode.getCodeAsString();
            projIDs = MultiUtils.parseToCommaSep(projIDs);
            projNames = MultiUtils.parse(projCode.getMeaning());
            
        }

        filters.setProjectIDs(projIDs);
        filters.setProjectNames(projNames);

        
        return filters;
    }

    /**
     * Returns the decoded value of any package-style parameter using the "HV" suffix, or null when
     * the helper finds none, as the callers at 432 and 444 allow.
     */
    public CodeString getACValue(PageContext pageContext, String parameter)
    {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        CodeString cs = getCSPackageParameter(request, parameter, "HV");

        return cs;
    }

    /**
     * Maps a request-type or period code to its label, for example "WEEK" gives "Weeks"; an
     * unrecognised code gives "".
     */
    public String getMeaning(String code)
    {
        if (code.equals("ISSUES"))
            return ISSUES_MEANING;
        else if (code.equals("SCOPE_CHANGES"))
            return SCOPE_CHANGES_MEANING;
        else if (code.equals("RISKS"))
            return RISKS_MEANING;
        else if (code.equals("RESOURCE_REQUESTS"))
            return RESOURCE_REQUESTS_MEANING;
        else if (code.equals("MONTH"))
            return PERIOD_MONTH_MEANING;
        else if (code.equals("WEEK"))
            return PERIOD_WEEK_MEANING;

        return "";
    }
}
