/*
 * Entity component for a staffing profile, type 15, with no value cache manager. Name lookup and
 * the information descriptor always throw UnsupportedOperationException, so callers must not ask
 * for them. setValue writes the value field directly.
 */
package com.solbevex.core.component;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseCacheManager;
import com.solbevex.core.server.ServerConnectionImpl;

/**
 * Component representing a Staffing Profile
 */
public class StaffingProfileComponent extends BaseEntityComponent {

    public StaffingProfileComponent() {
        super();
    }

    public StaffingProfileComponent(String name) {
        super(name);
    }

    public int getType() {
        return 15;
    }

    public BaseCacheManager getValueCacheManager() {
        return null;
    }

    public String getInformationDescriptor() {
        throw new UnsupportedOperationException();
    }

    /**
     * Assigns the inherited value field, so whatever the inherited setValue does is skipped.
     */
    public void setValue(Object val) {
        // stores the value as given, without any lookup
        value = val;
    }

    /**
     * Always throws; names cannot be resolved for this entity.
     */
    public String getCurrentNameValue(ServerConnectionImpl serverCon, Integer id) throws AppException {
        throw new UnsupportedOperationException();
    }

    static Class staffingProfJSPRendererClass;

    public String getJSPRendererName() {
        // A missing renderer class throws NoClassDefFoundError on the first call.
        return (staffingProfJSPRendererClass == null ? (staffingProfJSPRendererClass = classForName("com.solbevex.core.component.renderer.StaffingProfJSPRenderer"))
                : staffingProfJSPRendererClass).getName();
    }
    
    // Loads a class by name, rethrowing a missing class as NoClassDefFoundError
    static Class classForName(String className) {
        try
        {
            return Class.forName(className); 
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
