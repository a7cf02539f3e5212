/*
 * Builds components for search pages: it remaps the field through SearchComponentMapper, lets the
 * parent handler build the component, then flags the result as a search field and copies
 * allowBlankable onto it.
 */
package com.solbevex.core.component.util;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;

public class SearchComponentHandler extends DefaultComponentHandler {

    /**
     * Off by default; it is read both when remapping the field and when flagging the built
     * component, so set it before generateComponentForJSP.
     */
    protected boolean allowBlankable = false;

    public void setAllowBlankable(boolean in) {
        this.allowBlankable = in;
    }

    public SearchComponentHandler(ServerConnectionImpl serverCon, int entityId, String primaryKey) {
        super(serverCon, entityId, primaryKey);
    }
 
    public BaseComponent generateComponentForJSP (Field f, int fieldType, CodeString existingValue, String name, 
            String tokenPrefix, String visibleTokenName, boolean driveable) throws AppException {
        // The field is remapped for search before the component is built, with blankable taken
        // from allowBlankable.
        SearchComponentMapper.processFieldData(f, serverCon, allowBlankable);
        BaseComponent comp =  super.generateComponentForJSP(f,
                    fieldType,
                    existingValue,
                    name,
                    tokenPrefix,
                    visibleTokenName,
                    driveable);
        // A disabled field yields no component.
        if (comp == null) return null;
        // These flags are applied only after the parent has built a non-null component.
        comp.setIsSearchField(true);
        comp.setIsBlankable(allowBlankable);
        return comp;
    }
}
