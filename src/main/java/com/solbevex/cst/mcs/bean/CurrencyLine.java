/*
 * Wraps a currency line data bean with business logic: creating a line with a new id drawn over a
 * server connection, deep cloning, a remote lookup by parent, and upkeep of plan and actual
 * amounts. Each amount has Base and Local forms and is split into CapEx/OpEx and Labor/NonLabor
 * parts. copyActualValues and resetActualValues change the part values first and then rebuild the
 * CapEx, OpEx and grand totals from them. setNullToZero fills null amounts so that
 * hasTheSameTotals can call equals without null checks. Class objects are resolved by name on
 * first use and cached in static fields.
 */
package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.cst.mcs.server.RemoteCurrencyLineAgent;
import com.solbevex.rmi.RemoteException;

import java.sql.Timestamp;

public class CurrencyLine extends BaseCurrencyLineBizBean
{

  // Default Constructor
  public CurrencyLine()
  {
    // Starts from an empty data bean in state 0, the same state that resetAsNewCopy sets on a
    // copy.
    bean = new CurrencyLineDataBean();
    setBeanState(0);
  }

  // Constructor
  public CurrencyLine( com.solbevex.core.server.RemoteServerConnection rsc )
    throws com.solbevex.core.server.AppException
  {
    // this() must run first so that bean exists before the id is stored. The id comes from
    // BizBean.newId for the data bean class over the given connection, and that Class is resolved
    // once and then reused.
    this();
    setCurrencyLineId(BizBean.newId(currencyLineDataBeanClass == null ? (currencyLineDataBeanClass = classForName("com.solbevex.cst.mcs.bean.CurrencyLineDataBean")) : currencyLineDataBeanClass, rsc));
  }

  // Hidden Constructor
  public CurrencyLine( CurrencyLineDataBean dataBean )
  {
    // Wraps an existing data bean without requesting a new id; deepClone relies on this so the
    // clone keeps the cloned data as it is.
    super(dataBean);
  }

  //Deep Clone with genereated bizbean linkages...allows all the children to be cloned as well
  public Object deepClone()
  {
    // The data bean is deep-cloned first and wrapped through the data-bean constructor, so the
    // copy keeps the same id; the new line is then passed to deepCloneChildren.
    CurrencyLine newCurrencyLine = new CurrencyLine((CurrencyLineDataBean) bean.deepClone());
    deepCloneChildren(newCurrencyLine);
    return newCurrencyLine;
  }

  protected static RemoteCurrencyLineAgent getAgent()
    throws AppException
  {
    // Fetches the agent registered for the CurrencyLine class and casts it; an agent of another
    // type would fail here with ClassCastException.
    return (RemoteCurrencyLineAgent) getAgent(currencyLineClass == null ? (currencyLineClass = classForName("com.solbevex.cst.mcs.bean.CurrencyLine")) : currencyLineClass);
  }
  // Defined Custom Querys
  // returns currency line
  public static CurrencyLine getCurrencyLine(RemoteServerConnection serverCon, String parentTypeCode, Integer parentID)
    throws AppException
  {
    try
    {
      // A RemoteException is wrapped in AppException so callers deal with one checked type; an
      // AppException thrown by getAgent passes through unchanged.
      return getAgent().getCurrencyLine(serverCon, parentTypeCode, parentID);
    }
    catch(RemoteException ex)
    {
      throw new AppException(ex);
    }
  }

  /**
   * When this function is called, it copies actual values from copyFrom structure to the current one.
   * 
   * @param copyFrom
   */
  public void copyActualValues(CurrencyLine copyFrom)
  {
	  // Copies both the labor and the nonlabor groups, then rebuilds the totals.
	  copyActualValues(copyFrom ,true,true);
  }

