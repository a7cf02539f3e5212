/*
 * Base for scheduled worker threads that start a workflow instance-set creation event for one
 * instance source set. Subclasses supply the source type code and a query that returns a timestamp
 * for a set ID. runTasks parses the set ID from the task data, builds the event with that
 * timestamp, marks it as an instance-set-create event and passes it to the base class's
 * runEngineEvent.
 */
package com.solbevex.wf.server;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public abstract class WFInstanceSetCreateWorkerThread extends BaseWFEngineWorkerThread
  implements DBConstants
{
  protected static Logger logger = LogManager.getLogger("com.solbevex.wf");

  public WFInstanceSetCreateWorkerThread(String threadName)
  {
    super(threadName);
  }

  protected abstract String getInstanceSourceTypeCode();

  protected abstract String getTimestampQuery();

  /**
   * The subclass query gets the set ID as its only bind parameter; when it returns no row the
   * result is null and no event is run.
   */
  protected EngineEventPseudoCapsule createEngineEvent(Integer lastUpdatedBy, Integer instanceSourceSetID, String instanceSourceTypeCode)
    throws AppException
  {
    QueryResultConstructor paramConstructor = new QueryResultConstructor()
    {
      public Object create(ResultSet rs)
        throws SQLException
      {
        return new Object[] { rs.getTimestamp(1) };
      }
    };
    Object[] params = (Object[])AgentUtils.runSingularPSQuery(this.dbSession.getConnection(), getTimestampQuery(), new String[] { instanceSourceSetID.toString() }, paramConstructor);

    return (params == null) ? null : new EngineEventPseudoCapsule(lastUpdatedBy, instanceSourceTypeCode, instanceSourceSetID, (Timestamp)params[0]);
  }

  public void runTasks()
    throws Exception
  {
    // Exactly one scheduled task is required because its task data ID string is parsed as one
    // integer; with none or several, only an error is logged.
    if (this.schedTaskCapsules.size() != 1)
    {
      logger.log(LogLevel.ERROR, "Error: group should contain only a single scheduled task.");
    }
    else
    {
      // new Integer throws NumberFormatException unless the task data string is a single decimal
      // integer.
      Integer instanceSourceSetID = new Integer(getTaskDataIDsString());

      EngineEventPseudoCapsule engineEvent = createEngineEvent(getLastUpdatedBy(), instanceSourceSetID, getInstanceSourceTypeCode());

      if (engineEvent != null)
      {
        engineEvent.initInstanceSetCreateEvent(null);

        runEngineEvent(engineEvent);
      }
    }
  }
}
