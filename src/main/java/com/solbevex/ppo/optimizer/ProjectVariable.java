package com.solbevex.ppo.optimizer;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.opttek.optquest.COptQuestException;
import com.opttek.optquest.COptQuestProjectVariable;

/**
 * This is a wrapper for OptQuest's COptQuestProjectVariable that holds the 
 * costs associated with a project and define the parameters for the 
 * optimization as run against that project.
 *
 */
public class ProjectVariable extends COptQuestProjectVariable {
    
    protected static Logger logger = LogManager.getLogger("com.solbevex.ppo");
   
    public ProjectVariable() {
        try {
            // The bounds 0 to 1 with the exclusive range below make each variable a 0/1 choice of
            // whether to run the project at this shift.
            SetLowerBound(0.0); //initialize the optimization bounds to 0 <= x <=1
            SetUpperBound(1.0);
            SetExclusiveRange(0.0,1.0); //Only use integer values.
		} catch (COptQuestException coqe) {
			// A failure here is only printed; the object is still constructed.
			coqe.printStackTrace();
		}	
	}
	
	public void setCosts(int numberOfPeriods, int offset, double[] budget, double [] benefit) throws AppException {
		try {
			for (int i=0; i<numberOfPeriods; i++) {
				// Index counts back from the end of the arrays: with 7 entries, 2 periods and
				// offset 1, periods use indexes 4 and 5.
				int index = budget.length-numberOfPeriods-offset + i;
				
				double[] observation = new double[1];
				// Each period's observation is net value, benefit minus budget; periods passed to
				// OptQuest are numbered from 1.
				observation[0] = benefit[index] - budget[index];
				SetPeriodObservations(1, i+1, observation);
			}
		} catch (COptQuestException coqe) {
			throw new AppException(coqe);
		}
	}

    public void setNumberOfPeriods(int periods) throws AppException {
        try {
            SetNumberOfPeriods(periods);
        } catch (COptQuestException coqe) {
            throw new AppException(coqe);
        }
    }
}
