package com.solbevex.core.field.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataBeanTHPersister;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.FetchProfile;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.FieldDataBean;
import com.solbevex.core.field.bean.FieldDataBeanDescriptor;
import com.solbevex.core.field.bean.FieldSetup;
import com.solbevex.core.field.bean.FieldSetupDataBean;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.FieldSecurityAgent;
import com.solbevex.core.server.ServerConnectionImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads and saves the Field instances that belong to a parameter set context.
 */
public class FieldDBAdapter {

    public static FieldDBAdapter ME = new FieldDBAdapter();

    protected static Logger logger = LogManager.getLogger("com.solbevex.sc");

    /**
     * Built once at class load from the descriptor's read-only property names; used only by
     * getFieldWithReadOnlyProperties.
     */
    protected static FetchProfile readOnlyFieldFetchProfile = null;
    static {
        // fetch profile restricted to the read-only properties of a field
        Set readonlyPropertyNames = FieldDataBeanDescriptor.ME.getReadOnlyProperties();
        readOnlyFieldFetchProfile = new FetchProfile();
        Iterator iter = readonlyPropertyNames.iterator();

        while (iter.hasNext()) {
            String property = (String) iter.next();
            readOnlyFieldFetchProfile.addProperty(property);
        }
    }

    protected FieldDBAdapter() {
    }

