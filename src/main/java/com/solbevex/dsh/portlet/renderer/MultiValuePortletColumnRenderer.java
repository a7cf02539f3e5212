package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.util.MultiUtils;

import javax.servlet.jsp.PageContext;

/**
 * @see MultiValuePortletColumnRenderer.WebRenderer
 * @see MultiValuePortletColumnRenderer.ExcelRenderer
 */

public class MultiValuePortletColumnRenderer {

   /**
    * Private constructor.
    */
   private MultiValuePortletColumnRenderer() {
      // do NOT allow instantiations.
   }

   /**
    * Modifies text as necessary for portal display.
    *
    * @param text The text to process.
    * @return The modified text.
    */
   private static String processText(String text) {
      // Only non-empty text is converted to the separator form used for display. Null and empty
      // text pass through, and the caller shows a blank cell.
      if (text != null && !("".equals(text))) {
         text = MultiUtils.parseToSemiColonSpaceSep(text);
      }

      return text;
   }

   /**
    * Web renderer. Extends WebTextPortletColumnRenderer since multi-value 
    * support is just an extension of text rendering.
    */
   public static class WebRenderer
      extends WebTextPortletColumnRenderer {
      /**
       * Create the render.
       */
      public WebRenderer() {
         super();
      }

      /**
       * Modified text rendering for multi-value support.
       *
       * @param rowNumber
       * @param pageContext
       * @return
       */
      protected String renderText(int rowNumber, PageContext pageContext) {
         // Overrides the parent's type-specific formatting. Every column type shows the converted
         // multi-value text.
         String[] labels = labelProvider.getDataColumn(pageContext);
         String text = labels[rowNumber];
         return processText(text);
      } // end of renderText()
   } // end of class WebRenderer    

   /**
    * Excel renderer. Extends ExcelTextPortletColumnRenderer since multi-value 
    * support is just an extension of text rendering.
    */
   public static class ExcelRenderer
      extends ExcelTextPortletColumnRenderer {
      /**
       * Create the render.
       */
      public ExcelRenderer() {
         super();
      }

      /**
       * Modified text rendering for multi-value support.
       *
       * @param rowNumber
       * @param pageContext
       * @return
       */
      protected String renderText(int rowNumber, PageContext pageContext) {
         // This bypasses the date and time parsing in the Excel parent. For types 2, 3 and 4,
         // renderCell still replaces the text or adds x:num from the raw value.
         String[] labels = labelProvider.getDataColumn(pageContext);
         String text = labels[rowNumber];
         return processText(text);
      } // end of renderText()
   } // end of class ExcelRenderer  
}
