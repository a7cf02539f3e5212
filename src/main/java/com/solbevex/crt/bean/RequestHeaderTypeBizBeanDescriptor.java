/*
 * Holds the single shared descriptor for request header type business beans, built on the data
 * bean descriptor and marked as a business object.
 */
package com.solbevex.crt.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class RequestHeaderTypeBizBeanDescriptor extends BizBeanDescriptor {

    public static final RequestHeaderTypeBizBeanDescriptor ME = new RequestHeaderTypeBizBeanDescriptor();

    private RequestHeaderTypeBizBeanDescriptor() {
        super(RequestHeaderTypeDataBeanDescriptor.ME);
        setIsBizObject(true);
    }

}
