/*
 * Carries the parts of one SQL query (select, from, where, order by and group by text) together
 * with flags, the numbers of used batches, and a LiteralPreparer that receives every parameter
 * value or token added. The preparer, not the parameter-values field, supplies getParameterValues
 * and getBindableLiterals. Both shorter constructors delegate to the full one, so each packet gets
 * a new LiteralPreparer(true).
 */
package com.solbevex.core.packet;

import com.solbevex.core.db.LiteralPreparer;

import java.util.ArrayList;
import java.util.List;

public class SearchClausePacket extends BasePacket {

	protected String selectClause = null;
	protected String fromClause = null;
	protected String whereClause = null;
	protected String orderByClause = null;
	protected String groupByClause = null;
	/**
	 * Only toString reads this list; parameters added later go to the literal preparer instead.
	 */
	protected List parameterValues = null;
	protected List usedBatches = null;
	protected boolean usingFieldGroupDetails = false;
	protected boolean usingHeaderDetails = false;
	/**
	 * False by default, so the two-argument addParameterToken prepares the value until this flag
	 * is set.
	 */
	protected boolean generateTokensInWhereClause = false;
    protected LiteralPreparer literalPreparer = null;
	
	/**
	 * Leaves every clause null with empty lists, so addUsedBatch works at once.
	 */
	public SearchClausePacket() {
		this( null
		, null
		, null
		, null
		, null
		, new ArrayList()
		, new ArrayList());
	}
 
	public SearchClausePacket(String selectClza
			                 ,String fromClza
			                 ,String whereClza
			                 ,String orderByClza
			                 ,String groupByClza) {
		this( selectClza
		    , fromClza
		    , whereClza
		    , orderByClza
		    , groupByClza
		    , new ArrayList()
		    , new ArrayList());
	}
	
	/**
	 * The lists are stored as given; a null batch list makes addUsedBatch throw.
	 */
	public SearchClausePacket(String selectClza
			                 ,String fromClza
			                 ,String whereClza
			                 ,String orderByClza
			                 ,String groupByClza
						     ,List paramVals
						     ,List batchNums) {
		
		this.selectClause = selectClza;
		this.fromClause = fromClza;
		this.whereClause = whereClza;
		this.orderByClause = orderByClza;
		this.groupByClause = groupByClza;
		this.parameterValues = paramVals;
		this.usedBatches = batchNums;
        literalPreparer = new LiteralPreparer(true);
	}
		
	public String getSelectClause() {
		return selectClause;
	}
	
	public void setSelectClause(String selectClza) {
		selectClause = selectClza;
	}
	
	public String getFromClause() {
		return fromClause;
	}
	
	public void setFromClause(String fromClza) {
		fromClause = fromClza;
	}
	
	public String getWhereClause() {
		return whereClause;
	}
	
	public void setWhereClause(String whereClza) {
		whereClause = whereClza;
	}    
    
	public String getOrderByClause() {
		return orderByClause;
	}
	
	public void setOrderByClause(String orderByClza) {
		orderByClause = orderByClza;
	}    
	
    public String getGroupByClause() { 
        return groupByClause; 
    } 
     
    public void setGroupByClause(String groupByClza) {
        groupByClause = groupByClza;
    }    
	
	public List getParameterValues() {
		return literalPreparer.getLiterals();
	}
	
	public List getBindableLiterals() { 
        return literalPreparer.getBindableLiterals(); 
    } 
	
	public String addParameterValue(String parameterValue) {
        return literalPreparer.prepare(parameterValue );  
    } 
    
	/**
	 * Converts the value with toString before preparing it, so a null value throws a
	 * NullPointerException.
	 */
	public String addParameterValue(Object parameterValue) {
		return addParameterValue(parameterValue.toString());
	}
	
    public String addParameterToken(String token) { 
        return literalPreparer.prepare(token,null,true); 
    } 
    
    /**
     * With token generation on, the token is prepared and the value is ignored; otherwise the
     * value is prepared as an ordinary parameter and the token is ignored.
     */
    public String addParameterToken(String token,String parameterValue) {
		if (generateTokensInWhereClause())
			return addParameterToken(token);
		return addParameterValue(parameterValue);
	}
	
	public List getUsedBatches() {
		return usedBatches;
	}
	
	public void setUsedBatches(List batchNums) {
		usedBatches = batchNums;
	}

	/**
	 * Boxes the number and appends it only when absent, keeping the order of first use: adding 3,
	 * 5, 3 leaves [3, 5].
	 */
	public void addUsedBatch(int batchNumber) {
		Integer toAdd = new Integer(batchNumber);
		if (!usedBatches.contains(toAdd)) {
			usedBatches.add(toAdd);			
		}
	}
	
	public boolean isUsingFieldGroupDetails() {
		return usingFieldGroupDetails;
	}
	
	public void setUsingFieldGroupDetails(boolean isUsing) {
		usingFieldGroupDetails = isUsing;
	}
	
	public boolean isUsingHeaderDetails() {
		return usingHeaderDetails;
	}
	
	public void setUsingHeaderDetails(boolean isUsing) {
		usingHeaderDetails = isUsing;
	}
	
	public boolean generateTokensInWhereClause() { return generateTokensInWhereClause; }
	public void setGenerateTokensInWhereClause(boolean generate) { generateTokensInWhereClause = generate; }

    public LiteralPreparer getLiteralPreparer() { return literalPreparer; }
    /**
     * Parameters added before a swap stay in the old preparer; getParameterValues and
     * getBindableLiterals then read only the new one.
     */
    public void setLiteralPreparer(LiteralPreparer preparer) { literalPreparer = preparer; }
    
    /**
     * Passes the current SQL clause on to the literal preparer.
     */
    public void setCurrentSQLClause(String sqlClause) { 
        literalPreparer.setCurrentSQLClause(sqlClause); 
    }    
	
	/**
	 * Prints each non-null clause under its heading, then the constructor's parameter list and the
	 * used batches one per line, indented five spaces. A list that is null or empty is skipped.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(200);
		if (selectClause != null) {
			sb.append("SELECT CLAUSE:\n");
			sb.append(selectClause);
			sb.append("\n");
		}
		if (fromClause != null) {
			sb.append("FROM CLAUSE:\n");
			sb.append(fromClause);
			sb.append("\n");
		}		
		if (whereClause != null) {
			sb.append("WHERE CLAUSE:\n");
			sb.append(whereClause);
			sb.append("\n");
		}
		if (orderByClause != null) {
			sb.append("ORDER BY CLAUSE:\n");
			sb.append(orderByClause);
			sb.append("\n");
		}
        if (groupByClause != null) { 
            sb.append("GROUP BY CLAUSE:\n"); 
            sb.append(groupByClause); 
            sb.append("\n"); 
        } 
        
		if (parameterValues != null && parameterValues.size() > 0) {
			sb.append("PARAMETER VALUES:\n");
			for (int i = 0; i < parameterValues.size(); i++) {
				sb			      
				   .append("     ")
				   .append(parameterValues.get(i).toString())
				   .append("\n");
			}
		}
		if (usedBatches != null && usedBatches.size() > 0) {
			sb.append("USED BATCHES:\n");
			for (int i = 0; i < usedBatches.size(); i++) {
				sb			      
				   .append("     ")
				   .append(usedBatches.get(i).toString())
				   .append("\n");
			}			
		}
		
		return sb.toString();
	}
}
