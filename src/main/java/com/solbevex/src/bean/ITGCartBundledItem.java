/*
 * Business bean that wraps an ITGCartBundledItemDataBean. The protected constructor creates a new
 * bundled item with a freshly generated id, a parent cart service item and a service item id.
 * deepClone copies the bean by deep-cloning the wrapped data bean. applyReturnPacket passes this
 * bean's part of a save result on to that data bean.
 */
package com.solbevex.src.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class ITGCartBundledItem extends BaseITGCartBundledItemBizBean {


   protected ITGCartBundledItem (RemoteServerConnection rsc, Integer pParent, String pServiceItemId) throws AppException {
      this(new ITGCartBundledItemDataBean());
      // The data-bean class is looked up by name once and cached in the static field below.
      // BizBean.newId receives it with the connection to produce the id, which is set before the
      // two link fields.
      setId(BizBean.newId((itgCartBundledItemDataBeanClass == null ? (itgCartBundledItemDataBeanClass = classForName("com.solbevex.src.bean.ITGCartBundledItemDataBean")) : itgCartBundledItemDataBeanClass), rsc));

      setParentCartServiceItemId(pParent);
      setServiceItemId(pServiceItemId);

   }




   public ITGCartBundledItem (ITGCartBundledItemDataBean pDataBean) {
      super(pDataBean);
   }




   /**
    * Only the data bean is copied, so the clone shares no mutable state with this object through
    * it.
    */
   private ITGCartBundledItem (ITGCartBundledItem pBizBean) {
      bean = (ITGCartBundledItemDataBean) pBizBean.bean.deepClone();
   }




   public Object deepClone () {
      return new ITGCartBundledItem(this);
   }




   /**
    * Does nothing when the packet holds no entry for this bean. Otherwise the data bean records
    * the key, user and timestamp.
    */
   public void applyReturnPacket (DataPacket pDp) throws AppException {
      DataBeanReturnPacket dp = pDp.getDataBeanPacket(this);
      if (dp != null)
         bean.applyReturnPacket(dp);
   }


   // Lazily resolved class of the data bean, used for id generation
   static Class itgCartBundledItemDataBeanClass;

   /**
    * Turns a missing class into an Error, so the id-generation call site needs no
    * checked-exception handling.
    */
   static Class classForName (String pName) {
      try {
         return Class.forName(pName);
      } catch (ClassNotFoundException cnf) {
         throw new NoClassDefFoundError(cnf.getMessage());
      }
   }

}
