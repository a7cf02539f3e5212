/*
 * Shared singleton ME describes field change notes using the data bean's descriptor, and is
 * flagged as not a biz object.
 */
package com.solbevex.core.note.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class FieldChangeNoteBizBeanDescriptor extends BizBeanDescriptor {

    public static final FieldChangeNoteBizBeanDescriptor ME = new FieldChangeNoteBizBeanDescriptor();

    private FieldChangeNoteBizBeanDescriptor() {
        super(FieldChangeNoteDataBeanDescriptor.ME);
        setIsBizObject(false);
    }

}
