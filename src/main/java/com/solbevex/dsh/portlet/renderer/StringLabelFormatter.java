/*
 * Returns a fixed label that was trimmed once at construction and, if asked, stripped of trailing
 * colons; a null label stays null.
 */
package com.solbevex.dsh.portlet.renderer;

import javax.servlet.jsp.PageContext;

public class StringLabelFormatter implements LabelFormatter {

  protected String label = null;

  public StringLabelFormatter(String label, boolean removeTrailingColon) {
    if (label != null) {
      label = label.trim();
      if (removeTrailingColon) {
        // Every trailing colon is removed, and trimming happens before this loop, so " Total : "
        // becomes "Total " with the inner space kept.
        while (label.endsWith(":")) {
          label = label.substring(0, label.length() - 1);
        }
      }

      this.label = label;
    }
  }

  public String format(PageContext pageContext) {
    return label;
  }
}
