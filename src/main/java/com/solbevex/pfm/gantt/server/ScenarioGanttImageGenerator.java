/*
 * Writes the scenario Gantt's image map as one script block. For each region packet it adds a
 * polygon, a hover table of the activity's name, health, cost, benefit and resource totals, and a
 * link that calls changePFMEntityDetail with the row's scenario fields. Region packets and
 * activities are matched by index, so packet i must describe activities[i]. Whether the start date
 * may be changed combines the activity's phase, a plugin check for actuals and the
 * userCanEditContent flag set by the caller.
 */
package com.solbevex.pfm.gantt.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.drv.gantt.gui.GanttImageMap;
import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.model.GanttModel;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.server.GanttImageGenerator;
import com.solbevex.pfm.gantt.model.ScenarioGanttActivity;
import com.solbevex.pfm.web.util.PFMUtils;
import com.solbevex.rmi.RemoteException;

public class ScenarioGanttImageGenerator extends GanttImageGenerator {

    /**
     * Defaults to true, so unless setUserCanEditContent is called only phase and actuals limit
     * editing.
     */
    private boolean userCanEditContent = true;

    public ScenarioGanttImageGenerator(GanttModel ganttModel, GanttDisplayOptionsPacket displayOptions, RemoteBasePlugin plugin, int ganttType) {
        super(ganttModel, displayOptions, plugin);
        // Stored in the inherited ganttType field after the superclass constructor has run.
        this.ganttType = ganttType;
    }

    protected String generateImageMap() {
        GanttActivity[] activities = getGanttActivities();
        String imageMap = generateImageMapJavaScript(activities);
        return imageMap;
    }

    /**
     * Generate the text for the image map.
     *
     * @param activities an array containing the activities for the Gantt
     */
    protected String generateImageMapJavaScript(GanttActivity[] activities) {
        StringBuffer sb = new StringBuffer(5000);
        // The hover object is named after the image name up to its first dot, so "scenario42.png"
        // gives "scenario42".
        sb.append("<script>\n var imageMapHover = new ImageMapHover('").append(imageName.substring(0, imageName.indexOf("."))).append("',500);\n");
        for (int i = 0; i < imageMapPackets.size(); i++) {
            GanttImageMap imageMap = (GanttImageMap) imageMapPackets.get(i);
            // region 0 is the table, region 1 the gantt sheet
            if (imageMap.getGanttRegion() == 0) {
                addMapPolygon(imageMap.getBoundingBox(), tableTranslationX, tableTranslationY, sb);
            } else if (imageMap.getGanttRegion() == 1) {
                // Packets with any other region value get no polygon but still get hover and link
                // text appended.
                addMapPolygon(imageMap.getBoundingBox(), gSheetTranslationX, gSheetTranslationY, sb);
            }
            // The cast and index assume getGanttActivities returns ScenarioGanttActivity objects
            // in the same order as imageMapPackets.
            addHoverAndLink(imageMap, sb, (ScenarioGanttActivity) activities[i]);
        }
        sb.append("\n</script>\n");
        return sb.toString();
    }

    protected void addHoverAndLink(GanttImageMap imageMap, StringBuffer sb, ScenarioGanttActivity activity) {
        try {
            // Appends two trailing arguments: the quoted hover HTML or an empty string, then the
            // link or an empty string followed by the end of the statement.
            if (imageMap.getHovers().size() > 0) {
                getHoverText(activity, sb);
            } else {
                sb.append("'',");
            }
            // An entity ID of -1 means the region has no link. Otherwise the link passes, in
            // order, the entity ID, the primary key, the scenario content ID, the phase, the
            // include flag, both encoded start periods and a Y or N edit flag.
            if (imageMap.getEntityId() != -1) {
                sb.append("'javascript:changePFMEntityDetail(");
                sb.append(imageMap.getEntityId());
                sb.append(", \"");
                sb.append(imageMap.getPrimaryKey());
                sb.append("\", \"");
                sb.append(activity.getScenarioContentID());
                sb.append("\", \"");
                sb.append(activity.getPhase());
                sb.append("\", \"");
                sb.append(activity.getIncludeInScenarioFlag());
                sb.append("\", \"");
                sb.append(activity.getOriginalStartPeriod().encode());
                sb.append("\", \"");
                sb.append(activity.getPlanStartPeriod().encode());
                sb.append("\", \"");
                sb.append(allowEditScenarioStartDate(activity) ? "Y" : "N");
                sb.append("\");');\n");
            } else {
                sb.append("'');\n");
            }
        } catch (RemoteException e) {
        } catch (AppException e) {
        }
    }

