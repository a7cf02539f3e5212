package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.server.AppException;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.rmi.RemoteException;

/**
 * Keeps the layout tab's data unloaded until it is first needed, so that populate and apply do
 * nothing until then.
 */
public class RequestTypeLayoutBoss extends BaseBoss implements RequestTypeBossManageable
{

    private boolean doLoadData;

    public RequestTypeLayoutBoss()
    {
        this.doLoadData = false;
    }

    /**
     * This does nothing until displayRequestTypeSubInfo has set doLoadData, so an unloaded tab is
     * never overwritten.
     */
    public void populateFromRequestType(RequestTypeInternalFrame iframe, RequestType reqType)
    {
        if (reqType != null && this.doLoadData)
        {
            iframe.getLayoutTab().setChildData(reqType.getSectionLayouts());
        }
    }

    /**
     * This will get the RequestType information from the layout tab and put it
     * in the RequestType Object
     * 
     * @param reqType
     *                  This is the RequestType Object.
     */
    public void gatherRequestType(RequestTypeInternalFrame iframe, RequestType reqType)
    {
        if (this.doLoadData)
        {
            BizBeanCollection sectionLayouts = (BizBeanCollection) iframe.getLayoutTab().getChildData();
            reqType.setSectionLayouts(sectionLayouts);
        }

    }

    /**
     * Resets the layout tab's table keys once the layout data has been loaded.
     */
    public void applyRequestTypeReturnPacket(RequestTypeInternalFrame iframe, DataPacket returnPacket)
    {
        if (this.doLoadData)
        {
            iframe.getLayoutTab().resetHashTableKey();
        }
    }

    /**
     * Loads the layout at most once. The flag is set before the work runs, so a failure part-way
     * through is not retried. The sections are built from the field tab's current fields and
     * sorted into standard order before the tab is filled.
     */
    public void displayRequestTypeSubInfo(RequestTypeInternalFrame iframe) throws AppException,
            RemoteException
    {
        if (!this.doLoadData)
        {
            this.doLoadData = true;

            RequestTypeBoss parentBoss = (RequestTypeBoss) iframe.getBoss();
            //set the field layout collection to related tab's field
            if (parentBoss.getRequestType() != null)
            {
                RequestType requestType = parentBoss.getRequestType();
                BizBeanCollection fields = iframe.getLayoutTab().getFields();

                BizBeanCollection sectionLayouts = SectionField.extractSectionLayoutsFromFields(fields);
                sectionLayouts.sort(SectionLayout.getStandardComparator());

                //set the sections
                requestType.setSectionLayouts(sectionLayouts);

                //populate the fields with the new layout
                this.populateFromRequestType(iframe, requestType);
            }

        }
    }
}
