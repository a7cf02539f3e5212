/*
 * Holds the workflow step, transaction and originating-entity details of one execution, and turns
 * them into a failure event for the workflow engine. Each instance also owns a batch list that
 * starts with itself, so related infos added through addWFStepTransactionInfoForBatch travel
 * together. getEngineEventPseudoCapsule reads whatever the setters stored, and int fields that
 * were never set stay 0.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.web.util.ExecutionInfo;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Note that LaunchedByID is used as the actual user.
 *
 */
public class WFStepTransactionInfo extends ExecutionInfo
{

  /**
   * Created in the constructor with room for two entries. getAllWFStepTransactionInfosForBatch
   * hands out this same list, not a copy.
   */
  private ArrayList allTransactionsForBatch  = null;

    public WFStepTransactionInfo() {
      allTransactionsForBatch = new ArrayList (2);
      allTransactionsForBatch.add (this);
    };

    // The source type of the entity originating the step
    // ie is it an CR, an IR, .... It's the abbreviation.
    private String
    originalSourceType;

    public String
    getOriginalSourceType()
    {
        return originalSourceType;
    }
    public void
    setOriginalSourceType( String inString )
    {
        this.originalSourceType = inString;
        // Sets originalEntityID from the source abbreviation; for example, "IR" gives 20. Any
        // other code leaves originalEntityID unchanged, and a null argument throws
        // NullPointerException here.
        if( originalSourceType.equals("CR")) {
            originalEntityID = 1;
        } else if( originalSourceType.equals("IR")) {
            originalEntityID = 20;
        } else if( originalSourceType.equals("DIST")) {
            originalEntityID = 40;
        } else if( originalSourceType.equals("REPORT")) {
            originalEntityID = 24;
        }
    }

    // The PK of the entity originating the step.
    // This is the ID used to make the engine event to
    // send back to the engine.
    private int
    originalEntityPrimaryKeyID;

    public int
    getOriginalEntityPrimaryKeyID()
    {
        return originalEntityPrimaryKeyID;
    }
    public void
    setOriginalEntityPrimaryKeyID(int inInt)
    {
        this.originalEntityPrimaryKeyID = inInt;
    }


    private int
    originalEntityID;

    public int
    getOriginalEntityID()
    {
        return originalEntityID;
    }
    public void
    setOriginalEntityID(int inInt)
    {
        this.originalEntityID = inInt;
    }

    private int
    workflowStepID;

    public void
    setWorkflowStepID(int inInt)
    {
        this.workflowStepID = inInt;
    }

    private int
    transactionID;

    public void
    setTransactionID(int inInt)
    {
        this.transactionID = inInt;
    }


    public int
    getWorkflowStepID()
    {
        return workflowStepID;
    }

    public int
    getTransactionID()
    {
        return transactionID;
    }

    public EngineEventPseudoCapsule
    getEngineEventPseudoCapsule( java.sql.Timestamp endTime )
    {
        // The launched-by ID from ExecutionInfo becomes the event's user, paired with the source
        // type, the primary key and the given end time.
        EngineEventPseudoCapsule eisc =
            new EngineEventPseudoCapsule(new Integer(getLaunchedByID()),
                                         originalSourceType,
                                         new Integer(originalEntityPrimaryKeyID),
                                         endTime);
        // Marks the result as FAILURE for this transaction and step. The message names the entity
        // from the inherited getEntityID(), not from originalEntityID.
        eisc.initResultOverrideEvent( new Integer(transactionID).toString() ,
                                      new Integer(workflowStepID) ,
                                      "FAILURE" ,
                                      ResourceUtil.getValue("KWFL_Resources" ,
                                                            "FAILED_INTERRUPTED.TXT" ) ,
                                      ResourceUtil.getMessage("KWFL_Messages",
                                                              "INTERRUPTED_EXECUTION").
                                      getMessage(EntityInfo.getEntityName(getEntityID()))
            );
        return eisc;
    }


    
    /**
     * There is no duplicate check, so adding an info that is already present, including this one,
     * lists it twice.
     */
    public void addWFStepTransactionInfoForBatch(WFStepTransactionInfo ei) {
      allTransactionsForBatch.add (ei);
    }

    public List getAllWFStepTransactionInfosForBatch () {
      return allTransactionsForBatch;
    }
}
