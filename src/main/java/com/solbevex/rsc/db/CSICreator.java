/*
 * Describes five stored database calls and registers each with the server passed to init, under
 * the same name string the description was built with. For each call a fresh CallableStatementInfo
 * is filled by add calls that pair a numeric code with a parameter name and a java.sql.Types
 * value. Then build is called, and only after that is the object passed to
 * addCallableStatementInfo. One local variable is reused, so each block must finish its
 * registration before the next block reassigns it.
 */
package com.solbevex.rsc.db;

import java.sql.Types;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementInfoProducer;
import com.solbevex.core.server.ISIntegrityServerImpl;

/** CSICreator.java - Creates database calls as objects for this dsmc
 */
public class CSICreator implements CallableStatementInfoProducer {
    /**
     * Creates specific database calls for this dsmc
     * @param pm the <code>ISIntegrityServerImpl</code> with which the calls are registered
     */
    public void init(ISIntegrityServerImpl pm) {
        // Reassigned with a new object at the start of each of the five blocks, so no parameter
        // from one block carries into the next.
        CallableStatementInfo csi;
        
        // The org unit row call takes 62 parameters: code 1 for 56 of them, code 3 only for
        // P_ORG_UNIT_ID, and code 2 for the five O_ names at the end.
        csi = new CallableStatementInfo( "KRSC_ORG_UNITS_TH.PROCESS_ROW" );
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_ORG_UNIT_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_ORG_UNIT_NAME", Types.VARCHAR);
        csi.add(1, "P_PARENT_ORG_UNIT_ID", Types.INTEGER);
        csi.add(1, "P_MANAGER_ID", Types.INTEGER);
        csi.add(1, "P_DEPARTMENT_CODE", Types.VARCHAR);
        csi.add(1, "P_LOCATION_CODE", Types.VARCHAR);
        csi.add(1, "P_CATEGORY_CODE", Types.VARCHAR);
        csi.add(1, "P_ENABLED_FLAG", Types.VARCHAR);
        csi.add(1, "P_SOURCE", Types.VARCHAR);
        csi.add(1, "P_SOURCE_TYPE_CODE", Types.VARCHAR);
        csi.add(1, "P_USER_DATA_SET_CONTEXT_ID", Types.INTEGER);
        // Twenty numbered pairs follow, each P_USER_DATAn directly followed by its
        // P_VISIBLE_USER_DATAn, with n running from 1 to 20, all VARCHAR.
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
        csi.add(1, "P_REGIONAL_CALENDAR_ID", Types.INTEGER);
        csi.add(1, "P_REGION_ID", Types.INTEGER);
        csi.add(1, "P_PRIMARY_FLAG", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        // Unlike the member and skill calls, this one ends with two timestamps, O_LAST_UPDATE_DATE
        // and O_ENTITY_LAST_UPDATE_DATE, before the three message fields.
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER );
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR );
        csi.add(2, "O_MESSAGE", Types.VARCHAR );
        // build runs after the last add and before registration, so a new parameter's add call
        // belongs above this line.
        csi.build();
        // The registry key is the same literal as the constructor argument, as in every block
        // here; keep the two in step when renaming.
        pm.addCallableStatementInfo("KRSC_ORG_UNITS_TH.PROCESS_ROW", csi);
        
        // Member rows follow the same pattern with 12 parameters: code 3 on P_ORG_UNIT_MEMBER_ID,
        // and four code-2 entries, one timestamp and three message fields.
        csi = new CallableStatementInfo( "KRSC_ORG_UNIT_MEMBERS_TH.PROCESS_ROW" );
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_ORG_UNIT_MEMBER_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_ORG_UNIT_ID", Types.INTEGER);
        csi.add(1, "P_USER_ID", Types.INTEGER);
        csi.add(1, "P_SOURCE", Types.VARCHAR);
        csi.add(1, "P_SOURCE_TYPE_CODE", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER );
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR );
        csi.add(2, "O_MESSAGE", Types.VARCHAR );
        csi.build();
        pm.addCallableStatementInfo("KRSC_ORG_UNIT_MEMBERS_TH.PROCESS_ROW", csi);
        
        // Skill rows have 11 parameters, with code 3 on P_RESOURCE_SKILL_ID and the same four
        // code-2 entries as the member call.
        csi = new CallableStatementInfo( "KRSC_RESOURCE_SKILLS_TH.PROCESS_ROW" );
        csi.add(1, "P_EVENT", Types.VARCHAR);
        csi.add(3, "P_RESOURCE_SKILL_ID", Types.INTEGER);
        csi.add(1, "P_LAST_UPDATED_BY", Types.INTEGER);
        csi.add(1, "P_USER_ID", Types.INTEGER);
        csi.add(1, "P_SKILL_ID", Types.INTEGER);
        csi.add(1, "P_PROFICIENCY_CODE", Types.VARCHAR);
        csi.add(1, "P_USR_DBG", Types.INTEGER);
        csi.add(2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP);
        csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER );
        csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR );
        csi.add(2, "O_MESSAGE", Types.VARCHAR );
        csi.build();
        pm.addCallableStatementInfo("KRSC_RESOURCE_SKILLS_TH.PROCESS_ROW", csi);
        
         // This call has a single code-1 parameter, a VARCHAR, and only the three message fields
         // as code-2 entries.
         csi = new CallableStatementInfo("KRSC_PROCESS_PENDING_UPDATES.Patrol");
         csi.add(1, "P_USR_DEBUG", Types.VARCHAR);
         csi.add(2, "O_MESSAGE_TYPE", Types.INTEGER );
         csi.add(2, "O_MESSAGE_NAME", Types.VARCHAR );
         csi.add(2, "O_MESSAGE", Types.VARCHAR );
         csi.build();
         pm.addCallableStatementInfo("KRSC_PROCESS_PENDING_UPDATES.Patrol", csi);
         
         // Takes two timestamps, a user id, a regional calendar id and the debug value. It has
         // three INTEGER code-2 entries, O_WORKDAYS and the two day fractions, and no message
         // fields.
         csi = new CallableStatementInfo( "KRSC_ASSIGNMENT_UTILS.CALC_WORKING_DAYS" );
         csi.add(1, "P_START_DATE", Types.TIMESTAMP);
         csi.add(1, "P_END_DATE", Types.TIMESTAMP);
         csi.add(1, "P_USER_ID", Types.INTEGER);
         csi.add(1, "P_REGIONAL_CAL_ID", Types.INTEGER);
         csi.add(1, "P_USR_DBG", Types.INTEGER);
         csi.add(2, "O_WORKDAYS", Types.INTEGER);
         csi.add(2, "O_START_DAY_FRACTION", Types.INTEGER);
         csi.add(2, "O_END_DAY_FRACTION", Types.INTEGER);
         csi.build();
         pm.addCallableStatementInfo("KRSC_ASSIGNMENT_UTILS.CALC_WORKING_DAYS", csi);
   }
}
