/*
 * Drives budget creation on top of the periodic breakdown creation flow and supplies the budget
 * properties for a new budget. initialize marks asset request types and, when a projectId is
 * passed, builds an HTML link back to that project and reads the capitalized-cost flag; that
 * projectId also suppresses the inherited time range defaults. checkLicenseAndAccessSecurity
 * demands the budget license and then the right to create budgets. The property methods give fixed
 * answers for a fresh budget: unspecified link types, manual actuals, no staffing profile sync,
 * and status updates allowed.
 */
package com.solbevex.cst.web.ctrl;

import com.solbevex.core.breakdown.web.ctrl.PeriodicBreakdownCreationController;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.cst.util.BudgetUtils;
import com.solbevex.rmi.RemoteException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

public class BudgetCreationController extends PeriodicBreakdownCreationController implements
        BudgetPropertiesProvider
{
    private String formName = "CreateForm";
    private String createFromProjectLink = null;
    private String projectId;
    private boolean isCostCapitalized;

    public BudgetCreationController()
    {
    }

    public void initialize(HttpServletRequest request)
        throws AppException
    {
        super.initialize(request);

        Object param;

        // Any REQUEST_TYPE_NAME containing PFM - Asset sets the ASSET_SETUP request attribute to
        // the string true.
        if((param = request.getParameter("REQUEST_TYPE_NAME")) != null
                && ((String)param).indexOf("PFM - Asset") != -1)
        {
            request.setAttribute("ASSET_SETUP", "true");
        }

        projectId=request.getParameter("projectId");
        if (projectId != null)
        {
            String projectName = request.getParameter("projectName");
            // The id ends up inside a javascript: link, so it is URL-encoded
            String link = request.getContextPath() + "/project/ViewProject.do" + "?projectId="+encodeUrlParam(projectId);
            // The entity label and the project name are HTML-escaped, the link opens the project
            // view through openWindoid, and isCostCapitalized is true only for
            // isCapitalizedCost=Y.
            createFromProjectLink  = WebUtils.escapeForHTML(ResourceUtil.getValue("KNTA_Resources",
                    "PROJECT_ENTITY_NAME.TXT")) + " - "+"<a class='show-link' href=javascript:openWindoid('" + link + "')>"
                    + WebUtils.escapeForHTML(projectName) + "</a>";
            isCostCapitalized = "Y".equals(request.getParameter("isCapitalizedCost"));
        }

    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch only satisfies the checked
     * exception.
     */
    private static String encodeUrlParam(String value)
        throws AppException
    {
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            throw new AppException(e);
        }
    }

    /**
     * Null unless initialize saw a projectId.
     */
    public String getCreateFromProjectLink()
    {
        return createFromProjectLink;
    }


    public void checkLicenseAndAccessSecurity()
        throws AppException
    {
        if(!BudgetUtils.hasLicense(key))
            throw new AppException("KNTA_Messages", "LICENSED_FEATURE_FOR_BUDGET_BENEFIT");
        if(!BudgetUtils.canUserCreateABudget(key))
            throw new AppException("KCST_Messages", "CANNOT_CREATE_BUDGETS");
        else
            return;
    }

    public void getTimeRangeDefaults()
        throws AppException, RemoteException
    {
        // With a project id the inherited defaults are skipped, leaving the time range as it is.
        if (projectId == null)
            super.getTimeRangeDefaults();
    }


    public String getFormName()
    {
        return formName;
    }

    public void setFormName(String name)
    {
        formName = name;
    }


    public boolean isStatusRaw()
    {
        return true;
    }

    public boolean isUpdateStatusAllowed()
    {
        return true;
    }

    public String getBudgetLinkType()
    {
        return "UNSPECIFIED";
    }

    public CodeString getBudgetForValue()
    {
        return new CodeString();
    }

    public String getBudgetRollUpLinkType()
    {
        return "UNSPECIFIED";
    }

    public CodeString getBudgetRollsUpToValue()
    {
        return new CodeString();
    }

    public String getActualsRolledUpCode()
    {
        return "MANUAL";
    }

    public boolean isActualsRolledUp()
    {
        return false;
    }

    public boolean isCostCapitalized()
    {
        return this.isCostCapitalized;
    }

    

    public Integer getSynchStaffProfId()
    {
        return null;
    }

    public String getSynchStaffProfName()
    {
        return null;
    }

    public boolean isSynchStaffProf()
    {
        return false;
    }
    
    /**
     * The region can be changed only while the inherited region is null or empty.
     */
    public boolean isUpdateRegionAllowed()
    {
        return region == null || region.isEmpty();
    }
    

}
