/*
 * Field container fixed to one column with no JSP renderer name.
 */
package com.solbevex.core.component;

/**
 * Field container
 */
public class SectionContainer extends DefaultContainer {

    public SectionContainer() {
        super();
        column = 1;
    }

    public String getJSPRendererName() {
        return null;
    }
}
