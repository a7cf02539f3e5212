/*
 * Extends the schema Document with a namespace hook whose body adds nothing to the root.
 */
package com.solbevex.core.xml.schema.PortletData;

import com.solbevex.core.xml.support.schema.Document;
import com.solbevex.core.xml.support.schema.Node;

public class PortletDataDoc extends Document {

    public void declareNamespaces(Node rootNode) {
    }

}
