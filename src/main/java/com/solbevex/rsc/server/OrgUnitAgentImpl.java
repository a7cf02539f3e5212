package com.solbevex.rsc.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.TreeNodePacket;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.rsc.bean.OrgUnit;
import com.solbevex.rsc.bean.OrgUnitDataBean;
import com.solbevex.rsc.util.MappedOrgTree;
import com.solbevex.rsc.util.OrgUnitNode;
import com.solbevex.rsc.util.RSCUtils;
import com.melsaro.itg.util.integration.IntegrationUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Server-side implementation of the org unit agent, reached remotely through
 * OrgUnitAgentImpl_Stub; the single shared instance ME keeps no per-call state besides the lazily
 * cached bean classes.
 */
public class OrgUnitAgentImpl implements RemoteOrgUnitAgent {
   public static final OrgUnitAgentImpl ME = new OrgUnitAgentImpl();
   protected static Logger logger = LogManager.getLogger("com.solbevex.rsc");

   // handy constant strings for queries
   private static final String QUERY_ORG_TREE = "SELECT * \n"
         + "FROM krsc_org_units_v ouv \n"
         + "WHERE 1=1 \n";
   private static final String ENABLED_FLAG_CONDITION = " AND ouv.enabled_flag = 'Y' ";
   private static final String ORDER_BY_ORG_UNIT_NAME = " ORDER BY ouv.ORG_UNIT_NAME ";
   /**
    * Walks up from the given org unit towards the root, returning region ids of ancestors that set
    * one, nearest first; the caller uses only the first non-null value.
    */
   private static final String QUERY_ANCESTOR_REGION_ID = "select OU.region_id \n"
         + "from krsc_org_units OU \n"
         + "where OU.region_id is not null \n"
         + "connect by OU.org_unit_id = prior OU.parent_org_unit_id \n"
         + "start with OU.org_unit_id = ? \n";
   private static final String QUERY_CHILD_ORG_UNITS = "select * \n"
         + "from krsc_org_units_v \n"
         + "where parent_org_unit_id = ?";
   /**
    * Callers append an IN clause on u.user_id; users who override their region are left out
    * because an org unit region change does not reach them.
    */
   private static final String QUERY_AFFECTED_RESOURCES = "select u.full_name, ou.org_unit_name, KRSC_Utils.Get_Org_Unit_Region_Name(ou.org_unit_id) region_name \n"
         + "from krsc_org_unit_members mem \n"
         + "  , krsc_org_units ou \n"
         + "  , knta_users u \n"
         + "where ou.primary_flag = 'Y' \n"
         + "  and ou.org_unit_id = mem.org_unit_id \n"
         + "  and mem.user_id = u.user_id \n"
         + "  and u.region_override_flag != 'Y' \n";

   // cached bean classes
   static Class orgUnitDataBeanClass;
   /**
    * Filled in lazily by loadClass; concurrent first calls may each load the class, which is
    * harmless since Class.forName returns the same class.
    */
   static Class regionClass;
   static Class orgUnitClass;

   /**
    * Private so that ME stays the only instance.
    */
   private OrgUnitAgentImpl() {}

