/*
 * Registers, in init, seven stored procedure descriptions with the server. Each description names
 * a procedure and lists its parameters, each with a number, a name and a java.sql.Types code. Each
 * one is built the same way: create a CallableStatementInfo for the procedure name, call add once
 * per parameter, call build, then pass it to server.addCallableStatementInfo under the same name
 * string. The four PROCESS_ROW entries share one shape. P_EVENT comes first, then an ID given 3,
 * P_LAST_UPDATED_BY, the row columns and P_USR_DBG, followed by O_ parameters given 2 that end in
 * the three message fields.
 */
package com.solbevex.dem.db;

import java.sql.Types;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementInfoProducer;
import com.solbevex.core.server.ISIntegrityServerImpl;

/**
 * Registers the callable statement infos used by DEM
 */
public class CSICreator implements CallableStatementInfoProducer
{
    /**
     * Only adds entries to the server and reads nothing back from it. In every block the literal
     * passed to the constructor and the key passed to addCallableStatementInfo are identical, so
     * both must be edited together if a procedure name changes.
     */
    public void init( ISIntegrityServerImpl server )
    {
        // Do not modify or remove the following callable statements or their parameter types
        CallableStatementInfo csi = new CallableStatementInfo( "KDEM_DEMAND_SETS_TH.PROCESS_ROW" );
        csi.add( 1, "P_EVENT", Types.VARCHAR );
        // The row ID is the only parameter in each PROCESS_ROW block given 3 as its first
        // argument. Other ID columns such as P_LAST_UPDATED_BY take 1.
        csi.add( 3, "P_DEMAND_SET_ID", Types.INTEGER );
        csi.add( 1, "P_LAST_UPDATED_BY", Types.INTEGER );
        csi.add( 1, "P_DEMAND_SET_NAME", Types.VARCHAR );
        csi.add( 1, "P_DESCRIPTION", Types.VARCHAR );
        csi.add( 1, "P_VIEW_NAME", Types.VARCHAR );
        csi.add( 1, "P_ENABLED_FLAG", Types.VARCHAR );
        csi.add( 1, "P_USR_DBG", Types.INTEGER );
        // From here every parameter starts with O_ and takes 2. This block is the only one with a
        // second timestamp, O_ENTITY_LAST_UPDATE_DATE.
        csi.add( 2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP );
        csi.add( 2, "O_ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP );
        csi.add( 2, "O_MESSAGE_TYPE", Types.INTEGER );
        csi.add( 2, "O_MESSAGE_NAME", Types.VARCHAR );
        csi.add( 2, "O_MESSAGE", Types.VARCHAR );
        // build comes after the last add and before registration, so the full parameter list is in
        // place when the server receives it.
        csi.build();
        server.addCallableStatementInfo( "KDEM_DEMAND_SETS_TH.PROCESS_ROW", csi );

        // csi is pointed at a new instance for each procedure instead of reusing the one just
        // registered.
        csi = new CallableStatementInfo( "KDEM_DEMAND_FIELDS_TH.PROCESS_ROW" );
        csi.add( 1, "P_EVENT", Types.VARCHAR );
        csi.add( 3, "P_DEMAND_FIELD_ID", Types.INTEGER );
        csi.add( 1, "P_LAST_UPDATED_BY", Types.INTEGER );
        csi.add( 1, "P_DEMAND_SET_ID", Types.INTEGER );
        csi.add( 1, "P_FIELD_NAME", Types.VARCHAR );
        csi.add( 1, "P_PARAMETER_COLUMN_NUMBER", Types.INTEGER );
        csi.add( 1, "P_SEARCH_VALIDATION_ID", Types.INTEGER );
        csi.add( 1, "P_USR_DBG", Types.INTEGER );
        csi.add( 2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP );
        // Same tail as the demand sets block minus the entity timestamp: one date, then message
        // type, name and text.
        csi.add( 2, "O_MESSAGE_TYPE", Types.INTEGER );
        csi.add( 2, "O_MESSAGE_NAME", Types.VARCHAR );
        csi.add( 2, "O_MESSAGE", Types.VARCHAR );
        csi.build();
        server.addCallableStatementInfo( "KDEM_DEMAND_FIELDS_TH.PROCESS_ROW", csi );

        csi = new CallableStatementInfo( "KDEM_DEMAND_SET_REQ_TYPES_TH.PROCESS_ROW" );
        csi.add( 1, "P_EVENT", Types.VARCHAR );
        csi.add( 3, "P_DEMAND_SET_REQ_TYPE_ID", Types.INTEGER );
        csi.add( 1, "P_LAST_UPDATED_BY", Types.INTEGER );
        csi.add( 1, "P_DEMAND_SET_ID", Types.INTEGER );
        csi.add( 1, "P_REQUEST_TYPE_ID", Types.INTEGER );
        csi.add( 1, "P_USR_DBG", Types.INTEGER );
        csi.add( 2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP );
        csi.add( 2, "O_MESSAGE_TYPE", Types.INTEGER );
        csi.add( 2, "O_MESSAGE_NAME", Types.VARCHAR );
        csi.add( 2, "O_MESSAGE", Types.VARCHAR );
        csi.build();
        server.addCallableStatementInfo( "KDEM_DEMAND_SET_REQ_TYPES_TH.PROCESS_ROW", csi );

        // Mapping rows reference both a demand set request type ID and a demand field ID, the keys
        // of the two blocks above.
        csi = new CallableStatementInfo( "KDEM_FIELD_MAPPINGS_TH.PROCESS_ROW" );
        csi.add( 1, "P_EVENT", Types.VARCHAR );
        csi.add( 3, "P_FIELD_MAPPING_ID", Types.INTEGER );
        csi.add( 1, "P_LAST_UPDATED_BY", Types.INTEGER );
        csi.add( 1, "P_DEMAND_SET_REQ_TYPE_ID", Types.INTEGER );
        csi.add( 1, "P_DEMAND_FIELD_ID", Types.INTEGER );
        csi.add( 1, "P_PARAMETER_SET_FIELD_ID", Types.INTEGER );
        csi.add( 1, "P_USR_DBG", Types.INTEGER );
        csi.add( 2, "O_LAST_UPDATE_DATE", Types.TIMESTAMP );
        csi.add( 2, "O_MESSAGE_TYPE", Types.INTEGER );
        csi.add( 2, "O_MESSAGE_NAME", Types.VARCHAR );
        csi.add( 2, "O_MESSAGE", Types.VARCHAR );
        csi.build();
        server.addCallableStatementInfo( "KDEM_FIELD_MAPPINGS_TH.PROCESS_ROW", csi );

        // Has no event or row ID. The caller passes the old name and a user id and gets the result
        // in O_NEW_DEMAND_SET_NAME, next to the usual three message outputs.
        csi = new CallableStatementInfo( "KDEM_DEMAND_SETS_TH.GET_UNIQUE_DEM_SET_NAME" );
        csi.add( 1, "P_OLD_DEMAND_SET_NAME", Types.VARCHAR );
        csi.add( 1, "P_USER_ID", Types.INTEGER );
        csi.add( 1, "P_USR_DBG", Types.INTEGER );
        csi.add( 2, "O_NEW_DEMAND_SET_NAME", Types.VARCHAR );
        csi.add( 2, "O_MESSAGE_TYPE", Types.INTEGER );
        csi.add( 2, "O_MESSAGE_NAME", Types.VARCHAR );
        csi.add( 2, "O_MESSAGE", Types.VARCHAR );
        csi.build();
        server.addCallableStatementInfo( "KDEM_DEMAND_SETS_TH.GET_UNIQUE_DEM_SET_NAME", csi );

        csi = new CallableStatementInfo( "KDEM_DEMAND_SETS_TH.DELETE_DEMAND_SET" );
        csi.add( 1, "P_DEMAND_SET_ID", Types.INTEGER );
        csi.add( 1, "P_USER_ID", Types.INTEGER );
        csi.add( 1, "P_USR_DBG", Types.INTEGER );
        csi.add( 2, "O_MESSAGE_TYPE", Types.INTEGER );
        csi.add( 2, "O_MESSAGE_NAME", Types.VARCHAR );
        csi.add( 2, "O_MESSAGE", Types.VARCHAR );
        csi.build();
        server.addCallableStatementInfo( "KDEM_DEMAND_SETS_TH.DELETE_DEMAND_SET", csi );

        // Parameter list matches DELETE_DEMAND_SET exactly: set id, user id and debug flag given
        // 1, then the three message fields given 2.
        csi = new CallableStatementInfo( "KDEM_UTIL.REBUILD_REPLICATED_DEM_DATA" );
        csi.add( 1, "P_DEMAND_SET_ID", Types.INTEGER );
        csi.add( 1, "P_USER_ID", Types.INTEGER );
        csi.add( 1, "P_USR_DBG", Types.INTEGER );
        csi.add( 2, "O_MESSAGE_TYPE", Types.INTEGER );
        csi.add( 2, "O_MESSAGE_NAME", Types.VARCHAR );
        csi.add( 2, "O_MESSAGE", Types.VARCHAR );
        csi.build();
        server.addCallableStatementInfo( "KDEM_UTIL.REBUILD_REPLICATED_DEM_DATA", csi );
    }
}
