package com.solbevex.core.component.util;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.ServerConnectionImpl;

/**
  * Component handler is responsible for detemining "what the component should be" given
  * a certain field (generally with some context) and a certain display type.
  */

public class EntityLineComponentHandler extends DefaultComponentHandler {
    // name attributes
    final protected String NAME_PREFIX = "L";

    public EntityLineComponentHandler() {
        super();
    }

    public EntityLineComponentHandler(ServerConnectionImpl serverCon, int entityId, String primaryKey) {
        this.serverCon = serverCon;
        this.entityId = entityId;
        this.primaryKey = primaryKey;
    }

    /**
     * Field type 2 is named "LU_" followed by its parameter column number, for example "LU_5";
     * every other type uses the parent naming.
     */
    public String checkFieldName(Field field, int fieldType) {
        String name = "";
        switch (fieldType) {
        case 2:
            name = "LU_" + field.getParameterColumnNumber().getCodeAsInteger().toString();
            break;
        default:
            name = super.checkFieldName(field, fieldType);
        }
        return name;
    }

}
