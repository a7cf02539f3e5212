/*
 * Builds a column of drill-down link strings, one per row of the portlet data set, by delegating
 * to Portlet.createPortletDrillDownLinks, and reports which data set columns those links read. The
 * constructor stores the target and source portlet names, the request and response, a fallback
 * render URL, three mapping maps and the preferences. setPortletDataSet has to be called before
 * the first getDataColumn call. Both getDataColumn variants fill and then reuse the same
 * cachedStringData array, so later changes to the data set are not seen.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.util.CodeString;
import com.solbevex.dsh.portlet.Portlet;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.jsp.PageContext;

/**
 * Returns the drill down URL for a given portlet.
 */
public class PortletDrillDownURLProvider implements PortletDataColumnProvider {

  protected PortletDataSet portletDataSet = null;
  protected String targetPortletName = null;
  protected String sourcePortletName = null;
  protected String drillDownRenderURL = null;
  protected RenderRequest portletRequest = null;
  protected RenderResponse portletResponse = null;
  protected Map preferenceMappings = null;
  protected Map constantMappings = null;
  protected Map columnMappings = null;
  protected PortletPreferenceMap preferences = null;
  /**
   * Holds the link column built on first request; it stays null until then.
   */
  protected String[] cachedStringData = null;

  /**
   * The request and response are cast to their render types, so passing an action request or
   * response throws ClassCastException, while null passes through the cast unchanged.
   */
  public PortletDrillDownURLProvider(String targetPortletName, String sourcePortletName, PortletRequest portletRequest, PortletResponse portletResponse,
      String drillDownRenderURL, Map preferenceMappings, Map constantMappings, Map columnMappings, PortletPreferenceMap preferences) {
    this.targetPortletName = targetPortletName;
    this.sourcePortletName = sourcePortletName;
    this.portletRequest = (RenderRequest) portletRequest;
    this.portletResponse = (RenderResponse) portletResponse;
    this.drillDownRenderURL = drillDownRenderURL;
    this.preferenceMappings = preferenceMappings;
    this.constantMappings = constantMappings;
    this.columnMappings = columnMappings;
    this.preferences = preferences;
  }

  public void setPortletDataSet(PortletDataSet portletDataSet) {
    this.portletDataSet = portletDataSet;
  }

  public String[] getDataColumn(PageContext pageContext) {

    // Links are built once per instance; every later call returns the same array.
    if (cachedStringData == null) {

      // With both request and response present, links come from the live render objects; if either
      // is null, they are built from the drillDownRenderURL string instead.
      if (portletRequest != null && portletResponse != null) {
        cachedStringData = Portlet.createPortletDrillDownLinks(portletRequest, portletResponse, targetPortletName, sourcePortletName,
            preferenceMappings, constantMappings, columnMappings, preferences, portletDataSet);
      } else {
        cachedStringData = Portlet.createPortletDrillDownLinks(drillDownRenderURL, targetPortletName, sourcePortletName, preferenceMappings,
            constantMappings, columnMappings, preferences, portletDataSet);
      }

    }

    return cachedStringData;
  }

  /**
   * Same lookup as the PageContext variant and shares its cache, so whichever is called first
   * decides the result.
   */
  public String[] getDataColumn() {

    if (cachedStringData == null) {

      if (portletRequest != null && portletResponse != null) {
        cachedStringData = Portlet.createPortletDrillDownLinks(portletRequest, portletResponse, targetPortletName, sourcePortletName,
            preferenceMappings, constantMappings, columnMappings, preferences, portletDataSet);
      } else {
        cachedStringData = Portlet.createPortletDrillDownLinks(drillDownRenderURL, targetPortletName, sourcePortletName, preferenceMappings,
            constantMappings, columnMappings, preferences, portletDataSet);
      }

    }

    return cachedStringData;
  }

  /**
   * Collects the keys of columnMappings as the columns the links depend on; a null map yields an
   * empty set.
   */
  public Set getRequiredDataSourceColumns() {

    HashSet requiredColumns = new HashSet(5);

    if (columnMappings != null) {
      Iterator columnKeys = columnMappings.keySet().iterator();

      while (columnKeys.hasNext()) {
        Object key = columnKeys.next();
        // A CodeString key contributes both its code and its meaning, so both must exist in the
        // data source; other keys are added as they are.
        if (key instanceof CodeString) {
          requiredColumns.add(((CodeString) key).getCode());
          requiredColumns.add(((CodeString) key).getMeaning());
        } else {
          requiredColumns.add(key);
        }
      }
    }

    return requiredColumns;
  }

  /**
   * Returning null means this column offers no sort key.
   */
  public String getSortDataColumn() {
    return null;
  }
}
