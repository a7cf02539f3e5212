/*
 * Registers call descriptions for two stored procedures with the server. Each
 * CallableStatementInfo is named after its procedure, gets its parameters added in call order with
 * a numeric mode and type code, is built, and is then registered under that same name. The second
 * procedure takes the same closing output parameters as the first and adds more input columns.
 */
package com.solbevex.env.db;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementInfoProducer;
import com.solbevex.core.server.ISIntegrityServerImpl;

public class CSICreator implements CallableStatementInfoProducer
{
    public void init(ISIntegrityServerImpl server)
    {
        CallableStatementInfo csi;

        // The name given here and the key passed to addCallableStatementInfo are the same string,
        // so a lookup by procedure name finds this description.
        csi = new CallableStatementInfo(
                "KENV_ENV_GROUPS_CP.COPY");
        // Parameters are added in the order the procedure expects them; moving a line changes the
        // position each parameter is bound to.
        csi.add(3, "P_ENV_GROUP_ID", 4);
        csi.add(3, "P_LAST_UPDATED_BY", 4);
        csi.add(3, "P_ENV_GROUP_NAME", 12);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        // build() runs only after every parameter is added, so the registered description is
        // complete.
        csi.build();
        server.addCallableStatementInfo("KENV_ENV_GROUPS_CP.COPY", csi);

        csi = new CallableStatementInfo(
                "KENV_ENV_GROUPS_TH.PROCESS_ROW");
        csi.add(1, "P_EVENT", 12);
        csi.add(3, "P_ENV_GROUP_ID", 4);
        csi.add(1, "P_LAST_UPDATED_BY", 4);
        csi.add(1, "P_ENV_GROUP_NAME", 12);
        csi.add(1, "P_ENABLED_FLAG", 12);
        csi.add(1, "P_PARALLEL_FLAG", 12);
        csi.add(1, "P_DESCRIPTION", 12);
        csi.add(1, "P_ENV_GROUP_PRIM_SOURCE_ID", 4);
        csi.add(1, "P_ENV_GROUP_ENV_INFO", 12);
        csi.add(1, "P_USR_DBG", 4);
        csi.add(2, "O_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_ENTITY_LAST_UPDATE_DATE", 93);
        csi.add(2, "O_MESSAGE_TYPE", 4);
        csi.add(2, "O_MESSAGE_NAME", 12);
        csi.add(2, "O_MESSAGE", 12);
        csi.build();
        server.addCallableStatementInfo("KENV_ENV_GROUPS_TH.PROCESS_ROW",
                csi);

    }

}