    protected void getHoverText(ScenarioGanttActivity activity, StringBuffer sb) throws RemoteException, AppException {
        StringBuffer sbTemp = new StringBuffer(600);
        sbTemp.append("<table class=\"field-value\" cellpadding=\"1\" cellspacing=\"0\">");
        sbTemp.append("<tr><td align=\"left\">");
        // The click prompt appears only when the start date is editable; otherwise the first cell
        // stays empty.
        if (allowEditScenarioStartDate(activity)) {
            sbTemp.append(ResourceUtil.getValue("KPFM_Resources", "CLICK_TO_CHANGE_START_DATE_PROMPT.TXT"));
        }
        sbTemp.append("</td></tr>");
        sbTemp.append("<tr><td align=\"left\" nowrap><b>");
        String pfmType = activity.getPhase();
        // Phases other than Proposal, Project and Asset get no label before the name.
        if ("Proposal".equals(pfmType)) {
            sbTemp.append(ResourceUtil.getValue("KPFM_Resources", "PFM_PROPOSAL_NAME_PROMPT.TXT"));
        } else if ("Project".equals(pfmType)) {
            sbTemp.append(ResourceUtil.getValue("KPFM_Resources", "PFM_PROJECT_NAME_PROMPT.TXT"));
        } else if ("Asset".equals(pfmType)) {
            sbTemp.append(ResourceUtil.getValue("KPFM_Resources", "PFM_ASSET_NAME_PROMPT.TXT"));
        }
        sbTemp.append("</b>&nbsp;");
        // Name and health are HTML-escaped because they go into markup; the finished table is then
        // escaped again for the JavaScript string literal.
        sbTemp.append(escapeHtml(activity.getName()));
        sbTemp.append("</td></tr>");
        // The health row is shown only for projects with a non-empty health value.
        if ("Project".equals(pfmType) && (activity.getProjectHealth() != null) && (!activity.getProjectHealth().equals(""))) {
            sbTemp.append("<tr><td align=\"left\" nowrap><b>");
            sbTemp.append(ResourceUtil.getValue("KPFM_Resources", "PROJECT_HEALTH_PROMPT.TXT"));
            sbTemp.append("</b>&nbsp;");
            sbTemp.append(escapeHtml(activity.getProjectHealth()));
            sbTemp.append("</td></tr>");
        }

        sbTemp.append("<tr><td align=\"left\" nowrap><b>");
        sbTemp.append(ResourceUtil.getValue("KPFM_Resources", "TOTAL_BUDGET_PROMPT.TXT"));
        sbTemp.append("</b>&nbsp;");
        sbTemp.append(PFMUtils.formatCurrencyValue(plugin, activity.getTotalCost()));
        sbTemp.append("</td></tr>");
        sbTemp.append("<tr><td align=\"left\" nowrap><b>");
        sbTemp.append(ResourceUtil.getValue("KPFM_Resources", "TOTAL_BENEFIT_PROMPT.TXT"));
        sbTemp.append("</b>&nbsp;");
        sbTemp.append(PFMUtils.formatCurrencyValue(plugin, activity.getTotalBenefit()));
        sbTemp.append("</td></tr>");
        sbTemp.append("<tr><td align=\"left\" nowrap><b>");
        sbTemp.append(ResourceUtil.getValue("KPFM_Resources", "TOTAL_RESOURCE_PROMPT.TXT"));
        sbTemp.append("</b>&nbsp;");
        try {
            // If the regional settings cannot be fetched, the value is left out but the
            // person-months label is still appended.
            sbTemp.append(NumberFormatter.format(plugin.getServerConnection().getUserRegionalSettingsCapsule(), activity.getTotalResource(), true, true, "", "", 2, false));
        } catch (RemoteException re) {
        }
        sbTemp.append("&nbsp;").append(ResourceUtil.getValue("KPFM_Resources", "PERSON_MONTHS_LABEL.TXT"));
        sbTemp.append("</td></tr>");
        sbTemp.append("</table>");
        // Wraps the escaped HTML in single quotes and adds a trailing comma, since it is an
        // argument placed before the link.
        sb.append(new StringBuffer().append("'").append(WebUtils.escapeForJSStringLiteral(sbTemp.toString())).append("',").toString());
    }

    protected boolean allowEditScenarioStartDate(ScenarioGanttActivity activity) throws RemoteException, AppException {
        String phase = activity.getPhase();
        // Assets are never editable, and proposals and projects are not editable once the plugin
        // reports actuals for their key. Any other phase, and proposals or projects without
        // actuals, fall back to userCanEditContent.
        if (("Asset".equals(phase)) || (("Proposal".equals(phase)) && (plugin.doesProjectHasActuals(new Integer(activity.getPrimaryKey())))) || (("Project".equals(phase)) && (plugin.doesProjectHasActuals(new Integer(activity.getPrimaryKey()))))) {
            return false;
        }
        return userCanEditContent;
    }

    public void setUserCanEditContent(boolean b) {
        this.userCanEditContent = b;
    }

    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        // Replaces the five markup-significant characters, so "R&D <b>" becomes "R&amp;D
        // &lt;b&gt;"; null input returns null.
        StringBuffer out = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
