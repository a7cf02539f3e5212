package com.solbevex.pfm.util;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.crt.bean.Request;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.bean.Budget;
import com.solbevex.pfm.capsule.PortfolioLifeCycleCapsule;
import com.solbevex.pfm.web.util.PFMUtils;
import com.melsaro.itg.util.integration.StaffingProfileIntegration;

import java.sql.Timestamp;
import java.util.List;

/**
 * Base class representing an implementation of the LifeCycle transition.
 */
public abstract class PFMLifeCycle
{
	/**
	 * The Class is looked up once by name and cached in the static field, so later calls reuse it.
	 */
	protected static Logger logger = LogManager.getLogger(PFMLifeCycle.pfmLifeCycleClass == null ? (PFMLifeCycle.pfmLifeCycleClass = loadClass("com.solbevex.pfm.util.PFMLifeCycle")) : PFMLifeCycle.pfmLifeCycleClass);
	
	/**
	 * These fields are filled lazily through loadClass by the lookups that use them, and stay null
	 * until first used.
	 */
	static Class pfmLifeCycleClass;
	static Class budgetClass;
	static Class budgetDataBeanClass;
	static Class benefitClass;
	static Class benefitDataBeanClass;


	// Abstract methods to be impl'd
	protected abstract int getSourcePFMEntityTypeID();

	protected abstract int getTargetPFMEntityTypeID();

	// Meth's with defaults
	protected boolean copyBudget()
	{
		return true;
	}

	protected boolean copyFinancialBenefit()
	{
		return true;
	}

	protected boolean copyStaffingProfile()
	{
		return true;
	}

	protected abstract String getSourceProjectName(Request sourceRequest);

	/**
	 * Returns the base name for the target Budget. Defaults to the source project name.
	 * 
	 * @param sourceRequest
	 * @return the target Budget name
	 */
	protected String createTargetBudgetName(Request sourceRequest)
	{
		return getSourceProjectName(sourceRequest);
	}

	/**
	 * Returns the base name for the target Financial Benefit. Defaults to the source project name.
	 * 
	 * @param sourceRequest
	 * @return the target Financial Benefit name
	 */
	protected String createTargetBenefitName(Request sourceRequest)
	{
		return getSourceProjectName(sourceRequest);
	}

	/**
	 * Returns the name for the target Staffing Profile. Defaults to the source project name.
	 * 
	 * @param sourceRequest
	 * @return the target Staffing Profile name
	 */
	protected String createTargetStaffingProfileName(Request sourceRequest)
	{
		return getSourceProjectName(sourceRequest);
	}

