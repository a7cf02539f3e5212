package com.solbevex.dem.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.URLEncoder;

import java.util.Date;

/**
 * Returns and keeps track of all the different settings for a demand filter.
 *
 */
public class DemandFilterPacket extends BasePacket {
    protected DemandFieldPacket demFieldPacket = null;
    protected String periodType = "MONTH";
    protected String demandSet = null;
    protected String demandUnitType = null;
    protected CodeString orderBy = null;
    protected String sortOrder = "asc";
    protected CodeString groupBy = null;
    protected String demandType = null;
    protected String demandDisposition = null;
    protected Date periodStartDate = null;
    /**
     * -1 marks "not set" for both period counts. getHTMLFormElements writes any value above -1 and
     * createURL any value other than -1, so -5 shows up in a URL but not in the form.
     */
    protected int futurePeriods = -1;
    protected int pastPeriods = -1;
    protected boolean excludeRejectedDemand = false;
    protected boolean excludeSatisfiedDemand = false;
    protected boolean excludeUnsatisfiedDemand = false;
    protected boolean requireSLAException = false;
    protected boolean ignoreTime = false;
    protected boolean stripePastDemand = false;
    protected boolean stripeFutureDemand = false;
    protected Integer currentUserID = null;

    public DemandFilterPacket() {
        super();
    }

    /**
     * Sets the demand field packet which defines what custom category fields
     * exist and their values.
     *
     * @see DemandFieldPacket
     * @param demFieldPacket a DemandFieldPacket instance
     */
    public void setDemandFieldPacket(DemandFieldPacket demFieldPacket) {
        this.demFieldPacket = demFieldPacket;
    }

    /**
     * Gets the demand field packet which defines what custom category fields
     * exist and their values.
     *
     * @return DemandFieldPacket
     */
    public DemandFieldPacket getDemandFieldPacket() {
        return this.demFieldPacket;
    }

    /**
     * Sets the period type (WEEK or MONTH). This
     * should be set when you only care about the number of past or future
     * periods and not the exact daterange.
     *
     * @param periodType WEEK or MONTH
     */
    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    /**
     * Sets the demand set. A value on this must be specified. A demand set
     * configuration can be one of:
     * 
     * <ul>
     * <li>Unclassified - only classification is null
     * <li>Any - no classification is set
     * <li>A Specific Demand Set - specify its ID
     * </ul>
     * 
     * Default is null. This value is not an option on the demand filter bar.
     * It must be manually set by the calling page.
     * 
     * @param demSet Demand set (classification) ID.
     */
    public void setDemandSet(String demSet) {
        this.demandSet = demSet;
    }

    /**
     * Gets the period type (WEEK or MONTH). This
     * should be set when you only care about the number of past or future
     * periods and not the exact daterange.
     *
     * @return Period type (WEEK or MONTH)
     */
    public String getPeriodType() {
        return this.periodType;
    }

    /**
     * Gets the demand set classification ID.
     * 
     * @return demand set classification id or a constant if is unclassified or not classified.
     */
    public String getDemandSet() {
        return this.demandSet;
    }

    /**
     * Sets the demand unit type (Effort or $).
     *
     * @param demandUnitType Effort or Dollars
     */
    public void setDemandUnitType(String demandUnitType) {
        this.demandUnitType = demandUnitType;
    }

    /**
     * Gets the demand unit type (Effort or $). 
     * This is not an option on the demand filter bar. It must be manually set 
     * by the calling page.
     * 
     * @return EFFORT or DOLLARS
     */
    public String getDemandUnitType() {
        return this.demandUnitType;
    }

    /**
     * Sets the category that the demands will be ordered by. For no ordering 
     * choose -None-. If groupBy is set to demand type then only period total
     * demand will be ordered.
     *
     * @see com.solbevex.dem.demandfilter.DemandFilterData
     * @param orderBy combo box contents
     */
    public void setOrderBy(String orderBy) {
        // Stored decoded; getHTMLFormElements and createURL encode it again before writing it out.
        this.orderBy = CodeString.decode(orderBy);
    }

