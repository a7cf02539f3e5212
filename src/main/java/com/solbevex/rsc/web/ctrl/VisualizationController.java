/*
 * Turns two row packets, one of capacity and one of workload, into the models behind a per-period
 * capacity-versus-workload stacked column chart and a breakdown table. Each builder finds columns
 * by name with getIndex, groups rows into data sets keyed by name (plus entity id where present),
 * and reads period settings, date values and date bounds from the shared fieldsHashMap. The plan
 * and actual wrappers put EFFORT_COLUMN into that map before calling a builder and remove it
 * afterwards, because getValueIndex reads it to choose the workload value column. The static total
 * helpers then split a finished breakdown into workload rows and capacity rows and sum each group
 * per period.
 */
package com.solbevex.rsc.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AutoCompAgent;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.bean.CustomPortletContent;
import com.solbevex.dsh.web.ctrl.InteractivePageController;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rsc.web.util.BreakdownDataSet;
import com.solbevex.rsc.web.util.BreakdownInfo;
import com.solbevex.rsc.web.util.StackColumnDataSet;
import com.solbevex.rsc.web.util.StackColumnInfo;
import com.solbevex.rsc.web.util.VisualizationUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * @jpf.controller
 */
public abstract class VisualizationController extends InteractivePageController
{
    protected static Logger logger = LogManager.getLogger("com.solbevex.rsc");
    public static final String VISUALIZATION_AGENT_CLASS_PATH = "$VISUALIZATION_AGENT_CLASS_PATH$";
    /**
     * Key under which getStaffingProfileStatuses caches the loaded status list in fieldsHashMap,
     * so later calls with the same map skip the server lookup.
     */
    public static final String STAFFING_PROFILE_STATUSES = "$STAFFING_PROFILE_STATUSES$";
    public static final String BREAKDOWN = "$BREAKDOWN$";
    public static final String PORTLET = "$PORTLET$";
    
    /**
     * PERIOD_TYPE is read from fieldsHashMap as a CodeString: its meaning labels the periods and
     * its code, parsed to an int, becomes the chart's x label code.
     */
    public static final String PERIOD_TYPE = "PERIOD_TYPE";
    public static final String START_FROM_DATE = "START_FROM_DATE";
    public static final String PAST_PERIODS = "PAST_PERIODS";
    public static final String FUTURE_PERIODS = "FUTURE_PERIODS";
    
    // initial values that need to get set
    public static final String DEFAULT_PERIOD_TYPE = "3";
    
    /**
     * Used as the name of both the filler data set and the main capacity data set in
     * setFillerDataSetAndMax.
     */
    public static final String CAPACITY = "CAPACITY";
    
    /**
     * Key written by the plan and actual wrappers and read by getValueIndex when the
     * scheduled-values flag is PLAN_AND_ACTUAL; its value is a workload column name.
     */
    public static final String EFFORT_COLUMN = "EFFORT_COLUMN";

    /**
     * Workload column names picked by getValueIndex: PLANNED_VALUE when the scheduled-values flag
     * is "Y", ACTUAL_VALUE for any other flag value that is not PLAN_AND_ACTUAL.
     */
    public static final String PLANNED_EFFORT = "PLANNED_VALUE";
    public static final String ACTUAL_EFFORT = "ACTUAL_VALUE";


    // the last thing to do with EFFORT_COLUMN is to reset back to null.
    public static final String PLAN_AND_ACTUAL = "PLAN_AND_ACTUAL";
    public static final String PLAN = "PLAN";
    public static final String ACTUAL = "ACTUAL";

    /**
     * Column names looked up in each packet through getIndex; a column that is not present yields
     * -1.
     */
    public static final String PERIOD_NAME = "PERIOD_NAME";
    public static final String NAME = "NAME";
    public static final String VALUE = "VALUE";
   
    public static final String ENTITY_ID = "ENTITY_ID";
    
    
    /**
     * Grants access when the session user's access key unlocks any one of the listed levels; a key
     * that unlocks none of them is refused.
     */
    protected boolean hasAccess(HttpServletRequest request) 
    {
    	HttpSession session = request.getSession(false);
        AccessKey ak = SessionData.getUserInfoPacket(session).getAccessKey();
        if (ak.canUnlock(2) || 
        	ak.canUnlock(3) ||
        	ak.canUnlock(4) ||
        	ak.canUnlock(6) ||
        	ak.canUnlock(8)
		   ) 
        {
        	return true;
        }
        else 
        {
        	return false;
        }
    }

    
    protected String getNoAccessMessageName()
    {
    	return "VIS_NO_ACCESS";
    }

    /**
     * Always throws, with the message key from getNoAccessMessageName, so subclasses can change
     * the text by overriding only that name method.
     */
    protected void throwNoAccessException() throws AppException 
    {
    	throw new AppException("KRSC_Messages", getNoAccessMessageName());
    	
    }
    
     protected abstract void setVisAgent(HashMap fieldsHashMap);
     

    /**
     * @return the text to display in the header of the page that identifies what the portlet is showing.
     */
    public abstract String getFieldText(HttpServletRequest request);

    /**
     * When this returns false, getStackColumnInfo and getBreakdownInfo return at once with only
     * the not-enough-user-info flag set and no data.
     */
    protected abstract boolean getHasEnoughUserInfo();

    
    /**
     * @return the breakdown JSP page.
     */
    public abstract String getBreakdownJSP();

    
    /**
     * @return the label of the y axis of the stacked bar chart
     */
    protected String getYAxisLabel() 
    {
    	// Default y-axis label read from the resource bundle; subclasses may override it for other
    	// units.
    	return ResourceUtil.getValue("KRSC_Resources", "VIS_LABEL_HOURS.TXT");
    }   
    
