/*
 * Describes five stored-procedure calls and registers each description with the server passed to
 * init. Each block creates a CallableStatementInfo named after the procedure and adds its
 * parameters one by one with a mode, a name and a java.sql.Types code. All input parameters come
 * first and the mode 2 outputs follow. Each block then calls build and registers the result under
 * the same procedure name. The five blocks share no state apart from the server and one reused
 * local variable.
 */
package com.solbevex.cst.db;

import java.sql.Types;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementInfoProducer;
import com.solbevex.core.server.ISIntegrityServerImpl;

/**
 * This class creates the CallableStatementInfo kept in memory in ISI
 **/
public class CSICreator implements CallableStatementInfoProducer
{

  /**
   * Five descriptors are built and registered in sequence, and nothing is returned. A failure in
   * any add, build or addCallableStatementInfo call propagates out. Every descriptor registered
   * before that point stays registered, and the later ones are skipped.
   */
  public void init(ISIntegrityServerImpl server)
  {
    // A single local is reassigned for each procedure. Each block must call build and register
    // before the next new CallableStatementInfo, because the reassignment drops the only local
    // reference to the previous descriptor.
    CallableStatementInfo csi;

    // parameter modes: 1 = in, 2 = out, 3 = in/out
    csi = new CallableStatementInfo("KCST_BUDGETS_TH.PROCESS_ROW");
    // P_EVENT is the first parameter in every PROCESS_ROW descriptor here, and it is the only
    // VARCHAR ahead of the mode 3 row ID.
    csi.add(1, "P_EVENT", Types.VARCHAR);
    // The row ID is the only mode 3 parameter in this block, so the same slot carries the value in
    // and out.
    csi.add(3, "P_BUDGET_ID", Types.INTEGER);
    csi.add(1, "P_BUDGET_NAME", Types.VARCHAR);
    csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
    csi.add(1, "P_STATUS_CODE", Types.VARCHAR);
    csi.add(1, "P_DESCRIPTION", Types.VARCHAR);
    csi.add(1, "P_PARENT_BUDGET_ID", Types.INTEGER);
    csi.add(1, "P_INITIATION_REQUEST_ID", Types.INTEGER);
    csi.add(1, "P_START_PERIOD_ID", Types.INTEGER);
    csi.add(1, "P_END_PERIOD_ID", Types.INTEGER);
    csi.add(1, "P_SHOW_ACTUALS_FLAG", Types.VARCHAR);
    csi.add(1, "P_ENTRY_PERIOD_TYPE_ID", Types.INTEGER);
    csi.add(1, "P_ACTUALS_ROLLED_UP_CODE", Types.VARCHAR);
    csi.add(1, "P_CAPEX_OPEX_ENABLED_FLAG", Types.VARCHAR);
    csi.add(1, "P_REGION_ID", Types.INTEGER);
    csi.add(1, "P_SYNCH_STAFF_PROF_FLAG", Types.VARCHAR);
    csi.add(1, "P_SYNCH_STAFF_PROF_ID", Types.INTEGER);
    // The context ID precedes twenty USER_DATA / VISIBLE_USER_DATA pairs. Each pair is a
    // USER_DATAn then a VISIBLE_USER_DATAn VARCHAR for n from 1 to 20, giving 40 parameters. The
    // benefits block uses the identical sequence.
    csi.add(1, "P_USER_DATA_SET_CONTEXT_ID", Types.INTEGER);
    csi.add(1, "P_USER_DATA1", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA1", Types.VARCHAR);
    csi.add(1, "P_USER_DATA2", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA2", Types.VARCHAR);
    csi.add(1, "P_USER_DATA3", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA3", Types.VARCHAR);
    csi.add(1, "P_USER_DATA4", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA4", Types.VARCHAR);
    csi.add(1, "P_USER_DATA5", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA5", Types.VARCHAR);
    csi.add(1, "P_USER_DATA6", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA6", Types.VARCHAR);
    csi.add(1, "P_USER_DATA7", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA7", Types.VARCHAR);
    csi.add(1, "P_USER_DATA8", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA8", Types.VARCHAR);
    csi.add(1, "P_USER_DATA9", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA9", Types.VARCHAR);
    csi.add(1, "P_USER_DATA10", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA10", Types.VARCHAR);
    csi.add(1, "P_USER_DATA11", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA11", Types.VARCHAR);
    csi.add(1, "P_USER_DATA12", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA12", Types.VARCHAR);
    csi.add(1, "P_USER_DATA13", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA13", Types.VARCHAR);
    csi.add(1, "P_USER_DATA14", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA14", Types.VARCHAR);
    csi.add(1, "P_USER_DATA15", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA15", Types.VARCHAR);
    csi.add(1, "P_USER_DATA16", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA16", Types.VARCHAR);
    csi.add(1, "P_USER_DATA17", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA17", Types.VARCHAR);
    csi.add(1, "P_USER_DATA18", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA18", Types.VARCHAR);
    csi.add(1, "P_USER_DATA19", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA19", Types.VARCHAR);
    csi.add(1, "P_USER_DATA20", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA20", Types.VARCHAR);
    // P_USR_DBG is the last input in all five descriptors. This block has 59 inputs: 17 leading
    // fields, the context ID, 40 user-data fields and this one.
    csi.add(1, "P_USR_DBG", Types.INTEGER);

    // Outputs use mode 2 and are added only after every input. This block and the benefits block
    // each declare two TIMESTAMP outputs followed by the message type, name and text.
    csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
    csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP);
    csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
    csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
    csi.add(2, "O_MESSAGE", Types.VARCHAR);

    // build is called once, after the final add and before registration, in every block.
    csi.build();
    // The registration key repeats the string given to the constructor. Renaming the procedure
    // means changing both literals, or the two names will no longer match.
    server.addCallableStatementInfo("KCST_BUDGETS_TH.PROCESS_ROW", csi);

    // This descriptor has no user-data fields. It has 8 inputs, the linked-entity row ID as the
    // mode 3 parameter, and the same five outputs as the budgets descriptor.
    csi = new CallableStatementInfo("KCST_BUDGET_LINKED_ENTITIES_TH.PROCESS_ROW");
    csi.add(1, "P_EVENT", Types.VARCHAR);
    csi.add(3, "P_BUDGET_LINKED_ENTITY_ID", Types.INTEGER);
    csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
    csi.add(1, "P_BUDGET_ID", Types.INTEGER);
    csi.add(1, "P_ACTIVE_FLAG", Types.VARCHAR);
    csi.add(1, "P_LINKED_ENTITY_ID", Types.INTEGER);
    csi.add(1, "P_LINKED_ENTITY_PRIMARY_KEY", Types.INTEGER);
    csi.add(1, "P_USR_DBG", Types.INTEGER);

    csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
    csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP);
    csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
    csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
    csi.add(2, "O_MESSAGE", Types.VARCHAR);

    csi.build();
    server.addCallableStatementInfo("KCST_BUDGET_LINKED_ENTITIES_TH.PROCESS_ROW", csi);

    // This descriptor has 10 inputs. Four VARCHAR permission fields follow the user ID.
    csi = new CallableStatementInfo("KCST_BUDGET_ACCESS_TH.PROCESS_ROW");
    csi.add(1, "P_EVENT", Types.VARCHAR);
    csi.add(3, "P_BUDGET_ACCESS_ID", Types.INTEGER);
    csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
    csi.add(1, "P_BUDGET_ID", Types.INTEGER);
    csi.add(1, "P_USER_ID", Types.INTEGER);
    csi.add(1, "P_EDIT_BASIC_INFO", Types.VARCHAR);
    csi.add(1, "P_EDIT_PLAN_ACTUALS", Types.VARCHAR);
    csi.add(1, "P_EDIT_ACTUALS", Types.VARCHAR);
    csi.add(1, "P_EDIT_SECURITY", Types.VARCHAR);
    csi.add(1, "P_USR_DBG", Types.INTEGER);

    // Only four outputs are declared here. Unlike the budgets, linked-entity and benefits
    // descriptors, this one has no O_ENTITY_LAST_UPDATE_DATE.
    csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
    csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
    csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
    csi.add(2, "O_MESSAGE", Types.VARCHAR);

    csi.build();
    server.addCallableStatementInfo("KCST_BUDGET_ACCESS_TH.PROCESS_ROW", csi);

    // This is the one non-PROCESS_ROW descriptor. It has no P_EVENT and no mode 3 parameter, only
    // four inputs keyed by project ID.
    csi = new CallableStatementInfo("KCST_PROJECT_COST_HELPER.GENERATE_COST_DATA");
    csi.add(1, "P_PROJECT_ID", Types.INTEGER);
    csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
    csi.add(1, "P_COST_INPUT_CODE", Types.VARCHAR);
    csi.add(1, "P_USR_DBG", Types.INTEGER);

    // The only outputs are the three message fields, with no timestamps.
    csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
    csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
    csi.add(2, "O_MESSAGE", Types.VARCHAR);

    csi.build();
    server.addCallableStatementInfo("KCST_PROJECT_COST_HELPER.GENERATE_COST_DATA", csi);

    // The benefits descriptor mirrors the budgets one with 54 inputs. It adds P_ACTIVE_FLAG and
    // drops six budget-only fields: parent budget, actuals rolled-up code, CAPEX/OPEX flag, region
    // and the two staff-profile sync fields. That gives 59 − 6 + 1 = 54.
    csi = new CallableStatementInfo("KCST_BENEFITS_TH.PROCESS_ROW");
    csi.add(1, "P_EVENT", Types.VARCHAR);
    csi.add(3, "P_BENEFIT_ID", Types.INTEGER);
    csi.add(1, "P_BENEFIT_NAME", Types.VARCHAR);
    csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
    csi.add(1, "P_STATUS_CODE", Types.VARCHAR);
    csi.add(1, "P_DESCRIPTION", Types.VARCHAR);
    csi.add(1, "P_INITIATION_REQUEST_ID", Types.INTEGER);
    csi.add(1, "P_ACTIVE_FLAG", Types.VARCHAR);
    csi.add(1, "P_START_PERIOD_ID", Types.INTEGER);
    csi.add(1, "P_END_PERIOD_ID", Types.INTEGER);
    csi.add(1, "P_SHOW_ACTUALS_FLAG", Types.VARCHAR);
    csi.add(1, "P_ENTRY_PERIOD_TYPE_ID", Types.INTEGER);
    csi.add(1, "P_USER_DATA_SET_CONTEXT_ID", Types.INTEGER);
    csi.add(1, "P_USER_DATA1", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA1", Types.VARCHAR);
    csi.add(1, "P_USER_DATA2", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA2", Types.VARCHAR);
    csi.add(1, "P_USER_DATA3", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA3", Types.VARCHAR);
    csi.add(1, "P_USER_DATA4", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA4", Types.VARCHAR);
    csi.add(1, "P_USER_DATA5", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA5", Types.VARCHAR);
    csi.add(1, "P_USER_DATA6", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA6", Types.VARCHAR);
    csi.add(1, "P_USER_DATA7", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA7", Types.VARCHAR);
    csi.add(1, "P_USER_DATA8", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA8", Types.VARCHAR);
    csi.add(1, "P_USER_DATA9", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA9", Types.VARCHAR);
    csi.add(1, "P_USER_DATA10", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA10", Types.VARCHAR);
    csi.add(1, "P_USER_DATA11", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA11", Types.VARCHAR);
    csi.add(1, "P_USER_DATA12", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA12", Types.VARCHAR);
    csi.add(1, "P_USER_DATA13", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA13", Types.VARCHAR);
    csi.add(1, "P_USER_DATA14", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA14", Types.VARCHAR);
    csi.add(1, "P_USER_DATA15", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA15", Types.VARCHAR);
    csi.add(1, "P_USER_DATA16", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA16", Types.VARCHAR);
    csi.add(1, "P_USER_DATA17", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA17", Types.VARCHAR);
    csi.add(1, "P_USER_DATA18", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA18", Types.VARCHAR);
    csi.add(1, "P_USER_DATA19", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA19", Types.VARCHAR);
    csi.add(1, "P_USER_DATA20", Types.VARCHAR);
    csi.add(1, "P_VISIBLE_USER_DATA20", Types.VARCHAR);
    csi.add(1, "P_USR_DBG", Types.INTEGER);

    // The outputs match the budgets descriptor exactly in order, name and type.
    csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
    csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP);
    csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER);
    csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR);
    csi.add(2, "O_MESSAGE", Types.VARCHAR);

    csi.build();
    // This is the last registration, so every descriptor built in init is registered once this
    // call returns.
    server.addCallableStatementInfo("KCST_BENEFITS_TH.PROCESS_ROW", csi);
   }


}
