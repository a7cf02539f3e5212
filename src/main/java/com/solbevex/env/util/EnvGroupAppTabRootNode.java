package com.solbevex.env.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
    This is the root node for the environment group meta data
    */
public class EnvGroupAppTabRootNode implements Serializable {
    public List appCodes = new ArrayList();

    public String toString() {
        return "Application Codes";
    }

    // The app code node that was asked for or null.
    public EnvGroupAppTabAppCodeNode getAppCodeNode(String appCode) {
        for (int i = 0; i < this.appCodes.size(); ++i) {
            EnvGroupAppTabAppCodeNode appCodeNode = (EnvGroupAppTabAppCodeNode)this.appCodes.get(i);
            if (appCode == appCodeNode.appCode || appCode.equals(appCodeNode.appCode))
                return appCodeNode;
        }
        return null;
    }
}