    public StackColumnInfo getPlanActualStackColumnInfo(CustomPortletContent capacityPortletContent,
    												    CustomPortletContent workloadPortletContent,
    												    HttpServletRequest request) 
    {
    	// TODO: get this to work with both PLAN and ACTUAL...
    	return null;
    }
    
    
    public StackColumnInfo getPlanStackColumnInfo(CustomPortletContent capacityPortletContent,
												  CustomPortletContent workloadPortletContent,
												  HttpServletRequest request) 
	{
    	// EFFORT_COLUMN must be set before the call, since getValueIndex reads it to find the
    	// workload value column; it is removed afterwards so a later call does not inherit the
    	// plan choice.
    	fieldsHashMap.put("EFFORT_COLUMN", PLANNED_EFFORT);
    	StackColumnInfo info = getStackColumnInfo(capacityPortletContent, workloadPortletContent, request);
    	fieldsHashMap.remove("EFFORT_COLUMN");
    	
    	return info;
	}  
    
    public StackColumnInfo getActualStackColumnInfo(CustomPortletContent capacityPortletContent,
			                                        CustomPortletContent workloadPortletContent,
			                                        HttpServletRequest request) 
    {
    	// Same bracket as the plan variant, but pointing getValueIndex at the actual-effort
    	// column; the remove keeps fieldsHashMap free of the setting once the chart model is
    	// built.
    	fieldsHashMap.put("EFFORT_COLUMN", ACTUAL_EFFORT);
    	StackColumnInfo info = getStackColumnInfo(capacityPortletContent, workloadPortletContent, request);
    	fieldsHashMap.remove("EFFORT_COLUMN");
    	
    	return info; 
    }
    

    
    /**
     * Builds the chart model in stages: flags, grouped capacity, grouped workload, optional
     * collapse of extra workloads, filler and maxima, then labels and date bounds. Each early
     * return leaves later fields unset, so callers should check the found and user-info flags
     * first.
     */
    public StackColumnInfo getStackColumnInfo(CustomPortletContent capacityPortletContent,
                                              CustomPortletContent workloadPortletContent,
                                              HttpServletRequest request ) 
    {
    		// TODO: need a better way to get the value of this!!!
    		int colorIndex = 0;
    		
    		StackColumnInfo stackColumnInfo = new StackColumnInfo();
    		boolean hasEnoughUserInfo = getHasEnoughUserInfo();
    		
    		if (!hasEnoughUserInfo)
    		{
    			stackColumnInfo.setHasEnoughUserInfo(false);
    			return stackColumnInfo;
    		}
    		else
    		{
    			stackColumnInfo.setHasEnoughUserInfo(true);
    		}
    		
    		// Only an explicit "N" marks the data incomplete; a missing entry or any other value
    		// counts as complete.
    		if ("N".equals(fieldsHashMap.get("$IS_DATA_COMPLETE$")))
            {
                stackColumnInfo.setIsDataComplete(false);
            }
    		else
    		{
    			stackColumnInfo.setIsDataComplete(true);
    		}
    		
    		
    		if ( (capacityPortletContent == null))
    		{
    			stackColumnInfo.setCapacityFound(false);
    		}
    		
    		if ( (workloadPortletContent == null))
    		{
    			stackColumnInfo.setWorkloadFound(false);
    		}
    		
            
    		// With neither packet present there is nothing to chart, so the model returns with
    		// just the flags set.
    		if ((capacityPortletContent == null) && (workloadPortletContent == null))
    		{
    			return stackColumnInfo;
    		}
    		
    		List capDataCapsules = null;
    		List workloadDataCapsules = null;
    		
    		int capDataCapSize = 0;
    		int workloadDataCapSize = 0;
    		
    		if (capacityPortletContent != null)
    		{
    			capDataCapsules = capacityPortletContent.getDataCapsules();
    		    capDataCapSize = capDataCapsules.size();
    		}
    		
    		if (workloadPortletContent != null)
    		{
    			workloadDataCapsules = workloadPortletContent.getDataCapsules();
    			workloadDataCapSize = workloadDataCapsules.size();
    		}
    		
    		
    		// A packet that is present but has no rows is treated the same as a missing one for
    		// the found flags.
    		if (capDataCapSize <= 0)
			{
			    stackColumnInfo.setCapacityFound(false);
			}
    		
    		if (workloadDataCapSize <= 0)
			{
			    stackColumnInfo.setWorkloadFound(false);
			}
    		
    		
        	if ( (capDataCapSize <= 0) && (workloadDataCapSize <= 0))
        	{
        		return stackColumnInfo;
        	}
        	    		
            // getIndex returns -1 for a null packet, so these lookups are harmless when only one
            // of the two packets exists.
            int capPeriodNameIndex = getIndex(PERIOD_NAME, capacityPortletContent);
            int capValueIndex = getIndex(VALUE, capacityPortletContent);
            int capNameIndex = getIndex(NAME, capacityPortletContent);
            
            int workPeriodNameIndex = getIndex(PERIOD_NAME, workloadPortletContent);
            // The workload value column depends on the scheduled-values flag and EFFORT_COLUMN
            // rather than always being VALUE; see getValueIndex.
            int workValueIndex = getValueIndex(workloadPortletContent);
            
            int workNameIndex = getIndex(NAME, workloadPortletContent);
            
            int workEntityIDIndex = getIndex(ENTITY_ID, workloadPortletContent);
            
            Object [] row = null;
            
            // Ordered period values shared by every data set built below; each set gets them as
            // its x values.
            ArrayList datesList = (ArrayList) fieldsHashMap.get("$DATE_VALUES$");
        
            
            // Group the capacity rows by name: the first group becomes the capacity data set,
            // the remaining groups become the other capacity data sets.
        	StackColumnDataSet capacityDataSet = null;
        	
        	HashMap capacityHashMap = new HashMap();
        	StackColumnDataSet [] otherDataSets = null;
        	
        	if ( capacityPortletContent != null && capDataCapSize > 0) 
        	{
				for (int i=0; i < capDataCapSize; i++) 
				{
					row= (Object []) capDataCapsules.get(i);

					// With no NAME column every capacity row falls into a single group keyed by
					// the empty string.
					String name = capNameIndex == -1 ? "" : (String) row[capNameIndex];
					capacityDataSet = (StackColumnDataSet) capacityHashMap.get(name);
					
					if (capacityDataSet == null) 
					{
						// Capacity groups get an empty name and colour here; the main one is
						// renamed CAPACITY later in setFillerDataSetAndMax, and the legend shows
						// the group name.
						capacityDataSet = new StackColumnDataSet();
						capacityHashMap.put(name, capacityDataSet);
						capacityDataSet.setName("");
						capacityDataSet.setColor("");
						capacityDataSet.setLegendLabel(name);
					}
					capacityDataSet.addData(row[capPeriodNameIndex], row[capValueIndex]);

				}
				
				// One slot fewer than the number of groups because the first group becomes the
				// main data set; for groups A, B and C this array holds two entries, and for a
				// single group it is empty.
				otherDataSets = new StackColumnDataSet[capacityHashMap.size()-1];
				
				int j = 0;
				// The first key taken from the HashMap iterator becomes the main capacity set, so
				// which group that is follows the map's iteration order, not the row order.
				for (Iterator it = capacityHashMap.keySet().iterator(); it.hasNext();j++) 
				{
					if (j ==0) 
					{
						capacityDataSet = (StackColumnDataSet) capacityHashMap.get(it.next());
						capacityDataSet.setXValues(datesList);
					}
					else 
					{
						otherDataSets[j-1] = (StackColumnDataSet) capacityHashMap.get(it.next());
						otherDataSets[j-1].setXValues(datesList);
					}
				}
			}
        	else 
        	{
        		// With no capacity rows a zero-valued set over the dates stands in, so the filler
        		// step still has values to read, and otherDataSets stays null.
        		capacityDataSet = StackColumnDataSet.createZeroDataSet(datesList);
        		capacityDataSet.setXValues(datesList);
        	}
            stackColumnInfo.setCapacityDataSet(capacityDataSet);
            stackColumnInfo.setOtherCapacityDataSets(otherDataSets);

            
            HashMap workloadHashMap = new HashMap();
            
            if ( workloadPortletContent != null)
            {
            	
	            StringBuffer keyBuffer = new StringBuffer(10 * workloadDataCapsules.size());
	            for ( int i=0 ; i < workloadDataCapsules.size(); i++)
	            {
	            	row = (Object []) workloadDataCapsules.get(i);
	            	
	            	// Workloads are keyed by name, "#", and entity id, for example "Smith#42", or
	            	// "Smith#" when there is no ENTITY_ID column; equal names with different ids
	            	// form separate sets.
	            	StackColumnDataSet workloadDataSet = (StackColumnDataSet) workloadHashMap.get(new StringBuffer().append(row[workNameIndex]).append("#").append(workEntityIDIndex == -1 ? "" : row[workEntityIDIndex]).toString());
	            	
	            	if (workloadDataSet == null)
	            	{
	                    workloadDataSet = new StackColumnDataSet();
	                    
	                    // The display name is only the NAME value; the entity id is kept just in
	                    // the map key.
	                    workloadDataSet.setName(row[workNameIndex].toString());
	            		
	                    workloadHashMap.put(new StringBuffer().append(row[workNameIndex]).append("#").append(workEntityIDIndex == -1 ? "" : row[workEntityIDIndex]).toString(), workloadDataSet);
	            	}
	            	
	            	// Each row adds one period's value, so several rows with the same key build up
	            	// one series across the dates.
	            	workloadDataSet.addData(row[workPeriodNameIndex], row[workValueIndex]);
	            }  
            }
	            
	    	int numWorkloads = workloadHashMap.size();
	    	StackColumnDataSet[] workloadArray = null;
	    	
	    	
	    	// make an array holding all of the workloads
	    	if (numWorkloads == 0)
	    	{
	    		// One slot even when no workloads were found, so it can hold the placeholder data
	    		// set set up below.
	    		workloadArray = new StackColumnDataSet[1];
	    	}
	    	else
	    	{
	    		workloadArray = new StackColumnDataSet[numWorkloads];
	    	}
	    	
	    	int workloadArrayIndex = 0;
	    	
	    	// if we didn't find any data, set the workload to be empty
	    	if (workloadHashMap.size() <= 0)
	    	{    		
                // A zero-valued placeholder named from the resource bundle keeps the chart
                // drawable when there is no workload data.
                StackColumnDataSet zeroDataInfo = StackColumnDataSet.createZeroDataSet(datesList);
	    		
	    		zeroDataInfo.setName(ResourceUtil.getValue("KRSC_Resources", "VIS_NO_WORKLOAD_DATA_FOUND.TXT"));
	    		workloadArray[workloadArrayIndex] = zeroDataInfo;
	    	}
	    	else // we found data for the workloads... make a dataset out of them
	    	{
	    		
            	Set workloadKeys = workloadHashMap.keySet();
            	Iterator workloadKeysIterator = workloadKeys.iterator();
            	StackColumnDataSet workloadDataSet = null;
            	
            	while (workloadKeysIterator.hasNext())
            	{
            		workloadDataSet = (StackColumnDataSet) workloadHashMap.get(workloadKeysIterator.next());
					workloadDataSet.setXValues(datesList);
					
					workloadArray[workloadArrayIndex++] = workloadDataSet;
            	}
	    	}

            // More than 39 workloads triggers the collapse: with 45 sets, 38 are kept and the
            // other 7 are summed into one "other" set, as worked through in setOversizedDataSet.
            if (numWorkloads > 39)
            {
            	workloadArray = setOversizedDataSet(workloadArray, colorIndex++, datesList, stackColumnInfo);
            }
            
            stackColumnInfo.setWorkloadDataSets(workloadArray);
            
            // now create a filler dataset...
            // whatever has been allocated by a capacityDataSet, but not used by a workloadDataSet,
            // goes into the filler dataset.
        	setFillerDataSetAndMax(datesList, workloadHashMap, capacityDataSet, capacityHashMap, stackColumnInfo);
            
            stackColumnInfo.setXValues(datesList);
            
            String periodTypeName = getPeriodTypeText();
            // PERIOD_TYPE must be present as a CodeString whose code parses as an integer; the
            // parsed number becomes the code of the x label.
            int periodType =  Integer.parseInt(((CodeString)fieldsHashMap.get(PERIOD_TYPE)).getCodeAsString());
            stackColumnInfo.setXLabel(new CodeString(periodTypeName, new Integer(periodType)));
            
            stackColumnInfo.setYLabel(new CodeString(getYAxisLabel(), new Integer(0)));
            
            // The subclass field text is HTML-escaped before it is put into the model.
            stackColumnInfo.setFieldText(WebUtils.escapeForHTML(getFieldText(request)));
            
            stackColumnInfo.setPeriodTypeText(getPeriodTypeText());
            
            stackColumnInfo.setMinStartDate((java.sql.Date) fieldsHashMap.get("$LONG_MIN_START_DATE$"));
            stackColumnInfo.setMaxEndDate((java.sql.Date) fieldsHashMap.get("$LONG_MAX_END_DATE$"));
            
            return stackColumnInfo;
    }
    
