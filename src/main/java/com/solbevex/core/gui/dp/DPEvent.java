package com.solbevex.core.gui.dp;

import java.util.EventObject;

/**
 * Use to pass a data object from a DPEvent source to a DPComponentListener
 *                  I.E. When we do something to generate this event, we may want the data
 *                  from it passed to the component we are reporting to.  This object can 
 *                  encapsulate data to be used by that component.
 *
 */
public class DPEvent extends EventObject {

    /**
     * Any payload a listener needs; it is null until setData is called.
     */
    protected Object data;

    public DPEvent(Object source){
        super(source);
    }

    public Object getData(){
        return data;
    }

    public void setData(Object obj){
        data = obj;
    }

}
