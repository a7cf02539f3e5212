package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Non-persistent BizObj carrying an exchange-rate update for a parent
 * entity, identified by the parent's type and id.
 */

public class FXUpdate extends BaseFXUpdateBizBean
{
    static Class fxUpdateDataBeanClass;

    /**
     * Builds a new, unsaved update; a null exchangeDate or nextExchangeDate throws
     * NullPointerException.
     */
    public FXUpdate(RemoteServerConnection rsc, Date exchangeDate, Date nextExchangeDate, Integer localCurrencyId, BigDecimal newRate, String parentEntityType, Integer parentEntityId, String updateType) throws AppException
    {
        this(new FXUpdateDataBean());
        // Looks up the data bean class once and caches it in a static field, then asks the server
        // for a fresh id.
        setFxUpdateServiceId(BizBean.newId((fxUpdateDataBeanClass != null ? fxUpdateDataBeanClass : (fxUpdateDataBeanClass = classForName("com.solbevex.cst.mcs.bean.FXUpdateDataBean"))), rsc));
        // State 0 marks the bean as not yet persisted.
        setBeanState(0);

        // Copies each Date into a new Timestamp so the caller's object is not kept.
        setExchangeDate(new Timestamp(exchangeDate.getTime()));
        setNextExchangeDate(new Timestamp(nextExchangeDate.getTime()));
        setLocalCurrencyId(localCurrencyId);
        setNewExchangeRate(newRate);
        setParentEntityType(parentEntityType);
        setParentEntityId(parentEntityId);
        setUpdateType(updateType);
    }

    public FXUpdate(FXUpdateDataBean bean)
    {
        super(bean);
    }

    public Object deepClone()
    {
        // Wraps a deep copy of the data bean, so the clone shares no mutable state with this
        // object.
        FXUpdate newFXRate = new FXUpdate((FXUpdateDataBean) this.bean.deepClone());
        return newFXRate;
    }

    /**
     * @param 	className	name of the class to get (ie. foo.bar.Clazz)
     * @return	the class for that className
     * @throws	NoClassDefFoundError if there is a problem finding the class
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A missing bean class is a deployment error, so it is rethrown as an Error instead of
            // being checked.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

}
