/*
 * Remote contract for program operations: secured-field loading, program access checks and
 * access-group configuration, summary-condition configuration, priority-update and earned-value
 * listings, and an existence check. Every method declares both AppException and RemoteException,
 * so callers handle server-side failures and transport failures separately.
 */
package com.solbevex.pmo.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.pmo.bean.Program;
import com.solbevex.rmi.RemoteException;

import java.util.List;

public interface RemoteProgramAgent extends RemoteAgent {
  SecuredFieldsPacket loadSecuredFields(RemoteServerConnection serverConnection, Integer programID)
    throws AppException, RemoteException;
  boolean canUserPassProgramAccess(Integer programID, String accessType, String contextVarName, String adminPriv,
                                          BizBeanCollection securedGroups, RemoteServerConnection serverCon)   throws AppException,RemoteException ;
  List     loadSummaryConditionConfig(RemoteServerConnection serverConnection, Integer programID) throws AppException,RemoteException ;
  /**
   * Takes the Program together with the condition list, whereas
   * SummaryConditionAgent.saveSummaryConditionConfig receives only the list and a session.
   */
  void     saveSummaryConditionConfig(RemoteServerConnection serverConnection, Program program, List summaryConditions)	throws AppException,RemoteException ;
  List     loadProgramSecurityGroups(RemoteServerConnection serverConnection, Integer programID) throws AppException,RemoteException ;
  List     loadCostSecurityGroups(RemoteServerConnection serverConnection, Integer programID) throws AppException,RemoteException ;
  /**
   * The group selections arrive as two Strings, although the matching load methods return Lists.
   */
  void     saveProgramAccessConfig(RemoteServerConnection serverConnection, Program program, String progSecGroups, String costSecGroups) throws AppException,RemoteException ;
  List     loadProgramsForPriorityUpdate(RemoteServerConnection serverConnection) throws AppException,RemoteException ;
  List     loadProgramProjectEV(RemoteServerConnection _scon, Integer programID, boolean activeOnly) throws AppException,RemoteException ;

  // program validation agent methods
  boolean  doesProgramExist(Integer programId, RemoteServerConnection _scon) throws AppException,RemoteException ;

}