    /**
     * Sets the category that the demands will be ordered by. For no ordering
     * choose -None-. If groupBy is set to demand type then only period total
     * demand will be ordered.
     *
     * @see com.solbevex.dem.demandfilter.DemandFilterData
     * @param orderBy combo box contents
     */
    public void setOrderBy(CodeString orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Gets the category that the demIndex is ordered by
     *
     * @return Column name of category
     */
    public CodeString getOrderBy() {
        return this.orderBy;
    }

    /**
     * Sets the order that the demands will be sorted in. Valid values are
     * asc or desc.
     * 
     * @see com.solbevex.dem.demandfilter.DemandFilterData
     * @param sortOrder asc = ascending order, desc = decending order
     */
    public void setSortOrder(String sortOrder) {
        // Not checked; any text is written out as the sort order as given.
        this.sortOrder = sortOrder;
    }

    /**
     * Returns the order that the demands will be sorted in. Valid values are
     * asc or desc.
     *
     * @return returns asc for ascending order, desc for descending order
     */
    public String getSortOrder() {
        return this.sortOrder;
    }

    /**
     * Sets the category that the demands will be grouped by. For no grouping choose -None-.
     *
     * @see com.solbevex.dem.demandfilter.DemandFilterData
     * @param groupBy combobox contents
     */
    public void setGroupBy(String groupBy) {
        // Like orderBy, kept decoded and encoded again on output.
        this.groupBy = CodeString.decode(groupBy);
    }

    /**
     * Sets the category that the demands will be grouped by. For no grouping choose -None-.
     *
     * @see com.solbevex.dem.demandfilter.DemandFilterData
     * @param groupBy combobox contents
     */
    public void setGroupBy(CodeString groupBy) {
        this.groupBy = groupBy;
    }

    /**
     * Gets the category that the demands will be grouped by.
     *
     * @return Column name of category
     */
    public CodeString getGroupBy() {
        return this.groupBy;
    }

    /**
     * Sets the demand type (requestID) filter. Value should be encoded. If no
     * filter is desired should be set to "0.0..".
     * 
     * @param demandType encoded request ID
     */
    public void setDemandType(String demandType) {
        this.demandType = demandType;
    }

    public void setDemandType(com.solbevex.core.util.CodeString demandType) {
        // A null CodeString throws NullPointerException here; the String form accepts null to
        // clear the filter.
        this.demandType = demandType.encode();
    }

    /**
     * Gets the demand type (requestID) filter selection. If no filter selection
     * was made returns null.
     * 
     * @return requestID
     */
    public CodeString[] getDemandType() {
        CodeString[] demandTypeCodeStrings = null;
        // "0.0.." means no filter and gives null rather than an empty array. Unlike
        // getDemandDisposition, a blank string is not screened and reaches MultiUtils.parse.
        if ((this.demandType != null) && (!this.demandType.equals("0.0.."))) {
            String demandTypeStrings[] = MultiUtils.parse(this.demandType);

            demandTypeCodeStrings = new CodeString[demandTypeStrings.length];
            for (int i = 0; i < demandTypeCodeStrings.length; i++) {
                demandTypeCodeStrings[i] = CodeString.decode(demandTypeStrings[i]);
            }
        }
        return demandTypeCodeStrings;
    }

    /**
     * Gets the demand type (requestID) filter selection in encoded form.
     * 
     * @return requestID
     */
    public String getEncodedDemandType() {
        return this.demandType;
    }

    /**
     * Sets the demand disposition filter. Value should be encoded. If no filter is 
     * desired should be set to <code>null</code>.
     * 
     * @param demandDisposition encoded
     */
    public void setDemandDisposition(String demandDisposition) {
        this.demandDisposition = demandDisposition;
    }

    /**
     * Gets the demand disposition filter in encoded form.
     * 
     * @return encoded disposition ID
     */
    public String getEncodedDemandDisposition() {
        return this.demandDisposition;
    }

    /**
     * Gets the demand disposition filter selection. If no filter selection
     * was made returns null.
     * 
     * @return CodeString[]
     */
    public CodeString[] getDemandDisposition() {
        CodeString[] demandDispositionCodeStrings = null;
        // Null, "0.0.." and blank text all mean no filter, and the result is then null, not an
        // empty array.
        if ((this.demandDisposition != null) && (!this.demandDisposition.equals("0.0..")) && (this.demandDisposition.trim().length() > 0)) {
            String demandDispositionStrings[] = MultiUtils.parse(this.demandDisposition);

            demandDispositionCodeStrings = new CodeString[demandDispositionStrings.length];
            for (int i = 0; i < demandDispositionCodeStrings.length; i++) {
                demandDispositionCodeStrings[i] = CodeString.decode(demandDispositionStrings[i]);
            }
        }
        return demandDispositionCodeStrings;
    }

    /**
     * Sets the start date for the demand time filter.
     *
     * @param periodStartDate Date of the first week/month to get demand for
     */
    public void setPeriodStartDate(Date periodStartDate) {
        this.periodStartDate = periodStartDate;
    }

    /**
     * Gets the start date for the demand time filter.
     * It will then return demand for a certain number of periods starting with this date.
     *
     * @return periodStartDate Date of the first week/month to get demand for
     */
    public Date getPeriodStartDate() {
        return this.periodStartDate;
    }

    /**
     * Sets the number of future weeks/months that the demand report will return data for.
     *
     * @param futurePeriods number of weeks or months to return
     */
    public void setFuturePeriods(int futurePeriods) {
        this.futurePeriods = futurePeriods;
    }

    /**
     * Gets the number of future weeks/months that the demand report will return data for.
     *
     * @return number of future weeks or months, -1 if not set
     */
    public int getFuturePeriods() {
        return this.futurePeriods;
    }

    /**
     * Sets the number of past weeks/months that the demand report will return data for.
     *
     * @param pastPeriods number of weeks or months to return
     */
    public void setPastPeriods(int pastPeriods) {
        this.pastPeriods = pastPeriods;
    }

    /**
     * Gets the number of past weeks/months that the demand report will return data for.
     *
     * @return number of past weeks or months, -1 if not set
     */
    public int getPastPeriods() {
        return this.pastPeriods;
    }

    /**
     * Sets whether any Rejected Demand shall be excluded.
     *
     * @param excludeRejectedDemand Exclude Rejected Demand
     */
    public void setExcludeRejectedDemand(boolean excludeRejectedDemand) {
        this.excludeRejectedDemand = excludeRejectedDemand;
    }

    /**
     * Gets whether any Rejected Demand shall be excluded.
     *
     * @return excludeRejectedDemand true means that Rejected Demand shall be excluded
     */
    public boolean getExcludeRejectedDemand() {
        return this.excludeRejectedDemand;
    }

    /**
     * Sets whether any Satisfied Demand shall be excluded.
     *
     * @param excludeSatisfiedDemand Exclude Satisfied Demand
     */
    public void setExcludeSatisfiedDemand(boolean excludeSatisfiedDemand) {
        this.excludeSatisfiedDemand = excludeSatisfiedDemand;
    }

    /**
     * Gets whether any Satisfied Demand shall be excluded.
     *
     * @return excludeSatisfiedDemand true means that Satisfied Demand shall be excluded
     */
    public boolean getExcludeSatisfiedDemand() {
        return this.excludeSatisfiedDemand;
    }

    /**
     * Sets whether any Unsatisfied Demand shall be excluded.
     *
     * @param excludeUnsatisfiedDemand Exclude Unsatisfied Demand
     */
    public void setExcludeUnsatisfiedDemand(boolean excludeUnsatisfiedDemand) {
        this.excludeUnsatisfiedDemand = excludeUnsatisfiedDemand;
    }

    /**
     * Gets whether any Unsatisfied Demand shall be excluded.
     *
     * @return excludeUnsatisfiedDemand true means that Unsatisfied Demand shall be excluded
     */
    public boolean getExcludeUnsatisfiedDemand() {
        return this.excludeUnsatisfiedDemand;
    }

    /**
     * Sets whether the result shall only contain demand with SLA exception.
     *
     * @param requireSLAException Require SLA exception
     */
    public void setRequireSLAException(boolean requireSLAException) {
        this.requireSLAException = requireSLAException;
    }

    /**
     * Gets whether the result shall only contain demand with SLA exception.
     *
     * @return requireSLAException true means that the result shall only contain demand with SLA exception
     */
    public boolean getRequireSLAException() {
        return this.requireSLAException;
    }

    /**
     * Sets whether the date only should be taken into account.
     *
     * @param ignoreTime true means that only the date should be taken into account
     */
    public void setIgnoreTime(boolean ignoreTime) {
        this.ignoreTime = ignoreTime;
    }

    /**
     * Gets whether the date only should be taken into account.
     *
     * @return true means that only the date should be taken into account
     */
    public boolean getIgnoreTime() {
        return this.ignoreTime;
    }

    /**
     * Sets whether past demand should be stripped.
     *
     * @param stripePastDemand true if past demand should be stripped, otherwise false
     */
    public void setStripePastDemand(boolean stripePastDemand) {
        this.stripePastDemand = stripePastDemand;
    }

    /**
     * Gets whether past demand should be stripped.
     *
     * @return stripePastDemand true if past demand should be stripped, otherwise false
     */
    public boolean getStripePastDemand() {
        return this.stripePastDemand;
    }

    /**
     * Sets whether future demand should be stripped.
     *
     * @param stripeFutureDemand true if future demand should be stripped, otherwise false
     */
    public void setStripeFutureDemand(boolean stripeFutureDemand) {
        this.stripeFutureDemand = stripeFutureDemand;
    }

    /**
     * Gets whether future demand should be stripped.
     *
     * @return stripeFutureDemand true if future demand should be stripped, otherwise false
     */
    public boolean getStripeFutureDemand() {
        return this.stripeFutureDemand;
    }

    /**
     * Returns the time filter text option description
     * (including the number of future periods). Periods will be 
     * displayed in weeks or months depending on the period type
     * with the correct plural or singular text.
     *
     * @return The time filter drop down description text
     */
    public String getPeriodFilterDescription() {
        String returnValue = null;
        // Anything other than exactly "WEEK", including null and "week", is described in months.
        boolean isWeek = "WEEK".equals(periodType);
        String periodTypeText = ResourceUtil.getValue("KNTA_Resources", isWeek ? "WEEK_TEXT.TXT" : "MONTH_TEXT.TXT");
        String periodTypeTextPlural = ResourceUtil.getValue("KNTA_Resources", isWeek ? "WEEK_TEXT_PLURAL.TXT" : "MONTH_TEXT_PLURAL.TXT");

        // For example, futurePeriods 3 passes the singular text, "3" and the plural text as the
        // three message arguments; with 1 the singular text is used in both places.
        if (this.futurePeriods == 1) { // Need to do grammer assist for this case
            returnValue = MessageFormatter.formatMessage(ResourceUtil.getValue("KDEM_Resources", "DEMAND_TIME_PERIOD_LONG.TXT"), new String[] { periodTypeText, (new Integer(futurePeriods)).toString(), periodTypeText });
        } else if (this.futurePeriods > 1) { // Need to do grammer assist for this case
            returnValue = MessageFormatter.formatMessage(ResourceUtil.getValue("KDEM_Resources", "DEMAND_TIME_PERIOD_LONG.TXT"), new String[] { periodTypeText, (new Integer(futurePeriods)).toString(), periodTypeTextPlural });
        } else {
            // 0 and the unset value -1 both take the short form, which gets only the period text.
            returnValue = MessageFormatter.formatMessage(ResourceUtil.getValue("KDEM_Resources", "DEMAND_TIME_PERIOD_SHORT.TXT"), periodTypeText);

        }
        return returnValue;
    }
    /**
     * Returns the HTML form elements required to make the form work that uses
     * this filter packet.
     *
     * @return HTML form elements 
     */
    public String getHTMLFormElements() {

        StringBuffer formElements = new StringBuffer(1000);

        // Store the demand category filters
        for (int i = 0; i < demFieldPacket.getNumOfFields(); i++) {
            // Each category writes two inputs: its name under demandCategoryCodes, and its value
            // under that name plus "HV". A field named PARAMETER3 gives demandCategoryCodes and
            // PARAMETER3HV.
            formElements.append("<input type='hidden' name='demandCategoryCodes' value='");
            formElements.append(escapeAttribute(demFieldPacket.getParameterName(i)));
            formElements.append("'>\n");
            formElements.append("<input type='hidden' name='");
            formElements.append(escapeAttribute(demFieldPacket.getParameterName(i)));
            formElements.append("HV");
            formElements.append("' value='");
            // hasValue treats "0.0.." as empty, so an unset category is posted with an empty
            // value.
            if (this.hasValue(demFieldPacket.getValue(i))) {
                formElements.append(escapeAttribute(demFieldPacket.getValue(i)));
            }
            formElements.append("'>\n");
        }

        // Unlike createURL, every input is always written, with an empty value when the setting
        // has none, so the posted form always carries the full set of names.
        formElements.append("<input type='hidden' name='periodType' value='");
        if (this.hasValue(periodType)) {
            formElements.append(escapeAttribute(periodType));
        }
        formElements.append("'>\n");

        formElements.append("<input type='hidden' name='DEMAND_SET_PARAMETER' value='");
        if (this.hasValue(demandSet)) {
            formElements.append(escapeAttribute(demandSet));
        }
        formElements.append("'>\n");

        formElements.append("<input type='hidden' name='demandUnitType' value='");
        if (this.hasValue(demandUnitType)) {
            formElements.append(escapeAttribute(demandUnitType));
        }
        formElements.append("'>\n");

        formElements.append("<input type='hidden' name='orderBy' value='");
        if (this.hasValue(orderBy)) {
            formElements.append(escapeAttribute(orderBy.encode()));
        }
        formElements.append("'>\n");

        formElements.append("<input type='hidden' name='sortOrder' value='");
        if (this.hasValue(sortOrder)) {
            formElements.append(escapeAttribute(sortOrder));
        }
        formElements.append("'>\n");

        formElements.append("<input type='hidden' name='groupBy' value='");
        if (this.hasValue(groupBy)) {
            formElements.append(escapeAttribute(groupBy.encode()));
        }
        formElements.append("'>\n");

        formElements.append("<input type='hidden' name='demandTypeHV' value='");
        if (this.hasValue(demandType)) {
            // Written in the encoded form it is stored in, so setDemandType(String) must already
            // receive encoded text.
            formElements.append(escapeAttribute(getEncodedDemandType()));
        }
        formElements.append("'>\n");

        formElements.append("<input type='hidden' name='demandDispositionHV' value='");
        if (this.hasValue(demandDisposition)) {
            formElements.append(escapeAttribute(getEncodedDemandDisposition()));
        }
        formElements.append("'>\n");

        formElements.append("<input type='hidden' name='periodStartDate' value='");
        if (this.hasValue(periodStartDate)) {
            // Written in the DB time format, so whatever reads the form back must parse that
            // format.
            formElements.append(escapeAttribute(DateFormatter.getDBTimeFormat(periodStartDate)));
        }
        formElements.append("'>\n");

        formElements.append("<input type='hidden' name='futurePeriods' value='");
        if (futurePeriods > -1) {
            formElements.append(futurePeriods);
        }
        formElements.append("'>\n");

        formElements.append("<input type='hidden' name='pastPeriods' value='");
        if (pastPeriods > -1) {
            formElements.append(pastPeriods);
        }
        formElements.append("'>\n");

        formElements.append("<input type='hidden' name='excludeRejectedDemand' value='");
        // Boolean filters are written as "true" when set and left empty otherwise, while the two
        // stripe flags below use "Y"; whatever reads this form has to accept both spellings.
        if (excludeRejectedDemand) {
            formElements.append(excludeRejectedDemand);
        }
        formElements.append("'>\n");

        formElements.append("<input type='hidden' name='excludeSatisfiedDemand' value='");
        if (excludeSatisfiedDemand) {
            formElements.append(excludeSatisfiedDemand);
        }
        formElements.append("'>\n");

        formElements.append("<input type='hidden' name='excludeUnsatisfiedDemand' value='");
        if (excludeUnsatisfiedDemand) {
            formElements.append(excludeUnsatisfiedDemand);
        }
        formElements.append("'>\n");

        formElements.append("<input type='hidden' name='requireSLAException' value='");
        if (requireSLAException) {
            formElements.append(requireSLAException);
        }
        formElements.append("'>\n");

        formElements.append("<input type='hidden' name='ignoreTime' value='");
        if (ignoreTime) {
            formElements.append(ignoreTime);
        }
        formElements.append("'>\n");

        formElements.append("<input type='hidden' name='stripePastDemand' value='");
        if (stripePastDemand) {
            formElements.append("Y");
        }
        formElements.append("'>\n");

        formElements.append("<input type='hidden' name='stripeFutureDemand' value='");
        if (stripeFutureDemand) {
            formElements.append("Y");
        }
        formElements.append("'>\n");

        return formElements.toString();
    }

    /**
     * Creates a URL to create a new version of this demand index page by combining the page passed in
     * with the filter parameters
     * @param page the base URL
     * @param additionalParams additional parameters to append to the URL (without a leading ? or &)
     * @return String URL
     */
    public String createURL(String page, String additionalParams) {
        StringBuffer url = new StringBuffer(500);
        url.append(page);
        // ACTION=refresh always comes first, so every later parameter can start with "&".
        url.append("?ACTION=refresh");

        for (int i = 0; i < demFieldPacket.getNumOfFields(); i++) {
            // A category with no value is left out completely, including its demandCategoryCodes
            // entry, so the URL lists only filled categories.
            if (this.hasValue(demFieldPacket.getValue(i))) {
                url.append("&demandCategoryCodes=");
                url.append(URLEncoder.encode(demFieldPacket.getParameterName(i)));
                url.append("&");
                url.append(URLEncoder.encode(demFieldPacket.getParameterName(i)));
                url.append("HV");
                url.append("=");
                url.append(URLEncoder.encode(demFieldPacket.getValue(i)));
            }
        }

        // periodType defaults to MONTH and sortOrder to asc, so both appear in every URL unless
        // set to null or empty.
        if (this.hasValue(periodType)) {
            url.append("&periodType=");
            url.append(URLEncoder.encode(periodType));
        }

        if (this.hasValue(demandSet)) {
            url.append("&DEMAND_SET_PARAMETER=");
            url.append(URLEncoder.encode(demandSet));
        }

        if (this.hasValue(demandUnitType)) {
            url.append("&demandUnitType=");
            url.append(URLEncoder.encode(demandUnitType));
        }

        if (this.hasValue(orderBy)) {
            url.append("&orderBy=");
            url.append(URLEncoder.encode(orderBy.encode()));
        }

        if (this.hasValue(sortOrder)) {
            url.append("&sortOrder=");
            url.append(URLEncoder.encode(sortOrder));
        }

        if (this.hasValue(groupBy)) {
            url.append("&groupBy=");
            url.append(URLEncoder.encode(groupBy.encode()));
        }

        // The demand type goes out under demandTypeHV, the same name as the hidden input, not
        // under demandType.
        if (this.hasValue(demandType)) {

            url.append("&demandType");
            url.append("HV");
            url.append("=");
            url.append(URLEncoder.encode(getEncodedDemandType()));

        }

        if (this.hasValue(demandDisposition)) {

            url.append("&demandDisposition");
            url.append("HV");
            url.append("=");
            url.append(URLEncoder.encode(getEncodedDemandDisposition()));

        }

        if (this.hasValue(periodStartDate)) {
            url.append("&periodStartDate=");
            url.append(URLEncoder.encode(DateFormatter.getDBTimeFormat(periodStartDate)));
        }

        if (futurePeriods != -1) {
            url.append("&futurePeriods=");
            url.append(URLEncoder.encode(Integer.toString(futurePeriods)));
        }

        if (pastPeriods != -1) {
            url.append("&pastPeriods=");
            url.append(URLEncoder.encode(Integer.toString(pastPeriods)));
        }

        if (excludeRejectedDemand) {
            url.append("&excludeRejectedDemand=");
            url.append(excludeRejectedDemand);
        }

        if (excludeSatisfiedDemand) {
            url.append("&excludeSatisfiedDemand=");
            url.append(excludeSatisfiedDemand);
        }

        if (excludeUnsatisfiedDemand) {
            url.append("&excludeUnsatisfiedDemand=");
            url.append(excludeUnsatisfiedDemand);
        }

        if (requireSLAException) {
            url.append("&requireSLAException=");
            url.append(requireSLAException);
        }

        if (ignoreTime) {
            url.append("&ignoreTime=");
            url.append(ignoreTime);
        }

        if (stripePastDemand) {
            url.append("&stripePastDemand=");
            url.append("Y");
        }

        if (stripeFutureDemand) {
            url.append("&stripeFutureDemand=");
            url.append("Y");
        }

        // additionalParams is appended as given, without encoding, so the caller passes it already
        // URL-encoded; null adds nothing.
        if (additionalParams != null) {
            url.append("&");
            url.append(additionalParams);
        }
        return url.toString();
    }

    /**
     * Escapes a value for use inside an HTML attribute.
     * @param value value to escape
     * @return escaped text
     */
    private static String escapeAttribute(Object value) {
        // A null value becomes the text "null"; getHTMLFormElements checks each setting with
        // hasValue before passing it in.
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                // Both quote kinds are escaped, so the text fits an attribute delimited by either;
                // the inputs here use single quotes.
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Determines if the parameter has a valid value
     * @param parameter Parameter to test
     * @return true if the parameter has a valid value otherwise false
     */
    public static boolean hasValue(Object parameter) {
        // Null, the empty string and "0.0.." all count as no value. The check uses toString, so a
        // blank " " counts as a value and a CodeString is judged by its text.
        if (parameter == null)
            return false;
        if (parameter.toString().length() == 0)
            return false;
        if (parameter.toString().equals("0.0.."))
            return false;
        return true;
    }

    /**
     * Returns a string representation of the Demand Filter Packet. Used for
     * debugging purposes.
     *
     * @return String representation of this Demand Filter Packet.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(200); // string buffer for the value

        sb.append("Demand Set: ");
        sb.append(demandSet);
        sb.append("\n");

        sb.append("Period Type: ");
        sb.append(periodType);
        sb.append("\n");

        sb.append("Demand Unit Type: ");
        sb.append(demandUnitType);
        sb.append("\n");

        sb.append("Period Start Date: ");
        sb.append(periodStartDate);
        sb.append("\n");

        sb.append("Future Periods: ");
        sb.append(futurePeriods);
        sb.append("\n");

        sb.append("Past Periods: ");
        sb.append(pastPeriods);
        sb.append("\n");

        sb.append("Request Type: ");
        sb.append(demandType);
        sb.append("\n");

        sb.append("Demand Disposition: ");
        sb.append(demandDisposition);
        sb.append("\n");

        sb.append("Order By: ");
        sb.append(orderBy);
        sb.append("\n");

        sb.append("Group By: ");
        sb.append(groupBy);
        sb.append("\n");

        sb.append("Sort Order: ");
        sb.append(sortOrder);
        sb.append("\n");

        sb.append("Exclude Rejected Demand: ");
        sb.append(excludeRejectedDemand);
        sb.append("\n");

        sb.append("Exclude Satisfied Demand: ");
        sb.append(excludeSatisfiedDemand);
        sb.append("\n");

        sb.append("Exclude Unsatisfied Demand: ");
        sb.append(excludeUnsatisfiedDemand);
        sb.append("\n");

        sb.append("Require SLA Exception: ");
        sb.append(requireSLAException);
        sb.append("\n");

        sb.append("Ignore Time: ");
        sb.append(ignoreTime);
        sb.append("\n");

        sb.append("Stripe Past Demand: ");
        sb.append(stripePastDemand);
        sb.append("\n");

        sb.append("Stripe Future Demand: ");
        sb.append(stripeFutureDemand);
        sb.append("\n");

        sb.append("Custom Category Filters\n");

        for (int i = 0; i < demFieldPacket.getNumOfFields(); i++) {
            sb.append("  ");
            sb.append(demFieldPacket.getParameterName(i));
            sb.append(": ");
            sb.append(demFieldPacket.getValue(i));
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Get the demand set id for this filter.
     *
     * @return the Demand set ID configured for this filter.
     */
    public Integer getDemandSetID() {
        // A null demand set, or one that is not a plain integer, throws NumberFormatException;
        // this only works when a specific demand set ID was stored.
        return new Integer(getDemandSet());
    }
}
