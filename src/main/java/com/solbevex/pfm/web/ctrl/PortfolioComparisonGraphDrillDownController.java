/*
 * Loads the drill-down packet for a clicked portfolio comparison category and totals its values
 * for the detail view. Proposals, projects and assets are walked in turn; each entity's per-period
 * values feed a per-period total for its kind and one grand total. The smallest nonzero value
 * found decides whether the view shows amounts scaled down. The getters read these fields, so
 * constructGraphDrillDownDataPacket must run first; before that the period arrays are null and the
 * total is zero. Parameters are checked with the graph controller's shared rules.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.ctrl.BaseGraphDrillDownController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.packet.PFMDrillDownPacket;
import com.solbevex.pfm.packet.PortfolioComparisonDetailPacket;
import com.solbevex.pfm.util.PFMConstants;
import com.solbevex.pfm.web.util.PFMUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PortfolioComparisonGraphDrillDownController extends BaseGraphDrillDownController
{
    private boolean isScaledDownFlag = false;
    /**
     * Accumulates across all three kinds and all periods; this class only ever adds to it and
     * never resets it.
     */
    private BigDecimal grandTotal = DBConstants.BIG_DECIMAL_ZERO;
    private BigDecimal[] proposalTotalByPeriods;
    private BigDecimal[] projectTotalByPeriods;
    private BigDecimal[] assetTotalByPeriods;

    protected void constructGraphDrillDownDataPacket(HttpServletRequest request) throws AppException
    {
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        try
        {
            graphDrillDownDataPacket = plugin.retrievePortfolioComparisonDrillDownInfo(drillDownParameterPacket);
            PFMDrillDownPacket packet = (PFMDrillDownPacket) graphDrillDownDataPacket;
            BigDecimal minValue = null;

            // The arrays are sized to the packet's period count and filled with zero so that add
            // can run on every slot; each entity's values array must hold at least this many
            // entries.
            int periodSize = packet.getPeriodSize();
            proposalTotalByPeriods = new BigDecimal[periodSize];
            projectTotalByPeriods = new BigDecimal[periodSize];
            assetTotalByPeriods = new BigDecimal[periodSize];

            Arrays.fill(proposalTotalByPeriods, DBConstants.BIG_DECIMAL_ZERO);
            Arrays.fill(projectTotalByPeriods, DBConstants.BIG_DECIMAL_ZERO);
            Arrays.fill(assetTotalByPeriods, DBConstants.BIG_DECIMAL_ZERO);

            List entityList = packet.getProposals();
            boolean foundValues = false;
            PortfolioComparisonDetailPacket detailPacket = null;
            for (int i = 0; i < entityList.size(); i++)
            {
                detailPacket = (PortfolioComparisonDetailPacket) entityList.get(i);
                BigDecimal[] values = detailPacket.getValues();
                // Entities with a null values array add nothing to any total.
                if (values != null)
                {
                    for (int j = 0; j < periodSize; j++)
                    {
                        grandTotal = grandTotal.add(values[j]);
                        proposalTotalByPeriods[j] = proposalTotalByPeriods[j].add(values[j]);
                        // The first value examined becomes the minimum even if it is zero; after
                        // that only a smaller nonzero value replaces it, so values 300, 0, 200
                        // give 300, then stay at 300, then 200.
                        if ((minValue == null) || (minValue.compareTo(values[j]) > 0 && values[j].compareTo(DBConstants.BIG_DECIMAL_ZERO) != 0))
                        {
                            minValue = values[j];
                            foundValues = true;
                        }
                    }
                }
            }

            entityList = packet.getProjects();
            for (int i = 0; i < entityList.size(); i++)
            {
                detailPacket = (PortfolioComparisonDetailPacket) entityList.get(i);
                BigDecimal[] values = detailPacket.getValues();
                if (values != null)
                {
                    for (int j = 0; j < periodSize; j++)
                    {
                        grandTotal = grandTotal.add(values[j]);
                        projectTotalByPeriods[j] = projectTotalByPeriods[j].add(values[j]);
                        if ((minValue == null) || (minValue.compareTo(values[j]) > 0 && values[j].compareTo(DBConstants.BIG_DECIMAL_ZERO) != 0))
                        {
                            minValue = values[j];
                            foundValues = true;
                        }
                    }
                }
            }

            entityList = packet.getAssets();
            for (int i = 0; i < entityList.size(); i++)
            {
                detailPacket = (PortfolioComparisonDetailPacket) entityList.get(i);
                BigDecimal[] values = detailPacket.getValues();
                if (values != null)
                {
                    for (int j = 0; j < periodSize; j++)
                    {
                        grandTotal = grandTotal.add(values[j]);
                        assetTotalByPeriods[j] = assetTotalByPeriods[j].add(values[j]);
                        if ((minValue == null) || (minValue.compareTo(values[j]) > 0 && values[j].compareTo(DBConstants.BIG_DECIMAL_ZERO) != 0))
                        {
                            minValue = values[j];
                            foundValues = true;
                        }
                    }
                }
            }
            // With no values at all the flag stays false; otherwise the signed minimum is
            // compared, so a negative minimum never turns scaling on.
            if (foundValues)
            {
                isScaledDownFlag = (minValue.compareTo(PFMConstants.MIN_SCALE_DOWN_VALUE) >= 0);
            }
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

    public BigDecimal getGrandTotal()
    {
        return grandTotal;
    }

    public BigDecimal[] getProposalTotalByPeriods()
    {
        return proposalTotalByPeriods;
    }

    public BigDecimal[] getProjectTotalByPeriods()
    {
        return projectTotalByPeriods;
    }

    public BigDecimal[] getAssetTotalByPeriods()
    {
        return assetTotalByPeriods;
    }

    public String getCategory()
    {
        return drillDownParameterPacket.getStringParameter("CATEGORY");
    }

    /**
     * Splits the meaning part of the decoded DRILL_DOWN_VALUE with MultiUtils.parse and passes the
     * first piece, with the grouping, to PFMUtils.getCategorySubHeader.
     */
    public String getCategorySubHeaderText()
    {
        String groupBy = drillDownParameterPacket.getStringParameter("GROUP_BY_CATEGORY");
        String drillDownCS = drillDownParameterPacket.getParameter("DRILL_DOWN_VALUE");
        String visibleValue = MultiUtils.parse(CodeString.decode(drillDownCS).getMeaning())[0];

        return PFMUtils.getCategorySubHeader(groupBy, visibleValue);
    }

    public boolean isScaledDown()
    {
        return isScaledDownFlag;
    }

    protected void checkUserAccess(HttpServletRequest request) throws AppException
    {

    }

    /**
     * Reuses the graph's rules, so a drill-down request fails under the same conditions as the
     * graph request.
     */
    protected void validateDrillDownParameters(HttpServletRequest request) throws AppException
    {
        PortfolioComparisonGraphController.validateParameters(request, drillDownParameterPacket);
    }

}
