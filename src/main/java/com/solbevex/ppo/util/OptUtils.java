/*
 * Turns OptimizerProject decision variables into OptQuest constraints and objective-function
 * strings. Constraint builders add every variable of a project with a fixed coefficient and a
 * right-hand side. The string builders join "coefficient*variableName" terms with "+" across all
 * variables of all projects. The mix builder also filters projects by a category and writes a
 * budget-weighted ratio against a threshold.
 */
package com.solbevex.ppo.util;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.ppo.bean.OptMixEntry;
import com.solbevex.ppo.optimizer.OptimizerProject;
import com.opttek.optquest.COptQuestConstraint;
import com.opttek.optquest.COptQuestEQConstraint;
import com.opttek.optquest.COptQuestException;
import com.opttek.optquest.COptQuestGEConstraint;
import com.opttek.optquest.COptQuestLEConstraint;
import com.opttek.optquest.COptQuestStringConstraint;

public class OptUtils {
    
	protected static Logger logger = LogManager.getLogger("com.solbevex.ppo");
	/**
	 * Builds sum(dependsOn variables) - sum(proj variables) >= 0. With one 0/1 variable each, xd -
	 * xp >= 0 means xp = 1 forces xd = 1. Returns null if either project is null.
	 */
	public static COptQuestConstraint createDependencyConstraint(OptimizerProject proj, OptimizerProject dependsOn) throws COptQuestException
    {
        if (proj != null && dependsOn != null) {
            COptQuestGEConstraint dependencyConstraint = new COptQuestGEConstraint();
        
            for (int i = 0; i < dependsOn.getProjectVariablesLength(); i++ ) {
                dependencyConstraint.AddVariable(dependsOn.getProjectVariable(i), 1);
            }
            for (int i = 0; i < proj.getProjectVariablesLength(); i++ ) {
                dependencyConstraint.AddVariable(proj.getProjectVariable(i), -1);
            }
            
            dependencyConstraint.SetRHS(0);
            return dependencyConstraint;
        }
        return null;
    }
    
    /**
     * At most one of the project's variables may sum to more than zero: their sum is capped at 1.
     */
    public static COptQuestConstraint createMutExConstraints(OptimizerProject project) throws COptQuestException
    {
        COptQuestLEConstraint mutuallyExclusiveConstraint = new COptQuestLEConstraint();
        
        for (int i = 0; i < project.getProjectVariablesLength(); i++ ) {
            mutuallyExclusiveConstraint.AddVariable(project.getProjectVariable(i), 1);
        }
        mutuallyExclusiveConstraint.SetRHS(1);
        return mutuallyExclusiveConstraint;
    }
    
    /**
     * Unlike the mutual-exclusion builder, this uses equality, so the project's variables must sum
     * to exactly 1.
     */
    public static COptQuestConstraint createRequiredConstraints(OptimizerProject project) throws COptQuestException
    {
        COptQuestEQConstraint mutuallyExclusiveConstraint = new COptQuestEQConstraint();
        
        for (int i = 0; i < project.getProjectVariablesLength(); i++ ) {
            mutuallyExclusiveConstraint.AddVariable(project.getProjectVariable(i), 1);
        }
        mutuallyExclusiveConstraint.SetRHS(1);
        return mutuallyExclusiveConstraint;
    }
    
    
    /**
     * Linear scan that returns the first project whose number equals requestId, or null if none
     * match.
     */
    public static OptimizerProject getProjectForRequestId(OptimizerProject[] projects, Integer requestId) {
        for (int i = 0; i < projects.length; i++)
            if (projects[i].getProjectNumber() == requestId.intValue()) return projects[i];
        return null;    
    }
    
