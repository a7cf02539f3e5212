package com.solbevex.pfm.util;

import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.Request;

/**
 * Class representing an transition between a Project to Asset.
 */
public class ProjectToAssetLifeCycle extends PFMLifeCycle
{
	/**
	 * A project-to-asset transition copies only the financial benefit. The budget and staffing
	 * profile are skipped.
	 */
	protected boolean copyBudget()
	{
		return false;
	}

	protected boolean copyStaffingProfile()
	{
		return false;
	}

	protected int getSourcePFMEntityTypeID()
	{
		return 12;
	}

	protected int getTargetPFMEntityTypeID()
	{
		return 13;
	}

	/**
	 * This reads PROJECT_NAME directly, with no prefix added. A blank name falls back to the
	 * project-number label followed by the request ID.
	 */
	protected String getSourceProjectName(Request request)
	{
		// get the source project name, default one if necessary
		FieldGroupDetailsPacket fgDetails = request.getFieldGroupDetails();
		String projectName = null;
		projectName = fgDetails.getFieldStringValueByColumnName("PROJECT_NAME");
		if (projectName == null || projectName.trim().length() == 0)
		{
			String idLabel = ResourceUtil.getValue("KPFM_Resources", "PFM_PROJECT_NUM_LABEL.TXT");
			// If the request ID is null, the text "null" is appended to the label.
			projectName = idLabel + request.getRequestId();
		}
		return projectName;
	}

	// Return an Asset Budget name from a Project
	protected String createTargetBudgetName(Request sourceRequest)
	{
		// The name is the project name, a space, then the asset budget label. getNextAvailableName
		// then makes it unique.
		return getSourceProjectName(sourceRequest) + " " + ResourceUtil.getValue("KPFM_Resources", "PFM_ASSET_BUDGET_LABEL.TXT");
	}

	// Return an Asset Financial Benefit name from a Project
	protected String createTargetBenefitName(Request sourceRequest)
	{
		return getSourceProjectName(sourceRequest) + " " + ResourceUtil.getValue("KPFM_Resources", "PFM_ASSET_FINANCIAL_BENEFIT_LABEL.TXT");
	}

	// Return an Asset Staffing Profile name from a Project
	protected String createTargetStaffingProfileName(Request sourceRequest)
	{
		return getSourceProjectName(sourceRequest) + " " + ResourceUtil.getValue("KPFM_Resources", "PFM_ASSET_STAFFING_PROFILE_LABEL.TXT");
	}

}
