/*
 * Builds an href for each row based on its entity id: entity 55 links to a document view by
 * attachment id, entity 56 wraps a stored URL in a popup opener, and any other id resolves to that
 * entity's path with the row's key. Empty results become null. All five columns are read again on
 * every call, but only the entity id column is reported as required.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.web.util.URLHelper;
import com.solbevex.dms.ui.DMSInterfaceUtil;
import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.jsp.PageContext;

/**
 * Makes the column into a hyperlink using an entity/key pair for the href.
 * The type of link is determined by the entity id of each row.
 */
public class EntityUrlColumnProvider implements PortletDataColumnProvider {

    protected PortletDataSet portletDataSet = null;
    
    protected String entityIdColumnName = null;
    protected String keyColumnName = null;
    
    protected String attachmentLinkColumnName = null;
    protected String urlLinkColumnName = null;
    protected String targetNameColumn = null;
    
    /**
     * Overwritten on each getDataColumn call; it is never checked to skip the work.
     */
    protected String[] cachedStringData = null;

    public EntityUrlColumnProvider( String entityIdColumnName, String attachmentLinkColumnName, String keyColumnName, String targetNameColumnName, String urlLinkColumnName ) {
        this.entityIdColumnName = entityIdColumnName;
        this.attachmentLinkColumnName = attachmentLinkColumnName;
        this.keyColumnName = keyColumnName;
        this.targetNameColumn = targetNameColumnName;
        this.urlLinkColumnName = urlLinkColumnName;
    }

    public void setPortletDataSet( PortletDataSet portletDataSet ) {
        this.portletDataSet = portletDataSet;
    }
    
    public String[] getDataColumn(PageContext pageContext) {
        
        String[] entityIds = portletDataSet.getStringDataSetColumn(entityIdColumnName);
        String[] targetIds = portletDataSet.getStringDataSetColumn(keyColumnName);
        String[] attachColumnNames =  portletDataSet.getStringDataSetColumn(attachmentLinkColumnName);
        String[] targetNames =  portletDataSet.getStringDataSetColumn(targetNameColumn);
        String[] urlLinkColumnNames =  portletDataSet.getStringDataSetColumn(urlLinkColumnName);
        
        cachedStringData = new String[entityIds.length];
        
        String url = null;
        for (int i=0;i<entityIds.length;i++) {
            // parseInt throws NumberFormatException for a null or non-numeric entity id, so every
            // row needs a numeric id.
            int entityId = Integer.parseInt(entityIds[i]);
            // 55: document attachment, 56: URL link
            if(55 == entityId)
              {
                  String filename = (targetNames[i] != null) ? targetNames[i] : "";
                  // A null attachment id becomes an empty string before the document link is
                  // built.
                  String id = (attachColumnNames[i] != null) ? attachColumnNames[i] : "";
                  url = DMSInterfaceUtil.getViewDocumentHREF(id);
              }
              else if(56 == entityId)
               {
                  String urlLink = (urlLinkColumnNames[i] != null) ? urlLinkColumnNames[i] : "";
                  url = createURLOpener(urlLink);
              }
              else
              {
                  String targetId = targetIds[i];
                  url = URLHelper.getEntityAbsolutePath(entityId, targetId); 
              }
             // An empty string is turned into null so that callers see no link for that row.
             url = "".equals(url)?null:url;
             cachedStringData[i] = url;
        }
        return cachedStringData;
    }

    public String getSortDataColumn() {
        return entityIdColumnName;
    }
    
    public Set getRequiredDataSourceColumns() {
        HashSet requiredColumns = new HashSet(1);
        // Only the entity id column is listed, even though the key, attachment, name and link
        // columns are also read.
        requiredColumns.add( entityIdColumnName );
        return requiredColumns;
    }
    
    private String createURLOpener(String url)
    {
        if(url == null)
            return "#";
        if(url.startsWith("/"))// relative url
           return URLHelper.getPopupURL(url, '"');
        if (url.indexOf("://") != -1) // manual override
           return URLHelper.getPopupURL(url, '"');
        else
           return URLHelper.getPopupURL("http://"+url, '"');

    }
}
