/*
 * Builds a snapshot of a service request for syncing with BAC: its BAC service id, its
 * provisioning value and the sub-services it contains. The base constructor reads the shared
 * fields, and initServices then walks the REQD.SUB_SERVICES table, resolving each row's SERVICE_ID
 * cell to a BAC id. getBacServices derives the list of BAC ids in table order on its first call
 * and caches it.
 */
package com.solbevex.crt.sml;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.AppException;
import com.solbevex.crt.openapi.RequestWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SMLServiceSyncBean extends SMLSyncBean {

    private String serviceId         = null;

    private String provision         = null;

    private List   services          = new ArrayList();

    /**
     * Lazily filled by getBacServices and reused afterwards.
     */
    private List   bacServices       = null;

    public SMLServiceSyncBean(RequestWrapper req) throws AppException, SMLException
    {
        super(req);
        serviceId = (String) req.getFieldValue("REQ.BAC_SERVICE_ID");
        provision = (String) req.getFieldValue("REQ.PROVISIONING");
        initServices(req);
    }

    public String getId()
    {
        return serviceId;
    }

    public void setId(String id)
    {
        serviceId = id;
    }

    public String getProvision()
    {
        return provision;
    }

    public String getDisplayName()
    {
        return getName();
    }

    public List getBacServices()
    {
        if (bacServices != null)
            return bacServices;

        bacServices = new ArrayList();
        for (int i = 0; i < services.size(); i++) {
            Service s = (Service) services.get(i);
            bacServices.add(s.bacServiceId);
        }

        return bacServices;
    }

    private void initServices(RequestWrapper req) throws AppException, SMLException
    {
        Field[] tableFields = req.getTableFields("REQD.SUB_SERVICES");

        // A request with no sub-services table yields an empty service list. A table without a
        // SERVICE_ID column is treated as an error below.
        if (tableFields == null) {
            return;
        }

        int serviceIdIndex = -1;
        for (int i = 0; i < tableFields.length; i++) {
            if (tableFields[i].getParameterToken().equals("SERVICE_ID")) {
                serviceIdIndex = i;
                break;
            }
        }

        if (serviceIdIndex == -1)
            throw new SMLException("Failed to read data from services table");

        List tableData = req.getTableFieldData("REQD.SUB_SERVICES");
        Iterator iter = tableData.iterator();
        while (iter.hasNext()) {
            try {
                List row = (List) iter.next();
                // The cell is not checked for blanks, so an empty or non-numeric id makes parseInt
                // throw, and the catch wraps it as AppException.
                String serviceId = (String) row.get(serviceIdIndex);
                String bacServiceId = SMLUtils.getBacServiceId(
                                new Integer(Integer.parseInt(serviceId)), req.getServerConnectionImpl());

                // Rows whose BAC id is null or empty are left out of the list.
                if (bacServiceId != null && !bacServiceId.equals("")) {
                    services.add(new Service(serviceId, bacServiceId));
                }
            } catch (Exception e) {
                throw new AppException(e);
            }
        }
    }

    private String servicesToString()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < services.size(); i++) {
            Service s = (Service) services.get(i);
            sb.append("(").append(s.serviceId).append(", ").append(s.bacServiceId).append(") ");
        }
        return sb.toString();
    }

    public String toString()
    {
        return "SML Service:" + super.toString() + "\n\tService ID: " + serviceId + "\n\tProvision: " + provision
                        + "\n\tServices: " + servicesToString();
    }
}
