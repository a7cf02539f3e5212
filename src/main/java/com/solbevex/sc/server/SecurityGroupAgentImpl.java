/*
 * Answers server-side queries about security groups: which users belong to a group, which entities
 * reference it, lookup by id or by name, user-security rows keyed by the group, and the list of
 * access grants. The single instance ME is the only one the private constructor allows. SQL text
 * is built once in the static block, and the localized labels it embeds are read from ResourceUtil
 * at that moment. Two lazy caches, allAccessSecurity and availableProductIDs, are filled on first
 * use and then kept for the life of the instance. Each method that opens its own connection or
 * session releases it in a finally block, and the reference search feeds its rows through
 * GroupReferenceQRC into a ReferenceListPacket.
 */
package com.solbevex.sc.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.FetchProfile;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.LicenseInfo;
import com.solbevex.core.util.LicenseManager;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.AccessSecurity;
import com.solbevex.sc.bean.AccessSecurityDataBean;
import com.solbevex.sc.bean.SecurityGroup;
import com.solbevex.sc.bean.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This agent manages interactions with security groups. It contains security group-specific methods that do not fall into the realm of standard data bean transactions.
 * 
 * @see com.solbevex.sc.server.RemoteSecurityGroupAgent
 */
public class SecurityGroupAgentImpl implements RemoteSecurityGroupAgent {
    /** The static instance of this class. */
    public static final SecurityGroupAgentImpl ME = new SecurityGroupAgentImpl();

    /**
     * Cache filled by loadAllAccessSecurity; null means either never loaded or the last load
     * failed, and once filled the same list object is handed to every caller.
     */
    private List allAccessSecurity = null;

    /**
     * Cache of licensed product keys as Integers, filled on the first call to
     * getAvailableProductIDs and never cleared afterwards.
     */
    private Set availableProductIDs = null;

    /**
     * Reference search with seven UNION ALL branches, sort_order 1 to 7: entity security, workflow
     * step security, portlet type security, report restrictions, the field-security view, request
     * type security and dashboard portlet groups. Each branch yields ref_type, ref_entity and
     * ref_detail, and each has one positional ? for the group id, seven in all. The outer ROWNUM
     * <= 200 sits in the WHERE clause, which Oracle evaluates before ORDER BY, so at most 200 rows
     * come back and only those are sorted.
     */
    private static String SELECT_REFERENCES = null;

    /**
     * Uses the named parameter security_group_id, bound through ParameterizedStatement, rather
     * than a positional ?.
     */
    private static String SELECT_SECURITY_GROUP_MEMBERS = null;

    private static String SELECT_SG_ID_BY_NAME = null;

