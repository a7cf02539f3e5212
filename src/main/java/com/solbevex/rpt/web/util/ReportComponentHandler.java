package com.solbevex.rpt.web.util;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.util.DefaultComponentHandler;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.rpt.bean.ReportSubmission;

/**
 * This class supports the handling of Form-level parameters as fields.
 * The configuration of the parameters fields is done by setting the "ReportSubmission" object before
 * getting the Form component.
 * NOTE: It is assumed that the reportSubmission object has already been populated,
 * 	since this handler uses the "getParameter" method of the reportSubmission itself.
 * @todo support the generation of component in a NON-JSP environment
 *
 */
public class ReportComponentHandler extends DefaultComponentHandler {
    
    
    
    
    /**
     * Must be non-null before generateComponentForJSP runs, because the value lookup dereferences
     * it.
     */
    protected ReportSubmission reportSubmission;
    /**
     * When false, the generated components are made read-only.
     */
    protected boolean isUpdateable;
    
    /**
     * The submission is expected to be populated already, since component values are read from it.
     */
    public ReportComponentHandler(ServerConnectionImpl serverCon, int entityId, String parentPkValue, ReportSubmission reportSubmission, boolean isUpdateable) {
        super(serverCon,entityId,parentPkValue);
        this.reportSubmission=reportSubmission;
        this.isUpdateable=isUpdateable;
    }
    
    public ReportSubmission getReportSubmission() {
        return reportSubmission;
    }
    
    public void setReportSubmission(ReportSubmission reportSubmission) {
        this.reportSubmission = reportSubmission;
    }
    
    public BaseComponent generateComponentForJSP(Field f,int detailOrViewCompType,CodeString parameterValue,String tagId, String formatTokenName,String formatInfoStr, boolean isDrawableComponent) throws AppException {
        
        //the value comes from the submission; field parameter numbers are 1-based
        BaseComponent toReturn=super.generateComponentForJSP(f,detailOrViewCompType,reportSubmission.getParameter(f.getParameterNumber(0).intValue()-1),tagId,formatTokenName,formatInfoStr,isDrawableComponent);
        //if NOT updateable then we should disable it!
        if (!isUpdateable) {
            // A non-updateable handler overrides whatever the parent produced, so every component
            // it returns has the updateable flag FALSE and the display-only flag false.
            toReturn.setUpdateableFlag(Boolean.FALSE);
            toReturn.setDisplayOnlyFlag(false);
        }
        return toReturn;
    }
    
}
