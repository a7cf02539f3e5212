/*
 * Declares operations to resolve a currency code to a legacy numeric ID, refresh entities after an
 * exchange-rate change, and maintain earned-value data by period and project. Most of them take a
 * JDBC connection supplied by the caller.
 */
package com.melsaro.itg.util.integration;

import com.solbevex.core.server.AppException;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

/**
 * <code>CostDataProvider</code> interface provides methods for currency lookups and earned value data handling. 
 */
public interface CostDataProvider {

	public Long getLegacyCurrencyIDFromCurrencyCode(String currencyCode);
	/**
	 * Same lookup as the overload above, but run on the connection the caller passes in.
	 */
	public Long getLegacyCurrencyIDFromCurrencyCode(Connection conn, String currencyCode);
	public void updateEntitiesWithNewFXRate();
	public boolean updateEVPendingTable(Connection connection, Long scheduledPeriodId, boolean runfullpull) throws  AppException;
	
	public Long getWeeklyPeriodDateId(Connection connection, Date periodDate);
	public List getPeriodsIdsWithDates(Connection connection, Long firstPeriod, Long lastPeriod);
	public void updateEVTablesForProject(Connection connection, List listOfPeriodIds, List listOfPeriodDates, Long scheduledPeriodId) throws AppException;
	public void cleanEVDataByProject(Connection connection, Long projectId) throws AppException;
	
}