    /**
     * Base version always throws; a subclass must override it if it can ever have more than 39
     * workloads, because setOversizedDataSet calls it.
     */
    protected String getOversizedMessageName() 
    {
    	throw new IllegalArgumentException("getOversizedMessageName() should not be called from VisualizationController.  It " +
    			"should be called only from the sub-classes.  Please implement this method in your sub-class.");
    			
    }
    
    /**
     * Sorts the workload sets by their cached y totals with WorkloadSumComparable, keeps the first
     * 38 in that order, and sums the remaining ones period by period into one "other" set. The
     * caller must pass more than 38 sets, which the more-than-39 check in getStackColumnInfo
     * ensures.
     */
    protected StackColumnDataSet[] setOversizedDataSet(StackColumnDataSet[] workloadArray, int colorIndex, ArrayList datesList, StackColumnInfo stackColumnInfo) 
    {
    	int numWorkloads = workloadArray.length;
	    // we've found too many values.  sort by the total, and take the lowest ones,
	    // and make them part of the other value.
	    CLSortMethods.sort(workloadArray, new WorkloadSumComparable(), false);		    	
    	
	    // Only the kept 38 sets are returned; the summed ones reach the chart only through the
	    // oversized data set stored on stackColumnInfo.
	    StackColumnDataSet [] newWorkloadArray = new StackColumnDataSet[38];
	    
	    for (int i=0; i < 38; i++) 
	    {
	    	newWorkloadArray[i] = workloadArray[i];
	    }
	    	    
	    
	    StackColumnDataSet oversizedDataSet = new StackColumnDataSet();	    
	    int datesListSize = datesList.size();
	    
	    for (int i=0; i < datesListSize; i++) 
	    {
	    	double sum = 0;
	    	Object xVal = datesList.get(i);
	    	// For each date, adds the values of every set from position 38 to the end; with 45
	    	// sets that is 7 values per date, each converted through getDouble.
	    	for (int j=38; j < numWorkloads; j++) 
	    	{
	    			sum = sum + getDouble(workloadArray[j].get(xVal));
	    	}
	    	oversizedDataSet.addData(xVal, new Double(sum));
	    }
	    oversizedDataSet.setXValues(datesList);
	    oversizedDataSet.setName(ResourceUtil.getValue("KRSC_Resources", "VIS_OTHER_STAR_STAR.TXT"));
	    
	    stackColumnInfo.setOversizedDataSet(oversizedDataSet);
	    stackColumnInfo.setIsOversized(true);
	    // Marks the model as oversized and takes the message key from the subclass, which is the
	    // reason subclasses must override getOversizedMessageName.
	    stackColumnInfo.setOversizedMessageName(getOversizedMessageName());
	    
	    return newWorkloadArray;
    }
    
    
    /**
     * Works out, per date, the stacked workload total and the highest capacity among all capacity
     * groups, sets the overall maxima, and builds a filler series that tops each workload stack up
     * to just under the capacity level.
     */
    protected void setFillerDataSetAndMax(ArrayList datesList, HashMap workloadHashMap, StackColumnDataSet  capacityDataSet, HashMap capacityHashMap, StackColumnInfo stackColumnInfo) 
    {
    	double capacityMax = 0;
    	
    	// set the empty area to be empty!
    	StackColumnDataSet fillerDataSet = new StackColumnDataSet();
    	
    	double [] sumData = new double[datesList.size()];
    	
    	for (int i=0; i < sumData.length; i++) 
    	{
    		sumData[i] = 0;
    	}
    	
		Set workloadKeys = workloadHashMap.keySet();
		Iterator workloadKeysIterator = workloadKeys.iterator();
		
		StackColumnDataSet workloadDataSet = null;
		while (workloadKeysIterator.hasNext()) 
		{
			workloadDataSet = (StackColumnDataSet) workloadHashMap.get(workloadKeysIterator.next());
			
			for (int i=0; i < datesList.size(); i++) 
			{
				// Every workload set must hold a value for every date, since each value is read
				// through toString and parsed as a double.
				sumData[i] = sumData[i] + Double.parseDouble(workloadDataSet.get(datesList.get(i)).toString());
			}
		}    	
    	
		double [] capData = new double[datesList.size()];
		StackColumnDataSet currentDataSet = null;
		
		for (int i=0; i < datesList.size(); i++) 
		{
			// Starts from the main capacity set, then raises each date to the largest value found
			// in any capacity group, so capData holds the per-date maximum across groups.
			capData[i] = Double.parseDouble(capacityDataSet.get(datesList.get(i)).toString());
		}
		

		if (capacityHashMap != null) 
		{
			for (Iterator it = capacityHashMap.keySet().iterator(); it.hasNext();) 
			{
				currentDataSet = (StackColumnDataSet) capacityHashMap.get(it.next());
				for (int i=0; i < datesList.size(); i++) 
				{
					if (capData[i] < Double.parseDouble(currentDataSet.get(datesList.get(i)).toString())) 
					{
						capData[i] = Double.parseDouble(currentDataSet.get(datesList.get(i)).toString());
					}
				}
			}
		}
		
		// set the capacity max to be the highest capacity period
		for (int i=0; i < capData.length; i++) 
		{
			if (capacityMax < capData[i]) 
			{
				capacityMax = capData[i];
			}
		}

		double workloadMax = 0;
		for (int i=0; i < sumData.length; i++) 
		{
			if (workloadMax < sumData[i]) 
			{
				workloadMax = sumData[i];
			}
		}

		// The offset is one percent of the larger maximum; with capacity max 40 and workload max
		// 35 it is 0.4.
		double offset = 0.01*Math.max(capacityMax, workloadMax);

    	for (int i=0; i < datesList.size(); i++) 
    	{
    		
    		// Worked example: capacity 40 and workloads 25 and 10 give a sum of 35, so the filler
    		// is 40 - 35 - 0.4 = 4.6. When the sum is zero or negative, the capacity alone minus
    		// the offset is used.
    		if (capData[i] > sumData[i]) 
    		{
    			double diff = 0.0;
    			if (sumData[i] > 0) { diff = capData[i] - sumData[i]; }
    			else { diff = capData[i]; }
    			diff = diff - offset;
    			fillerDataSet.addData(datesList.get(i), new Double(diff));
    		}
    		else 
    		{ // the workload must have more value than the capacity, so let's not have a filler.
    			 // When the workload reaches or passes capacity, a zero filler keeps one entry per
    			 // date.
    			 fillerDataSet.addData(datesList.get(i), new Double(0));
    		}
    	}
		
		
    	
    	stackColumnInfo.setFillerDataSet(fillerDataSet);
    	stackColumnInfo.setCapacityMax(capacityMax);
    	stackColumnInfo.setWorkloadMax(workloadMax);
    	
    	// The filler and the main capacity set share the CAPACITY name and the capacity-level
    	// legend label.
    	fillerDataSet.setColor("f4f4f4");
    	
    	fillerDataSet.setName(CAPACITY);
    	fillerDataSet.setLegendLabel(ResourceUtil.getValue("KRSC_Resources", "VIS_LABEL_CAPACITY_LEVEL.TXT"));
    	
    	capacityDataSet.setName(CAPACITY);
    	capacityDataSet.setLegendLabel(ResourceUtil.getValue("KRSC_Resources", "VIS_LABEL_CAPACITY_LEVEL.TXT"));
    	
    }


