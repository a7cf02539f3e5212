/*
 * Checks the time-range choice from the scenario comparison graph's edit form before the inherited
 * edit handling runs. A Y entire-range flag stores a brace-encoded Y/Y code string in the portlet
 * preferences. Otherwise the start and end period codes go to PFMUtils for validation, and an
 * AppException becomes a PortletException.
 */
package com.solbevex.pfm.portlet.handler;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.portlet.handler.EditPortletActionHandler;
import com.solbevex.dsh.portlet.helper.BasePortletDisplayHelper;
import com.solbevex.dsh.portlet.helper.PortletDisplayHelper;
import com.solbevex.pfm.web.util.PFMUtils;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;

public class ScenarioComparisonGraphEditActionHandler extends EditPortletActionHandler {

    public void doAction(ActionRequest request, ActionResponse response, PortletDisplayHelper helper) throws PortletException,
	    IOException {
	try {
        // Any value other than Y, including a missing parameter, falls through to the period
        // checks, so both START_PERIOD and END_PERIOD must then be present.
        if ("Y".equals(request.getParameter("SHOW_ENTIRE_TIME_RANGE_FLAG"))) {
            String showEntireTimeRangeFlag = BasePortletDisplayHelper.createBraceString(new CodeString("Y", "Y"));
            request.getPreferences().setValue("SHOW_ENTIRE_TIME_RANGE_FLAG", showEntireTimeRangeFlag);
        }
        else {
            int startPeriodID = getParameter(request, "START_PERIOD").getCodeAsInteger();
            int endPeriodID = getParameter(request, "END_PERIOD").getCodeAsInteger();
            PFMUtils.validateTimeRange(SessionData.getRemoteBasePlugin(request.getPortletSession()), startPeriodID, endPeriodID);
        }
	}
	catch (AppException ae) {
	    throw new PortletException(ae);
	}

	// Reached only when no AppException was thrown, so a rejected range never reaches the
	// inherited handling.
	super.doAction(request, response, helper);
    }

}
