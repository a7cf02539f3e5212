/*
 * Builds budget drill-down packets for projects and programs by summing a budget's currency lines
 * per fiscal month and, when a currency is given, attaching a per-period exchange rate.
 * runProjectQuery and runProgramQuery both call getBudgetTotal. That method first calls
 * getPeriodListAndClause to find the fiscal months that lie inside both the chosen period and the
 * budget's range, then writes those ids into the totals SQL, grouped by period. Each packet is
 * initialised before its periods map is read, and getFXRates turns each period's date into a rate
 * keyed by the same period id. Separate lookups return a budget's linked program name and id, and
 * its region's currency.
 */
package com.solbevex.cst.server;

import com.solbevex.core.arch.BigDecimalQueryResultBuilder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.cst.packet.ProgramBudgetDrillDownPacket;
import com.solbevex.cst.packet.ProjectBudgetDrillDownPacket;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BudgetDrillDownAgent {

	/**
	 * The packet gets a null detail result and a level of 0, so it is built from the grouped
	 * budget totals alone. init is called before getPeriodsMap so that rates are fetched for the
	 * periods the packet now holds.
	 */
	public static ProjectBudgetDrillDownPacket runProjectQuery(RemoteServerConnection serverCon, String budgetId,String periodId,String capitalizedCostFlag,Currency currency, boolean isPartialRollup)throws AppException{
		int tmLevel =0;
		QueryResult result = null;
		QueryResult budgetTotal = getBudgetTotal(serverCon, budgetId, periodId, capitalizedCostFlag, isPartialRollup);
		ProjectBudgetDrillDownPacket packet = new ProjectBudgetDrillDownPacket(result,budgetTotal, tmLevel);
		packet.init();
		if (currency != null)
		{
			HashMap periods = packet.getPeriodsMap();
			HashMap fxRates = getFXRates(serverCon, currency, periods);
			packet.setFXRates(fxRates);
		}
		return packet;
	}


	/**
	 * The keys of periods must be Integer period ids and the values Timestamps, or the casts throw
	 * ClassCastException. Each date is passed to Currency.getExchangeRateByDate, and the rate is
	 * stored under the same id, so a map of three months yields three rates.
	 */
	private static HashMap getFXRates(RemoteServerConnection serverCon, Currency currency, HashMap periods) throws AppException {
		HashMap fxRates = new HashMap(59);
		Set periodKeys = periods.keySet();
		Iterator periodKeysIterator = periodKeys.iterator();
		while (periodKeysIterator.hasNext())
		{
			Integer periodID = (Integer) periodKeysIterator.next();
			Timestamp date = (Timestamp)periods.get(periodID);
			BigDecimal fxRate = Currency.getExchangeRateByDate(currency,date);
			fxRates.put(periodID,fxRate);
		}
		 return fxRates;
	}

	/**
	 * Joins the budget's linked entities to programs on the entity primary key, keeping rows whose
	 * entity_id is 67, so entity_primary_key comes back as a program id.
	 */
	private static final String SQL_PROGRAM_NAME_AND_ID = 
		"\nSELECT ble.entity_primary_key "+
		"\n     , p.program_name "+
		"\n FROM kcst_budget_linked_entities ble "+
		"\n     , kpmo_programs p "+
		"\n WHERE ble.budget_id = ? "+
		"\n   AND entity_id = 67"+
		"\n   AND p.program_id=ble.entity_primary_key ";
		
	
	/**
	 * Only row 0 is read, with the program name first and the id second in the CodeString. It
	 * returns null when no row matches, so callers must handle a budget with no linked program.
	 */
	public static CodeString getProgramNameAndId(RemoteServerConnection serverCon, String budgetId) throws AppException
	{
		QueryRequest qr = new QueryRequest();
		qr.addSQL(SQL_PROGRAM_NAME_AND_ID);
		qr.setParameter(1,budgetId);
		QueryResult queryResult =  QueryAgent.executeQuery(serverCon,qr);
		if (queryResult != null && queryResult.getRowCount()>0)
			return new CodeString(queryResult.getString("program_name",0),queryResult.getString("entity_primary_key",0));
		return null;
	}
	
	
	/**
	 * Works like runProjectQuery, except that the totals are never built as a partial rollup and
	 * the packet takes no level argument.
	 */
	public static ProgramBudgetDrillDownPacket runProgramQuery(RemoteServerConnection serverCon, String budgetId,String periodId,String capitalizedCostFlag,Currency currency) throws AppException
	{
		QueryResult result = null;
		QueryResult budgetTotal = getBudgetTotal(serverCon, budgetId, periodId, capitalizedCostFlag, false);
		ProgramBudgetDrillDownPacket packet = new ProgramBudgetDrillDownPacket(result,budgetTotal);
		packet.init();
		if (currency != null)
		{
			HashMap periods = packet.getPeriodsMap();
			HashMap fxRates = getFXRates(serverCon, currency, periods);
			packet.setFXRates(fxRates);
		}
		return packet;
	}
	
	
	/**
	 * Holds the Currency class once classForName has loaded it inside getLocalCurrency, so later
	 * calls reuse it.
	 */
	static Class currencyClass;
	/**
	 * The currency comes from the budget's region, and the join to kcst_currencies drops any
	 * region currency id that has no row there.
	 */
	private static final String SQL_LOCAL_CURRENCY = 
		"\nSELECT r.currency_id "+
		"\n  FROM knta_regions r "+
		"\n     , kcst_budgets b "+
		"\n     , kcst_currencies c "+
		"\n WHERE b.budget_id = ? "+
		"\n   AND b.region_id = r.region_id "+
		"\n   AND r.currency_id = c.currency_id ";
	
	/**
	 * Returns null when the budget yields no row. Otherwise it takes the currency id from row 0
	 * and loads the full Currency bean through Home.load.
	 */
	public static Currency getLocalCurrency(RemoteServerConnection serverCon, String budgetId) throws AppException
	{
		QueryResult result = null;
		QueryRequest qr = new QueryRequest();
		qr.addSQL(SQL_LOCAL_CURRENCY);
		qr.setParameter(1,budgetId);
		result = QueryAgent.executeQuery(serverCon,qr);
		if (result!= null && result.getRowCount()> 0)
		{
			return (Currency) Home.load(currencyClass == null ? (currencyClass = classForName("com.solbevex.cst.mcs.bean.Currency")): currencyClass,result.getInteger("currency_id",0),serverCon);
		}
		return null;
	}
  
  
  /**
   * Lists the columns of the totals queries that are read as BigDecimal. Columns 0 and 1 are the
   * top and bottom totals, 2 and 3 (period_id and start_date) are skipped, and 4 to 9 are the six
   * plan and actual sums. Both totals queries keep this column order.
   */
  private static final int[] BIG_DECIMAL_COLUMNS_TOTAL_BUDGET_QUERY = { 0, 1, 4, 5, 6, 7, 8, 9 };
  /**
   * Returns the fiscal months that fall wholly inside the given period and also inside the
   * budget's start and end periods. Parameter 1 is the period and parameter 2 the budget, so a
   * quarter that straddles the budget's start yields fewer than three months.
   */
  private static final String SQL_PERIOD_IDS =
	  new StringBuffer().append("\nSELECT months.period_id ").append("\n  FROM knta_periods quarter ")
		  .append("\n     , knta_periods months ").append("\n     , kcst_budgets b ").
		  append("\n     , knta_periods budget_start ").append("\n     , knta_periods budget_end ").append("\n WHERE quarter.period_id = ? ").
		  append("\n   AND months.period_type_id = ").append(DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID).
		  append("\n   AND months.start_date >= quarter.start_date ").append("\n   AND months.end_date <= quarter.end_date ").
		  append("\n   AND b.budget_id = ? ").append("\n   AND b.start_period_id = budget_start.period_id ").
		  append("\n   AND b.end_period_id = budget_end.period_id ").append("\n   AND months.start_date >= budget_start.start_date ").
		  append("\n   AND months.end_date <= budget_end.end_date ").toString();

	  /**
	   * In the capitalized variant the top total is capex and the bottom total is opex. The SQL
	   * ends after the currency-line join so that the period clause and GROUP BY can be appended.
	   */
	  private static final String SQL_BUDGET_TOTAL_CAPITALIZED = "\nSELECT SUM(cl.plan_capex_total_bse) top_total " + "\n     , SUM(cl.plan_opex_total_bse) bottom_total " +
			  "\n     , per.period_id period_id " +
			  "\n     , per.start_date " + "\n     , SUM(cl.plan_capex_labor_bse) plan_capex_labor " +
			  "\n     , SUM(cl.plan_capex_nonlabor_bse) plan_capex_nonlabor " + "\n     , SUM(cl.plan_opex_labor_bse) plan_opex_labor " +
			  "\n     , SUM(cl.plan_opex_nonlabor_bse) plan_opex_nonlabor " + "\n     , SUM(cl.actual_capex_nonlabor_bse) actual_capex_nonlabor " +
			  "\n     , SUM(cl.actual_opex_nonlabor_bse) actual_opex_nonlabor " + "\n  FROM kcst_budget_period_sum bps " +
			  "\n     , kcst_currency_lines cl " + "\n     , knta_periods per " +
			  "\n WHERE bps.budget_id = ? " + "\n   AND bps.currency_line_id=cl.currency_line_id ";
			  
	  /**
	   * In the non-capitalized variant the top total is labor and the bottom total is nonlabor,
	   * while the six detail sums stay the same.
	   */
	  private static final String SQL_BUDGET_TOTAL_NOT_CAPITALIZED = "\nSELECT SUM(cl.plan_labor_total_bse) top_total " + "\n     , SUM(cl.plan_nonlabor_total_bse) bottom_total " +
			  "\n     , per.period_id period_id " + "\n     , per.start_date " +
			  "\n     , SUM(cl.plan_capex_labor_bse) plan_capex_labor " + "\n     , SUM(cl.plan_capex_nonlabor_bse) plan_capex_nonlabor " +
			  "\n     , SUM(cl.plan_opex_labor_bse) plan_opex_labor " +
			  "\n     , SUM(cl.plan_opex_nonlabor_bse) plan_opex_nonlabor " +
			  "\n     , SUM(cl.actual_capex_nonlabor_bse) actual_capex_nonlabor "+
			  "\n     , SUM(cl.actual_opex_nonlabor_bse) actual_opex_nonlabor " +
			  "\n FROM kcst_budget_period_sum bps " + "\n     , kcst_currency_lines cl " +
			  "\n     , knta_periods per " + "\n WHERE bps.budget_id = ? " + "\n   AND bps.currency_line_id=cl.currency_line_id ";
			  
	  private static final String SQL_BUDGET_TOTAL_NOT_CAPITALIZED_PARTIALROLLUP = "\nSELECT SUM(cl.plan_capex_total_bse) top_total " + "\n     , SUM(cl.plan_opex_total_bse) bottom_total " +
			  "\n     , per.period_id period_id " +
			  "\n     , per.start_date "+
			  "\n     , SUM(cl.plan_capex_labor_bse) plan_capex_labor " +
			  "\n     , SUM(cl.plan_capex_nonlabor_bse) plan_capex_nonlabor " + "\n     , SUM(cl.plan_opex_labor_bse) plan_opex_labor " +
			  "\n     , SUM(cl.plan_opex_nonlabor_bse) plan_opex_nonlabor " + "\n     , SUM(cl.actual_capex_nonlabor_bse) actual_capex_nonlabor " +
			  "\n     , SUM(cl.actual_opex_nonlabor_bse) actual_opex_nonlabor " + "\n  FROM kcst_budget_period_sum bps " +
			  "\n     , kcst_currency_lines cl " + "\n     , knta_periods per " +
			  "\n WHERE bps.budget_id = ? " + "\n   AND bps.currency_line_id=cl.currency_line_id ";
			  
	  private static final String SQL_BUDGET_TOTAL_GROUP_BY = "\n GROUP BY per.period_id, per.start_date ";

	  private static QueryResult getBudgetTotal(RemoteServerConnection serverCon, String budgetId, String periodId, String capitalizedCostFlag, boolean isPartialRollup) throws AppException
	  {
		  QueryResult result = null;
		  QueryRequest qr = new QueryRequest();
		  StringBuffer SQL = new StringBuffer();
		  // The capex/opex totals query is used whenever the flag is exactly "Y"; every other
		  // case sums labor and nonlabor totals instead. A null flag throws
		  // NullPointerException here.
		  if(capitalizedCostFlag.equals("Y"))
			  SQL.append(SQL_BUDGET_TOTAL_CAPITALIZED);
		  else
			  SQL.append(SQL_BUDGET_TOTAL_NOT_CAPITALIZED);
		  // The appended clause limits bps to the chosen months and joins per to bps, which gives
		  // each summed row its month's start date.
		  SQL.append(getPeriodListAndClause("bps.", serverCon, budgetId, periodId));
		  // Grouping by period yields one totals row per month.
		  SQL.append("\n GROUP BY per.period_id, per.start_date ");
		  qr.addSQL(SQL.toString());
		  // Only the budget id is bound, because the period ids are already written into the SQL
		  // text.
		  qr.setParameter(1, budgetId);
		  // The builder makes the listed columns come back as BigDecimal values.
		  BigDecimalQueryResultBuilder builder = new BigDecimalQueryResultBuilder(BIG_DECIMAL_COLUMNS_TOTAL_BUDGET_QUERY);
		  qr.setResultBuilder(builder);
		  result = QueryAgent.executeQuery(serverCon, qr);
		  return result;
	  }

	  /**
	   * Runs the month query with the period and budget ids. A single month such as 101 with
	   * prefix "bps." gives "AND bps.period_id = 101". Any other count goes through
	   * DBUtils.createInClause. Either way, the clause ends by joining per.period_id to the
	   * prefixed period_id, which getBudgetTotal needs for its per columns.
	   */
	  private static String getPeriodListAndClause(String prefix, RemoteServerConnection serverCon, String budgetId, String periodId) throws AppException
	  {
		  QueryRequest qr = new QueryRequest();
		  qr.addSQL(SQL_PERIOD_IDS);
		  qr.setParameter(1, periodId);
		  qr.setParameter(2, budgetId);
		  QueryResult periodsList = QueryAgent.executeQuery(serverCon, qr);
		  StringBuffer andStatement = new StringBuffer(1000);
		  List periods = new ArrayList();
		  int rowCount = periodsList.getRowCount();
		  for(int i = 0; i < rowCount; i++) {
			  periods.add(periodsList.getString("period_id", i));
		  }
		  if(periods.size() == 1) {
			  andStatement.append("\n  AND ");
			  andStatement.append(prefix);
			  andStatement.append("period_id = ").append(periods.get(0));
		  } else {
			  andStatement.append("\n  AND ").append(DBUtils.createInClause((new StringBuffer()).append(prefix).append("period_id").toString(), periods));
		  }
		  andStatement.append("\n  AND per.period_id = ");
		  andStatement.append(prefix);
		  andStatement.append("period_id \n");
		  return andStatement.toString();
	  }

	  
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so that the inline field
	 * assignment in getLocalCurrency needs no try block.
	 */
	static Class classForName(String className) {
	    try {
	        return Class.forName(className);
	    } catch (ClassNotFoundException cnfe) {
	        throw new NoClassDefFoundError(cnfe.getMessage());
	    }
	}
	
}
