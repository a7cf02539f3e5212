package com.solbevex.sc.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.FieldDataBean;
import com.solbevex.core.field.server.FieldDBAdapter;
import com.solbevex.core.server.AppException;
import com.solbevex.sc.bean.ValidationFilter;
import com.solbevex.sc.bean.ValidationFilterDataBean;
import com.solbevex.sc.bean.ValidationFilterField;

/**
 * Loads and saves the filter fields of a validation: the fields of its parameter set context,
 * each with its filter row (KNTA_VALIDATION_FILTERS) keyed by the field's parameter set field id.
 */
public class ValidationFilterFieldDBAdapter extends FieldDBAdapter {

    /**
     * Shared instance. The constructor is protected, so subclasses can still be built.
     */
    public static final ValidationFilterFieldDBAdapter ME = new ValidationFilterFieldDBAdapter();

    protected ValidationFilterFieldDBAdapter() {
        super();
    }

    /**
     * Every filter field has a filter row; a field without one is an error.
     */
    public void loadExtraFieldInfo(Field f, ConnectionHolder c) throws AppException {
        ValidationFilterField filterField = (ValidationFilterField) f;
        // The bean class is resolved by name on first use and cached in the static field. The
        // lookup matches rows by PARAMETER_SET_FIELD_ID only.
        DataBeanLoader filterLoader = new DataBeanLoader(c.con, validationFilterDataBeanClass == null
                ? (validationFilterDataBeanClass = classForName("com.solbevex.sc.bean.ValidationFilterDataBean"))
                : validationFilterDataBeanClass,
                new String[] { "PARAMETER_SET_FIELD_ID" }, new Object[] { f.getParameterSetFieldId() }, null);
        ValidationFilterDataBean filterBean = (ValidationFilterDataBean) filterLoader.fetchOne();
        if (filterBean == null)
            throw new AppException(20, "Field without a filter row");
        filterField.setValidationFilter(new ValidationFilter(filterBean));
    }

    /**
     * Saves the filter row with the bean state of its field, so a deleted field deletes its
     * filter; the returned packet carries the field id that the filter takes on.
     */
    public void saveExtraFieldInfo(Field f, DataPacket rv, Integer parentID, ConnectionHolder c) throws AppException {
        ValidationFilterField filterField = (ValidationFilterField) f;
        DataBeanPersister saver = new DataBeanPersister();
        saver.setConnection(c.con);
        saver.setUserID(c.srv.getUserID());
        ValidationFilterDataBean bean = (ValidationFilterDataBean) filterField.getValidationFilter().getDataBean();
        // The filter row always takes its field's state, whatever state the filter bean had
        // before.
        bean.setBeanState(f.getBeanState());
        // 3 = deleted
        if (bean.getBeanState() != 3)
            bean.setParameterSetFieldId(parentID);
        DataBeanReturnPacket dbrp = saver.save(bean);
        // When save returns no packet, no id is set, and the filter is registered with a null
        // packet.
        if (dbrp != null)
            dbrp.setObject("PARAMETER_SET_FIELD_ID", parentID);
        rv.setDataBeanPacket(filterField.getValidationFilter(), dbrp);
    }

    public Field createFieldBizBean(FieldDataBean dataBean) {
        return new ValidationFilterField(dataBean);
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so the lazy cache needs no
     * throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class validationFilterDataBeanClass;
}