    /**
     * Looks the integration class up by name, first through the context class loader and then
     * through this class's own loader. Returns null when neither finds it or it cannot be
     * instantiated, and transition does not check for that null.
     */
    private static StaffingProfileIntegration getStaffingProfileIntegrationImpl() throws AppException {
        Class theClass = null;
        StaffingProfileIntegration spIntegrationImpl;
        String className = "com.melsaro.itg.util.integration.StaffingProfileIntegrationImpl";
        try {
            theClass = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            logger.log(LogLevel.ERROR, e);
            try {
                // This is the fallback when the context loader cannot see the class. Any failure
                // here is swallowed and gives null.
                theClass = Class.forName(className);
            }
            catch (Exception e1)
			{
                return null;
            }
        }
        try {
            spIntegrationImpl = (StaffingProfileIntegration) theClass.newInstance();
            return spIntegrationImpl;
        } catch (InstantiationException e) {
            logger.log(LogLevel.ERROR, e);
        } catch (IllegalAccessException e) {
            logger.log(LogLevel.ERROR, e);
        }
        return null;
    }
	/**
	 * This is the concrete implementation of the transition.<br>
	 * 
	 * @param serverCon
	 * @param sourceRequest
	 * @param targetRequest
	 * @throws AppException
	 */
	public void transition(ServerConnectionImpl serverCon, Request sourceRequest, Request targetRequest) throws AppException
	{
		CodeString currentUser = new CodeString(serverCon.getUsername(), serverCon.getUserID());
		Timestamp currentTime = new Timestamp(System.currentTimeMillis());

		// Get the 2 Request FieldGroupDetails's
		FieldGroupDetailsPacket oldFGDetails = sourceRequest.getFieldGroupDetails();
		FieldGroupDetailsPacket newFGDetails = targetRequest.getFieldGroupDetails();

		String oldFGPrefix = PFMUtils.getFieldGroupColumnPrefix(getSourcePFMEntityTypeID());
		String newFGPrefix = PFMUtils.getFieldGroupColumnPrefix(getTargetPFMEntityTypeID());

		// Do the Budget
		String oldBudget = oldFGDetails.getFieldStringValueByColumnName(oldFGPrefix + "BUDGET_ID");
		// The copy is skipped when the subclass turns it off or the source field is null or blank.
		// A value that is not numeric makes parseInt throw NumberFormatException.
		if (copyBudget() && oldBudget != null && oldBudget.trim().length() > 0)
		{
			int oldBudgetId = Integer.parseInt(oldBudget);
			// Load/clone
			Budget budget = (Budget) Home.load((budgetClass == null ? (budgetClass = loadClass("com.solbevex.cst.bean.Budget")) : budgetClass), new Integer(oldBudgetId), serverCon);
			// Access capsules are loaded before resetAsNewCopy, so the copy keeps the source's
			// full access entries.
			budget.setFullAccessCapsules(budget.loadFullAccess(serverCon));
			budget.resetAsNewCopy(currentUser, currentTime);

			// Set default name, key and save
			String newName = Budget.getNextAvailableName(createTargetBudgetName(sourceRequest), serverCon);
			budget.setName(newName);
			// A fresh key is assigned before saving, so Home.save stores a new Budget and leaves
			// the source untouched.
			budget.setBudgetId(BizBean.newId((budgetDataBeanClass == null ? (budgetDataBeanClass = loadClass("com.solbevex.cst.bean.BudgetDataBean")) : budgetDataBeanClass),
					serverCon));
			Home.save(budget, serverCon);
			// The cache is flushed after the save, so the copied object does not stay cached.
			Home.flushCache((budgetClass == null ? (budgetClass = loadClass("com.solbevex.cst.bean.Budget")) : budgetClass), budget.getBudgetId()); // Flush
			// now
			// unneeded
			// obj

			// Set the Budget field in the target Request FG Details
			newFGDetails.setFieldByColumnName(newFGPrefix + "BUDGET_ID", budget.getBudgetId());
			// The target request only gets its budget fields when a copy was actually made.
			// Otherwise any existing values are left as they are.
			newFGDetails.setFieldByColumnName(newFGPrefix + "BUDGET_NAME", budget.getName());

		}

		// Do the Financial Benefit
		String oldBenefit = oldFGDetails.getFieldStringValueByColumnName(oldFGPrefix + "BENEFIT_ID");
		// This follows the same skip rules as the budget: the subclass flag must be on and the
		// source ID must be non-blank.
		if (copyFinancialBenefit() && oldBenefit != null && oldBenefit.trim().length() > 0)
		{
			int oldBenefitId = Integer.parseInt(oldBenefit);
			// Load/clone
			Benefit benefit = (Benefit) Home.load((benefitClass == null ? (benefitClass = loadClass("com.solbevex.cst.bean.Benefit")) : benefitClass), new Integer(oldBenefitId), serverCon);
			benefit.setFullAccessCapsules(benefit.loadFullAccess(serverCon));
			benefit.resetAsNewCopy(currentUser, currentTime);

			// Set default name, key and save
			String newName = Benefit.getNextAvailableName(createTargetBenefitName(sourceRequest), serverCon);
			benefit.setName(newName);
			benefit.setBenefitId(BizBean.newId((benefitDataBeanClass == null ? (benefitDataBeanClass = loadClass("com.solbevex.cst.bean.BenefitDataBean")) : benefitDataBeanClass),
					serverCon));
			Home.save(benefit, serverCon);
			Home.flushCache((benefitClass == null ? (benefitClass = loadClass("com.solbevex.cst.bean.Benefit")) : benefitClass), benefit.getBenefitId()); // Flush
			// now
			// unneeded
			// obj

			// Set the Benefit field in the target Request FG Details
			newFGDetails.setFieldByColumnName(newFGPrefix + "BENEFIT_ID", benefit.getKey());
			// The ID field is set from getKey() here, where the budget used getBudgetId().
			newFGDetails.setFieldByColumnName(newFGPrefix + "BENEFIT_NAME", benefit.getName());
		}

		// Do the Staffing profile
		String oldStaffProfile = oldFGDetails.getFieldStringValueByColumnName(oldFGPrefix + "STAFF_PROF_ID");
		if (copyStaffingProfile() && oldStaffProfile != null && oldStaffProfile.trim().length() > 0)
		{
            // The integration is resolved on every transition that copies a staffing profile.
            StaffingProfileIntegration spInstance = getStaffingProfileIntegrationImpl();
			int oldStaffProfileId = Integer.parseInt(oldStaffProfile);

             Integer reqID = targetRequest.getRequestId();
             // A null target request ID is passed through as a null Long rather than a number.
             List sp = spInstance.copyStaffingProfile(new Long(oldStaffProfileId), 3, reqID == null ? null : Long.valueOf(reqID.toString()), createTargetStaffingProfileName(sourceRequest));
             //Returned list should have 2 values, ID and name.
             if(sp!=null && sp.size()==2){
             	 //Set the Staffing Profile field in the target Request FG Details
     			newFGDetails.setFieldByColumnName(newFGPrefix + "STAFF_PROF_ID", sp.get(0));
     			// The target fields are written only when the result has exactly two entries, the
     			// ID and then the name. Any other result leaves them unchanged.
     			newFGDetails.setFieldByColumnName(newFGPrefix + "STAFF_PROF_NAME", sp.get(1));
             }
		}
	}

