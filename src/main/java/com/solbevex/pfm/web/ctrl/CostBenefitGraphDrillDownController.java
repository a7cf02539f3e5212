package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.ctrl.BaseGraphDrillDownController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.packet.CostBenefitDrillDownPacket;
import com.solbevex.pfm.packet.PFMDrillDownPacket;
import com.solbevex.pfm.util.PFMConstants;
import com.solbevex.pfm.web.util.PFMUtils;

import java.math.BigDecimal;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * the drill down controller for the cost benefit graph bar
 */
public class CostBenefitGraphDrillDownController extends BaseGraphDrillDownController {
	
	private boolean isScaledDownFlag=false;
	
	/**
	 * construct the drilldown object
	 */
	protected void constructGraphDrillDownDataPacket(HttpServletRequest request) throws AppException {
		HttpSession session=request.getSession(false);
		RemoteBasePlugin plugin= SessionData.getRemoteBasePlugin(session);
		try {
			graphDrillDownDataPacket=plugin.retrieveCostBenefitDrillDownInfo(drillDownParameterPacket);
			BigDecimal minValue=findMinValue();
			// The flag is true when even the smallest value is at or above MIN_SCALE_DOWN_VALUE.
			isScaledDownFlag=minValue.compareTo(PFMConstants.MIN_SCALE_DOWN_VALUE)>=0;
		}catch (AppException ae) {
			throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		}
		
		
	}
	
	/**
	 * find the min value into all the proposals, projects and assets
	 */
	private BigDecimal findMinValue(){
		// Starting from no value so that all-positive data yields its true minimum; zero when there
		// is no value at all.
		BigDecimal minValue=null;
		int periodSize=((PFMDrillDownPacket)graphDrillDownDataPacket).getPeriodSize();
		minValue=findMinValue(minValue,((PFMDrillDownPacket)graphDrillDownDataPacket).getProposals(),periodSize);
		minValue=findMinValue(minValue,((PFMDrillDownPacket)graphDrillDownDataPacket).getProjects(),periodSize);
		minValue=findMinValue(minValue,((PFMDrillDownPacket)graphDrillDownDataPacket).getAssets(),periodSize);
		return minValue==null?DBConstants.BIG_DECIMAL_ZERO:minValue;
	}
	
	/**
	 * find the min value within the list
	 */
	private BigDecimal findMinValue(BigDecimal minValue,List list,int periodSize){
		for(int i=0;i<list.size();i++){
			CostBenefitDrillDownPacket packet=(CostBenefitDrillDownPacket)list.get(i);
			for(int j=0;j<periodSize;j++){
				BigDecimal value =packet.getBudgetValueAt(j);
				if(value!=null){
					minValue=minValue==null?value:minValue.min(value);
				}
				value =packet.getBenefitValueAt(j);
				if(value!=null){
					minValue=minValue==null?value:minValue.min(value);
				}
			}
		}
		return minValue;
	}
	
	/**
	 * in order to choose a better scale in the graph we try to find if the values should be 
	 * scaled down.
	 */
	public boolean isScaledDown(){
		return isScaledDownFlag;
	}
	
	protected void checkUserAccess(HttpServletRequest request) throws AppException {
		PFMUtils.canUserViewScenarioComparison(request,drillDownParameterPacket);
	}
	
	protected void validateDrillDownParameters(HttpServletRequest request) throws AppException {
		PFMUtils.validateScenarioComparisonGraphParameters(request,drillDownParameterPacket,true);
	}
	
}