   /**
    * Loads the tree of OrgUnits, hung under a dummy root node.
    */
   public TreeNodePacket loadOrgModelTree(RemoteServerConnection rsc, boolean showOnlyEnabled) throws AppException {
      HashMap hash = null;
      List orgUnitIdList = null;
      // Have a dummy root node as we start adding the tree under it.
      TreeNodePacket rootNode = new TreeNodePacket();
      rootNode.setIsRoot(true);
      ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
      ConnectionHolder c = new ConnectionHolder();
      try {
         hash = new HashMap();
         orgUnitIdList = new ArrayList();
         // estimate for capacity purposes
         StringBuffer queryOrgTreeSB = new StringBuffer(QUERY_ORG_TREE.length() + ENABLED_FLAG_CONDITION.length());
         queryOrgTreeSB.append(QUERY_ORG_TREE);
         if (showOnlyEnabled) { // add the enabled flag = 'Y' clause to the query.
            queryOrgTreeSB.append(ENABLED_FLAG_CONDITION);
         }
         queryOrgTreeSB.append(ORDER_BY_ORG_UNIT_NAME);
         c.setup(serverCon);
         // The ORDER BY clause is appended last, after the optional enabled filter, so the SQL
         // stays valid in both cases.
         DataBeanLoader loader = new DataBeanLoader(c.con, (orgUnitDataBeanClass == null) ? orgUnitDataBeanClass = loadClass("com.solbevex.rsc.bean.OrgUnitDataBean") : orgUnitDataBeanClass, queryOrgTreeSB.toString());
         List dataBeans = loader.fetch();
         for (Iterator i = dataBeans.iterator(); i.hasNext();) {
            OrgUnitDataBean ouDataBean = (OrgUnitDataBean) i.next();
            OrgUnit ou = new OrgUnit(ouDataBean);
            TreeNodePacket node = new TreeNodePacket();
            node.setData(ou);
            Integer id = ou.getOrgUnitId();
            // Rows without an id are dropped, so they never appear in the tree.
            if (id != null) {
               hash.put(id, node);
               // The list keeps the query's name order, which the HashMap alone would lose;
               // children are therefore added to their parents in name order.
               orgUnitIdList.add(id);
            }
         }
      } finally {
         // Runs on both success and failure so the connection is always released before the tree
         // is built.
         c.cleanup();
      }
      // Tree building needs no database access, so it happens after the connection is released.
      return buildOrgModelTree(hash, rootNode, orgUnitIdList);
   }

   public MappedOrgTree loadByResPoolId(ServerConnectionImpl serverCon, int id) throws AppException {
      DBSession dbs = serverCon.getNewDBSession();
      try {
         return loadByResPoolId(dbs.getConnection(), id);
      } finally {
         serverCon.releaseDBSession(dbs);
      }
   }

   /**
    * Finds the top org unit (parent -1) above the org unit linked to the pool, then lists that
    * whole tree in parent-before-child order; the outer join keeps org units that have no pool.
    * Column positions 0 to 4 are the indexes buildTree reads.
    */
   private static final String GET_ORG_TREE_BY_RSC = 
                        "select orgs.org_unit_id, orgs.parent_org_unit_id, rp.rsc_pool_id," + // 0 - 2
                		         " orgs.org_unit_name, rp.rsc_pool_name from krsc_rsc_pools rp, " + // 3 - 4
            /* subquery to order the rows */
            "(select org_unit_id, parent_org_unit_id, org_unit_name  " +
            "from krsc_org_units  " +
            "start with org_unit_id = (select org_unit_id   " +
            "\t\t                    from krsc_org_units   " +
            "\t\t\t                where parent_org_unit_id = -1  " +
            "\t\t\t                start with org_unit_id = (select linked_entity_primary_key  " +
            "\t\t\t                                          from krsc_rsc_pools  " +
            "\t\t\t                                          where rsc_pool_id = ?  " +
            "\t\t\t                                          and linked_entity_id = 313)  " +
            "\t\t\t   connect by org_unit_id = prior parent_org_unit_id)  " +
            "connect by prior org_unit_id = parent_org_unit_id) orgs" +
            " where rp.linked_Entity_id (+) = 313 and " +
            "rp.linked_entity_primary_key (+) = orgs.org_unit_id ";
   private static final String GET_PRIMARY_ORG_NAME_BY_USER_ID = 
      "select oum.user_id, ouv.org_unit_name " +
      "FROM krsc_org_units_v ouv,  " +
      "krsc_org_unit_members oum  " +
      "WHERE ouv.org_unit_id = oum.org_unit_id  " +
      "AND ouv.enabled_flag = 'Y' " +
      "AND (oum.user_id IN (SELECT DISTINCT user_id " +
      						"FROM krsc_rsc_pool_lines " +
      						"WHERE rsc_pool_id = ?) " + 
      "OR      oum.user_id IN (SELECT user_id " +
      						  "FROM krsc_org_unit_members_v " +
      						  "WHERE org_unit_id = ?)) " +
      "AND ouv.primary_flag = 'Y' ";

