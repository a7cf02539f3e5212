package com.solbevex.env.util;

import java.io.Serializable;

/**
    These are the environment nodes in the env group metadata
    */
public class EnvGroupAppTabEnvNode implements Serializable {
    /**
     * The owning application-code node; nothing in this class sets it.
     */
    public EnvGroupAppTabAppCodeNode parent;
    public Integer environmentID;
    public String environmentName;
    public Boolean isPrimarySource;

    public String toString() {
        return new StringBuffer().append("Environment: ").append(this.environmentName).toString();
    }
}