    /**
     * Each overload reduces to the ServerConnectionImpl form: the request gives the session
     * plugin, and the plugin gives its server connection, cast to ServerConnectionImpl.
     */
    public CodeString[] getStaffingProfileStatuses(HttpServletRequest request) throws AppException, RemoteException
    {
    	RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(request.getSession(false));
    	return getStaffingProfileStatuses(plugin);
    }
    
    public CodeString[] getStaffingProfileStatuses(RemoteBasePlugin plugin) throws AppException, RemoteException
    {
    	return getStaffingProfileStatuses((ServerConnectionImpl) plugin.getServerConnection());
    }
    
    public CodeString[] getStaffingProfileStatuses(ServerConnectionImpl serverCon) throws AppException, RemoteException 
    {
    	CodeString[] statuses = null;
        // The first successful load is cached in fieldsHashMap; when that map is null, the
        // statuses are loaded again on every call.
        if (fieldsHashMap != null)
        {
        	statuses = (CodeString[]) fieldsHashMap.get(STAFFING_PROFILE_STATUSES);
        }

        if (statuses == null)
        {
            String valID = "2852";
            // Statuses come from the validation list with this fixed id, loaded through
            // AutoCompAgent on the given connection.
            statuses = AutoCompAgent.loadValidationFromValID(serverCon, new Integer(valID), null);
            if (fieldsHashMap != null)
            {
            	fieldsHashMap.put(STAFFING_PROFILE_STATUSES, statuses);
            }
        }
		return statuses;
    	
    }
    
