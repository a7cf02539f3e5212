package com.solbevex.core.component.util;

import com.solbevex.core.server.ServerConnectionImpl;

/**
  * Component handler is responsible for detemining "what the component should be" given
  * a certain field (generally with some context) and a certain display type.
  */

public class DefaultComponentHandler extends ComponentHandler {
    /**
     * Leaves the connection, entity id and primary key unset, so derived classes must assign them.
     */
    protected DefaultComponentHandler() {
        super();
        // allow derived classes to call without parameters
    }

    public DefaultComponentHandler(ServerConnectionImpl serverCon, int entityId, String primaryKey) {
        this.serverCon = serverCon;
        this.entityId = entityId;
        this.primaryKey = primaryKey;
    }
}
