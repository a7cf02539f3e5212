/*
 * Builds a column of absolute document-view links for a list portlet. It reads the companion
 * "<columnName>_HIDDEN" string column from the data set and converts each entry with
 * DMSInterfaceUtil. setPortletDataSet must be called before getDataColumn, and sorting uses the
 * visible column name.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.dms.ui.DMSInterfaceUtil;
import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.jsp.PageContext;

public class AttachmentURLColumnProvider implements PortletDataColumnProvider {
	protected PortletDataSet portletDataSet = null;
	protected String columnName = null;

	protected String[] cachedStringData = null;
	protected int[] cachedIntData = null;

	public AttachmentURLColumnProvider(String columnName) {
		this.columnName = columnName;
	}

	public void setPortletDataSet(PortletDataSet portletDataSet) {
		this.portletDataSet = portletDataSet;
	}

	public String[] getDataColumn(PageContext pageContext) {
		// The converted array is built on the first call and returned unchanged afterwards, so a
		// data set set later is not read once this is filled.
		if (cachedStringData == null) {
			/* The hidden companion column holds the document reference used to build the view URL */
			cachedStringData = portletDataSet.getStringDataSetColumn(columnName + "_HIDDEN");
			for (int i = 0; i < cachedStringData.length; i++) {
				// A null reference stays null, so renderHyperlinkBegin renders no link for that
				// row.
				if (cachedStringData[i] != null)
					cachedStringData[i] = DMSInterfaceUtil.getViewDocumentAbsoluteHREF(cachedStringData[i]);
			}
		}

		return cachedStringData;
	}

	public Set getRequiredDataSourceColumns() {
		HashSet requiredColumns = new HashSet(1);
		requiredColumns.add(columnName + "_HIDDEN");
		return requiredColumns;
	}

	public String getSortDataColumn() {
		return columnName;
	}
}
