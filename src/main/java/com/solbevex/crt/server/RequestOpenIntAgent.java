/*
 * Runs the request open interface: a capsule of request values is written to the database and
 * committed, and the stored procedure KCRT_REQUEST_INT.run_interface processes it. The resulting
 * row is then read back into a return capsule. When the incoming capsule was flagged as released,
 * a workflow instance-creation event is then sent for the new request. All database work uses one
 * DBSession taken from the plugin's server connection and released at the end.
 */
package com.solbevex.crt.server;

import com.solbevex.core.capsule.BaseOpenIntCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseOpenIntAgent;
import com.solbevex.core.server.BasePluginImpl;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.crt.capsule.RequestOpenIntCapsule;
import com.solbevex.crt.capsule.RequestOpenIntReturnCapsule;
import com.solbevex.wf.capsule.WfOpenIntCapsule;
import com.solbevex.wf.server.WfOpenIntAgent;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class RequestOpenIntAgent extends BaseOpenIntAgent
{

  public RequestOpenIntAgent()
  {
    super();
  }

  /**
   * @see com.solbevex.core.server.BaseOpenIntAgent#run(BasePluginImpl,
   *      java.util.Properties)
   */
  public Serializable run(BasePluginImpl plugin, Properties properties) throws AppException
  {
    // Builds the input capsule from the plugin's properties and hands it to processRequest.
    return processRequest(plugin, new RequestOpenIntCapsule(properties));
  }

  public static RequestOpenIntReturnCapsule processRequest(BasePluginImpl plugin, RequestOpenIntCapsule icap) throws AppException
  {
    ServerConnectionImpl serverCon = null;
    DBSession db = null;
    try
    {
      boolean issueRelease = false;
      // The release flag is remembered and cleared to N before the capsule is written; the release
      // is issued afterwards through handleWfTransaction.
      if (((String) icap.getFieldAt(RequestOpenIntCapsule.RELEASED_FLAG)).equals("Y"))
      {
        issueRelease = true;
        icap.setFieldAt(RequestOpenIntCapsule.RELEASED_FLAG, "N");
      }
      
      serverCon = plugin.getServerConnectionImpl();
      db = serverCon.getNewDBSession();
      Connection dbCon = db.getConnection();

      setGroupID(dbCon, icap, 1);
      executeUpdateStatement(dbCon, icap);
      // Committing here keeps the written capsule data even if the interface procedure later
      // fails.
      dbCon.commit();

      // process the request
      executeCallableStatement(serverCon, dbCon, icap);

      RequestOpenIntReturnCapsule ircap = new RequestOpenIntReturnCapsule();
      // Reads back by the capsule's group ID; only the first row is copied, and if there is no row
      // the return capsule is returned unfilled.
      PreparedStatement ps = getQueryStatement(dbCon, ircap, icap.getFieldAt(RequestOpenIntCapsule.GROUP_ID));
      try
      {
        ResultSet rs = ps.executeQuery();
        if (rs.next())
          ircap.setFieldAt(rs);
        rs.close();
      }
      finally
      {
        ps.close();
      }

      if (issueRelease) handleWfTransaction(plugin, ircap);

      return ircap;
    }
    catch (SQLException s)
    {
      throw new AppException(s);
    }
    finally
    {
      serverCon.releaseDBSession(db);
    }
  }

  protected static void executeCallableStatement(ServerConnectionImpl serverCon, Connection dbCon, BaseOpenIntCapsule cap) throws AppException, SQLException
  {
    CallableStatement cs = null;
    try
    {
      CallableStatementInfo csi = serverCon.getCallableStatementInfo("KCRT_REQUEST_INT.run_interface", true);
      cs = dbCon.prepareCall(csi.call);
      csi.registerOutParameters(cs);
      csi.setInt(cs, 1, (Integer) cap.getFieldAt(1));
      csi.setString(cs, 2, (String) cap.getFieldAt(182));
      // Parameters 3 and 4 are passed as the fixed values 1 and 0.
      csi.setInt(cs, 3, new Integer(1));
      csi.setInt(cs, 4,new Integer(0));
      cs.execute();
      CallableStatementResults csr = csi.getCallableStatementResults(cs);
      // A non-null O_MESSAGE aborts with the procedure's results before the commit below.
      if (csr.getString("O_MESSAGE") != null)
         throw new AppException(csr);
      
      dbCon.commit();

      cs.close();
      // Nulling the statement after a normal close means hardClose in the finally block closes it
      // only when an exception interrupted the steps above.
      cs = null;
    }
    finally
    {
      DBUtils.hardClose(cs);
    }
  }

  private static void handleWfTransaction(BasePluginImpl plugin, RequestOpenIntReturnCapsule ircap) throws AppException
  {
    try
    {
      WfOpenIntCapsule wcap = new WfOpenIntCapsule();
      wcap.setFieldAt(WfOpenIntCapsule.EVENT, "INSTANCE_SET_CREATE");
      wcap.setFieldAt(WfOpenIntCapsule.CREATED_USERNAME, ircap.getFieldAt(RequestOpenIntReturnCapsule.CREATED_USERNAME));
      wcap.setFieldAt(WfOpenIntCapsule.REQUEST_NUMBER, ((Integer) ircap.getFieldAt(RequestOpenIntReturnCapsule.REQUEST_ID)).toString());
      WfOpenIntAgent.processWfTransaction(plugin, wcap);
    }
    catch (AppException e)
    {
      // Any workflow failure is rethrown as a request-submission failure message that includes the
      // original error text.
      throw new AppException("KCRT_Messages", "OPEN_INT_FAILED_REQ_SUBMISSION", e.toString());
    }
  }

}
