/*
 * Declares a loader that takes its settings as a HashMap through init or setHashValues and then
 * produces workload and capacity portlet content, tells whether to show a data table, and returns
 * period start dates; the constants name categories of resource data.
 */
package com.melsaro.itg.util.integration;

import com.solbevex.dsh.bean.CustomPortletContent;

import java.util.HashMap;
import java.util.List;

public interface I_AnalyzeResourcePoolLoader {
	
	public static final String DATA_TYPE_COMMITTED = "COMMITED";
	public static final String DATA_TYPE_SOFTBOOKED = "SOFT";
	public static final String DATA_TYPE_UNMET_DEMAND = "UNMET";
	public static final String DATA_TYPE_NAMED_RESOURCE = "NAMED";
	public static final String DATA_TYPE_TOTAL = "TOTAL";
	public void init(HashMap hashValues) throws Exception;
	public void closeHibernateConnection();
	public CustomPortletContent getWorkloadPortletContent() throws Exception;
	public CustomPortletContent getCapacityPortletContent() throws Exception;
	public boolean displayDataTable() throws Exception;
	public void setHashValues(HashMap hashValues) throws Exception;
	public List getPeriodStartDate();	
}
