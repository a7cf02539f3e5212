/*
 * Holds one project's per-period budget, benefit and skill-keyed resource demand for an OptQuest
 * optimization, with one decision variable for each allowed time shift. The budget and benefit
 * arrays are laid out so that each time shift reads a window of numberOfPeriods consecutive
 * entries starting at projectVariables.length - 1 - timeshift. getIndexIntoArray, getTotalBudget,
 * getTotalResource and ProjectVariable.setCosts all use this same layout. The length of
 * projectVariables must therefore be settled, through setAllowTimeShift and then any remove calls,
 * before arrays are sized or costs are pushed. setNumberOfPeriods and setCostsToProjectVariables
 * forward the period count and net benefit into every current variable.
 */
package com.solbevex.ppo.optimizer;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConfigAgent;
import com.opttek.optquest.COptQuestProjectVariable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This holds the data needed for a single project.
 *
 */
public class OptimizerProject {
    
    String name = "";
    int projectNumber = 0;
    /**
     * Read once when the class loads, so later changes to the server property are not seen by this
     * constant; it sets how many variables setAllowTimeShift(true) creates.
     */
    public final static int NUMBER_OF_TIMESHIFTS = getNumberOfTimeshifts();
    /**
     * Element i is the decision variable for time shift i; with the single default entry a project
     * without time shifting reads its window starting at index 0.
     */
    ProjectVariable[] projectVariables = new ProjectVariable[1];
    int PFMEntityId = 0;
    /**
     * Expected length is numberOfPeriods + projectVariables.length - 1 in the shifted layout; the
     * empty default makes getBenefit size it lazily.
     */
    double[] benefit = new double[0];
    /**
     * Same shifted layout and length as benefit; the empty default makes getBudget size it lazily.
     */
    double[] budget = new double[0];
    double totalBudget = 0;
    /**
     * Demand with no skill attached, in the shifted layout; stays null until
     * setResourceNeededbySkill is called with a null or empty skill.
     */
    double[] noSkillResourceNeeded;
    /**
     * Raw map from skill key to a double[] demand array in the same shifted layout as budget;
     * values are cast back to double[] on read.
     */
    Map skillToResourceMap;
    double totalResource = 0;
    double discountRate = 0;
    Integer[] projectDependencies;
    double totalScore = 0;
    double riskRating = 0;
	double valueRating = 0;
    double NPV = 0;
    double ROI = 0;
    double customFieldValue = 0;
    int businessObjectiveId = 0;
    String projectClassCode = "";
    String assetClassCode = "";
    
    int numberOfPeriods = 2;
    boolean allowTimeShift = false;
    boolean required = false;
    Integer startPeriod = null;
    Integer endPeriod = null;

    /**
     * return the number of time shifts.
     */
    private static int getNumberOfTimeshifts() {
        int result = 0;
        try {
            // Integer.parseInt throws NumberFormatException for a null value as well as for
            // non-numeric text, so either case falls back to 6.
            result = Integer.parseInt(ServerConfigAgent.getServerProperty("OPTIMIZER_NUMBER_OF_TIMESHIFTS"));
        } catch (NumberFormatException nfe) {
            result = 6; //In case they didn't enter it in the properties file use the default
        }
        return result;
    }

    public int getNumberOfPeriods() {
        return numberOfPeriods;
    }
    /**
     * Only the variables present at call time are updated, so variables created by a later
     * setAllowTimeShift(true) keep their own default period count.
     */
    public void setNumberOfPeriods(int numberOfPeriods) throws AppException {
        this.numberOfPeriods = numberOfPeriods;
        for (int i = 0; i < projectVariables.length; i++) {
            projectVariables[i].setNumberOfPeriods(numberOfPeriods);
        }
    }


    /**
     * One variable means no time shifting: the index formula reduces to the period itself, and
     * lazily sized arrays get exactly numberOfPeriods entries.
     */
    public OptimizerProject() {
        projectVariables[0] = new ProjectVariable();
        skillToResourceMap = new HashMap();
    }

    /**
     * Variable i receives the window for time shift i. ProjectVariable.setCosts reads index
     * budget.length - numberOfPeriods - i + period and passes benefit minus budget as the
     * observation; for example, length 7, 2 periods and i = 0 read indices 5 and 6. Both arrays
     * must be at least that long.
     */
    public void setCostsToProjectVariables() throws AppException {
        for (int i = 0; i < projectVariables.length; i++) {
            projectVariables[i].setCosts(numberOfPeriods, i, budget, benefit);
        }

    }

    public int getPFMEntityId() {
        return PFMEntityId;
    }
    public void setPFMEntityId(int entityId) {
        PFMEntityId = entityId;
    }

    public double[] getBenefit() {
        // Sized from the current projectVariables.length, so calling setAllowTimeShift(true)
        // afterwards leaves this array shorter than the new layout needs.
        if (benefit.length == 0 && numberOfPeriods > 0) {
            benefit = new double[numberOfPeriods + projectVariables.length - 1];
            for (int i = 0; i < benefit.length; i++) {
                benefit[i] = 0;
            }
        }
        return benefit;
    }