   /**
    * Loads tree based on ORG_UNIT_ID
    */
   private static final String GET_ORG_TREE_BY_ORG = 
                        "select orgs.org_unit_id, orgs.parent_org_unit_id, rp.rsc_pool_id," +  // 0 - 2
                		         " orgs.org_unit_name, rp.rsc_pool_name from krsc_rsc_pools rp,  " +  // 3 - 4
          /* subquery to order the rows */
          "(select org_unit_id, parent_org_unit_id, org_unit_name   " +
          "from krsc_org_units   " +
          "start with org_unit_id = (select org_unit_id                 " +
          "\t         from krsc_org_units                             " +
          "where parent_org_unit_id = -1                             " +
          "start with org_unit_id = ?                             " +
          "connect by org_unit_id = prior parent_org_unit_id)  " +
          "connect by prior org_unit_id = parent_org_unit_id) orgs" +
          " where rp.linked_Entity_id (+) = 313 and " +
          "rp.linked_entity_primary_key (+) = orgs.org_unit_id" ;


   /**
    * RSCUtils.SYSTEM_ORG_UNIT_ID is concatenated directly in front of "and", with no space added
    * here.
    */
   private static final String GET_SYSTEM_DEFAULT_REGION_CS = new StringBuffer()
   .append("select r.region_id, r.region_name from krsc_org_units ou, knta_regions r where ou.org_unit_id = ")
   .append(RSCUtils.SYSTEM_ORG_UNIT_ID)
   .append("and ou.region_id = r.region_id ")
   .toString();


   /**
    * Shared by both tree queries; both return the same five columns in the same order.
    */
   private static final OrgTreeQueryResultConstructor rc = new OrgTreeQueryResultConstructor();

   public MappedOrgTree loadByResPoolId(Connection conn, int id) throws AppException {
      List resultList = AgentUtils.runPSQuery(conn, GET_ORG_TREE_BY_RSC, new String[] { String.valueOf(id) }, rc);
      return buildTree(resultList);
   }

   /**
    * Loads tree based on ORG_UNIT_ID
    */
   public MappedOrgTree loadByOrgUnitId(ServerConnectionImpl serverCon, int id) throws AppException {
      DBSession dbs = serverCon.getNewDBSession();
      try {
         return loadByOrgUnitId(dbs.getConnection(), id);
      } finally {
         serverCon.releaseDBSession(dbs);
      }
   }

   public MappedOrgTree loadByOrgUnitId(Connection conn, int id) throws AppException {
      List resultList = AgentUtils.runPSQuery(conn, GET_ORG_TREE_BY_ORG, new String[] { String.valueOf(id) }, rc);
      return buildTree(resultList);
   }

   /**
    * Create tree data structure from result list.
    * Builds the org unit and resource pool maps.
    */
   public MappedOrgTree buildTree(List resultList) throws AppException {
      HashMap entityHash = new HashMap();
      List orgUnitIdList = new ArrayList();
      // Create empty HashMap for each supported entity
      OrgUnitNode oun = null;
      Integer id = null;
      for (int i = 0; i < OrgUnitNode.SUPPORTED_ENTITIES.length; i++) {
         // Every supported entity gets a map up front so the lookups below do not return null for
         // those entities.
         entityHash.put(new Integer(OrgUnitNode.SUPPORTED_ENTITIES[i]), new HashMap());
      }
      for (int i = 0; i < resultList.size(); i++) {
         String[] row = (String[]) resultList.get(i);
         // Integer parsing throws NumberFormatException if an id column is null; only the pool
         // columns 2 and 4 may be null, from the outer join.
         id = new Integer(row[0]);
         // Org unit
         OrgUnitNode node = new OrgUnitNode(id, new Integer(row[1]), row[3]);
         // Get the map based on the entity
         HashMap hash = (HashMap) entityHash.get(new Integer(313));
         hash.put(id, node);
         // Resource Pool
         if (row[2] != null) {
            // A pool maps to the org unit node it is linked to, so the 405 map takes a pool id and
            // gives its org unit node.
            node.setEntityCS(405, new Integer(row[2]), row[4]);
            // Get the map based on the entity
            hash = (HashMap) entityHash.get(new Integer(405));
            // put in the tree
            hash.put(new Integer(row[2]), node);
         }
         // a parent id of -1 marks the top of the tree
         if (node.getOrgUnitParentId().intValue() == -1) {
            // If no row has parent -1 the tree's root stays null; with several, the last one wins.
            oun = node;
         }
         // Keeps the query's parent-before-child order for later traversal.
         orgUnitIdList.add(id);
      } // End for all records
      return new MappedOrgTree(entityHash, oun, orgUnitIdList);
   }