    /**
     * Thin static wrappers over VisualizationUtils, so callers of this class can convert and round
     * without importing it.
     */
    public static double getDouble(Object num)
    {
    	return VisualizationUtils.getDouble(num);
    }
    
    public static String getRoundedDoubleString(Object numString) 
    {
    	return VisualizationUtils.getRoundedDoubleString(numString);
    }
    
    public static String getRoundedDoubleString(double num) 
    {
    	return VisualizationUtils.getRoundedDoubleString(num);
    }
    
    
    /**
     * Hook called at the start of getBreakdownInfo, before any checks; the base version adds no
     * messages.
     */
    protected void setupMessages(BreakdownInfo breakdownInfo) 
    {
    	// do nothing.
    }
    /**
     * getValueIndex
     * @return the index of the workloadPortletContent to use.
     */
    private int getValueIndex(CustomPortletContent workloadPortletContent)
    {
     	int index = 0;
    	
    	// With no scheduled-values flag, the plain VALUE column is used.
    	if (this.fieldsHashMap.get("SCHEDULED_VALUES_FLAG") == null)
    	{
    		return getIndex(VisualizationController.VALUE, workloadPortletContent);
    	}
    	
		String schdValueFlag = ((CodeString) this.fieldsHashMap.get("SCHEDULED_VALUES_FLAG")).getCodeAsString();   		
		boolean isPlanActual = VisualizationController.PLAN_AND_ACTUAL.equals(schdValueFlag);
		
		// PLAN_AND_ACTUAL defers to EFFORT_COLUMN, which only the plan and actual wrappers set;
		// called outside them, the lookup name is null.
		if (isPlanActual)
		{ // we derive the column to used based on the value that was set in EFFORT_COLUMN.
			String columnValue = (String) this.fieldsHashMap.get(VisualizationController.EFFORT_COLUMN);
			index = getIndex(columnValue, workloadPortletContent);						
		}
		else if ("Y".equals(schdValueFlag))
		{
			index = getIndex(VisualizationController.PLANNED_EFFORT, workloadPortletContent);
		}
		else
		{
			index = getIndex(VisualizationController.ACTUAL_EFFORT, workloadPortletContent);
		}    		
		
    	return index;
    }
    