    public void setBenefit(double[] benefit) {
        this.benefit = benefit;
    }

    /**
     * Example: 6 variables and 2 periods give an array of 7, so timeshift 0 sums indices 5 and 6
     * and timeshift 5 sums indices 0 and 1. A timeshift at or beyond projectVariables.length gives
     * a negative start and an ArrayIndexOutOfBoundsException.
     */
    public double getTotalBudget(int timeshift) {
        int startIndex = projectVariables.length - 1 - timeshift;
        int endIndex = startIndex + numberOfPeriods - 1;
        double totalBudget = 0;
        for (int i = startIndex; i <= endIndex; i++) {
            totalBudget = totalBudget + budget[i];
        }
        return totalBudget;
    }

    public double getTotalResource(int timeshift) {
        int startIndex = projectVariables.length - 1 - timeshift;
        int endIndex = startIndex + numberOfPeriods - 1;
        double totalResource = 0;
        // Unskilled demand that was never set is skipped rather than treated as an error.
        if (noSkillResourceNeeded != null) {
            for (int i = startIndex; i <= endIndex; i++) {
                totalResource = totalResource + noSkillResourceNeeded[i];
            }
        }
        
        // A blank skill is not stored in this map, so its demand is summed only in the unskilled
        // loop above.
        Set skillKeySet = skillToResourceMap.keySet();
        Iterator skillKeyIter = skillKeySet.iterator();
        while (skillKeyIter.hasNext()) {
            Object key = skillKeyIter.next();
            // Each stored array must cover the whole window, or the inner loop runs past its end.
            double[] resourceNeeded = (double[]) skillToResourceMap.get(key);
            for (int i = startIndex; i <= endIndex; i++) {
                totalResource = totalResource + resourceNeeded[i];
            }
        }
        return totalResource;
    }
    
    public double[] getBudget() {
        // Sized from the current projectVariables.length, so calling setAllowTimeShift(true)
        // afterwards leaves this array shorter than the new layout needs.
        if (budget.length == 0 && numberOfPeriods > 0) {
            budget = new double[numberOfPeriods + projectVariables.length - 1];
            for (int i = 0; i < budget.length; i++) {
                budget[i] = 0;
            }
        }
        return budget;
    }

    public void setBudget(double[] expense) {
        budget = expense;
    }

    /**
     * Maps a project period to its array slot for a time shift; with 6 variables, period 1 at
     * timeshift 2 lands on 6 - 1 + 1 - 2 = 4.
     */
    private int getIndexIntoArray(int period, int timeshift) {
        return projectVariables.length - 1 + period - timeshift;
    }
    public double getBudgetByPeriod(int period, int timeshift) {
        return (budget[getIndexIntoArray(period,timeshift)]);
    }

    public double getBenefitByPeriod(int period, int timeshift) {
        return (benefit[getIndexIntoArray(period,timeshift)]);
    }
    
    /**
     * A skill with no map entry yields a null array and a NullPointerException; a blank skill
     * fails the same way when no unskilled demand was set.
     */
    public double getResourceNeededBySkillByPeriod(String skill, int period, int timeshift) {
        if (skill == null || skill.equals("")) {
            return (noSkillResourceNeeded[getIndexIntoArray(period,timeshift)]);
        } else {
            double[] resourceArray = (double[]) skillToResourceMap.get(skill);
            return (resourceArray[getIndexIntoArray(period,timeshift)]);
        }

    }

    public Map getSkillToResourceMap() {
        return skillToResourceMap;
    }

    public void setSkillToResourceMap(Map skillToResourceMap) {
        this.skillToResourceMap = skillToResourceMap;
    }

    /**
     * The stored array itself is returned, so writes by the caller change this project's demand.
     */
    public double[] getResourceNeededBySkill(String skill) {
        if (skill == null || skill.equals("")) {
            return noSkillResourceNeeded;
        } else {
            return (double[]) skillToResourceMap.get(skill);
        }

    }

