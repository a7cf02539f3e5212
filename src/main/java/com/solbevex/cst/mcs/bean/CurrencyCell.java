package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;

/**
 *  Business Object class for a Currency Cell. A Currency Cell has attributes
 Planned and Actual values and their counterparts expressed in local currency.
 */

public  class CurrencyCell extends BaseCurrencyCellBizBean {

    /**
     * Wraps an existing data bean and requests no new id.
     */
    public CurrencyCell( CurrencyCellDataBean bean ) {
        super( bean );
    }

    /**
     * Creates a new cell without an id and explicitly sets its bean state to 0.
     */
    public CurrencyCell() {
        bean = new CurrencyCellDataBean();
        setBeanState( 0 );
    }

    public CurrencyCell( RemoteServerConnection rsc ) throws AppException {
        this();

        // Allocates a fresh id through the server connection. The data bean class is looked up
        // once and then reused from the cache.
        setCurrencyCellId( BizBean.newId( currencyCellDataBeanClass == null ? ( currencyCellDataBeanClass = classForName(  "com.solbevex.cst.mcs.bean.CurrencyCellDataBean" ) ) : currencyCellDataBeanClass, rsc ) );

        setBeanState( 0 );
    }

    /**
     * Clones the data bean first, then lets subclasses copy children onto the new cell.
     */
    public Object deepClone() {
        CurrencyCell newCurrencyCell = new CurrencyCell( ( CurrencyCellDataBean ) bean.deepClone() );
        deepCloneChildren( newCurrencyCell );
        return newCurrencyCell;
    }

    /**
     *  resets the actual values in local and base currency
     */
    public void resetActualValues() {
        setActualValueBase( DBConstants.BIG_DECIMAL_ZERO );
        setActualValueLocal( DBConstants.BIG_DECIMAL_ZERO );
    }

    /**
     *  resets the plan values in local and base currency
     */
    public void resetPlanValues() {
        setPlanValueBase( DBConstants.BIG_DECIMAL_ZERO );
        setPlanValueLocal( DBConstants.BIG_DECIMAL_ZERO );
    }

    /**
     *  reset of CurrencyCell as a new copy
     *
     *@param  createdByUser
     *@param  timestamp
     */
    public void resetAsNewCopy( CodeString createdByUser, Timestamp timestamp ) {
        // Clearing the id and parent id and setting state 0 makes this cell act as a new record.
        // createdByUser must not be null.
        setCurrencyCellId( null );
        setBeanState( 0 );
        setCreatedBy( createdByUser.getCodeAsInteger() );
        setCreationDate( timestamp );
        setLastUpdatedBy( createdByUser.getCodeAsInteger() );
        setLastUpdateDate( timestamp );
        setParentId( null );
    }


    static Class currencyCellDataBeanClass;

    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException e ) {
            // Turns the checked lookup failure into an Error, so callers need no catch.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }   
}
