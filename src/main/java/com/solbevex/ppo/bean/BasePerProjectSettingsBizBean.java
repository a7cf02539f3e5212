/*
 * Wraps a PerProjectSettingsDataBean and exposes its nine properties through pass-through getters
 * and setters, so every read and write lands on the wrapped data bean and not on fields of this
 * class. The abstract class supplies the plumbing a BizBean needs: the shared descriptor, the
 * shared getter and setter method maps, and the key, user key and bean state, all taken from the
 * data bean. Property-name constants give string names for the same nine properties. Empty hook
 * methods and a child check that rejects every name leave room for subclasses to add behaviour.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.DataBean;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class BasePerProjectSettingsBizBean extends BizBean
{
   /**
    * Static, so one map is shared by every instance and subclass; both start empty here and
    * nothing in this class fills them.
    */
   protected static Map getterMethods = new HashMap();
   protected static Map setterMethods = new HashMap();
   /**
    * Set once in the static block below and returned by getDescriptor for every instance.
    */
   protected static PerProjectSettingsBizBeanDescriptor theDescriptor;
   /**
    * Never null after construction: the no-argument constructor makes a fresh data bean and the
    * other constructor rejects null.
    */
   protected PerProjectSettingsDataBean bean;
   public static final String PER_PROJECT_SETTINGS_ID = "perProjectSettingsId";
   public static final String CREATION_DATE = "creationDate";
   public static final String CREATED_BY = "createdBy";
   public static final String LAST_UPDATE_DATE = "lastUpdateDate";
   public static final String LAST_UPDATED_BY = "lastUpdatedBy";
   public static final String OPT_PARAMETERS_ID = "optParametersId";
   public static final String REQUEST_ID = "requestId";
   public static final String REQUIRED_FLAG = "requiredFlag";
   public static final String ALLOW_TIME_SHIFT_FLAG = "allowTimeShiftFlag";

   public BasePerProjectSettingsBizBean()
   {
      this.bean = new PerProjectSettingsDataBean();
   }

   public BasePerProjectSettingsBizBean(PerProjectSettingsDataBean bean)
   {
      // Rejecting null here keeps every delegating accessor below from failing later with a less
      // telling NullPointerException.
      if (bean == null)
         throw new NullPointerException("Cannot use a null data bean.");
      this.bean = bean;
   }

   public BizBeanDescriptor getDescriptor()
   {
      return theDescriptor;
   }

   protected Map getGetterMethods()
   {
      return getterMethods;
   }

   protected Map getSetterMethods()
   {
      return setterMethods;
   }

   public DataBean getDataBean()
   {
      return this.bean;
   }

   /**
    * Key, user key and bean state all live on the data bean, so replacing bean changes them too.
    */
   public Integer getKey()
   {
      return this.bean.getKey();
   }

   public Object getUserKey()
   {
      return this.bean.getUserKey();
   }

   public void setBeanState(int state)
   {
      this.bean.setBeanState(state);
   }

   public int getBeanState()
   {
      return this.bean.getBeanState();
   }

   /**
    * Does nothing here; it is public and not final, so a subclass can override it to react to a
    * return packet.
    */
   public void applyReturnPacketHook(DataPacket rp) throws AppException
   {
   }

   public void deepCloneChildren(BasePerProjectSettingsBizBean obj)
   {
   }

   public Integer getPerProjectSettingsId()
   {
      return this.bean.getPerProjectSettingsId();
   }

   public void setPerProjectSettingsId(Integer perProjectSettingsId)
   {
      this.bean.setPerProjectSettingsId(perProjectSettingsId);
   }

   public Timestamp getCreationDate()
   {
      return this.bean.getCreationDate();
   }

   public void setCreationDate(Timestamp creationDate)
   {
      this.bean.setCreationDate(creationDate);
   }

   public Integer getCreatedBy()
   {
      return this.bean.getCreatedBy();
   }

   public void setCreatedBy(Integer createdBy)
   {
      this.bean.setCreatedBy(createdBy);
   }

   public Timestamp getLastUpdateDate()
   {
      return this.bean.getLastUpdateDate();
   }

   public void setLastUpdateDate(Timestamp lastUpdateDate)
   {
      this.bean.setLastUpdateDate(lastUpdateDate);
   }

   public Integer getLastUpdatedBy()
   {
      return this.bean.getLastUpdatedBy();
   }

   public void setLastUpdatedBy(Integer lastUpdatedBy)
   {
      this.bean.setLastUpdatedBy(lastUpdatedBy);
   }

   public Integer getOptParametersId()
   {
      return this.bean.getOptParametersId();
   }

   public void setOptParametersId(Integer optParametersId)
   {
      this.bean.setOptParametersId(optParametersId);
   }

   public Integer getRequestId()
   {
      return this.bean.getRequestId();
   }

   public void setRequestId(Integer requestId)
   {
      this.bean.setRequestId(requestId);
   }

   public String getRequiredFlag()
   {
      return this.bean.getRequiredFlag();
   }

   public void setRequiredFlag(String requiredFlag)
   {
      this.bean.setRequiredFlag(requiredFlag);
   }

   public String getAllowTimeShiftFlag()
   {
      return this.bean.getAllowTimeShiftFlag();
   }

   public void setAllowTimeShiftFlag(String allowTimeShiftFlag)
   {
      this.bean.setAllowTimeShiftFlag(allowTimeShiftFlag);
   }

   /**
    * No child name is recognised, so any name, null included, ends in IllegalArgumentException.
    */
   public boolean isChildLoaded(String childName)
   {
      throw new IllegalArgumentException("Invalid childName: " + childName);
   }

   /**
    * Runs when the class initializes, which also initializes PerProjectSettingsBizBeanDescriptor
    * so its ME can be read.
    */
   static
   {
      theDescriptor = PerProjectSettingsBizBeanDescriptor.ME;
   }
}
