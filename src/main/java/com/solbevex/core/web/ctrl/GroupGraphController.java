/*
 * Builds the tables behind a grouped graph from portlet rows, reading each row's primary label,
 * secondary label, value, and optional color and link through PortletUtils. setGraphParameters
 * stores the inputs and must run first. It collects distinct primary and secondary labels with one
 * color per secondary label, then fills value and link maps keyed by primary label, delimiter and
 * secondary label. Every primary/secondary pair gets an entry, with 0 where no row matched.
 * Getters return the collections themselves, and nothing clears them, so one instance serves one
 * graph.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.GroupGraphPortletColumnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.GraphUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.bean.CustomPortletContent;
import com.solbevex.dsh.bean.PortletColumn;
import com.solbevex.dsh.util.PortletUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class GroupGraphController
{
    protected static Logger logger;
    public static String DELIMITER = "@!@";
    /**
     * Colors run parallel to secondaryLabels: entry k is the color of secondary label k.
     */
    private ArrayList colors;
    private ArrayList primaryLabels;
    private ArrayList secondaryLabels;
    private List capsules;
    private HashMap graphDataValues;
    /**
     * Same keys as graphDataValues; filled only when the value column is hyperlinked, with
     * BLANKLINK for pairs no row matched.
     */
    private HashMap linkHash;
    private GroupGraphPortletColumnPacket columns;
    private String blankText;
    private CustomPortletContent portletDataPacket;
    private List columnHeaders;
    private boolean hasLinks;

    static 
    {
        logger = LogManager.getLogger("com.solbevex.web");
    }

    public GroupGraphController()
    {
        colors = new ArrayList();
        primaryLabels = new ArrayList();
        secondaryLabels = new ArrayList();
        capsules = null;
        graphDataValues = new HashMap();
        linkHash = new HashMap();
        columns = null;
        blankText = null;
        portletDataPacket = null;
        columnHeaders = null;
        hasLinks = false;
    }

    public ArrayList getDistinctPrimaryLabels()
    {
        return primaryLabels;
    }

    public ArrayList getDistinctSecondaryLabels()
    {
        return secondaryLabels;
    }

    public ArrayList getDistinctColors()
    {
        return colors;
    }

    public List getDataCapsules()
    {
        return capsules;
    }

    public HashMap getAllDataValues()
    {
        return graphDataValues;
    }

    public HashMap getLinks()
    {
        return linkHash;
    }

    public CustomPortletContent getPortletDataPacket()
    {
        return portletDataPacket;
    }

    public boolean hasLinks()
    {
        return hasLinks;
    }

    public List getColumnHeaders()
    {
        return columnHeaders;
    }

    public void setGraphParameters(PageContext pageContext, List capsules, GroupGraphPortletColumnPacket columns, CustomPortletContent portletDataPacket, List columnHeaders, boolean debug, boolean log)
        throws AppException
    {
        try
        {
            // Inputs are stored before the passes below because those methods read them from
            // fields rather than parameters.
            this.capsules = capsules;
            this.columns = columns;
            this.portletDataPacket = portletDataPacket;
            this.columnHeaders = columnHeaders;
            LocaleController localeCtrl = SessionData.getLocaleController(pageContext);
            // Localized text that replaces null or blank primary and secondary labels in both
            // passes, so empty cells group under one label.
            blankText = localeCtrl.getValue("BLANK.TXT",pageContext); 
            if(columns.getValueColumn().getHyperlinkFlag())
                hasLinks = true;
            // The debug dump runs before the label and value passes, so it prints only what the
            // collections already hold.
            if(debug)
                printDebugMessages(pageContext, log);
            // The label pass must come first: the value pass loops over primaryLabels and
            // secondaryLabels to build and fill keys.
            setDistinctPrimarySecondaryLabels(pageContext);
            setDataValuesForAllPrimarySecondaryColumns(pageContext);
        }
        catch(Exception e)
        {
            // Any failure, including an AppException from the passes, is wrapped in a new
            // AppException.
            throw new AppException(e);
        }
    }

    public void setDistinctPrimarySecondaryLabels(PageContext pageContext)
        throws AppException
    {
        HashMap primaryColumnsHash = new HashMap();
        HashMap secColumnsHash = new HashMap();
        String color = null;
        // Labels are kept in first-seen order; the hash maps serve only as membership tests, so
        // rows (B,X), (A,Y), (B,Z) give primary labels B, A.
        for(int i = 0; i < capsules.size(); i++)
        {
            Object data[] = (Object[])capsules.get(i);
            String primLabel = PortletUtils.retrieveCustomPortletField(pageContext, data, columns.getPriVisibleColumnNameColumn(), portletDataPacket, false, false).getMeaning(); 
            if(primLabel == null || primLabel.trim().equals(""))
                primLabel = blankText;
            
            if (!primaryColumnsHash.containsKey(primLabel))
            {
                   primaryLabels.add(primLabel);
                   primaryColumnsHash.put(primLabel, primLabel);
            }
            String secLabel = PortletUtils.retrieveCustomPortletField(pageContext, data, columns.getSecVisibleColumnNameColumn(), portletDataPacket, false, false).getMeaning();
            if(secLabel == null || secLabel.trim().equals(""))
                secLabel = blankText;
            
            if (!secColumnsHash.containsKey(secLabel))
            {
                   secondaryLabels.add(secLabel);
                   secColumnsHash.put(secLabel, secLabel);
                   // A secondary label's color is read only from the first row that introduces it;
                   // an empty or missing color falls back to a generated one indexed by the
                   // label's position, e.g. the third distinct label uses index 2.
                   if(columns.getColorColumn() != null)   
                   {  
                       color = PortletUtils.retrieveCustomPortletField(pageContext, data, columns.getColorColumn(), portletDataPacket, false, false).getMeaning();  
                   }  
                   if(color == null || color.trim().length() <= 0)  
                       color = GraphUtils.generateNewColor(secondaryLabels.size() - 1);  
                   if(color != null || color.trim().length() <= 0)  
                   {  
                       colors.add(color);  
                       // Resetting keeps one label's color from carrying over to the next new
                       // label.
                       color = null;  
                   } 
            }
        } //end of outer for loop
    }      

    public void setDataValuesForAllPrimarySecondaryColumns(PageContext pageContext)
        throws AppException
    {
        String priCol = new String();
        String secCol = new String();
        String capsuleCol = new String();
        String key = new String();
        // For each primary label every row is scanned again, so the work grows with primary labels
        // times rows.
        for(int i = 0; i < primaryLabels.size(); i++)
        {
            priCol = primaryLabels.get(i).toString();
            for(int j = 0; j < capsules.size(); j++)
            {
                Object data[] = (Object[])capsules.get(j);
                secCol = PortletUtils.retrieveCustomPortletField(pageContext, data, columns.getSecVisibleColumnNameColumn(), portletDataPacket, false, false).getMeaning();
                if(secCol == null || secCol.trim().equals(""))
                    secCol = blankText;
                capsuleCol = PortletUtils.retrieveCustomPortletField(pageContext, data, columns.getPriVisibleColumnNameColumn(), portletDataPacket, false, false).getMeaning();
                if(capsuleCol == null || capsuleCol.trim().equals(""))
                    capsuleCol = blankText;
                // Rows are matched by their primary label after the same blank substitution as in
                // the label pass, so blank rows match the blank-text label.
                if(priCol.equals(capsuleCol))
                {
                    key = new StringBuffer().append(priCol).append(DELIMITER).append(secCol).toString();
                    // When several rows share a primary/secondary pair, only the first row's value
                    // and link are kept.
                    if(!graphDataValues.containsKey(key))
                    {
                        graphDataValues.put(key, PortletUtils.retrieveCustomPortletField(pageContext, data, columns.getValueColumn(), portletDataPacket, false, false).getMeaning());
                        if(hasLinks)
                            linkHash.put(key, PortletUtils.createCustomPortletLink(pageContext, data, columns.getValueColumn(), portletDataPacket, ""));
                    }
                }
            }

            // Fills gaps so every secondary label has an entry for this primary label; rows
            // (A,X,5), (A,Y,3), (B,X,2) give B@!@Y the value "0".
            for(int k = 0; k < secondaryLabels.size(); k++)
            {
                key = new StringBuffer().append(priCol).append(DELIMITER).append(secondaryLabels.get(k).toString()).toString();
                if(!graphDataValues.containsKey(key))
                {
                    graphDataValues.put(key, "0");
                    if(hasLinks)
                        linkHash.put(key, "BLANKLINK");
                }
            }

        }

    }

    public void printDebugMessages(PageContext pageContext, boolean log)
        throws Exception
    {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        printBreak(log);
        printBreak(log);
        printBreak(log);
        // Column headers are printed to standard output only when not logging; with logging on
        // this loop prints nothing.
        for(int i = 0; i < columnHeaders.size(); i++)
        {
            PortletColumn columnCap = (PortletColumn)columnHeaders.get(i);
            if(!log)
                System.out.println(" PORTLET COLUMN CAPSULE: " + columnCap);
        }

        printBreak(log);
        for(Iterator it = graphDataValues.keySet().iterator(); it.hasNext();)
        {
            String key = (String)it.next();
            if(log)
                logger.log(LogLevel.INFO, new StringBuffer().append(" Key : ").append(key).append(" Count Value : ").append(graphDataValues.get(key)).toString());
            else
                System.out.println(" Key : " + key + " Count Value : " + graphDataValues.get(key));
        }

        printBreak(log);
        for(int i = 0; i < colors.size(); i++)
            if(log)
                logger.log(LogLevel.INFO, new StringBuffer().append(" COLORS : ").append(colors.get(i)).toString());
            else
                System.out.println(" COLORS : " + colors.get(i));

        printBreak(log);
        // Echoes request parameters that describe layout; absent ones appear as null.
        if(log)
        {
            logger.log(LogLevel.INFO, new StringBuffer().append(" LEFT MARGIN :").append(request.getParameter("LEFT")).toString());
            logger.log(LogLevel.INFO, new StringBuffer().append(" BOTTOM MARGIN :").append(request.getParameter("BOTTOM")).toString());
            logger.log(LogLevel.INFO, new StringBuffer().append(" ROTATE X-axis LABELS :").append(request.getParameter("ROTATE_XAXIS_LABELS")).toString());
            logger.log(LogLevel.INFO, new StringBuffer().append(" 3D :").append(request.getParameter("3D")).toString());
            logger.log(LogLevel.INFO, new StringBuffer().append(" GraphHeight :").append(request.getParameter("graphHeight")).toString());
            logger.log(LogLevel.INFO, new StringBuffer().append(" GraphWidth :").append(request.getParameter("graphWidth")).toString());
        } else
        {
            System.out.println(" LEFT MARGIN :" + request.getParameter("LEFT"));
            System.out.println(" BOTTOM MARGIN :" + request.getParameter("BOTTOM"));
            System.out.println(" ROTATE X-axis LABELS :" + request.getParameter("ROTATE_XAXIS_LABELS"));
            System.out.println(" 3D :" + request.getParameter("3D"));
            System.out.println(" GraphHeight :" + request.getParameter("graphHeight"));
            System.out.println(" GraphWidth :" + request.getParameter("graphWidth"));
        }
        printBreak(log);
        printBreak(log);
    }

    /**
     * Writes one separator line to the logger at INFO level or to standard output, depending on
     * log.
     */
    public static void printBreak(boolean log)
        throws Exception
    {
        if(log)
            logger.log(LogLevel.INFO, "********************************************");
        else
            System.out.println("********************************************");
    }
}