    /**
     * A null or empty skill is stored only as the unskilled demand, not as a map entry.
     */
    public void setResourceNeededbySkill(String skill, double[] resourceNeeded) {
        if (skill == null || skill.equals("")) {
            noSkillResourceNeeded = resourceNeeded;
        } else {
            skillToResourceMap.put(skill, resourceNeeded);
        }
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public double getTotalScore() {
        return totalScore;
    }
    public void setTotalScore(double businessCaseValue) {
        this.totalScore = businessCaseValue;
    }
    public Integer[] getProjectDependencies() {
        return projectDependencies;
    }
    public void setProjectDependencies(Integer[] projectDependencies) {
        this.projectDependencies = projectDependencies;
    }
    public int getProjectNumber() {
        return projectNumber;
    }
    public void setProjectNumber(int projectNumber) {
        this.projectNumber = projectNumber;
    }
    /**
     * The element is typed as the OptQuest base class; the index follows the time shift numbering
     * used by setCostsToProjectVariables.
     */
    public COptQuestProjectVariable getProjectVariable(int index) {
        return projectVariables[index];
    }
    public int getProjectVariablesLength() {
        return projectVariables.length;
    }
    public double getRiskRating() {
        return riskRating;
    }
    public void setRiskRating(double riskValue) {
        this.riskRating = riskValue;
    }
    public int getBusinessObjectiveId() {
        return businessObjectiveId;
    }
    public void setBusinessObjectiveId(int businessObjectiveId) {
        this.businessObjectiveId = businessObjectiveId;
    }
    public boolean isAllowTimeShift() {
        return allowTimeShift;
    }
    /**
     * Passing true always replaces the variables with NUMBER_OF_TIMESHIFTS fresh ones, dropping
     * earlier period counts and costs; passing false leaves the current array untouched.
     */
    public void setAllowTimeShift(boolean allowTimeShift) {
       if (allowTimeShift) {
            projectVariables = new ProjectVariable[NUMBER_OF_TIMESHIFTS];
            for (int i = 0; i < projectVariables.length; i++) {
                projectVariables[i] = new ProjectVariable();
            }
       }
       this.allowTimeShift = allowTimeShift;
    }

    /**
     * Drops the first howMany entries and slides the rest down, so entry i becomes former entry i
     * + howMany and later index calculations use the shorter length. A howMany larger than the
     * length gives a negative size and a NegativeArraySizeException.
     */
    public void removeEarliestProjectVariables(int howMany) {
        ProjectVariable[] newArray = new ProjectVariable[projectVariables.length - howMany];
        for (int i = 0; i < newArray.length; i++) {
            newArray[i] = projectVariables[i + howMany];
        }
        projectVariables = newArray;
    }
    
    /**
     * Keeps the leading entries in place, but the window start projectVariables.length - 1 -
     * timeshift still moves down with the shorter length.
     */
    public void removeLatestProjectVariables(int howMany) {
        ProjectVariable[] newArray = new ProjectVariable[projectVariables.length - howMany];
        for (int i = 0; i < newArray.length; i++) {
            newArray[i] = projectVariables[i];
        }
        projectVariables = newArray;
    }

    public boolean isRequired() {
        return required;
    }
    public void setRequired(boolean required) {
        this.required = required;
    }
    public double getDiscountRate() {
        return discountRate;
    }
    public void setDiscountRate(double discountRate) {
        this.discountRate = discountRate;
    }
    public Integer getStartPeriod() {
        return startPeriod;
    }
    public void setStartPeriod(Integer startPeriod) {
        this.startPeriod = startPeriod;
    }
    public Integer getEndPeriod() {
        return endPeriod;
    }
    public void setEndPeriod(Integer endPeriod) {
        this.endPeriod = endPeriod;
    }

    /**
     * Reports only a subset of fields; skill demand, dependencies and the class codes are left
     * out.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("OptimizerProject");
        sb.append("\nname:" + getName());
        sb.append("\nprojectNumber:" + getProjectNumber());
        sb.append("\nbudget:[");
        for (int i = 0; i < budget.length; i++) { 
            if(i != (budget.length - 1)) {
                sb.append(budget[i] + ",");   
            } else {
                sb.append(budget[i] + "]");
            }
            
        }
        sb.append("\nbenefit:[");
        for (int i = 0; i < benefit.length; i++) {
            if ( i != (benefit.length -1 ) ) {
                sb.append(benefit[i] + ",");    
            } else {
                sb.append(benefit[i] + "]");
            }
        }
        sb.append("\ndiscountRate:" + getDiscountRate());
        sb.append("\nisRequired:" + isRequired());
        sb.append("\nallowTimeShift:" + isAllowTimeShift());
        sb.append("\nrisk:" + getRiskRating());
        sb.append("\nvalue:" + getTotalScore());
        sb.append("\nbusinessObjective:" + getBusinessObjectiveId());
        sb.append("\nstartPeriod:" + getStartPeriod());
        sb.append("\nendPeriod:" + getEndPeriod());
        return sb.toString();
    }

    public String getAssetClassCode() {
        return assetClassCode;
    }

    public void setAssetClassCode(String assetClassCode) {
        this.assetClassCode = assetClassCode;
    }

    public String getProjectClassCode() {
        return projectClassCode;
    }

    public void setProjectClassCode(String projectClassCode) {
        this.projectClassCode = projectClassCode;
    }

    /**
     * getTotalBudget(int) sums the budget array and does not return this stored value.
     */
    public void setTotalBudget(double totalBudget) {
        this.totalBudget = totalBudget;
    }

    /**
     * getTotalResource(int) sums the demand arrays and does not return this stored value.
     */
    public void setTotalResource(double totalResource) {
        this.totalResource = totalResource;
    }
	
	public double getValueRating() {
		return valueRating;
	}
	public void setValueRating(double valueRating) {
		this.valueRating = valueRating;
	}
	public double getCustomFieldValue() {
		return customFieldValue;
	}
	
	public void setCustomFieldValue(double customFieldValue) {
		this.customFieldValue = customFieldValue;
	}
    public double getNPV()
    {
        return NPV;
    }
    public void setNPV(double npv)
    {
        NPV = npv;
    }
    public double getROI()
    {
        return ROI;
    }
    public void setROI(double roi)
    {
        ROI = roi;
    }
}
