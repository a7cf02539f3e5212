/*
 * Event that carries a list from its source to an UpdatePackageListener; the getter returns the
 * stored list reference itself, not a copy.
 */
package com.solbevex.crt.gui;

import java.util.EventObject;
import java.util.List;

public class UpdatePackageEvent  extends EventObject
{
        protected List capsules;

    public UpdatePackageEvent(Object src, List caps)
    {
                super(src);
                capsules = caps;
    }
    public List getRequestReferenceCapsuleVector()
    {
                return capsules;
    }
}
