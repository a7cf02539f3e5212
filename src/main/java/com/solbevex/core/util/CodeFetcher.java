/*
 * Reads a GUI component's CodeString data and returns its code through MultiUtils.parseToCommaSep,
 * or null when the component holds no data; getSource returns that same component.
 */
package com.solbevex.core.util;

import com.solbevex.core.gui.beans.CLCommonGuiMethods;

public class CodeFetcher implements ValueFetcher {

    protected CLCommonGuiMethods component;

    public CodeFetcher(CLCommonGuiMethods component) {
        setComponent(component);
    }

    public void setComponent(CLCommonGuiMethods component) {
        this.component = component;
    }

    public String getValue() {
        // Data of any type other than CodeString makes this cast throw ClassCastException.
        CodeString data = (CodeString) component.getData();
        return data == null ? null : MultiUtils.parseToCommaSep(data.getCode().toString());
    }

    public Object getSource() {
        return component;
    }
}
