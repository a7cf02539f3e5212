/*
 * Reads a GUI component's data and returns it reformatted through MultiUtils.parseToCommaSep, or
 * null when the component or its data is absent.
 */
package com.solbevex.core.util;

import com.solbevex.core.gui.beans.CLCommonGuiMethods;

public class MeaningFetcher implements ValueFetcher {

    protected CLCommonGuiMethods component;

    public MeaningFetcher(CLCommonGuiMethods component) {
        setComponent(component);
    }

    public void setComponent(CLCommonGuiMethods component) {
        this.component = component;
    }

    public String getValue() {
        if (component == null) return null;
        Object data = component.getData();
        return (data == null) ? null : MultiUtils.parseToCommaSep(data.toString());
    }

    public Object getSource() {
        return component;
    }
}
