/*
 * Lists reports whose workflow sits in an in-progress execution step and adds live state for each
 * from the server's report registry. getQuery already splits the rows into cancelable and
 * non-cancelable ones using the report type's command steps. addExecInfoToTreeMap then copies the
 * cancelled flag and the process and session ids from the registry, or marks the entry
 * non-cancelable if the registry does not know the report. newExecutionInfo makes every entry a
 * ReportExecutionInfo, and the casts in addExecInfoToTreeMap and toString rely on that.
 */
package com.solbevex.sc.web.util;

import com.solbevex.core.server.Server;
import com.solbevex.rpt.server.ReportRegistry;

import java.util.Iterator;
import java.util.TreeMap;

public class ReportAdminHelper extends ExecutionAdminHelper {

  
    /**
     * Both union branches share the same joins and columns and differ only in the isCancelable
     * literal and the command test. The value is 'true' when the report type has a command step
     * matching ksc_run_jsp_report% and none matching ksc_local_exec%, and 'false' exactly when
     * that does not hold, so each row comes from one branch. business_key is the submission id as
     * text, and hyperlink_id is that same id. The query has no bind parameters.
     */
    protected String getQuery() {
          return " select execution_batch_id,                                        top_instance_source_type_code,                             top_instance_source_set_id ,                               to_char(top_instance_source_set_id) business_key,         top_instance_source_set_id hyperlink_id,                   st.last_updated_by,                                        u.full_name username,                                      u.phone_number,                                            u.email_address,                                           st.last_update_date ,                                      st.workflow_id,                                            workflow_name,                                             rt.report_type_name                                        additional_information,                                    'true' isCancelable                                   from                                                            kwfl_step_transactions st,                                 kwfl_workflows w,                                          kwfl_workflow_steps ws,                                    knta_report_submissions rs,                                knta_report_types rt ,                                     knta_users u                                         where w.workflow_id = st.workflow_id                and          ws.workflow_step_id = st.workflow_step_id     and          ws.step_type_code = 'EXECUTION'               and          st.status = 'IN_PROGRESS'                     and          u.user_id = st.last_updated_by                and          rs.report_type_id = rt.report_type_id         and          rs.report_submission_id = st.top_instance_source_set_id      and          st.top_instance_source_type_code = 'REPORT'   and          exists (select *                                                     from knta_command_steps cs,                                     knta_commands c                                      where c.parent_id = rt.report_type_id and                        c.command_id = cs.command_id    and                        cs.command like 'ksc_run_jsp_report%' ) and         not exists (select *                                                     from knta_command_steps cs,                                     knta_commands c                                      where c.parent_id = rt.report_type_id and                        c.command_id = cs.command_id    and                        cs.command like 'ksc_local_exec%' )   union                                                     select execution_batch_id,                                        top_instance_source_type_code,                             top_instance_source_set_id ,                               to_char(top_instance_source_set_id) business_key,         top_instance_source_set_id hyperlink_id,                   st.last_updated_by,                                        u.full_name username,                                      u.phone_number,                                            u.email_address,                                           st.last_update_date ,                                      st.workflow_id,                                            workflow_name,                                             rt.report_type_name                                        additional_information,                                    'false' isCancelable                                  from                                                            kwfl_step_transactions st,                                 kwfl_workflows w,                                          kwfl_workflow_steps ws,                                    knta_report_submissions rs,                                knta_report_types rt,                                      knta_users u                                         where w.workflow_id = st.workflow_id                and          ws.workflow_step_id = st.workflow_step_id     and          ws.step_type_code = 'EXECUTION'               and          st.status = 'IN_PROGRESS'                     and          u.user_id = st.last_updated_by                and          rs.report_type_id = rt.report_type_id         and          rs.report_submission_id = st.top_instance_source_set_id      and          st.top_instance_source_type_code = 'REPORT'   and                         (not exists (select *                                                                    from knta_command_steps cs,                                                    knta_commands c                                                     where c.parent_id = rt.report_type_id and                                       c.command_id = cs.command_id    and                                       cs.command like 'ksc_run_jsp_report%')          or           exists (select *                                                     from knta_command_steps cs,                                     knta_commands c                                      where c.parent_id = rt.report_type_id and                        c.command_id = cs.command_id    and                        cs.command like 'ksc_local_exec%' )) ";
    }

    protected void addExecInfoToTreeMap(Integer key, TreeMap treeMap, ExecutionInfo execInfo) {
        ReportExecutionInfo rei = (ReportExecutionInfo) execInfo;
        // The hyperlink id is the report submission id; for example, 1234 is looked up in the
        // registry as "1234".
        String reportID = (new Integer(rei.getHyperlinkID())).toString();
            ReportRegistry registry = Server.getServerImpl().getReportRegistry();
            // A registered report takes its cancelled flag from the registry.
            if (registry.isReportRegistered(reportID)) {
                Integer sid = registry.getSID(reportID);
                Integer pid = registry.getPID(reportID);
                rei.setCancelled(registry.isReportCancelled(reportID));
                // Session and process ids are set only as a pair; if either is missing, both keep
                // their previous values.
                if (sid != null && pid != null) {
                    rei.setSessionID(sid.intValue());
                    rei.setProcessID(pid.intValue());
                }
            } else {
                // A report the registry does not know cannot be cancelled, whatever its query row
                // said.
                rei.setCanBeCancelled(false);
            }

            // Stored under the given key in every case, replacing any entry already there.
            treeMap.put(key, rei);
    }

    /**
     * Makes every entry for this helper a ReportExecutionInfo, so the casts in this class succeed.
     */
    protected ExecutionInfo newExecutionInfo() {
        return new ReportExecutionInfo();
    }

    /**
     * Produces one line per report entry, each ending in a newline; only the reports map is
     * printed.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(4000);
        Iterator it = distributions.values().iterator();
        for (it = reports.values().iterator(); it.hasNext();)
            sb.append((new StringBuffer()).append(((ReportExecutionInfo) it.next()).toString()).append("\n").toString());

        return sb.toString();
    }
}