   /**
    * Builds the org tree.
    *
    * @param hash - hash map of OrgUnit ids to TreeNodePacket instances representing those org units.
    * @param rootNode - the top level node for this tree.
    * @param orgUnitIdList - defines an order in which to iterate over the org unit ids
    *
    * @return the top level tree node for conveinience.
    * @throws AppException if an error occurs.
    */
   private static TreeNodePacket buildOrgModelTree(HashMap hash, TreeNodePacket rootNode, List orgUnitIdList) throws AppException {
      Integer orgUnitId;
      for (ListIterator iterator = orgUnitIdList.listIterator(); iterator.hasNext();) {
         orgUnitId = (Integer) iterator.next();
         // get the node for this id.
         TreeNodePacket childNode = (TreeNodePacket) hash.get(orgUnitId);
         // get the corresponding OrgUnit
         OrgUnit childOrgUnit = (OrgUnit) childNode.getData();
         // get the parent id
         CodeString parentIdCS = childOrgUnit.getParentOrgUnit();
         // Precondition: every OrgUnit has a parent code string; a null one fails here with
         // NullPointerException.
         Integer parentId = parentIdCS.getCodeAsInteger();
         if (parentId.intValue() == -1) { // then this is a child of the temp root node.
            TreeNodePacket parentNode = rootNode;
            // add the child node to the parent
            parentNode.addChild(childNode);
         } else {
            // get the parent
            TreeNodePacket parentNode = (TreeNodePacket) hash.get(parentId);
            // add the child node to the parent
            if (parentNode != null) {
               parentNode.addChild(childNode);
            }
         }
      }
      // Iteration follows orgUnitIdList, so siblings are added in the order the ids were loaded.
      return rootNode;
   }

   /**
    * Loads the region inherited from the nearest ancestor org unit that specifies one.
    */
   public Region loadInheritedRegion(RemoteServerConnection rsc, CodeString parentOrgUnitCS) throws AppException {
      if ( parentOrgUnitCS != null
               && parentOrgUnitCS.getCodeAsInteger().intValue() != -1) {
         ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
         List regions = AgentUtils
               .runPSQuery(serverCon, QUERY_ANCESTOR_REGION_ID, new String[] { parentOrgUnitCS.getCodeAsInteger().toString() }, AgentUtils
                     .getIntegerConstructor());
         for (Iterator i = regions.iterator(); i.hasNext();) {
            Integer regionId = (Integer) i.next();
            // Only the first, nearest ancestor region is used; the remaining rows are ignored.
            if (regionId != null) {
               return (Region) Home.load((regionClass == null) ? regionClass = loadClass("com.solbevex.core.region.bean.Region") : regionClass, regionId, serverCon);
            }
         }
         return null;
      }
      return null;
   }


   /**
    *
    * Updates the value of system Org Unit's region.
    *
    * @param rsc - an active connection to the application server.
    * @param newSystemRegionCS the new region.
    */
   public void updateSystemRegion(RemoteServerConnection rsc, CodeString newSystemRegionCS) throws AppException {
      // get the system OU.
      OrgUnit defaultOU = (OrgUnit) Home.load((orgUnitClass == null) ? orgUnitClass = loadClass("com.solbevex.rsc.bean.OrgUnit") : orgUnitClass, RSCUtils.SYSTEM_ORG_UNIT_ID, rsc);
      // update the region
      defaultOU.setRegion(newSystemRegionCS);
      // save the changes.
      Home.save(defaultOU, rsc);
      // Flushes the cached default-region queries so that readers see the new system region after
      // the save.
      IntegrationUtils.flushDefaultRegionHibernateQueryCache();
   }


