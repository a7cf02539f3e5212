/*
 * Builds the package list query and turns each result row into an array of eight display strings,
 * collected in the inherited qrm result message. createQuery joins the partial package view to a
 * per-package line count and adds three things: the user-dependent where clause from PKGAgent, the
 * outer-join condition and the sort clause chosen at construction. create is then called once per
 * fetched row.
 */
package com.solbevex.dlv.server;

import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.QueryResultMessage;
import com.solbevex.core.util.ServerQueryHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DEServerQueryHandler extends ServerQueryHandler {

    /**
     * Must match the eight columns selected in SELECT_PACKAGE_PARTIAL, because create reads
     * columns 1 to numCols by position.
     */
    static int numCols = 8;
    static Object dummy = new Object();
    
    static String SELECT_PACKAGE_PARTIAL = " SELECT package_id package_id, \n        package_number package_number, \n        workflow_name, \n        status_meaning, \n        priority_meaning, \n        assigned_to_username, \n        package_lines, \n        description \n FROM kdlv_packages_partial_v kppv, \n      (SELECT package_id parent_id, \n              count(*) package_lines \n       FROM kdlv_package_lines \n       GROUP BY package_id) crl \n";
    
    /**
     * The (+) makes the join to the line counts an outer join, so a package without lines is still
     * listed with a null package_lines, which create shows as &nbsp;.
     */
    String additionalWhereCondition = " AND package_id = parent_id(+)\n";
    String packageOrderClause = " ORDER BY package_number DESC\n";

    public DEServerQueryHandler() {
        qrm = new QueryResultMessage(numCols);
    }
    
    public DEServerQueryHandler(String sortPackages) {
		this(sortPackages, null);
		}
    
    /**
     * Example: sortPackages "package_number" with sortDirection "Z" gives " ORDER BY
     * package_number  DESC" plus a newline; any other direction, or a null one, sorts ascending.
     */
    public DEServerQueryHandler(String sortPackages, String sortDirection) {
		qrm = new QueryResultMessage(numCols);
		
			// only a plain column list is put into the ORDER BY, anything else keeps the default order
			if(sortPackages != null && sortPackages.matches("[\\w.,\\s]+")) {
		        packageOrderClause = new StringBuffer().append(" ORDER BY ").append(sortPackages.toString()).append(" ").toString();
		   		if(sortDirection != null && sortDirection.equals("Z")) {
		   			packageOrderClause = new StringBuffer().append(packageOrderClause).append(" DESC").toString();
		   		}
			}
	        
			packageOrderClause = new StringBuffer().append(packageOrderClause).append("\n").toString();
		  
	}
    
    /**
     * Returns the shared dummy object instead of the row, so results are read from qrm rather than
     * from the return value.
     */
    public Object create(ResultSet rs) throws SQLException, com.solbevex.core.server.AppException {
        try {
            Object[] columns = new Object[numCols];
            for (int i=0;i<numCols; i++){
                columns[i] = rs.getString(i+1);
                if (columns[i] == null){
                    columns[i] = "&nbsp;";
                }
            }
            qrm.addObject(columns);
        } catch (SQLException e){
            throw new AppException(e);
        }
        return dummy;
    }
  
    public String createQuery(ServerConnectionImpl serverCon, QueryPacket qp) throws AppException{
        StringBuffer query = new StringBuffer(SELECT_PACKAGE_PARTIAL);
        StringBuffer whereClause = PKGAgent.buildWhereClause(qp.getQueryCapsule(), serverCon.getUserID(), "kppv");
        query.append(whereClause.toString());
    	query.append(additionalWhereCondition);
    	query.append(packageOrderClause);
    	return query.toString();
    }
    
}
