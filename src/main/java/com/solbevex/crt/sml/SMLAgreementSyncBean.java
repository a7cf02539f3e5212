/*
 * Builds a snapshot of an agreement request for syncing with BAC. The snapshot holds the SLA id,
 * customer, details, start and end dates, time zone, type, tracking periods and a table of service
 * chains. The constructor reads the scalar fields and moves the end date to the last minute of its
 * day. It then builds the tracking periods from the additional report frequencies plus the base
 * frequency, and turns each row of the REQD.SERVICES table into a list of local and BAC service id
 * pairs. getBacServices derives per-row arrays of BAC ids from that table on its first call and
 * caches them.
 */
package com.solbevex.crt.sml;

import com.solbevex.core.btointeg.bac.sml.datamodel.Sla;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.crt.openapi.RequestWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SMLAgreementSyncBean extends SMLSyncBean {
    
    /**
     * Number of service columns a row can hold; the static block below turns it into the tokens
     * SERVICE_ID_0 through SERVICE_ID_9.
     */
    private static final int    SERVICES_TREE_DEPTH               = 10;
    
    private static final String AGREEMENT_TYPE_SLA                = "SLA";
    
    private static final String AGREEMENT_TYPE_OLA                = "OLA";
    
    private static final String AGREEMENT_TYPE_UNDERPINNING_CONTRACT = "UNDERPINNING_CONTRACT";
    
    /**
     * Shared across instances and ordered by index, so this order fixes the order of services
     * within each row.
     */
    private static List         columnTokenNames                  = new ArrayList();
    
    static {
        for (int i = 0; i < SERVICES_TREE_DEPTH; i++) {
            columnTokenNames.add("SERVICE_ID_" + i);
        }
    }
    
    private String  slaId;
    
    private String  customer;
    
    private String  agreementDetails;
    
    private Date    startDate;
    
    private Date    endDate;
    
    private String  timeZone;
    
    private String  type;
    
    private List    services  = new ArrayList();
    
    /**
     * Lazily built by getBacServices and then reused.
     */
    private Set     bacServices = null;
    
    private String[] trackingPeriods = null;
    
    SMLAgreementSyncBean(RequestWrapper req) throws AppException, SMLException {
        super(req);
        slaId = (String) req.getFieldValue("REQ.BAC_SLA_ID");
        customer = (String) req.getFieldValue("REQ.CUSTOMER");
        agreementDetails = (String) req.getFieldValue("REQ.AGREEMENT_DETAILS");
        startDate = (Date) req.getFieldValue("REQ.START_DATE");
        endDate = getFixedEndDate(req);
        timeZone = (String) req.getFieldValue("REQ.TIME_ZONE");
        type = (String) req.getFieldValue("REQ.TYPE");

        initTrackingPeriods(req);
        initServices(req);
    }

    /**
     * An empty or missing REQ.ADD_REPORT_FREQUENCY gives a single period taken from the base
     * frequency. Otherwise each listed value is converted and the base frequency is added as well.
     * The HashSet drops duplicates, so the resulting array order is unspecified. For example, the
     * additional value "Weekly" with the base "Daily" gives {"week", "day"} in some order. Unknown
     * texts become "undefined".
     */
    private void initTrackingPeriods(RequestWrapper req) {
       String s = (String) req.getFieldValue("REQ.ADD_REPORT_FREQUENCY");
       
       // if add_report_frequency is empty then create key indicators traking period array with report frequency value
       if(s == null || s.equals("")) {
           trackingPeriods = new String[]{ReportFrequency.convertReportFrequency(getReportFrequency())};
           return;        
       }
       
       String[] periods = MultiUtils.parse(s);
       Set periodsSet = new HashSet(); 
       for(int i=0; i<periods.length; i++) {
           periodsSet.add(ReportFrequency.convertReportFrequency(periods[i]));
       }
       
       periodsSet.add(ReportFrequency.convertReportFrequency(getReportFrequency()));
       trackingPeriods = (String[])periodsSet.toArray(new String[]{});
    }
    
    /**
     * Throws SMLException when none of the SERVICE_ID_n columns exist. Each table row becomes a
     * list of Service pairs in SERVICE_ID_0..9 order, skipping blank cells and cells with no BAC
     * id. Any failure while resolving a cell is wrapped as AppException, which aborts
     * construction.
     */
    private void initServices(RequestWrapper req) throws AppException, SMLException {
        List columnIndexes = getColumnTokenIndexes(req);
        if (columnIndexes.size() == 0) 
            throw new SMLException("Failed to read data from agreement table");
        
        List tableData = req.getTableFieldData("REQD.SERVICES");
        Iterator iter = tableData.iterator();
        while (iter.hasNext()) {
            List row = (List) iter.next();
            List servicesRow = new ArrayList();
            for (int i = 0; i < columnIndexes.size(); i++) {
                try {
                    Integer index = (Integer) columnIndexes.get(i);                    
                    String serviceId = (String) row.get(index.intValue());
                    if (serviceId == null || serviceId.trim().length() == 0) {
                        continue;
                    }
                    // A non-numeric cell fails the parse here and is rethrown as
                    // AppException, aborting the whole bean.
                    String bacServiceId = SMLUtils.getBacServiceId(new Integer(Integer.parseInt(serviceId)), 
                                                                   req.getServerConnectionImpl());                    
                    // Only null is dropped here, so an empty-string BAC id is kept; the service
                    // bean drops both null and empty.
                    if (bacServiceId != null) {
                        servicesRow.add(new Service(serviceId, bacServiceId));
                    }
                } catch (Exception e) {
                    throw new AppException(e);
                }
            }
            // Each table row adds a list here, even when no cell resolved and the list is empty.
            services.add(servicesRow);
        }
    }       

    /**
     * Maps each SERVICE_ID_n token to the position of the table field carrying it, with the last
     * match winning if a token repeats. The positions are then returned in token order, leaving
     * out absent tokens. For example, fields [NAME, SERVICE_ID_1, SERVICE_ID_0] give [2, 1].
     */
    private List getColumnTokenIndexes(RequestWrapper req) throws AppException {
        List columnTokenIndexes = new ArrayList();
        Map columnTokens = new HashMap();
        Field[] tableFields = req.getTableFields("REQD.SERVICES");
        for (int i = 0; i < tableFields.length; i++) {
            for (int j = 0; j < columnTokenNames.size(); j++) {
                if (tableFields[i].getParameterToken().equals(columnTokenNames.get(j)))
                    columnTokens.put(columnTokenNames.get(j), new Integer(i));
            }
        }

        for (int i = 0; i < columnTokenNames.size(); i++) {
            Integer index = (Integer) columnTokens.get(columnTokenNames.get(i));
            if (index != null)
                columnTokenIndexes.add(index);
        }
        
        return columnTokenIndexes;
    }
    
    public String getId() {
        return slaId;        
    }
    
    public void setId(String id) {
        slaId = id;
    }    
    
    public String getCustomer() {
        return customer;
    }
 
    /**
     * Returns a set holding one String[] of BAC ids per table row. Arrays use identity equality,
     * so two rows with the same ids stay as separate entries.
     */
    public Set getBacServices() {
        if(bacServices != null) return bacServices;

        bacServices = new HashSet();
        for(int i=0; i<services.size(); i++) {
            List row = (List)services.get(i);
            String[] bacRow = new String[row.size()];
            for(int j=0; j<row.size(); j++) {
                Service s = (Service)row.get(j);
                bacRow[j] = s.bacServiceId;
            }
            bacServices.add(bacRow);
        }
        
        return bacServices;
    }
    
    private String servicesToString() {
        StringBuffer sb = new StringBuffer();
        for(int i=0; i<services.size(); i++) {
            List servicesRow = (List)services.get(i);
            sb.append("{");
            for(int j=0; j<servicesRow.size(); j++)
            {
                Service s = (Service)servicesRow.get(j); 
                sb.append("(").append(s.serviceId).append(", ").append(s.bacServiceId).append(") ");
            }
            sb.append("} ");
        }
        return sb.toString();
    }    
    
    private String trakingPeriodToString() {
        String[] tp = getTrackingPeriod();
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for(int i=0; i<tp.length; i++ )
            sb.append(tp[i]).append(", ");
        sb.append(")");
        return sb.toString();
    }
    
    public String toString() {
        return "SML Agreement:" + super.toString() + "\n\tSLA ID: " + slaId +
                                "\n\tCustomer: " + customer + 
                                "\n\tAgreement Details: " + agreementDetails +
                                "\n\tStart Date: " + startDate.toString() + 
                                "\n\tEnd Date: " + endDate.toString() +
                                "\n\tTime Zone: " + timeZone +
                                "\n\tType: " + type +
                                "\n\tTraking Periods: " + trakingPeriodToString() +
                                "\n\tServices: " + servicesToString();
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getDetails() {
        return agreementDetails;
    }

    /**
     * Needs an exact, case-sensitive match of REQ.TYPE; any other text returns null.
     */
    public Integer getType() {        
        if(type.equals(AGREEMENT_TYPE_SLA)) return Sla.SlaTypes.SLA;
        if(type.equals(AGREEMENT_TYPE_OLA)) return Sla.SlaTypes.OLA;
        if(type.equals(AGREEMENT_TYPE_UNDERPINNING_CONTRACT)) return Sla.SlaTypes.UNDERPINNING_CONTRACT;
        return null;
    }

    public String[] getTrackingPeriod() {
        return trackingPeriods; 
    }

    public Integer getClassification() {
        return null;
    }
    
    /**
     * Adds 24 hours minus one minute (86,340,000 ms) to the stored end date, so midnight becomes
     * 23:59 of the same day. The Date returned by the field is changed in place through setTime.
     */
    public static Date getFixedEndDate(RequestWrapper req){
      // move the end date to the last minute of that day
      Date d = (Date)req.getFieldValue("REQ.END_DATE");
      long dayMilliseconds = 24*60*60*1000; 
      dayMilliseconds -= 60*1000;
      d.setTime(d.getTime() + dayMilliseconds);
      return d;

   }
    
}
