package com.solbevex.env.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
    These are the application nodes in the env group metadata
    */
public class EnvGroupAppTabAppCodeNode implements Serializable {
    public String appCode;
    public List environments = new ArrayList();

    public String toString() {
        return new StringBuffer().append("App Code: ").append(this.appCode).toString();
    }

    // The env that was asked for or null.
    public EnvGroupAppTabEnvNode getEnvNode(Integer envID) {
        for (int i = 0; i < this.environments.size(); ++i) {
            EnvGroupAppTabEnvNode envNode = (EnvGroupAppTabEnvNode)this.environments.get(i);
            if (envID == envNode.environmentID || envID.equals(envNode.environmentID))
                return envNode;
        }
        return null;
    }
}