    /**
     * Loads Collection with Field instances associated with a context using its id.
     * 
     * @param contextId
     *            The context Id
     * @param serverCon
     *            The ServerConnectionImpl used to communicate with the application server.
     * @return a Collection of Field Objects
     */
    public BizBeanCollection load(Integer contextId, ServerConnectionImpl serverCon) throws AppException {
        // The holder is set up from the server connection and always cleaned up, even when loading
        // throws.
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon);
            return load(contextId, c);
        } finally {
            c.cleanup();
        }
    }

    /**
     * Loads Collection with Field instances associated with a context using its id.
     * 
     * @param contextId
     *            The context Id
     * @param c
     *            The database holder.
     * @return a Collection of Field Objects
     */
    public BizBeanCollection load(Integer contextId, ConnectionHolder c) throws AppException {
        BizBeanCollection col = new BizBeanCollection();
        // A null context yields an empty collection without touching the database.
        if (contextId == null)
            return col;
        try {
            // The class literal is resolved once and kept in a static field; later calls reuse it.
            // Every field row with this context id is fetched.
            DataBeanLoader loader = new DataBeanLoader(c.con, fieldDataBeanClass == null ? fieldDataBeanClass = loadClass("com.solbevex.core.field.bean.FieldDataBean") : fieldDataBeanClass, new String[] { "PARAMETER_SET_CONTEXT_ID" }, new Object[] { contextId }, null);
            List beans = loader.fetch();

            for (Iterator i = beans.iterator(); i.hasNext();) {
                Field field = createFieldBizBean((FieldDataBean) i.next());

                // now add the fieldsetup info to field
                DataBeanLoader setupLoader = new DataBeanLoader(c.con, fieldSetupDataBeanClass == null ? fieldSetupDataBeanClass = loadClass("com.solbevex.core.field.bean.FieldSetupDataBean") : fieldSetupDataBeanClass, new String[] { "PARAMETER_SET_FIELD_ID" }, new Object[] { field.getPrimaryKey() }, null);
                FieldSetupDataBean fsDB = (FieldSetupDataBean) setupLoader.fetchOne();
                if (fsDB != null)
                    field.setFieldSetup(new FieldSetup(fsDB));

                // Runs per field before validation is loaded, so an override sees the field and
                // its setup but not its security.
                loadExtraFieldInfo(field, c);

                // load the field's validation through the server connection
                field.getValidation(c.srv);
                col.add(field);
            }

            // now handle the security issues for this set of fields
            Map securitiesMap = FieldSecurityAgent.loadFieldSecurity(c.con, contextId);
            addSecurityToFields(col, securitiesMap);

        } catch (Exception e) {
            throw new AppException(e);
        }
        return col;
    }

    /**
     * Saves the Collection of Field instances to the database
     * 
     * @param fields
     *            The Collection to save
     * @param contextId
     *            The context Id
     * @param rv
     *            The data packet for saving.
     * @param serverCon
     *            The ServerConnectionImpl used to communicate with the application server.
     * @param dbs
     *            The database session providing the connection.
     */
    public void save(BizBeanCollection fields, Integer contextId, DataPacket rv, ServerConnectionImpl serverCon, DBSession dbs) throws AppException {
        // The holder is filled by hand rather than through setup, so no cleanup is done here; the
        // session keeps ownership of the connection.
        ConnectionHolder c = new ConnectionHolder();
        c.srv = serverCon;
        c.dbs = dbs;
        c.con = dbs.getConnection();
        save(fields, contextId, rv, c);
    }

    /**
     * Saves the Collection of Field instances to the database
     * 
     * @param bizBeans
     *            The Collection to save
     * @param contextId
     *            The context Id
     * @param rv
     *            The data packet for saving.
     * @param c
     *            The database holder.
     */
    public void save(BizBeanCollection bizBeans, Integer contextId, DataPacket rv, ConnectionHolder c) throws AppException {
        // The map is placed in the packet before the dirty check, so callers always find the key,
        // even when nothing was saved.
        Map fieldIDMap = new HashMap(29);
        rv.setObject("FieldIDMap", fieldIDMap);

        List dirtyBizBeans = bizBeans.getDirtyBizBeans();
        if (dirtyBizBeans.size() <= 0)
            return;

        DataBeanTHPersister thPersister = DataBeanTHPersister.makeStandardSaver(c, this.getClass(), logger);
        // Ids are not kept from the beans, so new rows get the id the persister assigns; dbrp
        // carries it.
        thPersister.setKeepID(false);

        for (Iterator i = dirtyBizBeans.iterator(); i.hasNext();) {
            Field field = (Field) i.next();
            // Both flags are read before saving, since saving may change the bean's state.
            boolean isDelete = field.isDeleted();
            boolean isNew = field.isNew();

            // Deleted fields keep their context id; only live fields are bound to this context.
            if (!field.isDeleted())
                field.setParameterSetContextId(contextId);
            DataBeanReturnPacket dbrp = thPersister.save(field.getDataBean());

            if (!isDelete) {
                rv.setObjectForBizBean(field, dbrp);

                // now add the id to the map so that the section knows
                // which one was just added...
                fieldIDMap.put(field.getParameterSetFieldId(), dbrp.getPrimaryKey());

                // now do the security handling for field
                List securityCaps = field.getFieldSecurityCapsules();
                // Only live fields with at least one security capsule get their security saved and
                // their new ids sent back under the "-security" key.
                if (securityCaps != null && securityCaps.size() > 0) {
                    Map temp = FieldSecurityAgent.saveFieldSecurity(c.srv, c.con, securityCaps, dbrp.getPrimaryKey());
                    // also have to send back all the field security caps's ids that were just added.
                    rv.setObject(DataPacket.makeKey(field) + "-security", temp);
                }
            }

            // New fields are re-read for their read-only properties, which the save sets, and the
            // context id is returned alongside.
            if (isNew) {
                FieldDataBean partial = getFieldWithReadOnlyProperties(dbrp.getPrimaryKey(), c);
                rv.setObject(DataPacket.makeKey(field) + "-readonly", partial);
                rv.setObject(DataPacket.makeKey(field) + "-context", contextId);
            }

            // Called for deleted fields too, with the id returned by the save.
            saveExtraFieldInfo(field, rv, dbrp.getPrimaryKey(), c);
        }
        // flush the parameter set context in the centralized cache
        // after the fields are saved
        Home.flushCache(parameterSetContextClass == null ? parameterSetContextClass = loadClass("com.solbevex.core.field.bean.ParameterSetContext") : parameterSetContextClass, contextId);
    }

    /**
     * Hook for subclasses to load extra information for a field. It is called for each field while the fields of a context are loaded.
     */
    public void loadExtraFieldInfo(Field field, ConnectionHolder c) throws AppException {
        // for override
    }

    /**
     * Hook for subclasses to save extra information for a field. It is called for each dirty field after the field has been saved.
     */
    public void saveExtraFieldInfo(Field field, DataPacket rv, Integer fieldId, ConnectionHolder c) throws AppException {
        // for override
    }

    /**
     * Factory hook; subclasses return their own Field type and every loader in this class goes
     * through it.
     */
    public Field createFieldBizBean(FieldDataBean dataBean) {
        return new Field(dataBean);
    }

    /**
     * loads the field information from the id. Doesn't do any security loads and validation loads.
     */
    public Field loadSimpleField(Integer parameterSetFieldId, ConnectionHolder c) throws AppException {
        if (parameterSetFieldId == null)
            return null;
        try {
            // load by ID
            DataBeanLoader loader = new DataBeanLoader(c.con, fieldDataBeanClass == null ? fieldDataBeanClass = loadClass("com.solbevex.core.field.bean.FieldDataBean") : fieldDataBeanClass, parameterSetFieldId);
            FieldDataBean dataBean = (FieldDataBean) loader.fetchOne();
            Field field = createFieldBizBean(dataBean);
            return field;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * loads the field information from the id together with the security objects for this field. Doesn't do any validation loads.
     */
    public Field loadSimpleFieldWithSecurity(Integer parameterSetFieldId, ConnectionHolder c) throws AppException {
        if (parameterSetFieldId == null)
            return null;
        try {
            // load by ID
            DataBeanLoader loader = new DataBeanLoader(c.con, fieldDataBeanClass == null ? fieldDataBeanClass = loadClass("com.solbevex.core.field.bean.FieldDataBean") : fieldDataBeanClass, parameterSetFieldId);
            FieldDataBean dataBean = (FieldDataBean) loader.fetchOne();
            Field field = createFieldBizBean(dataBean);

            // now handle the security issues for this field
            List securities = FieldSecurityAgent.loadFieldSecurityFromId(c.con, parameterSetFieldId.toString());
            field.setFieldSecurityCapsules(securities);
            return field;

        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * This method adds security objects to the field objects after the fields have been loaded.
     */
    protected void addSecurityToFields(BizBeanCollection fields, Map securityMap) {
        for (int i = 0; i < fields.size(); i++) {
            Field f = (Field) fields.get(i);
            Integer psfID = f.getParameterSetFieldId();
            List securities = (List) securityMap.get(psfID);
            if (securities != null) {
                f.setFieldSecurityCapsules(securities);
            }
        }
    }

    /**
     * gets the field with only its readonly properties loaded. Used after a new field is saved so that the caller learns which
     * properties were set by the save.
     */
    protected FieldDataBean getFieldWithReadOnlyProperties(Integer id, ConnectionHolder c) throws AppException {

        // The select is restricted by the fetch profile, so only read-only properties are filled
        // in the returned bean.
        DataBeanLoader loader = new DataBeanLoader(c.con, fieldDataBeanClass == null ? fieldDataBeanClass = loadClass("com.solbevex.core.field.bean.FieldDataBean") : fieldDataBeanClass, DataBeanLoader.makeSimpleSelect(fieldDataBeanClass == null ? fieldDataBeanClass = loadClass("com.solbevex.core.field.bean.FieldDataBean") : fieldDataBeanClass), new Object[] { id }, readOnlyFieldFetchProfile);

        FieldDataBean dataBean = (FieldDataBean) loader.fetchOne();
        return dataBean;
    }

    static Class fieldDataBeanClass;
    static Class fieldSetupDataBeanClass;
    static Class parameterSetContextClass;

    /**
     * A missing class becomes an Error rather than a checked exception, so it escapes the
     * AppException wrapping in the loaders.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
