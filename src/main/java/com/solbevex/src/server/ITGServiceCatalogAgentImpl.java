package com.solbevex.src.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.src.security.UserCredentials;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class ITGServiceCatalogAgentImpl
	implements RemoteITGServiceCatalogAgent {

    public static final ITGServiceCatalogAgentImpl ME = new ITGServiceCatalogAgentImpl();

    private ITGServiceCatalogAgentImpl() {
    }

    public List loadTopLevelCategories(RemoteServerConnection rsc, UserCredentials uc, Integer catalogID)
        throws AppException {
        return ITGBrowseAgentImpl.ME.loadTopLevelCategories(rsc,uc,catalogID);
    }

    public List loadAllCatalogs(RemoteServerConnection rsc, UserCredentials uc)
        throws AppException {
        return ITGBrowseAgentImpl.ME.loadAllCatalogs(rsc,uc);
    }

    private static String DELETE_EXISTING_RESTRICTIONS = 
	"delete from itg_src_restriction_items " +
	" where (parent_type_code = 0 " + 
	"       and parent_id = :parent_id) or " +
	"(originator_type_code  = 0 " +
	"    and originator_id = :originator_id)" ;
    //deletes existing top level restriction.

    
    private static String INSERT_RESTRICTION_ITEM = 
	"insert into itg_src_restriction_items ( " +
	" src_restriction_item_id, " + 
	" creation_date, " +
	" created_by, " +
	" last_update_date, " + 
	" last_updated_by, " + 
	" parent_type_code, " + //TOP_PARENT 
	" parent_id, " + // top parent id
	" originator_type_code, " + // TOP_PARENT 
	" originator_id, " + // top parent id
	" restriction_type_code, " +// security/orgUnit/user
	" restriction_id) " + // securityId/orgunitId/userid
	" VALUES (" + 
	" itg_src_restriction_items_s.nextVal, " + 
	" current_date, "+ 
	" :created_by, " + 
	" current_date, "+ 
	" :last_updated_by, " + 
	" :parent_type_code, " + 
	" :parent_id, " + 
	" :originator_type_code, " +
	" :originator_id, " +
	//one loop for each security bean, and each org bean
	" :restriction_type_code, " + 
	" :restriction_id" +
	" )";

    private static String DENORMALIZE_RESTRICTIONS_TO_CHILD_CATEGORIES = 
	"insert into itg_src_restriction_items ( " +
	" src_restriction_item_id, " + 
	" creation_date, " +
	" created_by, " +
	" last_update_date, " + 
	" last_updated_by, " + 
	" parent_type_code, " + //CATEGORY
	" parent_id, " + // top parent id
	" originator_type_code, " + // TOP_PARENT 
	" originator_id, " + // top parent id
	" restriction_type_code, " +// security/orgUnit/user
	" restriction_id) " + // securityId/orgunitId/userid
	
	//Now subquery to select applicable category IDs

	"   SELECT  " +
	"		itg_src_restriction_items_s.nextVal, "+ 
	"		current_date, " +
	"		:created_by, " + 
	"		current_date, "+ 
	"		:last_updated_by, " + 
	"		1, " + 
	"		service_category_id, " + 
	"		0, " + 
	"		:originator_id, " +
	"		:restriction_type_code, " +// security/orgUnit/user
	"		:restriction_id" + // securityId/orgunitId/userid
	//note: doesn't enforce "where not exists"
	"	FROM itg_service_categories " +
	"	WHERE path_id_list || '#@#' like :pathIdLike";    

    private static String DENORMALIZE_RESTRICTIONS_TO_CHILD_SERVICES = 
	"insert into itg_src_restriction_items ( " +
	" src_restriction_item_id, " + 
	" creation_date, " +
	" created_by, " +
	" last_update_date, " + 
	" last_updated_by, " + 
	" parent_type_code, " + //SERVICE
	" parent_id, " + // top parent id
	" originator_type_code, " + // TOP_PARENT 
	" originator_id, " + // top parent id
	" restriction_type_code, " +// security/orgUnit/user
	" restriction_id) " + // securityId/orgunitId/userid
	
	//Now subquery to select applicable service IDs

	"   SELECT  " +
	"		itg_src_restriction_items_s.nextVal, "+ 
	"		current_date, " +
	"		:created_by, " + 
	"		current_date, "+ 
	"		:last_updated_by, " + 
	"		2, " + 
	"		service_item_id, " + 
	"		0, " + 
	"		:originator_id, " +
	"		:restriction_type_code, " +// security/orgUnit/user
	"		:restriction_id" + // securityId/orgunitId/userid

	//note: doesn't enforce "where not exists"
	"	FROM itg_service_items " +
	"	WHERE path_id_list || '#@#' like :pathIdLike";
    

    /**
     * Replaces the catalog's restriction items with one item per given security group
     * and org unit, or with a single 'all' item when neither is given, and copies
     * each item to the catalog's categories and services.
     */
    

    public void addRestrictionData(RemoteServerConnection rsc, Integer catalogID, Integer origID, List securityIDs, List orgUnitIDs)
        throws AppException {
	ParameterizedStatement pstmt = null;
	ServerConnectionImpl serverCon = (ServerConnectionImpl)rsc;
	DBSession  dbs = null;
	try{
	    dbs = serverCon.getNewDBSession();     
	    Connection dbCon = dbs.getConnection();
	    pstmt = new ParameterizedStatement(dbCon, DELETE_EXISTING_RESTRICTIONS);
	    pstmt.setInt("parent_id",catalogID.intValue());
	    pstmt.setInt("originator_id",catalogID.intValue());
	    pstmt.executeUpdate();
	    
	    DBUtils.hardClose(pstmt);
	    pstmt = new ParameterizedStatement(dbCon, INSERT_RESTRICTION_ITEM);
	    pstmt.setInt("created_by",origID.intValue());
	    pstmt.setInt("last_updated_by",origID.intValue());
	    pstmt.setInt("parent_type_code",0); // top parent
	    pstmt.setInt("parent_id",catalogID.intValue());
	    pstmt.setInt("originator_type_code",0); // top parent
	    pstmt.setInt("originator_id",catalogID.intValue());
	    if((securityIDs==null||securityIDs.size()==0) && (orgUnitIDs==null||orgUnitIDs.size()==0)){
		//this means 'select ALL' rules were applied 
		int type = 3;
		Integer id = null;
		pstmt.setInt("restriction_type_code",type);
		pstmt.setNull("restriction_id",java.sql.Types.NUMERIC);
		pstmt.executeUpdate();
		//now denormalize this to all children		
		denormalizeRestrictions(dbCon,origID,catalogID,id,type);
	    }else{
		// something is selected.
		if(securityIDs!=null){
		    int type = 0; // security group
		    pstmt.setInt("restriction_type_code",type);
		    Iterator i = securityIDs.iterator();
		    while(i.hasNext()){
			Integer id = (Integer) i.next();
			pstmt.setInt("restriction_id",id.intValue());
			//many calls to same SQL; could use batch
			pstmt.executeUpdate();
			denormalizeRestrictions(dbCon,origID,catalogID,id,type);
		    }
		}
		if(orgUnitIDs!=null){
		    int type = 1; // org unit
		    pstmt.setInt("restriction_type_code",type);
		    Iterator i = orgUnitIDs.iterator();
		    while(i.hasNext()){
			Integer id = (Integer) i.next();
			pstmt.setInt("restriction_id",id.intValue());
			//many calls to same SQL; could use batch
			pstmt.executeUpdate();
			
			denormalizeRestrictions(dbCon,origID,catalogID,id,type);
		    }
		}
	    }
	    dbCon.commit();
	}catch (Exception e){
	    throw new AppException(e);
	}finally {
	    DBUtils.hardClose(pstmt );
	    serverCon.releaseDBSession( dbs );
	}
    }
    /*
     * Copies a catalog restriction to every category and every service
     * whose path id list is the catalog id or starts with it and "#@#".
     */

    private void denormalizeRestrictions(Connection dbCon, Integer origID, Integer catalogID, Integer id, int type) throws SQLException {
	ParameterizedStatement pstmt = null;
	try{
	pstmt = new ParameterizedStatement(dbCon, DENORMALIZE_RESTRICTIONS_TO_CHILD_CATEGORIES);
	pstmt.setInt("created_by",origID.intValue());
	pstmt.setInt("last_updated_by",origID.intValue());
	pstmt.setInt("originator_id",catalogID.intValue());
	pstmt.setInt("restriction_type_code",type);

	if(id==null){
	    pstmt.setNull("restriction_id",java.sql.Types.NUMERIC);
	}else{
	    pstmt.setInt("restriction_id",id.intValue());
	}
	pstmt.setString("pathIdLike",new StringBuffer().append(catalogID).append("#@#%").toString());
	pstmt.executeUpdate();
	DBUtils.hardClose(pstmt);
	pstmt = null;

	pstmt = new ParameterizedStatement(dbCon, DENORMALIZE_RESTRICTIONS_TO_CHILD_SERVICES);
	pstmt.setInt("created_by",origID.intValue());
	pstmt.setInt("last_updated_by",origID.intValue());
	pstmt.setInt("originator_id",catalogID.intValue());
	pstmt.setInt("restriction_type_code",type);

	if(id==null){
	    pstmt.setNull("restriction_id",java.sql.Types.NUMERIC);
	}else{
	    pstmt.setInt("restriction_id",id.intValue());
	}
	pstmt.setString("pathIdLike",new StringBuffer().append(catalogID).append("#@#%").toString());
	pstmt.executeUpdate();
	}finally {
	    DBUtils.hardClose(pstmt);
	}
    }

 
}
