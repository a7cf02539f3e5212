package com.solbevex.crt.openapi;

import com.solbevex.core.openapi.EntityWrapper;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.server.AppException;
import com.solbevex.crt.bean.Request;

/**
 * PPM-specific base class for FieldSetWrapper parents.
 */
public abstract class CRTFieldsParent extends EntityWrapper {
        /**
         * Base for entities that own a fields wrapper and a rules wrapper.
         */
        public CRTFieldsParent (OpenAPIContext importContext) {
                super(importContext);
        }
        
        /**
         * Get the fields wrapper for this entity.
         * @return the fields wrapper
         */
        public abstract CRTFieldSetWrapper getFieldsWrapper();
        
        /**
         * Get the rules wrapper for this entity.
         * @return the rules wrapper
         */
        public abstract RulesWrapper getRulesWrapper() throws AppException;
        
        /**
         * Abstract lookups the field and rules wrappers use to reach request data.
         */
        public abstract Object getFieldValue(String token);
        public abstract Integer getRequestTypeId();
        public abstract Integer getRequestId();
        public abstract Request getRequest();
}