    /**
     * Brackets getBreakdownInfo with EFFORT_COLUMN the same way as the plan stack-column wrapper,
     * removing the key afterwards.
     */
    public BreakdownInfo getPlannedBreakdownInfo(CustomPortletContent capacityPortletContent,
    		CustomPortletContent workloadPortletContent,
			HttpServletRequest request) 
    {
                          
		fieldsHashMap.put(EFFORT_COLUMN, VisualizationController.PLANNED_EFFORT);            	                      
		BreakdownInfo info = getBreakdownInfo(capacityPortletContent, workloadPortletContent, request);
		fieldsHashMap.remove(EFFORT_COLUMN);
		return info;
    }
    
    public BreakdownInfo getActualBreakdownInfo(CustomPortletContent capacityPortletContent,
    		CustomPortletContent workloadPortletContent,
			HttpServletRequest request) 
    {
                          
		fieldsHashMap.put(EFFORT_COLUMN, VisualizationController.ACTUAL_EFFORT);            	                      
		BreakdownInfo info = getBreakdownInfo(capacityPortletContent, workloadPortletContent, request);
		fieldsHashMap.remove(EFFORT_COLUMN);
		return info;
    }
    
    
    /**
     * Merges capacity rows and workload rows into one map keyed by name, "#", and entity id,
     * marking capacity-created sets as not totalled and workload-created sets as totalled. The
     * static total helpers later use that flag to split the rows.
     */
    public BreakdownInfo getBreakdownInfo(CustomPortletContent capacityPortletContent,
    									  CustomPortletContent workloadPortletContent,
										  HttpServletRequest request)
    {
        BreakdownInfo breakdownInfo = new BreakdownInfo();
        
        // Messages are set up before the user-info check, so even an early-returned model carries
        // them.
        setupMessages(breakdownInfo);
        
    	boolean hasEnoughUserInfo = getHasEnoughUserInfo();
        if (!hasEnoughUserInfo)
        {
        	breakdownInfo.setHasEnoughUserInfo(false);
        	return breakdownInfo;
        }
        
        if ( (capacityPortletContent == null))
        {
        	breakdownInfo.setCapacityFound(false);
        }
        if ( (workloadPortletContent == null))
        {
        	breakdownInfo.setWorkloadFound(false);
        }
        if ((capacityPortletContent == null) && (workloadPortletContent == null))
        {
        	return breakdownInfo;
        }
        // Here the completeness flag is set only after the null checks, so an early return leaves
        // it unset.
        if ("N".equals(fieldsHashMap.get("$IS_DATA_COMPLETE$")))
        {
            breakdownInfo.setIsDataComplete(false);
        }
        else
        {
        	breakdownInfo.setIsDataComplete(true);
        }


        
        List capDataCapsules = null;
		List workloadDataCapsules = null;
		
		int capDataCapSize = 0;
		int workloadDataCapSize = 0;
		
		if (capacityPortletContent != null)
		{
			capDataCapsules = capacityPortletContent.getDataCapsules();
		    capDataCapSize = capDataCapsules.size();
		}
		
		if (workloadPortletContent != null)
		{
			workloadDataCapsules = workloadPortletContent.getDataCapsules();
			workloadDataCapSize = workloadDataCapsules.size();
		}
		
		
		if (capDataCapSize <= 0)
		{
		    breakdownInfo.setCapacityFound(false);
		}
		
		if (workloadDataCapSize <= 0)
		{
		    breakdownInfo.setWorkloadFound(false);
		}
		
		
    	if ( (capDataCapSize <= 0) && (workloadDataCapSize <= 0))
    	{
    		return breakdownInfo;
    	}
        
        
            
        int capPeriodNameIndex = getIndex(VisualizationController.PERIOD_NAME, capacityPortletContent);
        int capValueIndex = getIndex(VisualizationController.VALUE, capacityPortletContent);
        int capNameIndex = getIndex(VisualizationController.NAME, capacityPortletContent);
        int capEntityIDIndex = getIndex(VisualizationController.ENTITY_ID, capacityPortletContent);
        
        int workPeriodNameIndex = getIndex(VisualizationController.PERIOD_NAME, workloadPortletContent);
        int workValueIndex = getValueIndex(workloadPortletContent);
        
        int workNameIndex = getIndex(VisualizationController.NAME, workloadPortletContent);
        int workEntityIDIndex = getIndex(VisualizationController.ENTITY_ID, workloadPortletContent);
        
        HashMap dataHashMap = new HashMap();
        Object [] row = null;
        
        ArrayList xValues = (ArrayList) fieldsHashMap.get("$DATE_VALUES$");
        
		
        for ( int i=0 ; i < capDataCapSize; i++)
		{
			row = (Object []) capDataCapsules.get(i);
			
			// A capacity key has the same form as a workload key, for example "Smith#42", so a
			// workload row with an equal key adds to the capacity set rather than making a new
			// one.
			BreakdownDataSet breakdownDataSet = (BreakdownDataSet) dataHashMap.get(new StringBuffer().append(row[capNameIndex]).append("#").append(capEntityIDIndex == -1 ? "" : row[capEntityIDIndex]).toString());
			
			if (breakdownDataSet == null)
			{
			    breakdownDataSet = new BreakdownDataSet();
			    breakdownDataSet.setName(row[capNameIndex].toString());
			    dataHashMap.put(new StringBuffer().append(row[capNameIndex]).append("#").append(capEntityIDIndex == -1 ? "" : row[capEntityIDIndex]).toString(), breakdownDataSet);
			    // Capacity sets are excluded from the load totals and counted in getCapacityTotals
			    // instead.
			    breakdownDataSet.setShouldTotal(false);
			}
			breakdownDataSet.addData(row[capPeriodNameIndex], row[capValueIndex]);
		}
		
        for ( int i=0 ; i < workloadDataCapSize; i++)
        {
        	
        	row = (Object []) workloadDataCapsules.get(i);
        	BreakdownDataSet breakdownDataSet = (BreakdownDataSet) dataHashMap.get(new StringBuffer().append(row[workNameIndex]).append("#").append(workEntityIDIndex == -1 ? "" : row[workEntityIDIndex]).toString());
        	
        	if (breakdownDataSet == null)
        	{
        	    breakdownDataSet = new BreakdownDataSet();
        	    dataHashMap.put(new StringBuffer().append(row[workNameIndex]).append("#").append(workEntityIDIndex == -1 ? "" : row[workEntityIDIndex]).toString(), breakdownDataSet);
        	    breakdownDataSet.setName(row[workNameIndex].toString());
        	    // Only sets first created by a workload row are totalled as load; their
        	    // shouldTotal value stays true for the rest of the loop.
        	    breakdownDataSet.setShouldTotal(true);
        	}
        	breakdownDataSet.addData(row[workPeriodNameIndex], row[workValueIndex]);
        }
        
        
        breakdownInfo.setXValues(xValues);
        breakdownInfo.setXYHashMap(dataHashMap);
        breakdownInfo.setFieldText(WebUtils.escapeForHTML(getFieldText(request)));
        breakdownInfo.setPeriodTypeText(getPeriodTypeText());
        breakdownInfo.setHeaderText(getBreakdownHeaderText());
        
        breakdownInfo.setMinStartDate((java.sql.Date) fieldsHashMap.get("$LONG_MIN_START_DATE$"));
        breakdownInfo.setMaxEndDate((java.sql.Date) fieldsHashMap.get("$LONG_MAX_END_DATE$"));
        
        
        return breakdownInfo;
    }    
    