  /**
   * When this function is called, it copies actual values from copyFrom structure to the current one.
   * 
   * @param copyFrom
   */
  public void copyActualValues(CurrencyLine copyFrom,boolean copyLabor, boolean copyNonlabor )
  {
	  // Each group copies six fields, its own Labor or NonLabor totals included, so those two
	  // totals are copied and not recomputed.
	  if (copyLabor) {
		  	setActualCapExLaborBase(copyFrom.getActualCapExLaborBase());
			setActualCapExLaborLocal(copyFrom.getActualCapExLaborLocal());
			setActualLaborTotalBase(copyFrom.getActualLaborTotalBase());
			setActualLaborTotalLocal(copyFrom.getActualLaborTotalLocal());
			setActualOpExLaborBase(copyFrom.getActualOpExLaborBase());
			setActualOpExLaborLocal(copyFrom.getActualOpExLaborLocal());
	  }
	  if (copyNonlabor) {
		  	setActualCapExNonLaborBase(copyFrom.getActualCapExNonLaborBase());
			setActualCapExNonLaborLocal(copyFrom.getActualCapExNonLaborLocal());
			setActualNonLaborTotalBase(copyFrom.getActualNonLaborTotalBase());
			setActualNonLaborTotalLocal(copyFrom.getActualNonLaborTotalLocal());
			setActualOpExNonLaborBase(copyFrom.getActualOpExNonLaborBase());
			setActualOpExNonLaborLocal(copyFrom.getActualOpExNonLaborLocal());
	  }
	  // CapEx, OpEx and grand totals are rebuilt from the parts now on this line. With
	  // copyNonlabor false, for example, copied CapEx labor base 100 plus this line's own CapEx
	  // nonlabor base 40 gives a CapEx total base of 140. The CapEx and OpEx totals must be set
	  // before the grand totals read them, and any null part makes add throw NullPointerException.
	  setActualCapExTotalBase(getActualCapExLaborBase().add(getActualCapExNonLaborBase()));
	  setActualCapExTotalLocal(getActualCapExLaborLocal().add(getActualCapExNonLaborLocal()));
	  setActualOpExTotalBase(getActualOpExLaborBase().add(getActualOpExNonLaborBase()));
	  setActualOpExTotalLocal(getActualOpExLaborLocal().add(getActualOpExNonLaborLocal()));
	  setActualTotalBase(getActualCapExTotalBase().add(getActualOpExTotalBase()));
	  setActualTotalLocal(getActualCapExTotalLocal().add(getActualOpExTotalLocal()));
	  
  }

  /**
   * When this function is called, all values of actual structure will be reset to zero.
   */
  public void resetActualValues()
  {
	  // Zeroes both groups, which leaves every actual total at zero once it is recomputed.
	  resetActualValues(true,true);
  }

  /**
   * When this function is called, the selected values of actual structure will be reset to zero
   * and the totals recomputed.
   */
  public void resetActualValues(boolean resetLabor,boolean resetNonlabor)
  {
	  // Zeroes six labor fields, the labor totals included; the nonlabor block below does the same
	  // for its six.
	  if (resetLabor) {
		  	 setActualCapExLaborBase(DBConstants.BIG_DECIMAL_ZERO);
			 setActualCapExLaborLocal(DBConstants.BIG_DECIMAL_ZERO);
			 setActualOpExLaborBase(DBConstants.BIG_DECIMAL_ZERO);
			 setActualOpExLaborLocal(DBConstants.BIG_DECIMAL_ZERO);
			 setActualLaborTotalBase(DBConstants.BIG_DECIMAL_ZERO);
			 setActualLaborTotalLocal(DBConstants.BIG_DECIMAL_ZERO);
	  }
	  if(resetNonlabor) {
		  	 setActualCapExNonLaborBase(DBConstants.BIG_DECIMAL_ZERO);
			 setActualCapExNonLaborLocal(DBConstants.BIG_DECIMAL_ZERO);
			 setActualOpExNonLaborBase(DBConstants.BIG_DECIMAL_ZERO);
			 setActualOpExNonLaborLocal(DBConstants.BIG_DECIMAL_ZERO);
			 setActualNonLaborTotalBase(DBConstants.BIG_DECIMAL_ZERO);
			 setActualNonLaborTotalLocal(DBConstants.BIG_DECIMAL_ZERO);
	  }
	  // Totals are recomputed, not zeroed, so a labor-only reset leaves them equal to the
	  // remaining nonlabor amounts. For example, OpEx nonlabor base 30 with zero CapEx gives an
	  // OpEx total base of 30 and a total base of 30. The nonlabor parts must not be null.
	  setActualCapExTotalBase(getActualCapExLaborBase().add(getActualCapExNonLaborBase()));
	  setActualCapExTotalLocal(getActualCapExLaborLocal().add(getActualCapExNonLaborLocal()));
	  setActualOpExTotalBase(getActualOpExLaborBase().add(getActualOpExNonLaborBase()));
	  setActualOpExTotalLocal(getActualOpExLaborLocal().add(getActualOpExNonLaborLocal()));
	  setActualTotalBase(getActualCapExTotalBase().add(getActualOpExTotalBase()));
	  setActualTotalLocal(getActualCapExTotalLocal().add(getActualOpExTotalLocal()));
  }

