/*
 * Concrete bundled-service object whose deepClone builds a new instance holding a deep clone of
 * the current data bean.
 */
package com.solbevex.src.bean;

public class ITGBundledService extends BaseITGBundledServiceBizBean
{     

    public ITGBundledService()
    {
    }

    public ITGBundledService( ITGBundledServiceDataBean bean )
    {
        super(bean);
    }

    private ITGBundledService( ITGBundledService item )
    {
        bean = (ITGBundledServiceDataBean)item.bean.deepClone();
    }

    public Object deepClone()
    {
        return new ITGBundledService( this );
    }

}// end of ITGBundledService class
