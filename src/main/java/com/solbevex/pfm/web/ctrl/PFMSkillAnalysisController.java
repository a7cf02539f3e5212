/*
 * Serves skill availability and skill requirement data for a scenario comparison. Each loader
 * builds a parameter packet from the request with fixed period settings, checks the required
 * parameters and the user's view access, then calls the remote plugin from the session.
 * Requirement also needs SKILL_ID.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.packet.PFMSkillAnalysisPacket;
import com.solbevex.pfm.web.util.PFMUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PFMSkillAnalysisController {

    public PFMSkillAnalysisPacket loadSkillAvailability(HttpServletRequest req) throws Exception {
        HashMapParameterPacket packet = populateParameterFromRequest(req);

        // The required-parameter and access checks come before the remote call, so a failed check
        // stops the load before the plugin is reached.
        PFMUtils.checkRequiredParameter(packet, "COMPARISON_NAME");
        PFMUtils.checkRequiredParameter(packet, "SID");
        PFMUtils.canUserViewScenarioComparison(req, packet);

        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        return plugin.retrievePFMSkillAvailability(packet);
    }

    public PFMSkillAnalysisPacket loadSkillRequirement(HttpServletRequest req) throws Exception {
        HashMapParameterPacket packet = populateParameterFromRequest(req);

        PFMUtils.checkRequiredParameter(packet, "COMPARISON_NAME");
        PFMUtils.checkRequiredParameter(packet, "SID");
        // Unlike availability, a requirement lookup is for one skill, so SKILL_ID is required here
        // as well.
        PFMUtils.checkRequiredParameter(packet, "SKILL_ID");
        PFMUtils.canUserViewScenarioComparison(req, packet);

        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        return plugin.retrievePFMSkillRequirement(packet);
    }

    /**
     * Re-populate request parameters into a HashMapParameterPacket
     */
    private HashMapParameterPacket populateParameterFromRequest(HttpServletRequest req) {
        // The fixed settings below are applied after the packet is built from the request. Both
        // loaders therefore always ask for the entire time range in fiscal-month periods.
        HashMapParameterPacket packet = new HashMapParameterPacket(req);
        // always show entire time range period type
        packet.setParameter("SHOW_ENTIRE_TIME_RANGE_FLAG", "Y");
        packet.setParameter("DISPLAY_PERIOD_TYPE_ID", DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID);
        return packet;
    }
}
