/*
 * Holds what one portlet needs to render: its personalization values with two lookup tables, its
 * column definitions, its row data, its sort state and a row range for paging.
 * setPersonalizationValues rebuilds the lookup tables that getParameterVisibleValue and
 * getParameterHiddenValue read. checkAndSetDefaultSortDetails takes the sort column and order from
 * personalization parameters when no sort column is set yet. When the post-processing flag is on,
 * doPostProcessing sorts the rows and then slices them to the page range and builds the request ID
 * cache, in an order that depends on whether the content is for a maximized page. The copy
 * constructor deep clones the lists and row data but shares the portlet and the ID cache.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.CloneUtils;
import com.solbevex.core.util.DeepCloneable;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.core.web.util.PrevNextIDCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class PortletContent implements Serializable, DeepCloneable {
	/**
	 * The raw list; the two Hashtables below are derived from it by setPersonalizationValues,
	 * keyed by parameter name.
	 */
	protected List personalizationValues;
	protected Hashtable personalizationValuesHashtable;
	protected Hashtable personalizationHiddenValuesHashtable;
	protected List portletColumns;
	/**
	 * Keyed by portletTypeColumnId, although setPortletTypeColumns takes a plain List.
	 */
	protected Hashtable portletTypeColumns;
	protected List dataCapsules;
	protected String portletTitle;
	protected String maxURL;
	protected int totalRowCount;
	protected boolean maxRowsReached;
	protected Portlet portlet;	
	protected String sortColumn = null;
	protected boolean sortInAscendingOrder = true;
	protected boolean isfullyLoaded = false;
	protected String originalSortColumnName;
	protected boolean isPortletDataMaxed = false;
	/**
	 * Names of the personalization parameters that carry the default sort column and sort order;
	 * checkAndSetDefaultSortDetails and getOriginalSortColumnName match parameter names against
	 * them exactly.
	 */
	protected String defaultSortColumnName = "SOLBEVEX_SORT_BY";
	protected String defaultSortOrder = "SOLBEVEX_SORT_BY_ORDER";
	// cache of ids of the rows of the content
	protected PrevNextIDCache reqIDListCache = null;
	/**
	 * One-based, inclusive row range that sliceData keeps, e.g. 11 to 20 keeps the second page of
	 * ten rows.
	 */
	protected int startingRowNumber;
	protected int endingRowNumber;
	protected boolean isContentForMaxPage = false;
	protected boolean isPostProcessingRequired = false;
	
	/** Constructor */
	
	public PortletContent()
	{
		// The two personalization Hashtables stay null until setPersonalizationValues runs, so the
		// parameter getters need that call first.
		personalizationValues = null;
		portletColumns = null;
		portletTypeColumns = null;
		dataCapsules = null;
		portletTitle = null;
		totalRowCount = 0;
		maxRowsReached = false;
		portlet = null;
		maxURL = null;
		reqIDListCache = null;
	}

	/**
	 * Creates a deep clone.
	 * 
	 * @param pc
	 */
	protected PortletContent(PortletContent pc) {
		// Passing the cloned list through the setter also rebuilds both lookup tables for the
		// copy.
		this.setPersonalizationValues(VectorUtils.cloneList(pc.personalizationValues));
		this.setPortletColumns(VectorUtils.cloneList(pc.portletColumns));
		
		if(pc.portletTypeColumns != null)
		{
			// The Hashtable is cloned and its values are put back into a List, because
			// setPortletTypeColumns takes a List and re-keys the entries by id.
			Hashtable newPortletTypeColumnsHashtable = (Hashtable) pc.portletTypeColumns.clone();
			List newPortletTypeColumns = new ArrayList(newPortletTypeColumnsHashtable.size());
			Enumeration e = newPortletTypeColumnsHashtable.elements();
			while(e.hasMoreElements())
				newPortletTypeColumns.add(e.nextElement());
			this.setPortletTypeColumns(newPortletTypeColumns);
		}
	
		// Row data is deep cloned, while the portlet and the request ID cache below are passed as
		// the same objects.
		this.setDataCapsules(CloneUtils.deepClone(pc.dataCapsules));
		this.setPortletTitle(pc.portletTitle);
		this.setTotalRowCount(pc.totalRowCount);
		this.setPortlet(pc.portlet);
		this.setMaxURL(pc.maxURL);
		this.setMaxRowsReached(pc.maxRowsReached);
		// setSortColumn resets the order to ascending because this copy has no sort column yet, so
		// the ascending flag must be copied after it, as the next line does.
		this.setSortColumn(pc.getSortColumn());
		this.setSortInAscendingOrder(pc.isSortInAscendingOrder());
		this.setIsfullyLoaded(pc.isFullyLoaded());
		// The getter recomputes the name from the personalization values instead of reading the
		// source's stored field.
		this.setOriginalSortColumnName(pc.getOriginalSortColumnName());
		this.setPortletDataMaxed(pc.isPortletDataMaxed());
		this.setDefaultSortColumnName(pc.getDefaultSortColumnName());
		this.setDefaultSortOrder(pc.getDefaultSortOrder()); 
		this.setReqIDListCache(pc.getReqIDListCache());
		this.setStartingRowNumber(pc.getStartingRowNumber());
		this.setEndingRowNumber(pc.getEndingRowNumber());
		this.setContentForMaxPage(pc.isContentForMaxPage());
		this.setPostProcessingRequired(pc.isPostProcessingRequired());
	}
	
	public List getPersonalizationValues() {
		return personalizationValues;
	}
	
	
	public String getParameterVisibleValue( String parameterName )
	{
		return (String) personalizationValuesHashtable.get( parameterName);
	}
	
	public String getParameterHiddenValue( String parameterName)
	{
		return (String) personalizationHiddenValuesHashtable.get(parameterName);
	}

	/**
	 * Replaces both lookup tables on every call; a null list leaves them empty rather than null.
	 */
	public void setPersonalizationValues(List personalizationValues) {
		this.personalizationValues = personalizationValues;
		personalizationValuesHashtable = new Hashtable();
		personalizationHiddenValuesHashtable = new Hashtable();
		if( personalizationValues != null )
		{
			for( int i=0; i < this.personalizationValues.size(); i++)
			{
				PortletPersonalizationValue v = (PortletPersonalizationValue)this.personalizationValues.get(i);
				String paramName = v.getParameterName();
				String paramHiddenValue = v.getParameterHiddenValue();
				String paramValue = v.getParameterVisibleValue();

				// Duplicate parameter names overwrite, so the last value in list order wins.
				personalizationHiddenValuesHashtable.put( paramName, paramHiddenValue);
				personalizationValuesHashtable.put( paramName ,paramValue);
			}
		}
	}

	public List getPortletColumns() {
		return portletColumns;
	}

	/**
	 * @param configurationColumns
	 */
	public void setPortletColumns(List configurationColumns) {
		this.portletColumns = configurationColumns;
	}
	
	public Hashtable getPortletTypeColumns() 
	{
		return portletTypeColumns;
	}

	/**
	 * @param portletTypeColumns
	 */
	public void setPortletTypeColumns(List portletTypeColumns) {
		// The argument must not be null, since its size is read without a check; entries with the
		// same id overwrite earlier ones.
		this.portletTypeColumns = new Hashtable();

		for (int i=0; i<portletTypeColumns.size(); i++)
		{
			PortletTypeColumn ptc = (PortletTypeColumn)portletTypeColumns.get(i);
			Integer portletTypeColumnID = ptc.getPortletTypeColumnId();
			this.portletTypeColumns.put(portletTypeColumnID, ptc);
		}
	}

	/**
	 * Method getDataCapsules.
	 * 
	 * @return List
	 */
	public List getDataCapsules() {
		return dataCapsules;
	}

	/**
	 * Method setDataCapsules.
	 * 
	 * @param dataCapsules
	 */
	public void setDataCapsules(List dataCapsules) {
		this.dataCapsules = dataCapsules;
	}

	public String getPortletTitle() {
		return portletTitle;
	}

	/**
	 * @param title
	 */
	public void setPortletTitle(String title) {
		this.portletTitle = title;
	}

	public int getTotalRowCount() {
		return totalRowCount;
	}

	/**
	 * @param totalRowCount
	 */
	public void setTotalRowCount(int totalRowCount) {
		this.totalRowCount = totalRowCount;
	}

	public boolean getMaxRowsReached() {
		return maxRowsReached;
	}

	/**
	 * @param maxRowsReached
	 */
	public void setMaxRowsReached(boolean maxRowsReached) {
		this.maxRowsReached = maxRowsReached;
	}
	
	/**
	 * Method getPortlet.
	 * 
	 * @return Portlet
	 */
	public Portlet getPortlet() {
		return portlet;
	}

	/**
	 * Method setPortlet.
	 * 
	 * @param portlet
	 */
	public void setPortlet(Portlet portlet) {
		this.portlet = portlet;
	}
	
	/**
	 * Method getMaxURL.
	 * 
	 * @return String
	 */
	public String getMaxURL(){
		return maxURL;
	}

	/**
	 * Method setMaxURL.
	 * 
	 * @param s
	 */
	public void setMaxURL(String s){
		this.maxURL = s;
	}

	public Integer getPortletID() {
		if (getPortlet() == null)
			return null;
		else
			return getPortlet().getPortletId();
	}
	
	public String getSortColumn() {
		return sortColumn;
	}
	
	public boolean isSortInAscendingOrder() {
		return sortInAscendingOrder;
	}

	/**
	 * @param column
	 */
	
	public void setSortColumn(String column) {	
		// The order is reset only when no column was set before; switching from column X to column
		// Y keeps the current direction, e.g. descending stays descending.
		if(sortColumn == null)
		{
		    // new sort column, reset sort to ascending order
			this.setSortInAscendingOrder(true);
		}

		sortColumn = column;
	}
	
	protected PortletColumn getPortletColumnByName(String name)
	{
	    // based on portlet column name, find the portlet column
		if(name == null || name.equals(""))
		{
			return null;
		}
		
		if(portletColumns == null)
		{
			return null;
		}
		
		Iterator headers = portletColumns.iterator();
		
		while(headers.hasNext())
		{
		    PortletColumn header = (PortletColumn) headers.next();
		    String headerName = header.getColumnAlias();
            if(headerName != null && headerName.equals(name))
            {
                return header;
            }
		}
		
		return null;
	}

	public String getSortColumnOrder(String sortColumnAlias)
	{
		// For the currently sorted column this returns the opposite of its direction ("Z" when
		// ascending, "A" when descending); every other column gets "A".
		if (this.getSortColumn() != null && this.getSortColumn().equals(sortColumnAlias)) 
		{
					
			if (this.isSortInAscendingOrder())
			{
				return "Z";
			} 
			else
			{
				return "A";
			}
		}
		return "A";
	}


	public String getSortIconTypeForColumn(String sortColumnAlias)
	{
		// Unlike getSortColumnOrder, this returns the current direction of the sorted column, and
		// null for any column that is not sorted.
		if (this.getSortColumn() != null && this.getSortColumn().equals(sortColumnAlias)) 
		{
					
			if (this.isSortInAscendingOrder())
			{
				return "A";
			} 
			else
			{
				return "Z";
			}
		}
		return null;
	}
	
	public void checkAndSetDefaultSortDetails()
	{
	    // notice that this method does not distinguish
		// custom portlet and folio portlet. if there are 2 or more
		// person params for sort by column and sort by order,
		// we just take the last for sort by column/order.
		
		// a sort column that is already set is not overwritten.
		
		// the sort column is only set when both sort by column
		// and sort by order are found.
		
		if(this.getSortColumn() != null)
		{
			return;
		}
		
		List perValues = this.getPersonalizationValues();
		
		if(perValues == null)
		{
			return;
		}

		// Walks every personalization value, so a later sort parameter overwrites an earlier one.
		String sortColumnAlias = null;
		String sortColumnOrder = null;
		String originalSortColumnName = null;
		
		for(int i = 0; i < perValues.size(); i++)
		{
			PortletPersonalizationValue ppv = (PortletPersonalizationValue)perValues.get(i);
			
			String parameterName = ppv.getParameterName();
			
			if(parameterName.equals(
			        this.getDefaultSortColumnName()))
			{
				sortColumnAlias = ppv.getParameterHiddenValue();
				originalSortColumnName = ppv.getParameterVisibleValue();
			}
			
			if(parameterName.equals(
			        this.getDefaultSortOrder()))
			{
				sortColumnOrder = ppv.getParameterHiddenValue();
				// Only "ASC" and "DESC" are translated; any other value is kept as is, and a value
				// other than "Z" ends up ascending below.
				if(sortColumnOrder.equals("ASC"))
				{
					sortColumnOrder = "A";
				}
				else if(sortColumnOrder.equals("DESC"))
				{
					sortColumnOrder = "Z";
				}
			}
		}

		// Both parameters are needed, e.g. SOLBEVEX_SORT_BY hidden value "NAME" with
		// SOLBEVEX_SORT_BY_ORDER hidden value "DESC" gives sort column NAME, descending; either
		// one alone changes nothing.
		if(sortColumnOrder != null && sortColumnAlias != null)
		{
			this.setSortColumn(sortColumnAlias);

			if(sortColumnOrder != null && sortColumnOrder.equals("Z"))
			{
				this.setSortInAscendingOrder(false);
			}
			else
			{
				this.setSortInAscendingOrder(true);
			}
		}
	}


	/**
	 * @param b
	 */
	public void setSortInAscendingOrder(boolean b) {
		sortInAscendingOrder = b;
	}

	/**
	 * @see com.solbevex.core.util.DeepCloneable#deepClone()
	 */
	public Object deepClone() {
		return new PortletContent(this);
	}
	
	/**
	 * Without a sort column the rows keep their current order; otherwise the rows are sorted with
	 * a PortletDataComparator on that column, in the direction given by the ascending flag.
	 */
	public void sort()
	{
		if(this.getSortColumn() == null)
		{
			return;
		}
		
		Comparator cmp = this.getComparator(
	        	this.getSortColumn());
		
		CLSortMethods.sort(dataCapsules,             
						   cmp,
						   this.isSortInAscendingOrder());	
	}
	
	/**
	 * Orders row capsules by the value of one named field, keeping their order whenever a
	 * comparison cannot be made.
	 */
	public static class PortletDataComparator implements Comparator
	{
	    protected String columnAlias;
	    
	    public PortletDataComparator(String colAlias)
	    {
	        columnAlias = colAlias;
	    }
	    
	    public int compare(
	            Object o1,
	            Object o2)
	    {
	        Object v1 = null;
	        Object v2 = null;
			BaseCapsule c1 = (BaseCapsule) o1;
	        BaseCapsule c2 = (BaseCapsule) o2;
			
	        // If either capsule lacks the field, the two count as equal.
	        if(c1.getIndexOfField(
	                columnAlias) == -1 ||
	                c2.getIndexOfField(
	                        columnAlias) == -1)
	        {
	            return 0;
	        }
			
	        // Both values must be null or Comparable; otherwise the method falls through to 0.
	        if((c1.getFieldAt(c1.getIndexOfField(columnAlias)) == null || c1.getFieldAt(c1.getIndexOfField(columnAlias)) instanceof Comparable) &&
	          	 (c2.getFieldAt(c2.getIndexOfField(columnAlias)) == null || c2.getFieldAt(c2.getIndexOfField(columnAlias)) instanceof Comparable))
	        {
	        	v1 = c1.getFieldAt(c1.getIndexOfField(columnAlias));
	        	v2 = c2.getFieldAt(c2.getIndexOfField(columnAlias));
	        	
		        if(v1 != null && v2 != null)
		        {
		            if(v1 instanceof Comparable && v2 instanceof Comparable)
		            {
		                return (((Comparable)v1).compareTo(v2));
		            }
		            
		            return 0;
		        }
		        else
		        {
		        	if(v1 == null && v2 == null)
		        	{
		        		return 0;
		        	}
		        	else if(v1 == null)
		        	{ 
		        		// Null values sort before non-null ones when ascending, e.g. null against
		        		// 5 gives -1.
		        		return -1;
		        	}
		        	else if(v2 == null)
					{
		            	return 1;
		        	}
		        }
	        }
	        
	        return 0;
	    }
	}
	
	public Comparator getComparator(
	        String colAlias)
	{
	    return new PortletDataComparator(colAlias);
	}
	
	public boolean isFullyLoaded() 
	{
		return isfullyLoaded;
	}
	
	public void setIsfullyLoaded(boolean fullyLoaded)
	{
		this.isfullyLoaded =  fullyLoaded;
	}
	
	/**
	 * Looks up the last SOLBEVEX_SORT_BY parameter by default and returns its visible value,
	 * ignoring the stored field set by setOriginalSortColumnName.
	 */
	public String getOriginalSortColumnName()
	{
		String originalSortColumnName = null;
		
		List perValues = this.getPersonalizationValues();
		
		if(perValues == null)
		{
			return null;
		}
		
		for(int i = 0; i < perValues.size(); i++)
		{
			PortletPersonalizationValue ppv = (PortletPersonalizationValue)perValues.get(i);
			
			String parameterName = ppv.getParameterName();
			
			if(parameterName.equals(
			        this.getDefaultSortColumnName()))
			{
				originalSortColumnName = ppv.getParameterVisibleValue();
				
				// A visible value equal to the hidden value is taken to be a column alias, so it
				// is swapped for the prompt of the matching order-by column of the portlet type,
				// when the portlet is set.
				if(ppv.getParameterVisibleValue() != null && 
						ppv.getParameterVisibleValue().equals(ppv.getParameterHiddenValue()))
				{
					if(getPortlet() != null) 
					{
						List portletTypeColumns = getPortlet().getPortletType().getOrderByColumns();
						Iterator columns = portletTypeColumns.iterator();
						while(columns.hasNext())
						{
							PortletTypeColumn column = (PortletTypeColumn)columns.next();
							if(originalSortColumnName.equals(column.getColumnAlias()))
							{
								originalSortColumnName = column.getPrompt();
								break;
							}
						}
					}
				}
			}
		}
		return originalSortColumnName;
	}
	
	public void setOriginalSortColumnName(String originalSortColumnName)
	{
		this.originalSortColumnName = originalSortColumnName;
	}
	
	public boolean isPortletDataMaxed() {
		return isPortletDataMaxed;
	}
	
	public void setPortletDataMaxed(boolean isPortletDataMaxed) {
		this.isPortletDataMaxed = isPortletDataMaxed;
	}
	
	public String getDefaultSortColumnName() {
		return defaultSortColumnName;
	}
	
	public String getDefaultSortOrder() {
		return defaultSortOrder;
	}
	
	public void setDefaultSortColumnName( String defaultSortColumnName ) {
		this.defaultSortColumnName =  defaultSortColumnName;
	}
	
	public void setDefaultSortOrder( String defaultSortOrder ) {
		this.defaultSortOrder =  defaultSortOrder;
	}
	
	public PrevNextIDCache getReqIDListCache(){
		return reqIDListCache;
	}
	
	public void setReqIDListCache(PrevNextIDCache reqIDListCache) {
		this.reqIDListCache =  reqIDListCache;
	}
	
	public int getEndingRowNumber() {
		return endingRowNumber;
	}

	public int getStartingRowNumber(){
		return startingRowNumber;
	}
	
	public void setEndingRowNumber( int endingRowNumber) {
		this.endingRowNumber =  endingRowNumber;
	}
	
	public void setStartingRowNumber( int startingRowNumber ) {
		this.startingRowNumber =  startingRowNumber;
	}
	/**
	 * Runs only when the post-processing flag is set. A maximized page builds the ID cache before
	 * slicing, so the cache holds every sorted row; otherwise slicing comes first, so the cache
	 * holds only the page's rows.
	 */
	public void doPostProcessing()
	{
		if(isPostProcessingRequired()==true)
		{
			this.sort();
			if(isContentForMaxPage()==true)
			{
				//This will be the order: sort, cache, slice
				this.constructReqIDCache();
				this.sliceData();
			}
			else
			{
				//This will be the order: sort, slice, cache
				this.sliceData();
				this.constructReqIDCache();
			}
		}
		return;
	}
	/**
	 * Keeps the rows whose one-based position lies in the starting to ending range. It does so
	 * only when there are more rows than the range holds and the ending row is after the starting
	 * row. E.g. 50 rows with range 11 to 20 keeps list indexes 10 to 19, while range 5 to 5 slices
	 * nothing.
	 */
	public void sliceData()
	{
		PortletContent portletContent = this;
		
		List portletDataCaps = portletContent.getDataCapsules();
		List shortPortletDataCaps = new ArrayList();
		//Need to return partial content to fill the page.
		int endingRowNumber=this.getEndingRowNumber();
		int startingRowNumber=this.getStartingRowNumber();
		if(portletDataCaps!=null && portletDataCaps.size() > ((endingRowNumber)-startingRowNumber)+1) 
		{
			if(endingRowNumber>startingRowNumber)
			{
				for(int i=0;i<portletDataCaps.size();i++)
				{
					if(((i+1)>=startingRowNumber) && ((i+1)<=endingRowNumber))
						shortPortletDataCaps.add(portletDataCaps.get(i));
				}
				// The flag is cleared only when a slice was actually taken.
				portletContent.setPostProcessingRequired(false);
				portletContent.setDataCapsules(shortPortletDataCaps);
			}
		}
		return;
	}
	/**
	 * Builds the previous/next ID list from the current rows, in their current order, and does
	 * nothing when there are no rows or no request ID column can be found.
	 */
	public void constructReqIDCache(){
		List portletDataCaps = this.getDataCapsules();
		String requestIDColumnName = null;
		BaseCapsule dataCap;
		int fieldIndex;
		Object[]  data;
		if(portletDataCaps==null){
			return;
		}
		// 20 is the request entity id
		if(this.getPortlet()!=null)
		{
			// Without a portlet, the column name is looked up from the column list through the
			// static form of the same lookup.
			requestIDColumnName = this.getPortlet().getEntityPrimaryIDColumnName(20);
		}
		else
		{
			if(portletColumns!=null)
			{
				requestIDColumnName = Portlet.getEntityPrimaryIDColumnName(20, portletColumns);
			}
		}
		if(requestIDColumnName==null){
		    return;
		}
		PrevNextIDCache requestIDCache = new PrevNextIDCache();
		// The total is the full row count, not the number of rows cached, so paging totals survive
		// slicing.
		requestIDCache.setTotalResult(this.getTotalRowCount() );
		for(int i=0; i<portletDataCaps.size(); i++){
			String requestID = null;
			// Rows of CustomPortletContent are plain Object arrays, and a null field adds a null
			// ID; other rows are BaseCapsule objects whose field value is turned into a string.
			if( this instanceof CustomPortletContent){
				data  = (Object[])portletDataCaps.get(i);
				// this field index remains same across all rows
				fieldIndex = ((CustomPortletContent)this).getIndexByColumnName(requestIDColumnName);
				if( data[fieldIndex]!=null)
					requestID = (data[fieldIndex]).toString();
			}
			else{
				dataCap  =(BaseCapsule)portletDataCaps.get(i);
				requestID = ((dataCap.getFieldAt(dataCap.getIndexOfField(requestIDColumnName)))).toString();
			}
			requestIDCache.add( requestID );
		}
		this.setReqIDListCache( requestIDCache );
	}
	public boolean isContentForMaxPage()
	{
		return this.isContentForMaxPage;
	}
	public void setContentForMaxPage(boolean isContentForMaxPage)
	{
		this.isContentForMaxPage=isContentForMaxPage;
	}
	public boolean isPostProcessingRequired() {
			return isPostProcessingRequired;
		}
	public void setPostProcessingRequired(boolean isPostProcessingRequired) {
		this.isPostProcessingRequired =isPostProcessingRequired;
	}
}
