/*
 * Abstract base for the service and agreement sync beans. The constructor reads the fields both
 * beans share, while each subclass supplies its own id handling. Nested types give
 * report-frequency text and conversions, a fixed set of entity types and a pair of local and BAC
 * service ids. The static factories construct the two subclasses. upToDate starts true only when
 * REQ.BAC_UPDATE_STATUS is exactly "TRUE", the value the event handler writes after a successful
 * BAC update.
 */
package com.solbevex.crt.sml;

import com.solbevex.core.server.AppException;
import com.solbevex.crt.openapi.RequestWrapper;

abstract class SMLSyncBean {

   static class ReportFrequency {
      
       static final String           DAILY    = "Daily";
       static final String           WEEKLY   = "Weekly";     
       static final String           MONTHLY  = "Monthly"; 
       static final String           QUARTERLY= "Quarterly";
       static final String           YEARLY   = "Yearly";
       
       /**
        * Fixed lengths with no calendar logic: a month counts as 31 days, a quarter as 92 and a
        * year as 365.
        */
       static final long DAY_IN_MILLISECONDS   =  86400000L;  //     24*60*60*1000
       static final long WEEK_IN_MILLISECONDS  =  604800000L; //     7*24*60*60*1000
       static final long MONTH_IN_MILLISECONDS = 2678400000L; //    31*24*60*60*1000
       static final long QUARTER_IN_MILLISECONDS = 7948800000L; //    92*24*60*60*1000 
       static final long YEAR_IN_MILLISECONDS  = 31536000000L; //   365*24*60*60*1000
       
       /**
        * The two arrays pair by index, so index 2 matches "Monthly" with "month".
        */
       static final String[]         frequencies   = new String[] { DAILY, WEEKLY, MONTHLY, QUARTERLY, YEARLY };
       static final String[]         trakingPeriods= new String[] { "day", "week", "month", "quarter", "year" };
       
       /**
        * Matching ignores case, so "weekly" gives "week". A null input returns null, and any
        * unrecognized text returns "undefined".
        */
       static String convertReportFrequency(String frequency)
       {
           if (frequency == null)
               return null;
           if (frequency.equalsIgnoreCase(DAILY))
               return "day";
           if (frequency.equalsIgnoreCase(WEEKLY))
               return "week";
           if (frequency.equalsIgnoreCase(MONTHLY))
               return "month";
           if (frequency.equalsIgnoreCase(QUARTERLY))
               return "quarter";
           if (frequency.equalsIgnoreCase(YEARLY))
               return "year";
          
           return "undefined";
       }
   }
   
    /**
     * The private constructor limits instances to the three constants, so callers compare types
     * with ==.
     */
    static class Type {

        final static Type SERVICE   = new Type("Service");

        final static Type SLA       = new Type("SLA");

        final static Type UNDEFINED = new Type("Undefined");

        private String type;

        private Type(String type)
        {
            this.type = type;
        }

        public String toString()
        {
            return type;
        }
    }

    /**
     * Holds a service's local table id together with the BAC id it resolved to.
     */
    static class Service {

        String serviceId;

        String bacServiceId;

        Service(String serviceId, String bacServiceId)
        {
            this.serviceId = serviceId;
            this.bacServiceId = bacServiceId;
        }
    }

    private String name;
    
    private String description;
    
    private String provider;
    
    private boolean upToDate          = false;
    
    private String bacReportId;
    
    private String reportFrequency;
    
    public abstract String getId();

    public abstract void setId(String id);

    public boolean isUpToDate()
    {
        return upToDate;
    }

    public void setUpToDate(boolean upToDate)
    {
        this.upToDate = upToDate;
    }
   
    public String getDescription()
    {
        return description;
    }

    public String getName()
    {
        return name;
    }

    public String getProvider()
    {
        return provider;
    }
    
    public String getBacReportId()
    {
        return bacReportId;
    }  
    
    public void setBacReportId(String bacReportId)
    {
        this.bacReportId = bacReportId;
    }
    
    public String getReportFrequency()
    {
        return reportFrequency;
    }
    
    protected SMLSyncBean(RequestWrapper req) throws AppException
    {
        name = (String) req.getFieldValue("REQ.NAME");
        description = (String) req.getFieldValue("REQ.DESCRIPTION");
        provider = (String) req.getFieldValue("REQ.PROVIDER");
        bacReportId = (String) req.getFieldValue("REQ.BAC_REPORT_ID");
        reportFrequency = (String) req.getFieldValue("REQ.REPORT_FREQUENCY");

        String updateStatus = (String) req.getFieldValue("REQ.BAC_UPDATE_STATUS");
        // Any other value, including "true" in lower case, leaves upToDate false.
        if (updateStatus != null && updateStatus.equals("TRUE")) {
            upToDate = true;
        }
    }

    public String toString()
    {
        return "\n\tName: " + name + "\n\tDescription: " + description + "\n\tProvider: " + provider
                        + "\n\tReport Frequency: " + getReportFrequency() + "\n\tBAC Report ID: " + bacReportId
                        + "\n\tUpToDate : " + upToDate;
    }

    public static SMLServiceSyncBean createServiceSyncBean(RequestWrapper req) throws SMLException, AppException
    {
        return new SMLServiceSyncBean(req);
    }

    public static SMLAgreementSyncBean createAgreementSyncBean(RequestWrapper req) throws AppException, SMLException
    {
        return new SMLAgreementSyncBean(req);
    }
    
    /**
     * Unlike convertReportFrequency, matching is case-sensitive: "Quarterly" returns 7,948,800,000
     * while "quarterly" or an unknown text returns 0.
     */
    public static long frequencyToMilliseconds(String frequency)
    {
        if (frequency.equals(ReportFrequency.DAILY))
            return ReportFrequency.DAY_IN_MILLISECONDS;
        if (frequency.equals(ReportFrequency.WEEKLY))
            return ReportFrequency.WEEK_IN_MILLISECONDS;
        if (frequency.equals(ReportFrequency.MONTHLY))
            return ReportFrequency.MONTH_IN_MILLISECONDS;
        if (frequency.equals(ReportFrequency.QUARTERLY))
            return ReportFrequency.QUARTER_IN_MILLISECONDS;
        if (frequency.equals(ReportFrequency.YEARLY))
            return ReportFrequency.YEAR_IN_MILLISECONDS;
         
        return 0;
    }
}
