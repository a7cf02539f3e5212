/*
 * Builds the efficient-frontier chart for a scenario comparison. It loads the graph packet from
 * the agent and adds drill-down links and HTML hover labels to the scenario series. It then
 * divides large values by a scale-down factor and sets the axis titles from the optimization
 * objective. The data sets are treated as pairs: even-indexed sets hold total-budget points and
 * odd-indexed sets hold objective values. The min/max/scale helpers walk one parity of those sets,
 * chosen by their axis argument.
 */
package com.solbevex.ppo.web.ctrl;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.BaseGraphController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.pfm.util.PFMConstants;
import com.solbevex.pfm.web.util.PFMUtils;
import com.solbevex.ppo.server.EfficientFrontierGraphAgent;

import java.math.BigDecimal;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class EfficientFrontierGraphController extends BaseGraphController {
	String FRONTIER_HOVER_PREFIX = "frontierhover_";
	/**
	 * Passed to showHover as the second argument of every hover handler built here.
	 */
	String FRONTIER_LOCATOR = "EffFront";
	
	final static String DRILL_DOWN_URL = "/itg/web/knta/pfm/ScenarioDetail.jsp";
	
	public void constructGraphDataPacket(HttpServletRequest request) throws AppException {
		HttpSession session = request.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		ServerConnectionImpl serverCon = SessionData.getServerConnection(session);
		String mapName = null;

		try {
			// graphDataPacket and graphParameterPacket are fields inherited from the base
			// controller. A null result ends the method and leaves nothing decorated or scaled.
			graphDataPacket = EfficientFrontierGraphAgent.retrieveEfficientFrontierGraphInfo(serverCon, graphParameterPacket);
			if (graphDataPacket == null) {
				return;
			}
			// These extra-info keys come from the agent. The scenario list is indexed by (i/2)-1
			// in the loop below.
			List scenarios = (List)graphDataPacket.getExtraInfo("SCENARIO_NAME");
			Integer scenCompId = (Integer) graphDataPacket.getExtraInfo("SCEN_COMPARISON_ID");
			String objective = (String) graphDataPacket.getExtraInfo("OBJECTIVE");

			List graphDataSetList = graphDataPacket.getGraphDataSetList();
			int dataSetSize = graphDataSetList.size();
			boolean isEmptyGraph = false;
			
		
			// Add information to the graph data packet not provided by the graph agent.
			mapName = "EfficientFrontier_";
			graphDataPacket.addExtraInfo("IMAGE_MAP_NAME", mapName);
			graphDataPacket.addExtraInfo("IS_3D", "N");
			
			graphDataPacket.addExtraInfo("USE_HOVER", "Y"); 

			String link = "";
			
			
			for (int i = 0; i < dataSetSize; i++) {
				GraphDataSet dataSet = (GraphDataSet)graphDataSetList.get(i);
				// The first pair, indices 0 and 1, gets no drill-down link.
				if(i > -1 && i < 2)
					dataSet.setLink(null);
				
				if (!isEmptyGraph){
					// Index i maps to scenario (i/2)-1, and changeScenarioDetail gets i/2. For
					// example, i=4 and i=5 both use scenarios.get(1) and link to
					// changeScenarioDetail(2). Indices past the scenario list get no link.
					if ((i > 1) && ((i/2) - 1) > -1 && (i/2) - 1  < scenarios.size()){
						CodeString scenarioCS =  (CodeString) scenarios.get((i/2) - 1);
						
						String drillDownLink = "javascript:changeScenarioDetail(" + ((i/2)) + ");";
						
						dataSet.setLink(drillDownLink);
						
						// Hover labels are built only for the pairs starting at 2, 4 and 6, so
						// only the first three scenarios get them, and only when the partner set
						// at i+1 exists.
						if((i == 2 || i == 4 || i == 6) && graphDataSetList.size() >  i + 1 ){
							GraphDataSet dataSet2 = (GraphDataSet)graphDataSetList.get(i + 1);
							dataSet2.setLink(drillDownLink);
							List graphPoints = dataSet.getGraphPoints();
							List graphPoints2 = dataSet2.getGraphPoints();
							
							for (int j = 0; j < graphPoints.size(); j++) {
								GraphPoint gp = (GraphPoint) graphPoints.get(j);
								// Relies on the partner set having at least as many points as this
								// one, matched by position.
								GraphPoint gp2 = (GraphPoint) graphPoints2.get(j);
								StringBuffer labelBuffer = new StringBuffer(1001);
								labelBuffer.append("<table class=\"field-value\" cellpadding=\"1\" cellspacing=\"0\">");
								labelBuffer.append("<tr><td nowrap><b>");
								labelBuffer.append(dataSet.getLegend());
								labelBuffer.append("</td></tr>");
								labelBuffer.append("<tr><td nowrap><b>");
								labelBuffer.append(ResourceUtil.getValue("KPPO_Resources", "TOTAL_BUDGET.TXT"));
								labelBuffer.append("</b> ");
								// The budget line takes its value from the even-set point, and the
								// objective line below takes it from the odd-set partner point.
								labelBuffer.append(PFMUtils.formatCurrencyValue(request, (BigDecimal) gp.getYValue()));
								
								labelBuffer.append("</td></tr>");
								labelBuffer.append("<tr><td nowrap><b>");
								// An objective other than these three leaves the objective row
								// with its opening bold tag and no label or value.
								if("MAX_NPV".equals(objective)){
									labelBuffer.append(ResourceUtil.getValue("KPFM_Resources", "NPV.TXT"));
									labelBuffer.append("</b> ");
									labelBuffer.append(PFMUtils.formatCurrencyValue(request, (BigDecimal) gp2.getYValue()));
								}
								else if("MAX_RISK_ADJ_VALUE".equals(objective)){
									labelBuffer.append(ResourceUtil.getValue("KPFM_Resources", "SCORE_PROMPT.TXT"));
									labelBuffer.append("</b> ");
									// Score and value are appended as raw BigDecimals, while NPV
									// is formatted as currency.
									labelBuffer.append( (BigDecimal) gp2.getYValue());
								}else if("MAX_VALUE".equals(objective)){
									labelBuffer.append(ResourceUtil.getValue("KPFM_Resources", "PFM_VALUE_PROMPT.TXT"));  
									labelBuffer.append("</b> ");
									labelBuffer.append( (BigDecimal) gp2.getYValue());
								}
								labelBuffer.append("</td></tr>");
								labelBuffer.append("</table>");
								// Single quotes become double quotes so the HTML can sit inside
								// the single-quoted JavaScript string passed to showHover.
								String replacedSingleQuotes = labelBuffer.toString().replace('\'', '"');
								gp.setOnMouseOver(new StringBuffer().append("window.status='';showHover('").append(WebUtils.escapeForHover(replacedSingleQuotes, false)).append("','")
								.append(FRONTIER_LOCATOR).append("', event);return true;").toString());
								gp.setOnMouseOut(WebUtils.escapeForHover("hideHoverText();"));
						
								gp2.setOnMouseOver(new StringBuffer().append("window.status='';showHover('").append(WebUtils.escapeForHover(replacedSingleQuotes, false)).append("','")
								.append(FRONTIER_LOCATOR).append("', event);return true;").toString());
								gp2.setOnMouseOut(WebUtils.escapeForHover("hideHoverText();"));
								// add link for roll over bar
								gp.setLink(drillDownLink);
								gp2.setLink(drillDownLink);
								
							}
						}
					}
				}
			}
			
			
			
			// The maximum of the even (budget) sets decides scaling. Only those sets are divided,
			// and the axis title then carries the in-thousands message instead of the currency
			// symbol.
			BigDecimal maxValue = findMaxBigDecimalValue(graphDataPacket, 0);	
			if(maxValue.compareTo(PFMConstants.MIN_SCALE_DOWN_VALUE) > 0){
					scaleDownBigDecimalValues(graphDataPacket, PFMConstants.SCALE_DOWN_BY_1000, 0);
					graphDataPacket.addExtraInfo("X_AXIS_TITLE", new StringBuffer().append(ResourceUtil.getValue("KPPO_Resources", "TOTAL_BUDGET.TXT")).append(PFMUtils.getCurrencyInThousandsMessage(request)).toString());
			}else{
				// Unscaled budgets are labeled with the base currency symbol in parentheses.
				graphDataPacket.addExtraInfo("X_AXIS_TITLE", new StringBuffer().append( ResourceUtil.getValue("KPPO_Resources", "TOTAL_BUDGET.TXT")).append(" (").append(Currency.getBaseCurrency(plugin.getServerConnection()).getCurrencySymbol()).append(")").toString());
			}
			
			 maxValue = findMaxBigDecimalValue(graphDataPacket, 1);
			 BigDecimal minValue = findMinBigDecimalValue(graphDataPacket, 1);
			
			 // The objective axis stays unscaled only when both its largest and smallest values
			 // lie within plus or minus MIN_SCALE_DOWN_VALUE. A large negative NPV therefore also
			 // triggers scaling.
			 if(maxValue.compareTo(PFMConstants.MIN_SCALE_DOWN_VALUE) <= 0 &&
					minValue.compareTo(PFMConstants.MIN_SCALE_DOWN_VALUE.negate()) >= 0 ){
				 if("MAX_NPV".equals(objective)){
					 graphDataPacket.addExtraInfo("Y_AXIS_TITLE", new StringBuffer().append(ResourceUtil.getValue("KPFM_Resources", "NPV.TXT")).append(" (").append(Currency.getBaseCurrency(plugin.getServerConnection()).getCurrencySymbol()).append(")").toString());
				 }
				 else if("MAX_RISK_ADJ_VALUE".equals(objective)){
					 graphDataPacket.addExtraInfo("Y_AXIS_TITLE", ResourceUtil.getValue("KPPO_Resources", "TOTAL_SCORE.TXT"));
				 }else{
					 graphDataPacket.addExtraInfo("Y_AXIS_TITLE", ResourceUtil.getValue("KPPO_Resources", "TOTAL_VALUE.TXT"));
				 }
			 }else{
				 // The odd sets are rescaled, and the title switches to the thousands variant for
				 // each objective.
				 scaleDownBigDecimalValues(graphDataPacket, PFMConstants.SCALE_DOWN_BY_1000, 1);
				 if("MAX_NPV".equals(objective)){
					 graphDataPacket.addExtraInfo("Y_AXIS_TITLE", new StringBuffer().append(ResourceUtil.getValue("KPFM_Resources", "NPV.TXT")).append(PFMUtils.getCurrencyInThousandsMessage(request)).toString());
				 }
				 else if("MAX_RISK_ADJ_VALUE".equals(objective)){ 
					 graphDataPacket.addExtraInfo("Y_AXIS_TITLE", ResourceUtil.getValue("KPPO_Resources", "TOTAL_SCORE_THOUSANDS.TXT"));
				 }
				else{
					 graphDataPacket.addExtraInfo("Y_AXIS_TITLE",ResourceUtil.getValue("KPPO_Resources", "TOTAL_VALUE_THOUSANDS.TXT")); 
				}
			 }
			
		}
		catch (AppException ae) {
			// Rethrown as is so the generic handler below does not wrap it a second time.
			throw ae;
		}
		catch (Exception e) {
			throw new AppException(e);
		}
	
	}

	public String constructFilteredByText(HttpServletRequest request) {
		return PFMUtils.constructFilteredByText(graphParameterPacket);
	}

	/**
	 * @see com.solbevex.core.web.ctrl.BaseGraphController#checkUserAccess(HttpServletRequest)
	 */
	protected void checkUserAccess(HttpServletRequest request) throws AppException {
		PFMUtils.canUserViewScenarioComparison(request,graphParameterPacket);	
	}


	/**
	 * @see com.solbevex.core.web.ctrl.BaseGraphController#validateGraphParameters(HttpServletRequest)
	 */
	protected void validateGraphParameters(HttpServletRequest request) throws AppException {
		PFMUtils.validateScenarioComparisonGraphParameters(request, graphParameterPacket, false);
	}

	/**
	 * Reads axis value 1 of each point in every second data set, starting at index 0 or 1 by axis.
	 * Null values and zeros are skipped once a maximum exists, and an empty walk returns zero. For
	 * example, the values null, 5, 0, 3 give 5.
	 */
	private static BigDecimal findMaxBigDecimalValue(GraphDataPacket packet, int axis) {
		List graphDataSetList = packet.getGraphDataSetList();
		BigDecimal maxValue = null;
		int start = 0;
		if(axis == 0){
			start = 0; 
		} 
		else if(axis == 1){
			start = 1;
		}
		
		for (int i = start; i < graphDataSetList.size(); i+=2) {
			GraphDataSet dataSet = (GraphDataSet) graphDataSetList.get(i);
			List graphPoints = dataSet.getGraphPoints();
			for (int j = 0; j < graphPoints.size(); j++) {
				GraphPoint gp = (GraphPoint) graphPoints.get(j);
				// Axis value 1 is the same value the hover code reads with getYValue.
				BigDecimal value = (BigDecimal) gp.getAxisValue(1);
				if (maxValue == null || (value != null 
							&& value.compareTo(DBConstants.BIG_DECIMAL_ZERO) != 0 && value.compareTo(maxValue) > 0)) {
					maxValue = value;
				}
			}
		}
		if (maxValue == null) {
			maxValue = DBConstants.BIG_DECIMAL_ZERO;
		}
		return maxValue;
	}
	/**
	 * Uses the same walk as the maximum, but zeros count here, so the values 4, 0, 7 give 0. No
	 * points at all gives zero.
	 */
	private static BigDecimal findMinBigDecimalValue(GraphDataPacket packet, int axis) {
		List graphDataSetList = packet.getGraphDataSetList();
		BigDecimal minValue = null;
		int start = 0;
		if(axis == 0){
			start = 0; 
		} 
		else if(axis == 1){
			start = 1;
		}
		
		for (int i = start; i < graphDataSetList.size(); i+=2) {
			GraphDataSet dataSet = (GraphDataSet) graphDataSetList.get(i);
			List graphPoints = dataSet.getGraphPoints();
			for (int j = 0; j < graphPoints.size(); j++) {
				GraphPoint gp = (GraphPoint) graphPoints.get(j);
				BigDecimal value = (BigDecimal) gp.getAxisValue(1);
				if (minValue == null || (value != null && value.compareTo(minValue) < 0)) {
					minValue = value;
				}
			}
		}
		if (minValue == null) {
			minValue = DBConstants.BIG_DECIMAL_ZERO;
		}
		return minValue;
	}
	/**
	 * Divides axis value 1 of every point in every second data set, keeping 4 decimal places with
	 * half-up rounding. For example, 1234567 divided by 1000 gives 1234.5670. The packet is
	 * changed in place and also returned.
	 */
	private static GraphDataPacket scaleDownBigDecimalValues(GraphDataPacket packet, BigDecimal scaleDownValue,
			 int axis) {
		List graphDataSetList = packet.getGraphDataSetList();
		int start = 0;
		if(axis == 0){
			start = 0; 
		} 
		else if(axis == 1){
			start = 1;
		}
		
		for (int i = start; i < graphDataSetList.size(); i+=2) {
			GraphDataSet dataSet = (GraphDataSet) graphDataSetList.get(i);
			List graphPoints = dataSet.getGraphPoints();
			for (int j = 0; j < graphPoints.size(); j++) {
				GraphPoint gp = (GraphPoint) graphPoints.get(j);
				BigDecimal value = (BigDecimal) gp.getAxisValue(1);
				value = value.divide(scaleDownValue, 4, BigDecimal.ROUND_HALF_UP);
				gp.setAxisValue(1, value);
			}
		}
		
		return packet;
	}
	
	
}
