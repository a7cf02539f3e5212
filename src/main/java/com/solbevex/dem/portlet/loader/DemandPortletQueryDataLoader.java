/*
 * Delegates loading to PortletQueryDataLoader and turns failures into
 * DashboardDataProviderException. A missing demand set becomes a localized not-found message and a
 * timeout passes through untouched. Any other provider failure triggers a check of the configured
 * demand set before the original error is rethrown. Errors raised during that check are logged and
 * reported with their own message.
 */
package com.solbevex.dem.portlet.loader;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dem.server.DemandSetException;
import com.solbevex.dem.util.DemandUtils;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.TimeoutException;
import com.solbevex.dsh.portlet.loader.PortletQueryDataLoader;
import com.melsaro.dashboard.arch.provider.DashboardDataProviderException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** This class handles the exception catching of the parent class */
public class DemandPortletQueryDataLoader extends PortletQueryDataLoader {
    
    /**
     * Used for logging
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.web.portlets");
    
    public PortletDataSet getPortletDataSet(
            ServerConnectionImpl serverCon, String userId, PortletPreferenceMap preferenceValues, String[] neededColumnNames,
            int startingRow, int endingRow, String sortColumn, String sortOrder, int timeout, boolean limitResults)

            throws DashboardDataProviderException {

        PreparedStatement ps = null;
        DBSession dbs = null;
        ResultSet rs = null;

        try {
            return super.getPortletDataSet(serverCon, userId, preferenceValues, neededColumnNames, startingRow, endingRow,
                    sortColumn, sortOrder, timeout, limitResults);
        } catch (DemandSetException dse) {
            // A demand set failure raised by the parent load is replaced with the localized
            // not-found message.
            throw new DashboardDataProviderException(ResourceUtil.getMessage("KDEM_Messages", "DEMAND_SET_NOT_FOUND").getMessage(), false);
        } catch (TimeoutException te) {
            // Rethrown as is, without running the demand set check below.
            throw te;
        } catch (DashboardDataProviderException de) {

            // If a demand set is configured, report it when it no longer exists.
            try {
                // The check runs only when a demand set ID is configured; an empty or missing
                // value skips straight to rethrowing the original error.
                String demandSetParameter=preferenceValues.getCode("DEMAND_SET_PARAMETER");
                if (demandSetParameter!=null && !"".equals(demandSetParameter)) {
                    // A non-numeric preference makes new Integer throw NumberFormatException,
                    // which the generic handler below logs and reports with its message.
                    Integer demandSetID=new Integer(demandSetParameter);
                    if (!DemandUtils.isValidDemandSet(serverCon, demandSetID)) {
                        throw new DashboardDataProviderException(ResourceUtil.getMessage("KDEM_Messages", "DEMAND_SET_NOT_FOUND").getMessage());
                    }
                }
            } catch (AppException app) {
                // Logs and reports the exception that the AppException wraps, using its message.
                Exception eapp = app.getException();
                logger.log( LogLevel.ERROR, eapp );
                throw new DashboardDataProviderException(eapp.getMessage());
            } catch (Exception ex) {
                logger.log(LogLevel.ERROR, ex);
                throw new DashboardDataProviderException(ex.getMessage(),false);
            }
            // Reached when no demand set is configured or the configured one is still valid, so
            // the original failure propagates unchanged.
            throw de;
        }
    }//end getPortletDataSet...
 }
