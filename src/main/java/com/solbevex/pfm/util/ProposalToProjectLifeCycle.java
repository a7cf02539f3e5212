package com.solbevex.pfm.util;

import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.Request;

/**
 * Class representing an transition between a Proposal to Project.
 */
public class ProposalToProjectLifeCycle extends PFMLifeCycle {
    /**
     * Must stay in sync with the pair checked in createLifeCycle.
     */
    protected int getSourcePFMEntityTypeID() {
        return 11;
    }

    protected int getTargetPFMEntityTypeID() {
        return 12;
    }

    /**
     * This reads PROPOSAL_NAME directly, with no prefix added. A blank name falls back to the
     * proposal-number label followed by the request ID.
     */
    protected String getSourceProjectName(Request request) {
        // get the source proposal name, default one if necessary
        FieldGroupDetailsPacket fgDetails = request.getFieldGroupDetails();
        String projectName = null;
        projectName = fgDetails.getFieldStringValueByColumnName("PROPOSAL_NAME");
        if (projectName == null || projectName.trim().length() == 0)
		{
            String idLabel = ResourceUtil.getValue("KPFM_Resources", "PFM_PROPOSAL_NUM_LABEL.TXT");
            // If the request ID is null, the text "null" is appended to the label.
            projectName = idLabel + request.getRequestId();
        }
        return projectName;
    }

    // Return a Project Budget name from a Proposal
    protected String createTargetBudgetName(Request sourceRequest) {
        // Unlike the asset transition, all three copy flags keep their default of true, so every
        // item named here is used.
        return getSourceProjectName(sourceRequest) + " " + ResourceUtil.getValue("KPFM_Resources", "PFM_PROJECT_BUDGET_LABEL.TXT");
    }

    // Return a Project Financial Benefit name from a Proposal
    protected String createTargetBenefitName(Request sourceRequest) {
        return getSourceProjectName(sourceRequest) + " " + ResourceUtil.getValue("KPFM_Resources", "PFM_PROJECT_FINANCIAL_BENEFIT_LABEL.TXT");
    }

    // Return a Project Staffing Profile name from a Proposal
    protected String createTargetStaffingProfileName(Request sourceRequest) {
        return getSourceProjectName(sourceRequest) + " " + ResourceUtil.getValue("KPFM_Resources", "PFM_PROJECT_STAFFING_PROFILE_LABEL.TXT");
    }

}