  /**
   * Sets all eighteen plan amounts, totals included, straight to zero; because every part becomes
   * zero, no recomputation is needed. Actual amounts are left as they are.
   */
  public void resetPlanValues()
  {
	  setPlanCapExLaborBase(DBConstants.BIG_DECIMAL_ZERO);
	  setPlanCapExLaborLocal(DBConstants.BIG_DECIMAL_ZERO);
	  setPlanCapExNonLaborBase(DBConstants.BIG_DECIMAL_ZERO);
	  setPlanCapExNonLaborLocal(DBConstants.BIG_DECIMAL_ZERO);
	  setPlanCapExTotalBase(DBConstants.BIG_DECIMAL_ZERO);
	  setPlanCapExTotalLocal(DBConstants.BIG_DECIMAL_ZERO);
	  setPlanLaborTotalBase(DBConstants.BIG_DECIMAL_ZERO);
	  setPlanLaborTotalLocal(DBConstants.BIG_DECIMAL_ZERO);
	  setPlanNonLaborTotalBase(DBConstants.BIG_DECIMAL_ZERO);
	  setPlanNonLaborTotalLocal(DBConstants.BIG_DECIMAL_ZERO);
	  setPlanOpExLaborBase(DBConstants.BIG_DECIMAL_ZERO);
	  setPlanOpExLaborLocal(DBConstants.BIG_DECIMAL_ZERO);
	  setPlanOpExNonLaborBase(DBConstants.BIG_DECIMAL_ZERO);
	  setPlanOpExNonLaborLocal(DBConstants.BIG_DECIMAL_ZERO);
	  setPlanOpExTotalBase(DBConstants.BIG_DECIMAL_ZERO);
	  setPlanOpExTotalLocal(DBConstants.BIG_DECIMAL_ZERO);
	  setPlanTotalBase(DBConstants.BIG_DECIMAL_ZERO);
	  setPlanTotalLocal(DBConstants.BIG_DECIMAL_ZERO);
  }
  