    static {
        // One positional parameter, the exact group name; getSecurityGroupByName reads only column
        // 0 of row 0 of the result.
        SELECT_SG_ID_BY_NAME = "SELECT security_group_id FROM knta_security_groups WHERE security_group_name = ?";

        // Only enabled users are listed; rownum <= 200 is applied before ORDER BY, so at most 200
        // members return, then sorted by upper-cased last name and then first name.
        SELECT_SECURITY_GROUP_MEMBERS = "SELECT u.user_id, u.username, first_name, last_name FROM  " + " knta_users_v u, knta_user_security us " + "WHERE  "
                + "u.enabled_flag = 'Y' AND    us.user_id = u.user_id  AND    " + "us.security_group_id = :security_group_id  AND    "
                + "rownum <= 200 ORDER BY upper(last_name), upper(first_name)";

        // Entity ids: 4 environment, 6 project, 8 user, 9 workflow, 11 special command type, 13 validation, 15 security group,
        // 17 report type, 19 request type, 26 object type, 28 execution, 29 approval, 34 notification message,
        // 39 request header type, 58 environment group, 61 portlet type
        SELECT_REFERENCES = new StringBuffer().append("SELECT ref_type, ref_entity, ref_detail ").append("FROM ( ").append("select 1 sort_order, ")
                .append("decode(es.access_type_code, 'EDIT', '").append(ResourceUtil.getValue("KNTA_Resources", "OWNERSHIP_TAB_LABEL.TXT"))
                .append("', '").append(ResourceUtil.getValue("KNTA_Resources", "USER_ACCESS_TAB_LABEL.TXT")).append("') ref_type, ")
                .append("decode(e.entity_id, ").append(61).append(", '")
                .append(ResourceUtil.getValue("KNTA_Resources", "PORTLET_TYPE_ENTITY_NAME.TXT")).append("', ").append("e.entity_name) ref_entity, ")
                .append(" decode (es.entity_id ").append(" , ").append(61).append(", pt.portlet_type_name ").append(" , ")
                .append(4).append(", env.environment_name ").append(" , ").append(6)
                .append(", proj.project_name ").append(" , ").append(8).append(", us.username ").append(" , ")
                .append(9).append(", wf.workflow_name ").append(" , ").append(11)
                .append(", sc.special_command_type_name ").append(" , ").append(13).append(", val.validation_name ").append(" , ")
                .append(15).append(", sg.security_group_name ").append(" , ").append(17)
                .append(", rep.report_type_name ").append(" , ").append(19).append(", rt.request_type_name ").append(" , ")
                .append(26).append(", ot.object_type_name ").append(" , ").append(29)
                .append(", app.approval_name ").append(" , ").append(28).append(", ex.execution_name ").append(" , ")
                .append(34).append(", notif.message_name ").append(" , ").append(39)
                .append(", rht.request_header_type_name ").append(" , ").append(58).append(", eg.env_group_name) ref_detail ")
                .append("from kenv_environments env, ").append(" pm_projects proj, ").append(" knta_users us, ").append(" kwfl_workflows wf, ")
                .append(" knta_special_command_types sc, ").append(" knta_validations val, ").append(" knta_security_groups sg, ")
                .append(" knta_report_types rep, ").append(" kcrt_request_types rt, ").append(" kdlv_object_types ot, ").append(" kwfl_approvals app, ")
                .append(" kwfl_executions ex, ").append(" knta_notif_type_messages notif, ").append(" kcrt_request_header_types rht, ")
                .append(" kenv_env_groups eg, ").append(" knta_portlet_types pt, ").append(" knta_entities e, ").append(" knta_entity_security es ")
                .append("where e.entity_id = es.entity_id ").append("and decode (es.entity_id, ").append(4)
                .append(", es.entity_value, NULL) = env.environment_id (+) ").append("and decode (es.entity_id, ").append(6)
                .append(", es.entity_value, NULL) = proj.project_id (+) ").append("and decode (es.entity_id, ").append(8)
                .append(", es.entity_value, NULL) = us.user_id (+) ").append("and decode (es.entity_id, ").append(9)
                .append(", es.entity_value, NULL) = wf.workflow_id (+) ").append("and decode (es.entity_id, ")
                .append(11).append(", es.entity_value, NULL) = sc.special_command_type_id (+) ")
                .append("and decode (es.entity_id, ").append(13)
                .append(", es.entity_value, NULL) = val.validation_id (+) ").append("and decode (es.entity_id, ")
                .append(15).append(", es.entity_value, NULL) = sg.security_group_id (+) ").append("and decode (es.entity_id, ")
                .append(17).append(", es.entity_value, NULL) = rep.report_type_id (+) ").append("and decode (es.entity_id, ")
                .append(19).append(", es.entity_value, NULL) = rt.request_type_id (+) ").append("and decode (es.entity_id, ")
                .append(26).append(", es.entity_value, NULL) = ot.object_type_id (+) ").append("and decode (es.entity_id, ")
                .append(29).append(", es.entity_value, NULL) = app.approval_id (+) ").append("and decode (es.entity_id, ")
                .append(28).append(", es.entity_value, NULL) = ex.execution_id (+) ").append("and decode (es.entity_id, ")
                .append(34).append(", es.entity_value, NULL) = notif.notif_type_message_id (+) ")
                .append("and decode (es.entity_id, ").append(39).append(", es.entity_value, NULL) = rht.request_header_type_id (+) ")
                .append("and decode (es.entity_id, ").append(58).append(", es.entity_value, NULL) = eg.env_group_id (+) ")
                .append("and decode (es.entity_id, ").append(61).append(", es.entity_value, NULL) = pt.portlet_type_id (+) ")
                .append("and es.security_group_id = ? ").append("UNION ALL ").append("select distinct 2 sort_order, '")
                .append(ResourceUtil.getValue("KWFL_Resources", "STEP_SECURITY_LABEL.TXT")).append("' ref_type, '")
                .append(ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_ENTITY_NAME.TXT")).append("' ref_entity, wf.workflow_name ref_detail ")
                .append("from kwfl_workflows wf,").append(" kwfl_workflow_steps wfs,").append(" kwfl_workflow_step_security wfss ")
                .append("where wfs.workflow_id = wf.workflow_id ").append("and wfs.workflow_step_id = wfss.workflow_step_id ")
                .append("and wfss.security_group_id = ? ")

                .append("UNION ALL ").append("select distinct 3 sort_order, '")
                .append(ResourceUtil.getValue("KNTA_Resources", "USER_ACCESS_TAB_LABEL.TXT")).append("' ref_type, '")
                .append(ResourceUtil.getValue("KNTA_Resources", "PORTLET_TYPE_ENTITY_NAME.TXT")).append("' ref_entity, pt.portlet_type_name ref_detail ")
                .append("from knta_portlet_types pt, ").append("knta_portlet_type_security pts ")
                .append("where pts.portlet_type_id = pt.portlet_type_id ").append("and pts.security_group_id = ? ")

                .append("UNION ALL ").append("select distinct 4 sort_order, '").append(ResourceUtil.getValue("KNTA_Resources", "REPORT_SECURITY.TXT"))
                .append("' ref_type, '").append(ResourceUtil.getValue("KNTA_Resources", "REPORT_TYPE_ENTITY_NAME.TXT"))
                .append("' ref_entity, rep.report_type_name ref_detail ").append("from knta_report_types rep,")
                .append(" knta_entity_restrictions er ").append("where er.parent_value = rep.report_type_id ")
                .append(" and er.parent_entity_id = ").append(17).append(" and er.child_entity_id =  ")
                .append(15).append(" and er.child_value = ? ")

                .append("UNION ALL ").append("select distinct 5 sort_order, '")
                .append(ResourceUtil.getValue("KNTA_Resources", "FIELD_SECURITY.TXT")).append("' ref_type, ").append("ref_entity, ref_detail ")
                .append(" from knta_sec_grp_field_sec_ref_v ").append(" where security_group_id = ? ")
                
                .append("UNION ALL ").append("select distinct 6 sort_order, '")
                .append(ResourceUtil.getValue("KNTA_Resources", "USER_ACCESS_TAB_LABEL.TXT")).append("' ref_type, '")
                .append(ResourceUtil.getValue("KNTA_Resources", "REQUEST_TYPE_ENTITY_NAME.TXT")).append("' ref_entity, rqt.request_type_name ref_detail ")
                .append(" from kcrt_request_types rqt, kcrt_request_type_security rts ").append(" where rts.security_group_id = ? ")
                .append(" and rqt.request_type_id = rts.request_type_id ")
                
                .append(" UNION ALL ").append("select distinct 7 sort_order, '")
                .append(ResourceUtil.getValue("KNTA_Resources", "PORTLET_ACCESS.TXT")).append("' ref_type, '")
                .append(ResourceUtil.getValue("KNTA_Resources", "PORTLET_DEFINITION_ENTITY_NAME.TXT")).append("' ref_entity, ") 
                .append("       title ref_detail ")
                .append("  from dsh_authorized_groups, ")
                .append("       dsh_portlets  ")
                .append(" where portlet_def_id = parent_primary_key ")
                .append("   and group_id = ? ")

                .append(")  WHERE ROWNUM <= ").append(200).append(" order by sort_order, ref_type, ref_entity, ref_detail").toString();

    }

    /**
     * Private, so code outside this class must go through ME.
     */
    private SecurityGroupAgentImpl() {
    }

    /**
     * Runs the access-grant query once and caches the wrapped results; synchronized so concurrent
     * first callers wait instead of running the query twice or reading a list that is still being
     * filled.
     */
    public synchronized List loadAllAccessSecurity(RemoteServerConnection serverCon) throws AppException, RemoteException {
        if (this.allAccessSecurity == null) {
            // 50 is only an initial capacity; the list grows past it if more grants are fetched.
            this.allAccessSecurity = new ArrayList(50);
            int seq = 0;
            // setup opens a connection from serverCon; the finally block calls cleanup whether the
            // load succeeds or throws.
            ConnectionHolder c = new ConnectionHolder();
            try {
                c.setup(serverCon);
                // The profile names the five bean properties the loader is asked to populate from
                // each row.
                FetchProfile fp = new FetchProfile();
                fp.addProperty("accessGrantId");
                fp.addProperty("accessGrantName");
                fp.addProperty("category");
                fp.addProperty("description");
                fp.addProperty("productId");
                String sql = "SELECT * ACCESS_SECURITY_ID FROM KNTA_ACCESS_GRANTS";
                DataBeanLoader loader = new DataBeanLoader(c.con, AccessSecurityDataBean.class, sql, fp);
                List dataBeans = loader.fetch();
                // Called only so that the availableProductIDs cache is filled; the returned set is
                // not used in this method.
                getAvailableProductIDs(); // make sure they're loaded
                Iterator i = dataBeans.iterator();
                while (i.hasNext()) {
                    // Ids are handed out in the order the loader returns rows, so the first
                    // fetched grant gets 0 and each later one the next lower number.
                    AccessSecurity ac = new AccessSecurity((AccessSecurityDataBean) i.next());
                    // assign descending ids 0, -1, -2, ...
                    ac.setAccessSecurityId(new Integer(seq--));
                    this.allAccessSecurity.add(ac);
                }
            } catch (Exception e) {
                // Clears the partly filled list so it is not cached; the next call repeats the
                // whole load, and the cause travels inside the AppException.
                this.allAccessSecurity = null;
                throw new AppException(e);
            } finally {
                c.cleanup();
            }
        }
        // The cached list itself is returned, so every caller shares one List object.
        return this.allAccessSecurity;
    }

    /**
     * Loads the list of entities that reference the given security group.
     * 
     * @param rsc
     *                       server connection
     * @param securityGroupID
     *                       id of the security group
     * @return   the reference list
     */
    public ReferenceListPacket loadSecurityGroupReferenceList(RemoteServerConnection rsc, Integer securityGroupID) throws AppException {
        // The cast means only ServerConnectionImpl connections work here; any other
        // RemoteServerConnection fails with ClassCastException.
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;

        GroupReferenceQRC referenceQRC = new GroupReferenceQRC(new ReferenceListPacket());

        DBSession dbs = null;

        String sgIDStr = securityGroupID.toString();
        // Seven copies of the id, one for each positional ? in SELECT_REFERENCES, in branch order.
        String[] params = { sgIDStr, sgIDStr, sgIDStr, sgIDStr, sgIDStr, sgIDStr, sgIDStr };

        try {
            dbs = serverCon.getNewDBSession();
            // referenceQRC is the QueryResultConstructor passed to runPSQuery; its create method
            // adds each row it is given to the packet returned on the next line.
            AgentUtils.runPSQuery(dbs.getConnection(), SELECT_REFERENCES, params, referenceQRC);
            return referenceQRC.getReferenceList();
        } finally {
            // The session is released in finally, after the return value has been computed or
            // after an exception.
            serverCon.releaseDBSession(dbs);
        }
    }

    /**
     * Returns a set of all the licensed product keys. All product keys are Integers
     * 
     * @return   Set of Integers (product keys) or empty set. Never null.
     */
    private Set getAvailableProductIDs() {
        // Not synchronized itself; in this class it is called only from inside the synchronized
        // loadAllAccessSecurity.
        if (this.availableProductIDs == null) {
            ArrayList siteKeyList = LicenseManager.getCoreProductLicenseInfo();
            // Core and add-on license lists are merged before the loop; because the target is a
            // Set, a key present in both lists is stored once.
            siteKeyList.addAll(LicenseManager.getProductLicenseInfo());
            availableProductIDs = new HashSet();
            Iterator iter = siteKeyList.iterator();
            while (iter.hasNext()) {
                LicenseInfo info = (LicenseInfo) iter.next();
                // Product keys are boxed as Integer, so the set holds Integers as the method
                // comment states.
                availableProductIDs.add(new Integer(info.getProductKey()));
            }
        }
        return this.availableProductIDs;
    }

    /**
     * Loads the user-security rows of this group through UserSecurityDBAdapter, using the holder's
     * connection, which is cleaned up even if the load throws.
     */
    public BizBeanCollection loadUserSecurity(RemoteServerConnection rsc, Integer securityGroupId) throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(rsc);
            // 15 is the security group entity id
            return UserSecurityDBAdapter.ME.loadUserSecurity(new Integer(15), securityGroupId, c);
        } finally {
            c.cleanup();
        }
    }

    /**
     * Builds User objects holding only id, username, first and last name; other User fields keep
     * whatever new User() gives them.
     */
    public List loadSecurityGroupUsers(RemoteServerConnection rsc, Integer securityGroupID) throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;

        List securityGroupUsers = new ArrayList();
        ConnectionHolder c = new ConnectionHolder();
        ParameterizedStatement ps = null;
        ResultSet rs = null;

        try {
            c.setup(serverCon);
            ps = new ParameterizedStatement(c.con, SELECT_SECURITY_GROUP_MEMBERS);
            // Binds the group id by the parameter name used in SELECT_SECURITY_GROUP_MEMBERS.
            ps.setInt("security_group_id", securityGroupID.intValue());
            rs = ps.executeQuery();

            while (rs.next()) {
                User user = new User();
                // ResultSet.getInt returns 0 when user_id is SQL NULL, so such a row would get id
                // 0.
                user.setUserId(new Integer(rs.getInt("user_id")));
                user.setUserName(rs.getString("username"));
                user.setFirstName(rs.getString("first_name"));
                user.setLastName(rs.getString("last_name"));

                securityGroupUsers.add(user);
            }

            return securityGroupUsers;

        } catch (Exception e) {
            // Any failure, including SQLException from the query or reads, is rethrown wrapped in
            // AppException.
            throw new AppException(e);
        } finally {
            // Closed in reverse order of opening: result set, then statement, then the holder's
            // connection.
            DBUtils.hardClose(rs);
            DBUtils.hardClose(ps);
            c.cleanup();
        }
    }

    /**
     * Load name and description of a security group
     * 
     * @param serverCon
     * @param securityGroupID
     * @throws AppException
     * @return name and description of the security group, or null if it was not found
     */
    public String[] loadSecurityGroupNameAndDescription(RemoteServerConnection serverCon, Integer securityGroupID) throws AppException {

        // Loads the whole SecurityGroup bean even though only two of its fields are returned.
        SecurityGroup sg = (SecurityGroup) Home.load(SecurityGroup.class, securityGroupID, serverCon);

        if (sg != null) {
            // Index 0 holds the group name and index 1 its description.
            return new String[] { sg.getSecurityGroupName(), sg.getDescription() };
        } else {
            return null;
        }

    }

    /**
     * Loads a security group by its name.
     * 
     * @param rsc
     *                  server connection
     * @param name
     *                  name of the security group
     * @return          the security group, or null if none has that name
     */
    public SecurityGroup getSecurityGroupByName(RemoteServerConnection rsc, String name) throws AppException {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        QueryRequest req = new QueryRequest();
        req.addSQL(SELECT_SG_ID_BY_NAME);
        req.addParameter(name);
        // QueryAgent runs the request on serverCon and returns the rows as a QueryResult.
        QueryResult res = QueryAgent.executeQuery(serverCon, req);

        // No match returns null without calling Home.load.
        if (res.getRowCount() < 1) {
            return null;
        }

        // If several groups share the name, the id in the first returned row is used.
        Integer sgId = res.getInteger(0, 0);
        // The group is loaded in a second step from the id found above, using the original
        // connection object.
        return (SecurityGroup) Home.load(SecurityGroup.class, sgId, rsc);
    }


    /**
     * Row adapter for the reference search; it writes into the single ReferenceListPacket given at
     * construction, which the caller then reads through getReferenceList.
     */
    static class GroupReferenceQRC implements QueryResultConstructor {
        protected ReferenceListPacket referenceList;

        /**
         * Creates a constructor that fills the given reference list.
         * 
         * @param referenceList  the list to add the references to
         */
        public GroupReferenceQRC(ReferenceListPacket referenceList) {
            this.referenceList = referenceList;
        }

        /**
         * Gets the referenceList attribute of the GroupReferenceQRC object
         * 
         * @return   the reference list
         */
        public ReferenceListPacket getReferenceList() {
            return this.referenceList;
        }

        /**
         * Adds the current row to the reference list.
         * 
         * @param rs         the result set positioned on a row
         * @return           an empty string
         * @exception SQLException  if reading the row fails
         */
        public Object create(ResultSet rs) throws SQLException {
            // Columns are read by position and must match the SELECT list order: 1 ref_type, 2
            // ref_entity, 3 ref_detail.
            this.referenceList.addReferenceItem(rs.getString(1), rs.getString(2), rs.getString(3));
            // The row's data is kept in the packet; the returned string carries none of it.
            return "";
        }
    }
    
}
