/*
 * Wraps an FXUpdateDataBean as a business object: every property getter and setter, plus the key
 * and bean-state accessors, reads or writes the wrapped data bean, and no field values are kept
 * here. The string constants name those properties, and getDescriptor always returns the one
 * FXUpdateBizBeanDescriptor singleton. The getter and setter maps are static, so all instances of
 * this class and its subclasses share them. Child handling is stubbed out: isChildLoaded rejects
 * every name and the packet and clone hooks do nothing, which leaves them for subclasses to
 * override.
 */
package com.solbevex.cst.mcs.bean;

import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public  abstract class BaseFXUpdateBizBean extends  BizObject {
    /**
     * Each constant equals the property name of one getter/setter pair below, for example
     * EXCHANGE_DATE with getExchangeDate and setExchangeDate.
     */
    public static final String NEXT_EXCHANGE_DATE = "nextExchangeDate";
    public static final String LOCAL_CURRENCY_ID = "localCurrencyId";
    public static final String UPDATE_TYPE = "updateType";
    public static final String CREATED_BY = "createdBy";
    public static final String CREATION_DATE = "creationDate";
    public static final String LAST_UPDATED_BY = "lastUpdatedBy";
    public static final String LAST_UPDATE_DATE = "lastUpdateDate";
    public static final String NEW_EXCHANGE_RATE = "newExchangeRate";
    public static final String PARENT_ENTITY_ID = "parentEntityId";
    public static final String PARENT_ENTITY_TYPE = "parentEntityType";
    public static final String EXCHANGE_DATE = "exchangeDate";
    public static final String ENTITY_LAST_UPDATE_DATE = "entityLastUpdateDate";
    public static final String FX_UPDATE_SERVICE_ID = "fxUpdateServiceId";


    /**
     * Holds every field value and all accessors go through it; both constructors leave it
     * non-null, though subclasses can reassign it because it is protected.
     */
    protected FXUpdateDataBean bean;

    /**
     * Static, so one map is shared by all instances and subclasses rather than kept per object;
     * nothing is put into it in this class.
     */
    protected static Map getterMethods = new HashMap();
    protected static Map setterMethods = new HashMap();

    protected static FXUpdateBizBeanDescriptor theDescriptor = FXUpdateBizBeanDescriptor.ME;

    public BaseFXUpdateBizBean() {
        bean = new FXUpdateDataBean();
    }

    /**
     * Rejects null at once so no accessor can fail later on a missing bean; the given bean itself
     * is stored, not copied, so other holders of it see changes made through this object.
     */
    public BaseFXUpdateBizBean( FXUpdateDataBean bean ) {
        if (bean == null ) {
            throw new NullPointerException( "Cannot use a null data bean." );
        }

        this.bean = bean;
    }

    public BizBeanDescriptor getDescriptor() {
        return  theDescriptor;
    }

    protected Map getGetterMethods() {
        // Returns the shared static map itself, so anything a caller puts in it is seen by every
        // instance.
        return  getterMethods;
    }

    protected Map getSetterMethods() {
        return  setterMethods;
    }

    public DataBean getDataBean() {
        // Returns the wrapped bean itself, not a copy.
        return  bean;
    }

    // Key
    public Integer getKey() {
        return  bean.getKey(  );
    }

    public Object getUserKey(  ) {
        return  bean.getUserKey(  );
    }

    public void setBeanState( int state ) {
        // The state lives in the data bean, so two objects wrapping the same bean report the same
        // state.
        bean.setBeanState( state );
    }

    public int getBeanState(  ) {
         return bean.getBeanState(  );
    }

   // Child Access

   public boolean isChildLoaded( String childName ) {
        // No children are declared here, so every name, null included, is rejected; a subclass
        // with children has to override this to answer.
        throw  new IllegalArgumentException( "Invalid childName: " +childName );
    }

   /**
    * Empty body; a subclass that overrides it supplies its own handling of the returned packet.
    */
   public void applyReturnPacketHook( DataPacket dataPacket )
        throws AppException {
    }

    // Clone hook for children - overridden by subclasses
    public void deepCloneChildren( BaseFXUpdateBizBean obj ) {
    }

    // fxUpdateServiceId

    public Integer getFxUpdateServiceId(  ) {
        // Like every accessor below, this forwards straight to the data bean with no check in this
        // class, so null values reach the bean unchanged.
        return  bean.getFxUpdateServiceId(  );
    }

    public void setFxUpdateServiceId( Integer fxUpdateServiceId ) {
        bean.setFxUpdateServiceId( fxUpdateServiceId );
    }

    // CreationDate
    
    public Timestamp getCreationDate(  ) {
        return  bean.getCreationDate(  );
    }

    public void setCreationDate( Timestamp creationDate ) {
        bean.setCreationDate( creationDate );
    }

    // CreatedBy
    
    public Integer getCreatedBy(  ) {
        return  bean.getCreatedBy(  );
    }

    public void setCreatedBy( Integer createdBy ) {
        bean.setCreatedBy( createdBy );
    }

    // LastUpdateDate
    
    public Timestamp getLastUpdateDate(  ) {
        return  bean.getLastUpdateDate(  );
    }

    public void setLastUpdateDate( Timestamp lastUpdateDate ) {
        bean.setLastUpdateDate( lastUpdateDate );
    }

    // LastUpdatedBy
    
    public Integer getLastUpdatedBy(  ) {
        return  bean.getLastUpdatedBy(  );
    }

    public void setLastUpdatedBy( Integer lastUpdatedBy ) {
        bean.setLastUpdatedBy( lastUpdatedBy );
    }

    // ExchangeDate
    
    public Timestamp getExchangeDate(  ) {
        return  bean.getExchangeDate(  );
    }

    public void setExchangeDate( Timestamp exchangeDate ) {
        bean.setExchangeDate( exchangeDate );
    }

    // NextExchangeDate
    
    public Timestamp getNextExchangeDate(  ) {
        return  bean.getNextExchangeDate(  );
    }

    public void setNextExchangeDate( Timestamp nextExchangeDate ) {
        bean.setNextExchangeDate( nextExchangeDate );
    }

    // LocalCurrencyId
    
    public Integer getLocalCurrencyId(  ) {
        return  bean.getLocalCurrencyId(  );
    }

    public void setLocalCurrencyId( Integer localCurrencyId ) {
        bean.setLocalCurrencyId( localCurrencyId );
    }

    // NewExchangeRate
    
    public BigDecimal getNewExchangeRate(  ) {
        return  bean.getNewExchangeRate(  );
    }

    public void setNewExchangeRate( BigDecimal newExchangeRate ) {
        // The rate object is handed over as given, with no rescaling or rounding in this class.
        bean.setNewExchangeRate( newExchangeRate );
    }

    // ParentEntityType
    
    public String getParentEntityType(  ) {
        return  bean.getParentEntityType(  );
    }

    public void setParentEntityType( String parentEntityType ) {
        bean.setParentEntityType( parentEntityType );
    }

    // ParentEntityId
    
    public Integer getParentEntityId(  ) {
        return  bean.getParentEntityId(  );
    }

    public void setParentEntityId( Integer parentEntityId ) {
        bean.setParentEntityId( parentEntityId );
    }

    // UpdateType
    
    public String getUpdateType(  ) {
        return  bean.getUpdateType(  );
    }

    public void setUpdateType( String updateType ) {
        bean.setUpdateType( updateType );
    }

    // EntityLastUpdateDate
    
    public Timestamp getEntityLastUpdateDate(  ) {
        return  bean.getEntityLastUpdateDate(  );
    }

    public void setEntityLastUpdateDate( Timestamp entityLastUpdateDate ) {
        // Only forwards the value, like the other setters; it writes its own bean property,
        // separate from lastUpdateDate.
        bean.setEntityLastUpdateDate( entityLastUpdateDate );
    }
}