    /**
     * Builds hidden form fields that carry the portlet id and, on an interactive page, every
     * fieldsHashMap entry, so the breakdown page can rebuild the same state. Each name and value
     * is HTML-escaped, and the whole markup is escaped as a JavaScript string literal for use
     * inside script.
     */
    public String getBreakdownHTMLInput(HttpServletRequest request) 
    {
    	StringBuffer breakdownForm = new StringBuffer();
    	
		String portletID = request.getParameter("PORTLET_ID");
		
		if (portletID != null)
		{
			breakdownForm.append("<input type='hidden' name='PORTLET_ID' value='").append(WebUtils.escapeForHTML(portletID)).append("'>");
		}

		// put in all of the core fields.
		if ("Y".equals(request.getParameter("INTERACTIVE_PAGE_FLAG")))
		{
			breakdownForm.append("<input type='hidden' name='").append("INTERACTIVE_PAGE_FLAG").append("' value='").append("Y").append("'>");
			
			Set keySet = fieldsHashMap.keySet();
			
			for (Iterator params = keySet.iterator(); params.hasNext();)
			{
    			String param = (String) params.next();

    			breakdownForm.append("<input type='hidden' name='").append(WebUtils.escapeForHTML(param)).append("' value='");

    			Object field = fieldsHashMap.get(param);

    			// CodeString values are written in their encoded form; every other value uses
    			// toString.
    			if (field instanceof CodeString)
    			{
    			    breakdownForm.append(WebUtils.escapeForHTML(((CodeString) field).encode()));
    			}
    			else
    			{
    			    breakdownForm.append(WebUtils.escapeForHTML(field.toString()));
    			}
    			breakdownForm.append("'>");
			}
		}	

		// Always appended, even when neither the portlet id nor the interactive flag is present.
		breakdownForm.append("<input type='hidden' name='").append("FROM_INTERACTIVE_PAGE").append("' value='").append("Y").append("'>");
		
		return WebUtils.escapeForJSStringLiteral(breakdownForm.toString());
    }
    
    protected String getBreakdownHeaderText() 
    {
    	return ResourceUtil.getValue("KRSC_Resources", "ASSIGNMENTS.TXT");
    }
    
    /**
     * Returns -1 for a null packet or a column name the packet does not know; otherwise it returns
     * the position of that column in each row array.
     */
    protected int getIndex(String indexName, CustomPortletContent packet)
    {
        
        if (packet == null)
        {
            return -1;
        }

        Integer index = packet.getIndexByColumnName(indexName);
        if (index == null)
        {
            return -1;
        }
        return index.intValue();
    }
    
    
    /**
     * PERIOD_TYPE must be present as a CodeString; its meaning is the period type text.
     */
    public String getPeriodTypeText() 
    {
    	CodeString cs = (CodeString) fieldsHashMap.get(VisualizationController.PERIOD_TYPE);
    	return cs.getMeaning();
    }    
    
