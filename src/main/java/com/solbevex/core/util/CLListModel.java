/*
 * DefaultListModel with one call that tells listeners every element may have changed.
 */
package com.solbevex.core.util;

import javax.swing.DefaultListModel;

public class CLListModel extends DefaultListModel  {

    public void updateModel () {
      fireContentsChanged(this,0,getSize());
    }
	
}
