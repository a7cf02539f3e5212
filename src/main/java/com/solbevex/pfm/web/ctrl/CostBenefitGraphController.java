package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.ChartUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.util.GraphPoint;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.BaseGraphController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.util.PFMConstants;
import com.solbevex.pfm.web.util.PFMUtils;

import java.math.BigDecimal;
import java.util.List;

import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * the graph controller used to generate the cost benefit graph
 */
public class CostBenefitGraphController extends BaseGraphController {
	
	private static final String DRILL_DOWN_URL = "/itg/web/knta/pfm/CostBenefitGraphDrillDown.jsp";
	
	/**
	 * construct the graph data packet
	 */
	public void constructGraphDataPacket(HttpServletRequest request) throws AppException {
		HttpSession session=request.getSession(false);
		RemoteBasePlugin plugin= SessionData.getRemoteBasePlugin(session);
		try {
			// get data from server side
			graphDataPacket=plugin.retrieveCostBenefitGraphInfo(graphParameterPacket);
			if (graphDataPacket == null||graphDataPacket.isEmpty()) {
				//if it's a portlet treat it as an error since it cannot be displayed until it has data
				if(isPortlet){
					graphDataPacket=null;
					return;
				}
				//if it's not it will display the default screen as to add data
				int scenarioID=Integer.parseInt(graphParameterPacket.getStringParameter("SCENARIO_NAME"));
				//check the scenario content, is only if we have content we display all the possible values by default in the graph
				if(plugin.hasScenarioContent(scenarioID)){
					if(graphDataPacket ==null){
						graphDataPacket=new GraphDataPacket();
					}
					//we add two series since they are always present in the graph default screen
					GraphDataSet cost = new GraphDataSet("COST");
					GraphDataSet benefit = new GraphDataSet("BENEFIT");
					List xValues=graphDataPacket.getXValues();
					// One zero point per x value in each series; with no x values both series stay
					// empty but are still added.
					for(int i=0;i<xValues.size();i++){
						Object xValue =xValues.get(i);
						GraphPoint cp = new GraphPoint(xValue, DBConstants.BIG_DECIMAL_ZERO );
						cost.addGraphPoint(cp);
						GraphPoint bp = new GraphPoint(xValue, DBConstants.BIG_DECIMAL_ZERO );
						benefit.addGraphPoint(bp);
					}
					//both series point have the 0 value
					graphDataPacket.addGraphDataSet(cost);
					graphDataPacket.addGraphDataSet(benefit);
				}else{
					graphDataPacket=null;
					CodeString scenarioNameCS=CodeString.decode(graphParameterPacket.getParameter("SCENARIO_NAME"));
					// The attribute key ends with GRAPH_ID so that several graphs on one request
					// keep their own no-results message.
					request.setAttribute("NO_RESULTS_MESSAGE"+graphParameterPacket.getStringParameter("GRAPH_ID"),PFMUtils.getNoScenarioContentMessage(scenarioNameCS.getMeaning()));
					return;
				}
			}
			
			// for the graph we need a unique name for the map used as link, we combine the hashcode with the portlet namespace in the case of portlet
			// and in the case of a webpage we append the scenario parameter
			String mapName=new StringBuffer().append("CostBenefitGraph").append(graphDataPacket.hashCode()).toString();
			RenderResponse portletResponse = (RenderResponse)request.getAttribute("javax.portlet.response");
			if (portletResponse != null) {
					mapName = new StringBuffer().append(mapName).append(portletResponse.getNamespace()).toString();
			}else{
				mapName =new StringBuffer().append(mapName).append(graphParameterPacket.getStringParameter("SCENARIO_NAME")).toString();
			}
			graphDataPacket.addExtraInfo("IMAGE_MAP_NAME",mapName);
			// this graph is a 3D graph
			graphDataPacket.addExtraInfo("IS_3D", "Y");
			
			//build the drill down link
			String drillDownLink=PFMUtils.buildDrillDownURL(graphParameterPacket, DRILL_DOWN_URL, isPortlet);
			List graphDataSetList=graphDataPacket.getGraphDataSetList();			
			for (int i=0; i<graphDataSetList.size(); i++) {
				GraphDataSet dataSet=(GraphDataSet) graphDataSetList.get(i);
				//set the link in the dataSet
				dataSet.setLink(drillDownLink);
				//set the legend for each dataSet
				if (dataSet.getName().equals("COST")) {
					dataSet.setLegend(ResourceUtil.getValue("KPFM_Resources", "COST.TXT"));
				} else if (dataSet.getName().equals("BENEFIT")) {
					dataSet.setLegend(ResourceUtil.getValue("KPFM_Resources", "BENEFIT.TXT"));
				}
				List graphPoints=dataSet.getGraphPoints();
				// set the information on each point in the dataSet.
				for (int j=0; j<graphPoints.size(); j++) {
					GraphPoint gp=(GraphPoint) graphPoints.get(j);
					//Y value is a big decimal at this point 
					BigDecimal yValue=(BigDecimal) gp.getAxisValue(1);
					//link
					gp.setLink(drillDownLink);
					//label used in the balloon
					gp.setLabel(PFMUtils.formatCurrencyValue(request, yValue));
				}
			}
			
			//find the minValue and add it as an extraInfo.
			BigDecimal minValue=ChartUtils.findMinBigDecimalYValue(graphDataPacket);
			graphDataPacket.addExtraInfo("MIN_VALUE", minValue);
			
			//find the maxValue and add it as an extraInfo.
			BigDecimal maxValue=ChartUtils.findMaxBigDecimalYValue(graphDataPacket);
			// This is a reference comparison, so only the shared zero constant itself is swapped
			// for the default maximum; another BigDecimal equal to zero keeps its value.
			if(maxValue==DBConstants.BIG_DECIMAL_ZERO){
				maxValue=PFMConstants.DEFAULT_DOLLAR_MAX_VALUE;
			}
			//check if there is a negative value and if yes add it as an extraInfo
			if(minValue!=null&&minValue.signum()<0){
				graphDataPacket.addExtraInfo("Y_AXIS_START", minValue);
			}
			graphDataPacket.addExtraInfo("Y_AXIS_END", maxValue);
			graphDataPacket.addExtraInfo("MAX_VALUE", maxValue);
				
		}catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		}
	}		
	
	/**
	 * get the filter description
	 */
	public String constructFilteredByText(HttpServletRequest request) {
		return PFMUtils.constructFilteredByText(graphParameterPacket);
	}
	
	/**
	 * check the comparison access to the current user
	 */
	protected void checkUserAccess(HttpServletRequest request) throws AppException {
		PFMUtils.canUserViewScenarioComparison(request,graphParameterPacket);
	}
	
	/**
	 * check the parameters
	 */
	protected void validateGraphParameters(HttpServletRequest request) throws AppException {
		PFMUtils.validateScenarioComparisonGraphParameters(request,graphParameterPacket,true);
	}
}
