/*
 * Loads and saves the section layouts owned by an entity, with the row handling inherited from
 * BizBeanCollectionDBAdapter. On load, each layout gets its Section fetched by SECTION_ID, and a
 * layout whose section is missing makes the load fail. On save, dirty layouts are stamped with the
 * owner keys and written in one batch, and each return packet is matched back to its bean by
 * position. After that, every layout's section is saved on its own if it needs it.
 */
package com.solbevex.core.field.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizBeanCollectionDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanSaver;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.field.bean.Section;
import com.solbevex.core.field.bean.SectionDataBean;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.field.bean.SectionLayoutBizBeanDescriptor;
import com.solbevex.core.server.AppException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SectionLayoutDBAdapter extends BizBeanCollectionDBAdapter {
    /**
     * Shared instance built with the default constructor, so sql stays null and loading uses the
     * base class loader.
     */
    public final static SectionLayoutDBAdapter ME = new SectionLayoutDBAdapter();
    /**
     * Set only by the String constructor; while it is null, createLoader defers to the base class.
     */
    protected String sql;

    protected SectionLayoutDBAdapter() {
        super(SectionLayoutBizBeanDescriptor.ME,
              new String[] { "ENTITY_ID", "ENTITY_PRIMARY_KEY" },
              new String[] { "SECTION_TYPE_CODE", "SEQ" });
    }
    
    /**
     * Passes no key column arrays to the base class; instead the given SQL is run with the foreign
     * keys handed to createLoader as its parameters.
     */
    public SectionLayoutDBAdapter(String loaderSQL) {
        super(SectionLayoutBizBeanDescriptor.ME);
        sql = loaderSQL;
    }

    protected void loadChildren(BizBean bean, ConnectionHolder c) throws AppException {
        SectionLayout sl = (SectionLayout) bean;
        // The SectionDataBean class is looked up once and kept in the static field, and
        // classForName turns a lookup failure into NoClassDefFoundError.
        DataBeanLoader sectionLoader =
                new DataBeanLoader(c.con, sectionDataBeanClass == null ? (sectionDataBeanClass = classForName("com.solbevex.core.field.bean.SectionDataBean")) : sectionDataBeanClass,
                                   new String[] { "SECTION_ID" },
                                   new Object[] { sl.getSectionId() },
                                   null);
        SectionDataBean sectionBean = (SectionDataBean) sectionLoader.fetchOne();
        // A layout is never returned with a null section: if no row matches, AppException code 20
        // names both the layout id and the section id.
        if (sectionBean != null)
            sl.setSection(new Section(sectionBean));
        else
            throw new AppException(20,
                                   "Section Layout ("
                                           + sl.getSectionLayoutId()
                                           + ") points to an invalid Section ("
                                           + sl.getSectionId()
                                           + ").");
    }

    protected DataBeanLoader createLoader(Object[] foreignKeys, ConnectionHolder c) throws AppException {
        if(sql == null) return super.createLoader(foreignKeys, c);
        
        // The bean class comes from the descriptor on first use and is reused on later calls.
        if(cachedDbClass == null) cachedDbClass = dbDes.getBeanClass();
        return new DataBeanLoader(c.con, cachedDbClass, sql, foreignKeys);
    }

    public void save(BizBeanCollection collection, Integer entityId, Integer entityPrimaryKey, DataPacket rv,
                     ConnectionHolder c) throws AppException {
        List dirtyBBList = collection.getDirtyBizBeans();
        // The batch is skipped when nothing is dirty or when checkForSave returns false, but the
        // child saves below still run.
        if (dirtyBBList.size() > 0 && checkForSave(collection, dirtyBBList)) {

            List dataList = new ArrayList(dirtyBBList.size());
            for (Iterator it = dirtyBBList.iterator(); it.hasNext();) {
                SectionLayout bb = (SectionLayout) it.next();
                // Deleted layouts are still sent to the saver; only live ones get the new owner
                // keys.
                if (bb.isDeleted() == false) {
                    bb.setEntityId(entityId);
                    bb.setEntityPrimaryKey(entityPrimaryKey);
                }
                dataList.add(bb.getDataBean());
            }

            DataBeanSaver saver = createSaver(c);
            // d[i] belongs to dirtyBBList.get(i) because dataList was filled in the same order.
            DataBeanReturnPacket[] d = invokeSaver(saver, dataList);
            for (int i = 0; i < d.length; i++) {
                d[i].setObject("entityId", entityId);
                d[i].setObject("entityPrimaryKey", entityPrimaryKey);

                rv.setDataBeanPacket((BizBean) dirtyBBList.get(i), d[i]);
            }
        }
        // Children are visited for every layout, not just dirty ones, because a section can need
        // saving while its layout is unchanged.
        for (Iterator it = collection.iterator(); it.hasNext();) {
            BizBean bb = (BizBean) it.next();
            saveChildren(bb, rv, c);
        }
    }

    protected void saveChildren(BizBean bean, DataPacket rv, ConnectionHolder c) throws AppException {
        SectionLayout sl = (SectionLayout) bean;
        // A section is written only when it reports requiresSaving, and its return packet is
        // registered against the Section itself.
        if (sl.getSection().requiresSaving()) {
            DataBeanSaver saver = createSaver(c);
            DataBeanReturnPacket d = saver.save(sl.getSection().getDataBean());
            rv.setDataBeanPacket(sl.getSection(), d);
        }
    }

    static Class sectionDataBeanClass;

    /**
     * Turns the checked ClassNotFoundException into an Error, so callers need no throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
