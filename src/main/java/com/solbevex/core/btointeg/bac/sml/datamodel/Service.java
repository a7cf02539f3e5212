package com.solbevex.core.btointeg.bac.sml.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Service bean of the SML bridge: a BAC business service with its provider and the ids of the
 * services it contains.
 */
public class Service {

    private String id;
    private String name;
    private String displayName;
    private String description;
    private String providerId;
    private String provision;
    private List services;

    /**
     * Default constructor: no contained services.
     */
    public Service() {
        // An empty list rather than null keeps getServices non-null for beans built this way, the
        // same rule setServices keeps.
        services = new ArrayList(0);
    }

    public Service(String id, String name, String displayName, String description,
                   String providerId, String provision, List services) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.providerId = providerId;
        this.provision = provision;
        // Going through setServices copies the caller's list and turns null into an empty list.
        setServices(services);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProvision() {
        return provision;
    }

    /**
     * The ids of the contained services; never null.
     */
    public List getServices() {
        // This is the bean's own list, not a copy, so removing ids from it changes this service.
        return services;
    }

    /**
     * Keeps its own copy of the ids, so the caller's list is not shared; null gives an empty list.
     */
    public void setServices(List services) {
        this.services = services == null ? new ArrayList(0) : new ArrayList(services);
    }

    public String toString() {
        return "Service[id=" + id + ", name=" + name + ", provider=" + providerId + ", services=" + services + "]";
    }
}