    /**
     * mixType picks the project attribute compared with the entry's mix code: business objective
     * id, asset class code or project class code. Each matching project contributes
     * variableName*budget terms. sb supplies the denominator text verbatim. Example: threshold 25
     * with variables x1, x2 and budgets 100, 200 gives (x1*100+x2*200)/<sb> >= 0.25.
     */
    public static COptQuestStringConstraint createMixConstraint(String mixType, OptMixEntry ome, 
                OptimizerProject[] projects, StringBuffer sb) throws COptQuestException {
        
        String mixCode = ome.getMixCode().toString();
        StringBuffer sb1 = new StringBuffer("(");
        boolean first = true;
        boolean found = false;
        for (int i = 0; i < projects.length; i++) {
            // Any other mixType leaves this empty, so only an empty mix code could match.
            String projectMixCode = "";
            if ( "BUSINESS_OBJECTIVE".equals(mixType) )
                projectMixCode = String.valueOf(projects[i].getBusinessObjectiveId());
            else if ( "ASSET_CLASS".equals(mixType) )
                projectMixCode = projects[i].getAssetClassCode();
            else if ( "PROJECT_CLASS".equals(mixType) )
                projectMixCode = projects[i].getProjectClassCode();
            
            if (mixCode.equals(projectMixCode)) {
                found = true;
                for (int k = 0; k < projects[i].getProjectVariablesLength(); k++) {
                    if (!first) sb1.append("+");
                    else first = false;
                    sb1.append(projects[i].getProjectVariable(k).GetName() + "*" + projects[i].getTotalBudget(k));
                }
            }
        }
        sb1.append(")");
        String leftHandSide;
        // With no matching project, the left side is the constant 0.001. A threshold of 0 is then
        // met, while 25 (0.25) never is.
        if (found) leftHandSide = sb1.toString() + "/" + sb.toString();
        else leftHandSide = "0.001";

        logger.log(LogLevel.DEBUG, mixType + " " + mixCode + ": "+ leftHandSide+">="+ome.getMixThreshold().doubleValue()/100);
        
        // The threshold is stored as a percentage and divided by 100 here, so 40 becomes 0.4.
        return new COptQuestStringConstraint(leftHandSide+">="+ome.getMixThreshold().doubleValue()/100);
        
    }
    
    /**
     * @return numeric entry, for now there is no calculation
     */
    public static String getRefreshRate() {
        return "10"; // fixed refresh rate
    }
    
    /**
     * Every variable of a project gets that project's risk rating as its coefficient. Ratings 2
     * and 3 give "2*x1+2*x2+3*x3". No variables yields an empty string.
     */
    public static String createRiskObjectiveFunction(OptimizerProject []projects)
    {
        StringBuffer theFunction = new StringBuffer();
        boolean first = true;
        for (int i = 0; i < projects.length; i++)
        {
            // join the project decision variables into an objective function
            // such as "2*x1+3*x2+1*x3"
            for (int j = 0; j < projects[i].getProjectVariablesLength(); j++ ) 
            {
                if (!first) theFunction.append("+");
                else first = false;
                // multiply the decision variable by  its risk rating
                theFunction.append((projects[i].getRiskRating() + "*" + projects[i].getProjectVariable(j).GetName()));
                
            }
        }
        logger.log(LogLevel.DEBUG, "Risk Objective function is: " + theFunction);
        return theFunction.toString();
    }
    
    /**
     * Same construction as the risk function, using each project's value rating as the
     * coefficient.
     */
    public static String createValueObjectiveFunction(OptimizerProject []projects)
    {
        StringBuffer theFunction = new StringBuffer();
        boolean first = true;
        for (int i = 0; i < projects.length; i++)
        {
            // join the project decision variables into an objective function
            // such as "2*x1+3*x2+1*x3"
            for (int j = 0; j < projects[i].getProjectVariablesLength(); j++ ) 
            {
                if (!first) theFunction.append("+");
                else first = false;
                // multiply the decision variable by  its value rating
                theFunction.append((projects[i].getValueRating() + "*" + projects[i].getProjectVariable(j).GetName()));
                
            }
        }
        logger.log(LogLevel.DEBUG, "Value Objective function is: " + theFunction);
        return theFunction.toString();
    }
    
    public static String createRiskAdjValueObjectiveFunction(OptimizerProject []projects)
    {
        StringBuffer theFunction = new StringBuffer();
        boolean first = true;
        for (int i = 0; i < projects.length; i++)
        {
            // join the project decision variables into an objective function
            // such as "2*x1+3*x2+1*x3"
            for (int j = 0; j < projects[i].getProjectVariablesLength(); j++ ) 
            {
                if (!first) theFunction.append("+");
                else first = false;
                // multiply the decision variable by  its total score
                double adjValue = projects[i].getTotalScore();
                theFunction.append(adjValue + "*" + projects[i].getProjectVariable(j).GetName());
                
            }
        }
        logger.log(LogLevel.DEBUG, "Risk Adj Value Objective function is: " + theFunction);
        return theFunction.toString();
    }

   
}
