/*
 * Loads and saves a portlet's personalization values as a PortletPersonalizationValueSet keyed by
 * personalization_value_set_id. Loading is skipped when that key is null. Saving first checks that
 * the set and every dirty value carry a set ID, then writes through the portlet type saver.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanSaver;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.server.AppException;
import com.solbevex.dsh.bean.PortletPersonalizationValue;
import com.solbevex.dsh.bean.PortletPersonalizationValueBizBeanDescriptor;
import com.solbevex.dsh.bean.PortletPersonalizationValueSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PortletPersonalizationValueDBAdapter extends BizBeanCollectionDBAdapter {
   public static final PortletPersonalizationValueDBAdapter ME = new PortletPersonalizationValueDBAdapter();

   public PortletPersonalizationValueDBAdapter() {
      super(PortletPersonalizationValueBizBeanDescriptor.ME, "personalization_value_set_id");
   }

   protected BizBeanCollection createCollection() {
      return new PortletPersonalizationValueSet();
   }

   protected void addToCollection(BizBeanCollection collection, BizBean bean) throws AppException {
      PortletPersonalizationValueSet vals = (PortletPersonalizationValueSet) collection;
      // The second argument to add is always null here.
      vals.add((PortletPersonalizationValue) bean, null);
   }

   /**
    * A null set ID means there are no stored values yet, so no query is run.
    */
   protected boolean checkForLoad(Object[] foreignKeys) {
      return (foreignKeys[0] != null);
   }

   /**
    * Fails with an exception instead of returning false, so a value without a set ID cannot be
    * silently dropped. The check covers the collection's own ID and then each dirty bean.
    */
   protected boolean checkForSave(BizBeanCollection collection, List dirtyBeans) {
      PortletPersonalizationValueSet vals = (PortletPersonalizationValueSet) collection;
      if (vals.getSetId() == null) {
         throw new IllegalArgumentException("Cannot save values with a null set ID");
      }
      for(Iterator it = dirtyBeans.iterator(); it.hasNext();) {
         PortletPersonalizationValue pv = (PortletPersonalizationValue) it.next();
         if (pv.getPersonalizationValueSetId() == null) {
            throw new IllegalArgumentException("Cannot save values with a null set ID");
         }
      }

      return true;
   }

   protected DataBeanSaver createSaver(ConnectionHolder c) throws AppException {
      return PortletTypeDBAdapterImpl.makeTHSaver(c);
   }

   /**
    * The saver expects one extra list aligned with the bean list. It receives a single list of
    * nulls with one entry per bean, so 3 beans give [null, null, null]. The loop direction only
    * counts and does not affect order.
    */
   protected DataBeanReturnPacket[] invokeSaver(DataBeanSaver saver, List dataBeans) throws AppException {
      DataBeanTHPersister thsaver = (DataBeanTHPersister) saver;

      List nulls = new ArrayList(dataBeans.size());

      for(int i = dataBeans.size() - 1; i >= 0; i--) {
         nulls.add(null);
      }

      return thsaver.save(dataBeans, new List[] { nulls });
   }
}
