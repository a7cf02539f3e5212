/*
 * Serves a program's earned-value page. loadProgramProjectEV checks the user's access, reads the
 * program id and currency choice from the request, loads the Program and fetches one Object[] row
 * per project into programProjects. getAllInfos turns those rows into display rows whose positions
 * come from the public column constants, formatting money and index values. getTotalEVCapsule sums
 * actual cost, earned value and planned value over the same rows. Both rely on
 * loadProgramProjectEV having run first on this instance, because it sets the session, currency
 * bean and project list that they read.
 */
package com.solbevex.cst.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.capsule.EvAnalysisCapsule;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.pmo.bean.Program;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ProgramEVAnalysisController extends WebBaseController {
	protected Program program;
	protected List programProjects;
	protected Vector programIssueSummary;
	protected Vector programScopeChangeSummary;
	protected Vector programRiskSummary;
	protected Vector programResourceRequestSummary;
	protected HttpSession session = null;
	protected ServerConnectionImpl serverCon = null;

	
	//  whether to display values in base currency - default to true	
	protected boolean displayBaseCurrency;
	
	// hold Currency bean
	protected Currency currency = null;
	
	
	
	/**
	 * Positions in each Object[] that getAllInfos returns. The source rows it reads use a
	 * different order: the cost-enabled flag at source index 2 moves to the last display column,
	 * 16.
	 */
	public static int PROJECT_ID = 0;
	public static int INDICATOR = 1;
	public static int PROJECT_NAME = 2;
	public static int COST_HEALTH = 3;
	public static int ACTUAL_COST = 4;
	public static int PLANNED_VALUE = 5;
	public static int EARNED_VALUE = 6;
	public static int COST_VARIANCE = 7;
	public static int SCHEDULE_VARIANCE = 8;
	public static int SCHEDULE_PERF_INDEX = 9;
	public static int COST_PERF_INDEX = 10;
	public static int ACTUAL_COST_SIGN = 11;
	public static int PLANNED_VALUE_SIGN = 12;
	public static int EARNED_VALUE_SIGN = 13;
	public static int COST_VARIANCE_SIGN = 14;
	public static int SCHEDULE_VARIANCE_SIGN = 15;	
	public static int COST_ENABLED_FLAG = 16;	
	/**
	 * Length of each display row, one past the highest position above.
	 */
	public static int MAX_COLUMNS = 17;
	

	/**
	 * Any one of the three access codes is enough to pass. The program id must be a numeric
	 * PROGRAM_ID parameter. SHOW_BASE_CURRENCY switches to local values only when it is exactly
	 * "N", so a missing parameter still shows base currency.
	 */
	public void loadProgramProjectEV(HttpServletRequest req, HttpServletResponse res) throws Exception {

		session = req.getSession(false);
		AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();
		if (!accessKey.canUnlock(1107) && !accessKey.canUnlock(1106) && !accessKey.canUnlock(1105)) {
			throw new AppException("KPMO_Messages", "PERMISSION_DENIED_MANAGE_PROGRAM");
		}
		Integer programID = Integer.valueOf(req.getParameter("PROGRAM_ID"));
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		serverCon = (ServerConnectionImpl) plugin.getServerConnection();
		
        String showBaseCurrency = req.getParameter("SHOW_BASE_CURRENCY");
        displayBaseCurrency = !"N".equals(showBaseCurrency);

		this.currency = (Currency) req.getAttribute("CURRENCY_BEAN");
        			
		// The Program class object is resolved on the first load and kept in programClass for
		// later loads.
		program = (Program) Home.load(programClass == null ? (programClass = classForName("com.solbevex.pmo.bean.Program")) : programClass, programID, serverCon);
		programProjects = program.loadProgramProjectEV(serverCon, displayBaseCurrency);
	     

	}

	static Class programClass;

	/**
	 * @return Returns the program.
	 */
	public Program getProgram() {
		return program;
	}

	public List getProgramProjects() {
		return programProjects;
	}

	
	public boolean hasProjects(){
		return programProjects != null && programProjects.size() !=0;
	}
	
	public int getProjectCount(){
		return programProjects == null ? 0 : programProjects.size();
	}


	/**
	 * Treats a null or non-numeric value as positive. Numbers are truncated by intValue first, so
	 * -0.4 counts as positive while -1 does not.
	 */
	private boolean isPositive(Object number){
		
			if ( number instanceof Number ) {
					if ( ((Number)number).intValue() >= 0 ){
						return true;
					}	
					else {
						return false;
					}
			}
		
		return true;
	}
	
	
	private String formatCurrency(Object number){
		return CurrencyFormatter.format(session, number, false, true, "(", ")",0,this.currency);
	}
	
	
	/**
	 * Returns an empty string for null and passes non-numeric values through as their text.
	 * Numbers are formatted through the session-aware NumberFormatter.
	 */
	private String formatIndexNumber(Object number) {
		
		if ( number == null ){
			return "";
		}
		if ( number instanceof Number ) {
			return NumberFormatter.format(session, number, false, false, "-", "",2,true);
		}
		else {
			return number.toString();
		}
		
	}

	
	/**
	 * Copies each source row into a MAX_COLUMNS array. Ids, indicator, name and health pass
	 * through, with a null indicator or health becoming "". Money at source indices 5 to 9 becomes
	 * formatted text, and indices 10 and 11 become index text. Each sign column is null for a
	 * non-negative amount and "" for a negative one, so a page can test it for presence; an actual
	 * cost of -250, for example, yields an ACTUAL_COST_SIGN of "".
	 */
	public List getAllInfos() throws AppException {
		int projectCount = this.getProjectCount();
		List projects = new ArrayList(projectCount);
		Object[] columns = null;
		Object[] data = programProjects.toArray(new Object[projectCount]);

		for (int i = 0; i < projectCount; i++) {
			Object[] dataCols = (Object[]) data[i];

			columns = new Object[this.MAX_COLUMNS];
			columns[this.PROJECT_ID] = dataCols[0];
			columns[this.INDICATOR] = (dataCols[1] == null ? "" : dataCols[1]);
			columns[this.COST_ENABLED_FLAG] = dataCols[2];
			columns[this.PROJECT_NAME] = dataCols[3];
			columns[this.COST_HEALTH] = (dataCols[4] == null ? "" : dataCols[4]);
			columns[this.ACTUAL_COST] = this.formatCurrency(dataCols[5]);
			columns[this.PLANNED_VALUE] = this.formatCurrency(dataCols[6]);
			columns[this.EARNED_VALUE] = this.formatCurrency(dataCols[7]);
			columns[this.COST_VARIANCE] = this.formatCurrency(dataCols[8]);
			columns[this.SCHEDULE_VARIANCE] = this.formatCurrency(dataCols[9]);
			columns[this.SCHEDULE_PERF_INDEX] = this.formatIndexNumber(dataCols[10]);
			columns[this.COST_PERF_INDEX] = this.formatIndexNumber(dataCols[11]);

			columns[this.ACTUAL_COST_SIGN] = this.isPositive(dataCols[5]) ? null : "";
			columns[this.PLANNED_VALUE_SIGN] = this.isPositive(dataCols[6]) ? null : "";
			columns[this.EARNED_VALUE_SIGN] = this.isPositive(dataCols[7]) ? null : "";
			columns[this.COST_VARIANCE_SIGN] = this.isPositive(dataCols[8]) ? null : "";
			columns[this.SCHEDULE_VARIANCE_SIGN] = this.isPositive(dataCols[9]) ? null : "";			

			projects.add(columns);
		}

		return projects;
	}

	/**
	 * Null becomes zero, so a missing amount adds nothing to a total; any other value is parsed
	 * from its text.
	 */
	private static BigDecimal getBigDecimalValue(Object o) {
		BigDecimal bd = null;
				
		if(o != null){
			bd = new BigDecimal(o.toString());
		}
		else {
			bd = new BigDecimal(0.0);
		}
		
		return bd;
	}
	
	/**
	 * Starts all three totals at zero. For each project row it adds source index 5 to actual cost,
	 * 7 to earned value and 6 to planned value, so rows holding actual costs 100 and null give a
	 * total of 100. An empty list gives three zero totals.
	 */
	public EvAnalysisCapsule getTotalEVCapsule() {
		EvAnalysisCapsule evCap = new EvAnalysisCapsule();
		BigDecimal actualCost;
		BigDecimal earnedValue;
		BigDecimal plannedValue;	
		BigDecimal totalActualCost;
		BigDecimal totalPlannedValue;
		BigDecimal totalEarnedValue;	
		
		// capsule fields: 8 = total actual cost, 3 = total earned value, 2 = total planned value
		evCap.setFieldAt(EvAnalysisCapsule.ACTUAL_COST, new BigDecimal(0.0));	
		evCap.setFieldAt(EvAnalysisCapsule.EARNED_VALUE, new BigDecimal(0.0));
		evCap.setFieldAt(EvAnalysisCapsule.PLANNED_VALUE, new BigDecimal(0.0));

		for (Iterator i = getProgramProjects().iterator(); i.hasNext(); ) {
				Object[] progProj = (Object[]) i.next();
				actualCost = getBigDecimalValue(progProj[5]);
				totalActualCost = ((BigDecimal)evCap.getFieldAt(EvAnalysisCapsule.ACTUAL_COST)).add(actualCost);
				evCap.setFieldAt(EvAnalysisCapsule.ACTUAL_COST, totalActualCost);
				earnedValue = getBigDecimalValue(progProj[7]);
				totalEarnedValue = ((BigDecimal)evCap.getFieldAt(EvAnalysisCapsule.EARNED_VALUE)).add(earnedValue);
				evCap.setFieldAt(EvAnalysisCapsule.EARNED_VALUE, totalEarnedValue);	
				plannedValue = getBigDecimalValue(progProj[6]);
				totalPlannedValue = ((BigDecimal)evCap.getFieldAt(EvAnalysisCapsule.PLANNED_VALUE)).add(plannedValue);
				evCap.setFieldAt(EvAnalysisCapsule.PLANNED_VALUE, totalPlannedValue);						
		}	
		return evCap;
	}

    /**
     * Turns a missing class into NoClassDefFoundError so callers need not handle a checked
     * exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
