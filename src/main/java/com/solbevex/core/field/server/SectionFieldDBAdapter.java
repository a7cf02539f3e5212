/*
 * Field adapter whose loads produce SectionField objects: overriding createFieldBizBean changes
 * the type built by every inherited load path, while saving stays unchanged.
 */
package com.solbevex.core.field.server;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.FieldDataBean;
import com.solbevex.core.field.bean.SectionField;

public class SectionFieldDBAdapter extends FieldDBAdapter {

    public static SectionFieldDBAdapter ME = new SectionFieldDBAdapter();

    protected SectionFieldDBAdapter() {
    }

    public Field createFieldBizBean(FieldDataBean dataBean) {
        return new SectionField(dataBean);
    }

}
