/*
 * Reads the PFM configuration and records which fields and options the map graph filter should
 * hide. retrieveHiddenFields must run first: it fills the token list that isFieldHidden checks and
 * the two excluded-option lists, which stay null until then.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.capsule.PFMConfigCapsule;
import com.solbevex.pfm.web.util.PFMUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PortfolioMapGraphFilterController extends WebBaseController
{
    public static final String CTRL_CLASS = "CTRL_CLASS";

    /**
     * Tokens for features disabled in the configuration; each call to retrieveHiddenFields appends
     * again, which contains is not affected by.
     */
    private List hiddenFieldTokens = new ArrayList(5);

    private List excludedFinancialMetrics;
    private List excludedCategorizations;

    public void retrieveHiddenFields(HttpServletRequest request) throws AppException
    {
        try
        {
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

            PFMConfigCapsule pfmConfigCap = plugin.loadPFMConfiguration();

            if (!pfmConfigCap.isProjectClassEnabled())
                hiddenFieldTokens.add("PROJECT_CLASS");
            if (!pfmConfigCap.isAssetClassEnabled())
                hiddenFieldTokens.add("ASSET_CLASS");
            if (!pfmConfigCap.isROIEnabled())
                hiddenFieldTokens.add("ROI");
            if (!pfmConfigCap.isNPVEnabled())
                hiddenFieldTokens.add("NPV");
            if (!pfmConfigCap.isCFVEnabled())
                hiddenFieldTokens.add("CFV");

            excludedFinancialMetrics = PFMUtils.constructFinancialMetricsExcludedOptions(pfmConfigCap);
            excludedCategorizations = PFMUtils.constructCategorizationExcludedOptions(pfmConfigCap);
        }
        catch (AppException ae)
        {
            throw ae;
        }
        catch (Exception e)
        {
            throw new AppException(e);
        }
    }

    /**
     * True only for a token added for a disabled feature; any other token, or any token before
     * retrieval, gives false.
     */
    public boolean isFieldHidden(String fieldToken)
    {
        return hiddenFieldTokens.contains(fieldToken);
    }

    public List getExcludedFinancialMetrics()
    {
        return excludedFinancialMetrics;
    }

    public List getExcludedCategorizations()
    {
        return excludedCategorizations;
    }

}
