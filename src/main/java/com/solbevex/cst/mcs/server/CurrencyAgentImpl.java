package com.solbevex.cst.mcs.server;

import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * A server-side singleton exposed through RemoteCurrencyAgent and reached by clients through
 * CurrencyAgentImpl_Stub.
 */
public class CurrencyAgentImpl implements RemoteCurrencyAgent {

    public static final CurrencyAgentImpl ME = new CurrencyAgentImpl();

    /**
     * Uses LIKE, so a code containing % or _ acts as a pattern, and only the first matching row is
     * used.
     */
    protected static final String GET_CURRENCY_ID_BY_CODE_SQL = "SELECT CURRENCY_ID FROM KCST_CURRENCIES WHERE CURRENCY_CODE LIKE ?";

    protected static final String GET_ALL_ENABLED_CURRENCY_IDS_SQL = "SELECT CURRENCY_ID FROM KCST_CURRENCIES WHERE ENABLED_FLAG = 'Y'";

    protected static final String GET_CURRENCY_CODE_BY_REGION_SQL = "SELECT C.CURRENCY_CODE "
            + "FROM KNTA_REGIONS R, "
            + "     KCST_CURRENCIES C "
            + "WHERE R.CURRENCY_ID = C.CURRENCY_ID AND R.REGION_ID = ?";

    /**
     * Default Constructor
     */
    private CurrencyAgentImpl() {
    }

    /**
     * Return the base currency id of the system
     */
    public Integer getBaseCurrencyId() throws AppException,
            com.solbevex.rmi.RemoteException {
        // Throws NumberFormatException if the BASE_CURRENCY_ID property is not an integer.
        return new Integer( ServerConfigAgent
                .getServerProperty( "BASE_CURRENCY_ID" ) );
    }

    /**
     * Return the currency id of a currency code
     * 
     * @param rsc
     *            Server connection
     * @param code
     *            Currency code
     * @return Integer the currency id
     * @exception RemoteException
     */
    public Integer getCurrencyIdByCode( RemoteServerConnection rsc, String code )
            throws AppException, com.solbevex.rmi.RemoteException {
        // The code is bound as a parameter and is not concatenated into the SQL.
        return retrieveCurrencyIdByParameters( rsc,
                CurrencyAgentImpl.GET_CURRENCY_ID_BY_CODE_SQL,
                new Object[]{code} );
    }

    /**
     * Generic function that retrieves the currency id given a SQL statement and
     * SQL parameters
     * 
     * @param rsc
     *            Server connection
     * @param sqlStmt
     *            SQL statement
     * @param params
     *            SQL parameters
     * @return Integer the currency id
     * @exception RemoteException
     */
    protected Integer retrieveCurrencyIdByParameters(
            RemoteServerConnection rsc, String sqlStmt, Object[] params )
            throws AppException, com.solbevex.rmi.RemoteException {
        QueryRequest req = new QueryRequest();
        // -1 removes the row limit, though the caller only reads the first row.
        req.setMaxRows( -1 );
        req.addSQL( sqlStmt );
        // Parameters are bound in array order, which must match the order of the ? markers.
        for ( int i = 0; i < params.length; i++ ) {
            req.addParameter( params[i] );
        }
        QueryResult res = QueryAgent.executeQuery( rsc, req );
        // Reads row 0, column 0. The behaviour on an empty result depends on QueryResult.
        return res.getInteger( 0, 0 );
    }

    /**
     * Return the currency code of a region
     * 
     * @param rsc
     *            Server connection
     * @param region
     *            Region
     * @return String the currency code
     * @exception RemoteException
     */
    public String getCurrencyCodeByRegion( RemoteServerConnection rsc,
            CodeString region ) throws AppException,
            com.solbevex.rmi.RemoteException {
        QueryRequest req = new QueryRequest();
        req.setMaxRows( -1 );
        req.addSQL( CurrencyAgentImpl.GET_CURRENCY_CODE_BY_REGION_SQL );
        // Binds the region's code to R.REGION_ID.
        req.addParameter( region.getCode() );

        QueryResult res = QueryAgent.executeQuery( rsc, req );
        return res.getString( 0, 0 );
    }

    /**
     * Gets the Id's of enabled currencies
     * 
     * @param rsc
     *            Server connection
     * @return List the list of currency id
     * @exception RemoteException
     */
    public java.util.List getAllEnabledCurrencyIds(
            com.solbevex.core.server.RemoteServerConnection rsc )
            throws com.solbevex.core.server.AppException,
            com.solbevex.rmi.RemoteException {
        QueryRequest req = new QueryRequest();
        req.setMaxRows( -1 );
        req.addSQL( CurrencyAgentImpl.GET_ALL_ENABLED_CURRENCY_IDS_SQL );

        QueryResult res = QueryAgent.executeQuery( rsc, req );
        List idList = new ArrayList();
        // Returns an empty list when no currency is enabled.
        for ( int i = 0; i < res.getRowCount(); i++ ) {
            idList.add( res.getInteger( 0, i ) );
        }
        return idList;
    }

}