    public String getHeaderLevel(HttpServletRequest request, String defaultLevelIP, String defaultLevelFilter) 
    {
    	// Only an explicit "Y" on the request selects the interactive-page level.
    	if ("Y".equals(request.getParameter("INTERACTIVE_PAGE_FLAG")))
        {
            return defaultLevelIP;
        }
    	else 
    	{
    		return defaultLevelFilter;
    	}
    }
    
    /**
     * Replace a comma with a comma followed by a space.
     */
    protected static String fixComma(String val) 
    {
    	// Null becomes an empty string; otherwise every comma gets a following space, so "a,b,c"
    	// becomes "a, b, c".
    	if (val == null) return "";
    	else 
    	{
    		return com.solbevex.core.util.StringUtils.replaceString(val, ",", ", ");
    	}
    }
    
    
    /**
     * Orders workload sets by their cached y totals; any pair that is not two StackColumnDataSets
     * compares as equal.
     */
    protected class WorkloadSumComparable implements Comparator
    {
        public int compare (Object obj1, Object obj2)
        {
            if (! ( (obj1 instanceof StackColumnDataSet) && (obj2 instanceof StackColumnDataSet)) )
            {
                return 0;
            }

         double obj1Val = ((StackColumnDataSet) obj1).getYSumCached();
         double obj2Val = ((StackColumnDataSet) obj2).getYSumCached();

            if (obj1Val < obj2Val)
            {
                return -1;
            }

            else if (obj1Val > obj2Val)
            {
                return 1;
            }

            return 0;
        }
    }
    
    
    /**
     * Returns the totalled (workload-created) breakdown sets, sorted by their map keys, which have
     * the form name, "#", entity id.
     */
    public static ArrayList getLoadTotals(BreakdownInfo breakdownInfo)
    {
    
        HashMap dataHashMap = breakdownInfo.getXYHashMap();				
        Set dataKeys = dataHashMap.keySet();
        Object [] data = dataKeys.toArray();
        
        // sort these alphabetically
        CLSortMethods.quickSort(data, true);
        
        ArrayList loadTotals = new ArrayList(data.length+1);
        
        BreakdownDataSet breakdownDataSet = null;
        for (int i=0; i< data.length; i++)
        {
        	breakdownDataSet = (BreakdownDataSet) dataHashMap.get(data[i]);
        	// The shouldTotal flag set in getBreakdownInfo decides which group a set falls in;
        	// getCapacityTotals takes the rest.
        	if (breakdownDataSet.shouldTotal())
        	{
        		loadTotals.add(breakdownDataSet);
        	}
        }
        
        return loadTotals;
    }
    
    
    /**
     * Complement of getLoadTotals: returns the capacity-created sets in the same key order, so
     * each breakdown set ends up in exactly one of the two lists.
     */
    public static ArrayList getCapacityTotals(BreakdownInfo breakdownInfo)
    {
        HashMap dataHashMap = breakdownInfo.getXYHashMap();				
        Set dataKeys = dataHashMap.keySet();
        Object [] data = dataKeys.toArray();
        
        // sort these alphabetically
        CLSortMethods.quickSort(data, true);
        
        ArrayList capacityTotals = new ArrayList(data.length+1);
        
        BreakdownDataSet breakdownDataSet = null;
        for (int i=0; i< data.length; i++)
        {
        	breakdownDataSet = (BreakdownDataSet) dataHashMap.get(data[i]);
        	if (!(breakdownDataSet.shouldTotal()))
        	{
        		capacityTotals.add(breakdownDataSet);
        	}
        }
        
        return capacityTotals;
    }
    
    
    /**
     * Sums each listed set's value per x value, in the order of breakdownInfo's x values; with two
     * capacity sets of 8 and 4 hours in a period, that entry is 12.
     */
    public static double [] getCapacityTotalDataSet(BreakdownInfo breakdownInfo, ArrayList capacityTotals)
    {
        ArrayList xValuesArrayList = breakdownInfo.getXValues();
        Object [] xValues = xValuesArrayList.toArray();
        int xValuesSize = xValues.length;
        
        double [] capacityTotalDataSet = new double[xValuesSize];
        
    	for (int i=0; i < capacityTotalDataSet.length; i++)
    	{
    		capacityTotalDataSet[i] = 0;
    	}
    	
    	BreakdownDataSet breakdownDataSet = null;
    	for (int i=0; i < capacityTotals.size(); i++)
    	{
    		breakdownDataSet = (BreakdownDataSet) capacityTotals.get(i);
    		
    		for (int k=0; k < xValuesSize; k++)
    		{
    			capacityTotalDataSet[k] += breakdownDataSet.getDoubleValue(xValues[k]);
    		}
    	}
    	
    	return capacityTotalDataSet;
    }
    
    
    /**
     * Same per-period summation as getCapacityTotalDataSet, applied to the load sets from
     * getLoadTotals.
     */
    public static double [] getLoadTotalDataSet(BreakdownInfo breakdownInfo, ArrayList loadTotals)
    {
        ArrayList xValuesArrayList = breakdownInfo.getXValues();
        Object [] xValues = xValuesArrayList.toArray();
        int xValuesSize = xValues.length;
        
        double [] loadTotalDataSet = new double[xValuesSize];
        
    	for (int i=0; i < loadTotalDataSet.length; i++)
    	{
    		loadTotalDataSet[i] = 0;
    	}
    	
    	BreakdownDataSet breakdownDataSet = null;
    	for (int i=0; i < loadTotals.size(); i++)
    	{
    		breakdownDataSet = (BreakdownDataSet) loadTotals.get(i);
    		
    		for (int k=0; k < xValuesSize; k++)
    		{
    			loadTotalDataSet[k] += breakdownDataSet.getDoubleValue(xValues[k]);
    		}
    	}
    	
    	return loadTotalDataSet;
    	
    }
    
}
