/*
 * Business-object wrapper for one mix entry under an OptParameters parent, built on
 * BaseOptMixEntryBizBean with an OptMixEntryDataBean inside. New entries get an id from
 * BizBean.newId and take their parent's optParametersId; resetAsNewCopy gives an existing entry a
 * fresh id and parent in the same way. The data bean class passed to newId is loaded by name once
 * and cached in a static field. A static set names the three properties offered for merging.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;

import java.util.HashSet;
import java.util.Set;

public class OptMixEntry extends BaseOptMixEntryBizBean
{
   private static Set mergeProperties;
   static Class optMixEntryDataBeanClass;

   protected OptMixEntry(RemoteServerConnection serverCon, OptParameters parent) throws AppException
   {
      this(new OptMixEntryDataBean());
      // The class is loaded on first use and cached; if OptMixEntryDataBean cannot be loaded this
      // throws NoClassDefFoundError.
      Integer newId = BizBean.newId(optMixEntryDataBeanClass != null ? optMixEntryDataBeanClass : (optMixEntryDataBeanClass = loadClass("com.solbevex.ppo.bean.OptMixEntryDataBean")), serverCon);
      this.setOptMixEntryId(newId);
      this.setOptParametersId(parent.getOptParametersId());
   }

   public OptMixEntry(OptMixEntryDataBean bean)
   {
      super(bean);
   }

   private OptMixEntry(OptMixEntry original)
   {
      this.bean = (OptMixEntryDataBean)original.bean.deepClone();
   }

   public static Set getMergeProperties()
   {
      // Returns the shared set itself, so a caller that changes it changes it for every entry.
      return mergeProperties;
   }

   public Object deepClone()
   {
      return new OptMixEntry(this);
   }

   public void applyReturnPacket(DataPacket rp)
   {
      DataBeanReturnPacket packet = rp.getDataBeanPacket(this);
      // A packet with no part for this entry leaves the data bean unchanged.
      if (packet != null)
         this.bean.applyReturnPacket(packet);
   }

   public void resetAsNewCopy(ServerConnectionImpl serverCon, Integer parentKey) throws AppException
   {
      this.setOptMixEntryId(BizBean.newId(optMixEntryDataBeanClass != null ? optMixEntryDataBeanClass : (optMixEntryDataBeanClass = loadClass("com.solbevex.ppo.bean.OptMixEntryDataBean")), serverCon));
      this.setOptParametersId(parentKey);
      // Clearing the audit fields and setting state 0 lets the data bean's applyReturnPacket
      // refill createdBy and creationDate, and take a primary key if the packet has one, when a
      // return packet is next applied.
      this.setCreatedBy(null);
      this.setCreationDate(null);
      this.setLastUpdatedBy(null);
      this.setLastUpdateDate(null);
      this.setBeanState(0);
   }

   static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException ex)
      {
         // Turns the checked exception into an Error, so callers need no throws clause.
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }

   static
   {
      mergeProperties = new HashSet();
      mergeProperties.add("mixTypeCode");
      mergeProperties.add("mixCode");
      mergeProperties.add("mixThreshold");
   }
}