   /**
    * Returns the codestring of the system default region.
    *
    * @param rsc - an active connection to the application server.
    */
   public CodeString loadSystemRegionCS(RemoteServerConnection rsc) throws AppException {
      return (CodeString) AgentUtils.runSingularPSQuery((ServerConnectionImpl) rsc, GET_SYSTEM_DEFAULT_REGION_CS,
            AgentUtils.getIntegerCodeStringConstructor());
   }


   /**
    * Returns the reigion for the system.
    *
    * @param rsc - an active connection to the application server.
   */
  public Region loadSystemRegion(RemoteServerConnection rsc) throws AppException {
   // Fails with NullPointerException if the system region query returns no row.
   return (Region) Home.load((regionClass == null) ? regionClass = loadClass("com.solbevex.core.region.bean.Region") : regionClass, loadSystemRegionCS(rsc).getCodeAsInteger(), rsc);
  }

   /**
    * Determines the effective region for an OrgUnit.  Only primary org units have one;
    * for any other org unit null is returned.
    */
   public Region loadEffectiveRegion(RemoteServerConnection rsc, OrgUnit ou) throws AppException {
      // Anything but exactly "Y", including null, counts as non-primary.
      if (!"Y".equals(ou.getPrimaryFlag()))
         return null;
      ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
      // determine the effective region.
      CodeString regionCS = ou.getRegion();
      // if there's a value for the region then use it!
      if (regionCS != null && !"".equals(regionCS.getCodeAsString()))
         return (Region) Home.load((regionClass == null) ? regionClass = loadClass("com.solbevex.core.region.bean.Region") : regionClass, regionCS.getCodeAsInteger(), serverCon);
      // otherwise, crawl up the tree to find a region.
      Region inheritedRegion = loadInheritedRegion(rsc, ou.getParentOrgUnit());
      if (inheritedRegion != null)
         return inheritedRegion;
      // if we get this far then there are nodes without an effective region! Scream if we have to run the system!
      throw new AppException(20, "Primary org unit " + ou.getOrgUnitId() + " does not specify a region id!");
   }

   /**
    * Loads the primary org unit memberships of the given resources that
    * take their region from the org unit.
    *
    * @param rsc the remote server connection.
    * @param resourceIds the user ids of the resources.
    * @return a (possibly null) QueryResult instance containing rows
    *         of resources who would be affected by a Region change.
    *
    * @exception com.solbevex.core.server.AppException
    */
   public QueryResult loadAffectedResources(RemoteServerConnection rsc, List resourceIds) throws AppException {
      QueryRequest req = new QueryRequest();
      // Returns null, not an empty result, for an empty list; this also avoids building an empty
      // IN clause. A null list throws NullPointerException.
      if (resourceIds.isEmpty())
         return null;
      // -1 is passed so the request is not capped at a row count.
      req.setMaxRows(-1);
      String sql = new StringBuffer()
      .append(QUERY_AFFECTED_RESOURCES)
      .append(" and ")
      .append(DBUtils.createInClause("u.user_id", resourceIds))
      .toString();
      req.addSQL(sql);
      ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
      return QueryAgent.executeQuery(serverCon, req);
   }

   public List loadOrgUnitNames(ServerConnectionImpl serverCon, String poolID, String orgID) throws AppException{
	   DBSession dbs = serverCon.getNewDBSession();
	   List resultList;
	   try{
		   resultList = AgentUtils
		   .runPSQuery(dbs.getConnection(),
				   		GET_PRIMARY_ORG_NAME_BY_USER_ID,
				   		new String[] {poolID, orgID},
				   		AgentUtils.getIntegerCodeStringConstructor());
	   } finally {
         serverCon.releaseDBSession(dbs);
      }
	   return resultList;
   }
   
   /**
    * Rethrows a missing class as an Error, not a checked exception, because these bean classes are
    * expected to be present at runtime.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // Only the message is kept; the original exception is not chained as a cause.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