	/**
	 * Creates an impl of LifeCycle transition.
	 * 
	 * @param sourcePFMEntityTypeID
	 * @param targetPFMEntityTypeID
	 * @return the LifeCycle impl, or null if the transition is not supported
	 */
	public static PFMLifeCycle createLifeCycle(int sourcePFMEntityTypeID, int targetPFMEntityTypeID)
	{
		// Only these two hard-coded type pairs are supported: 11 to 12 and 12 to 13. Any other
		// pair returns null, so callers must check for it.
		if (sourcePFMEntityTypeID == 11 && targetPFMEntityTypeID == 12)
			return new ProposalToProjectLifeCycle();
		else if (sourcePFMEntityTypeID == 12 && targetPFMEntityTypeID == 13)
			return new ProjectToAssetLifeCycle();

		return null;
	}

	/**
	 * Creates a LifeCycle Cap to be used in the Target Request. This covers the converted from and to in the Target Req.
	 * 
	 * @param fromRequestID
	 * @param fromPFMEntityTypeID
	 * @param toRequestID
	 * @param toPFMEntityTypeID
	 * @return Cap
	 */
	public static PortfolioLifeCycleCapsule createLifeCycleCapsule(String fromRequestID, String fromPFMEntityTypeID, Integer toRequestID, int toPFMEntityTypeID)
	{
		// A null or blank source type gives null, and so does a parsed type of zero or less. A
		// non-numeric value throws NumberFormatException.
		if (fromPFMEntityTypeID != null && fromPFMEntityTypeID.trim().length() > 0)
		{
			int fromTypeID = Integer.parseInt(fromPFMEntityTypeID);
			if (fromTypeID <= 0)
				return null;

			PortfolioLifeCycleCapsule lifeCycle = new PortfolioLifeCycleCapsule();
			// This parses fromRequestID, so it must be numeric. A null or non-numeric value throws
			// NumberFormatException.
			lifeCycle.setFieldAt(PortfolioLifeCycleCapsule.FROM_REQUEST_ID, new Integer(fromRequestID));
			lifeCycle.setFieldAt(PortfolioLifeCycleCapsule.FROM_PFM_TYPE_CODE, PFMUtils.getPFMEntityTypeName(fromTypeID));
			lifeCycle.setFieldAt(PortfolioLifeCycleCapsule.TO_REQUEST_ID, toRequestID);
			lifeCycle.setFieldAt(PortfolioLifeCycleCapsule.TO_PFM_TYPE_CODE, PFMUtils.getPFMEntityTypeName(toPFMEntityTypeID));

			return lifeCycle;
		}

		return null;
	}
	
	   /**
	    * Turns a missing class into NoClassDefFoundError, so the static initializer fails hard
	    * instead of returning null.
	    */
	   static Class loadClass(String className) {
	        try {
	            return Class.forName(className);
	        } catch (ClassNotFoundException e) {
	            throw new NoClassDefFoundError(e.getMessage());
	        }
	    }
}