  /**
   * Replaces only null amounts with zero and keeps values that are already set. It covers the
   * eighteen plan and eighteen actual fields, the same set that hasTheSameTotals compares.
   */
  public void setNullToZero()
  {
	  if(getPlanCapExLaborBase() == null)
		  setPlanCapExLaborBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getPlanCapExLaborLocal() == null)
		  setPlanCapExLaborLocal(DBConstants.BIG_DECIMAL_ZERO);
	  if(getPlanCapExNonLaborBase() == null)
		  setPlanCapExNonLaborBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getPlanCapExNonLaborLocal() == null)
		  setPlanCapExNonLaborLocal(DBConstants.BIG_DECIMAL_ZERO);
	  if(getPlanCapExTotalBase()== null)
		  setPlanCapExTotalBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getPlanCapExTotalLocal() == null)
		  setPlanCapExTotalLocal(DBConstants.BIG_DECIMAL_ZERO);
	  if(getPlanLaborTotalBase() == null)
		  setPlanLaborTotalBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getPlanLaborTotalLocal() == null)
		  setPlanLaborTotalLocal(DBConstants.BIG_DECIMAL_ZERO);
	  if(getPlanNonLaborTotalBase()== null)
		  setPlanNonLaborTotalBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getPlanNonLaborTotalLocal() == null)
		  setPlanNonLaborTotalLocal(DBConstants.BIG_DECIMAL_ZERO);
	  if(getPlanOpExLaborBase() == null)
		  setPlanOpExLaborBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getPlanOpExLaborLocal() == null)
		  setPlanOpExLaborLocal(DBConstants.BIG_DECIMAL_ZERO);
	  if(getPlanOpExNonLaborBase() == null)
		  setPlanOpExNonLaborBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getPlanOpExNonLaborLocal() == null)
		  setPlanOpExNonLaborLocal(DBConstants.BIG_DECIMAL_ZERO);
	  if(getPlanOpExTotalBase() == null)
		  setPlanOpExTotalBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getPlanOpExTotalLocal() == null)
		  setPlanOpExTotalLocal(DBConstants.BIG_DECIMAL_ZERO);
	  if(getPlanTotalBase() == null)
		  setPlanTotalBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getPlanTotalLocal() == null)
		  setPlanTotalLocal(DBConstants.BIG_DECIMAL_ZERO);

	  // The actual amounts are treated the same way as the plan amounts above.
	  if(getActualCapExLaborBase() == null)
		  setActualCapExLaborBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getActualCapExLaborLocal() == null)
		  setActualCapExLaborLocal(DBConstants.BIG_DECIMAL_ZERO);
	  if(getActualCapExNonLaborBase() == null)
		  setActualCapExNonLaborBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getActualCapExNonLaborLocal() == null)
		  setActualCapExNonLaborLocal(DBConstants.BIG_DECIMAL_ZERO);
	  if(getActualCapExTotalBase()== null)
		  setActualCapExTotalBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getActualCapExTotalLocal() == null)
		  setActualCapExTotalLocal(DBConstants.BIG_DECIMAL_ZERO);
	  if(getActualLaborTotalBase() == null)
		  setActualLaborTotalBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getActualLaborTotalLocal() == null)
		  setActualLaborTotalLocal(DBConstants.BIG_DECIMAL_ZERO);
	  if(getActualNonLaborTotalBase()== null)
		  setActualNonLaborTotalBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getActualNonLaborTotalLocal() == null)
		  setActualNonLaborTotalLocal(DBConstants.BIG_DECIMAL_ZERO);
	  if(getActualOpExLaborBase() == null)
		  setActualOpExLaborBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getActualOpExLaborLocal() == null)
		  setActualOpExLaborLocal(DBConstants.BIG_DECIMAL_ZERO);
	  if(getActualOpExNonLaborBase() == null)
		  setActualOpExNonLaborBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getActualOpExNonLaborLocal() == null)
		  setActualOpExNonLaborLocal(DBConstants.BIG_DECIMAL_ZERO);
	  if(getActualOpExTotalBase() == null)
		  setActualOpExTotalBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getActualOpExTotalLocal() == null)
		  setActualOpExTotalLocal(DBConstants.BIG_DECIMAL_ZERO);
	  if(getActualTotalBase() == null)
		  setActualTotalBase(DBConstants.BIG_DECIMAL_ZERO);
	  if(getActualTotalLocal() == null)
		  setActualTotalLocal(DBConstants.BIG_DECIMAL_ZERO);


  }
  /**
   * Compares every plan and actual amount with equals, and the && chain stops at the first
   * mismatch. Any null amount on this line throws NullPointerException, so run setNullToZero on
   * this line first.
   */
  public boolean hasTheSameTotals(CurrencyLine cl)
  {
	  boolean result = false;
	  if(getPlanCapExLaborBase().equals(cl.getPlanCapExLaborBase()) && 
		 getPlanCapExLaborLocal().equals(cl.getPlanCapExLaborLocal()) &&
		 getPlanCapExNonLaborBase().equals(cl.getPlanCapExNonLaborBase()) &&
		 getPlanCapExNonLaborLocal().equals(cl.getPlanCapExNonLaborLocal()) &&
		 getPlanCapExTotalBase().equals(cl.getPlanCapExTotalBase()) &&
		 getPlanCapExTotalLocal().equals(cl.getPlanCapExTotalLocal()) &&
		 getPlanLaborTotalBase().equals(cl.getPlanLaborTotalBase()) &&
		 getPlanLaborTotalLocal().equals(cl.getPlanLaborTotalLocal()) &&
		 getPlanNonLaborTotalBase().equals(cl.getPlanNonLaborTotalBase()) &&
		 getPlanNonLaborTotalLocal().equals(cl.getPlanNonLaborTotalLocal()) &&
		 getPlanOpExLaborBase().equals(cl.getPlanOpExLaborBase()) &&
		 getPlanOpExLaborLocal().equals(cl.getPlanOpExLaborLocal()) &&
		 getPlanOpExNonLaborBase().equals(cl.getPlanOpExNonLaborBase()) &&
		 getPlanOpExNonLaborLocal().equals(cl.getPlanOpExNonLaborLocal()) &&
		 getPlanOpExTotalBase().equals(cl.getPlanOpExTotalBase()) &&
		 getPlanOpExTotalLocal().equals(cl.getPlanOpExTotalLocal()) &&
		 getPlanTotalBase().equals(cl.getPlanTotalBase()) &&
		 getPlanTotalLocal().equals(cl.getPlanTotalLocal()) &&


		 getActualCapExLaborBase().equals(cl.getActualCapExLaborBase()) &&
		 getActualCapExLaborLocal().equals(cl.getActualCapExLaborLocal()) &&
		 getActualCapExNonLaborBase().equals(cl.getActualCapExNonLaborBase()) &&
		 getActualCapExNonLaborLocal().equals(cl.getActualCapExNonLaborLocal()) &&
		 getActualCapExTotalBase().equals(cl.getActualCapExTotalBase()) &&
		 getActualCapExTotalLocal().equals(cl.getActualCapExTotalLocal()) &&
		 getActualLaborTotalBase().equals(cl.getActualLaborTotalBase()) &&
		 getActualLaborTotalLocal().equals(cl.getActualLaborTotalLocal()) &&
		 getActualNonLaborTotalBase().equals(cl.getActualNonLaborTotalBase()) &&
		 getActualNonLaborTotalLocal().equals(cl.getActualNonLaborTotalLocal()) &&
		 getActualOpExLaborBase().equals(cl.getActualOpExLaborBase()) &&
		 getActualOpExLaborLocal().equals(cl.getActualOpExLaborLocal()) &&
		 getActualOpExNonLaborBase().equals(cl.getActualOpExNonLaborBase()) &&
		 getActualOpExNonLaborLocal().equals(cl.getActualOpExNonLaborLocal()) &&
		 getActualOpExTotalBase().equals(cl.getActualOpExTotalBase()) &&
		 getActualOpExTotalLocal().equals(cl.getActualOpExTotalLocal()) &&
		 getActualTotalBase().equals(cl.getActualTotalBase()) &&
		 getActualTotalLocal().equals(cl.getActualTotalLocal()))
	  {
		  result = true;
	  }
	  return result;
  }

  public void resetAsNewCopy(CodeString createdByUser,Timestamp timestamp)
  {
	  // Clears the id and parent id and puts the bean back in state 0, as the default constructor
	  // does, so the copy no longer carries the source line's identity.
	  setCurrencyLineId(null);
	  setBeanState(0);
	  // The creator and the last updater both become the user's integer code, with the same
	  // timestamp for both; createdByUser must not be null.
	  setCreatedBy(createdByUser.getCodeAsInteger());
	  setCreationDate(timestamp);
	  setLastUpdatedBy(createdByUser.getCodeAsInteger());
	  setLastUpdateDate(timestamp);
	  setParentId(null);
	  
	  
  }

  // Cached class lookups used in place of class literals
  static Class currencyLineDataBeanClass;
  /**
   * Both fields stay null until the constructor or getAgent first resolves the class through
   * classForName, and are reused after that.
   */
  static Class currencyLineClass;

  static Class classForName( String cName )
  {
    try
    {
      return Class.forName(cName);
    }
    catch( ClassNotFoundException ex )
    {
      // ClassNotFoundException becomes the unchecked NoClassDefFoundError and keeps its message,
      // so callers inside expressions need no try block.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
