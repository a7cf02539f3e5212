/*
 * Shows package line capsules as table rows: three fixed columns (sequence, object type, app code)
 * followed by parameter columns. Each parameter cell holds a prompt and a formatted value, placed
 * by the capsule's parameter display order. setData stores the rows and then calls
 * updateColumnWidth. That method scans every row and reuses getValueAt, so parameter widths are
 * measured on the rendered text. getDisplayValue formats a raw value according to the parameter's
 * component type code.
 */
package com.solbevex.dlv.util;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.util.CellDisplayableTableModel;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dlv.capsule.PKGLCapsule;

import java.sql.Timestamp;
import java.util.List;
import java.util.TimeZone;

public class PKGLineTableModel extends CellDisplayableTableModel{

    /**
     * The indexes are chained, so FIRST_PARAMETER_COL is 3 and every column from 3 upward is a
     * parameter column.
     */
    public static final int SEQ_COL = 0;
    public static final int OBJECT_TYPE_COL = SEQ_COL+1;
    public static final int APP_CODE_COL = OBJECT_TYPE_COL+1;
    
    public static final int FIRST_PARAMETER_COL = APP_CODE_COL+1;
    
    /**
     * Sized to FIRST_PARAMETER_COL, so it holds only the three fixed headers; getColumnName
     * computes the parameter headers.
     */
    public static String[] COL_HEADERS = new String[FIRST_PARAMETER_COL];
    
    static{         
        // The headers are read once from the resource bundle, when the class is initialized.
        COL_HEADERS[SEQ_COL] = ResourceUtil.getValue("KNTA_Resources", "SEQ_COLUMN_LABEL.TXT");
        COL_HEADERS[OBJECT_TYPE_COL] = ResourceUtil.getValue("KNTA_Resources", "OBJECT_TYPE_COLUMN_LABEL.TXT"); 
        COL_HEADERS[APP_CODE_COL] = ResourceUtil.getValue("KNTA_Resources", "APP_CODE_COLUMN_LABEL.TXT");

    }
    
    public PKGLineTableModel() {
        super();
    }
    
    /**
     * The count does not depend on the data: 33 minus the 3 fixed columns leaves 30 parameter
     * columns.
     */
    public int getColumnCount()
    {
        // three fixed columns followed by the parameter columns
        return 33;
    }
        
    /**
     * Every column reports String as its class, whatever value getValueAt returns for it.
     */
    public Class getColumnClass(int col){         
     return (new String()).getClass(); 
    }                       
    
    /**
     * Parameter headers are one-based ordinals, so column 3 is headed "1" and column 32 is headed
     * "30".
     */
    public String getColumnName(int col){
        switch(col){
            case SEQ_COL: 
                return COL_HEADERS[SEQ_COL];
            case OBJECT_TYPE_COL: 
                return COL_HEADERS[OBJECT_TYPE_COL];
            case APP_CODE_COL:
                return COL_HEADERS[APP_CODE_COL];
            default:    
                return ( new Integer(col+1-FIRST_PARAMETER_COL) ).toString(); 
        }
    } 
    
    
    /**
     * Widths are recomputed after every data change, and only after super.setData, because
     * updateColumnWidth reads the new rows through dataList and getValueAt.
     */
    public void setData(List data){
        super.setData(data);
        updateColumnWidth();
    }
    
    /**
     * An empty table or a null row entry yields null for every column, and updateColumnWidth
     * relies on this when it skips null rows.
     */
    public Object getValueAt(int row, int col) {
        if(isTableEmpty() || dataList.get(row) == null){
           return null;
        }
        
        PKGLCapsule c = (PKGLCapsule) dataList.get(row);
        switch(col){            
            case SEQ_COL:
                return c.getFieldAt(PKGLCapsule.SEQ);                                  
            case OBJECT_TYPE_COL:
                return c.getFieldAt(PKGLCapsule.OBJECT_TYPE_ID).toString();
            case APP_CODE_COL:
                // A null or empty app code is shown as the localized "none" label instead of a
                // blank cell.
                Object appCode = c.getFieldAt(PKGLCapsule.APP_CODE);
                
                return( ( appCode == null || appCode.equals("") ) 
                        ? ResourceUtil.getValue("KNTA_Resources", "NONE_APP_CODE.TXT") : appCode );
            default: 
                // Example: col 5 gives display slot 2; if the display order is {4,1,7}, the cell
                // shows parameter 7's prompt and value.
                int pDisplayColumn = (col-FIRST_PARAMETER_COL);
                
                int[] pDisplayOrder = c.getParameterDisplayOrder();
                
                // The length check keeps capsules with fewer than 30 slots in range, and a zero
                // entry marks an empty slot; both yield null.
                if ((pDisplayColumn < pDisplayOrder.length) && (pDisplayOrder[pDisplayColumn]!= 0)){
                   int parameterColumnNumber = pDisplayOrder[pDisplayColumn];
                   String prompt = c.getParameterPrompt(parameterColumnNumber);
                   
                   // Without a prompt the cell stays empty, even when the parameter has a value.
                   if(prompt == null) {
                      return null;
                   }
                   
                   StringBuffer sb = new StringBuffer(prompt);
                   String value = c.getVisibleValueForParameter(parameterColumnNumber);
                   String compType = c.getCompTypeForParameter(parameterColumnNumber);
                   // The formatted value is appended after a single space only when it is
                   // non-null; for example, prompt "Mode", value "Y" and type "3" give "Mode"
                   // followed by the localized yes text.
                   value = getDisplayValue(value,compType);
                   if(value != null){
                     sb.append(" ");
                     sb.append(value);
                   }
                   return sb.toString();                   
                } 
                return null;
        }        
    }
    
    /**
     * Type code "3" maps exactly "Y" to the localized yes and anything else, null included, to no.
     * Type "5" keeps only the text before the first newline and adds "...", so "a\nb" becomes
     * "a...". Type "7" formats a timestamp. Any other code returns the value unchanged.
     */
    public String getDisplayValue(String value, String compType){        
        if( compType.equals(String.valueOf(3))){ 
          if("Y".equals(value)){
            return ResourceUtil.getValue("KNTA_Resources", "YES.TXT") ;              
          }else{
            return ResourceUtil.getValue("KNTA_Resources", "NO.TXT") ;
          }
        }else if(compType.equals(String.valueOf(5))){
            if(value==null || value.indexOf("\n")==-1){
               return value;
            }
            return new StringBuffer().append(value.substring(0, value.indexOf("\n"))).append("...").toString();            
        }else if(compType.equals(String.valueOf(7))){
            if(value==null || value.trim().equals("")){                  
               return "";
            }else{
              try{                           
                   // Timestamp.valueOf accepts only the JDBC escape form yyyy-mm-dd
                   // hh:mm:ss[.f...]; any other text throws IllegalArgumentException, and the
                   // catch below then returns the raw string.
                   Timestamp ts = Timestamp.valueOf(value);
                   // The database time zone comes from the session's server settings; the JVM
                   // default is used when it is not set.
                   TimeZone tz = SessionManager.getLogonPacket().getServerSettingsPacket().getDatabaseTimeZone();
                   if(tz == null){
                     tz = TimeZone.getDefault();
                   }
                   return DateFormatter.formatDateTime(ts, 1, 1,
                                                       SessionManager.getUserRegionalSettings(), tz);             
              }catch(IllegalArgumentException e){                   
                   return value;
              } 
            }                         
        }else{
           return value;
        }        
    }
    
    public void updateColumnWidth(){
        int widths[] = new int[getColumnCount()];
        int paramWidth = 0;
        
        for(int j=0;j<widths.length;j++){
          widths[j] = 0;
        }
        
        // Each column's width is the largest value over all non-null rows.
        for (int i=0; i<getRowCount(); i++) {
            if(dataList.get(i) == null){
               continue;
            }        
          
            PKGLCapsule c = (PKGLCapsule) dataList.get(i);
                                          
            // The fixed columns measure raw field values with PKGLCapsule.getWidth rather than the
            // displayed text; the app code is measured only when non-null.
            if( widths[SEQ_COL] < PKGLCapsule.getWidth(c.getFieldAt(PKGLCapsule.SEQ)) ){
                widths[SEQ_COL] = PKGLCapsule.getWidth(c.getFieldAt(PKGLCapsule.SEQ));
            }
            if( widths[OBJECT_TYPE_COL] < PKGLCapsule.getWidth(c.getFieldAt(PKGLCapsule.OBJECT_TYPE_ID)) ){
                widths[OBJECT_TYPE_COL] = PKGLCapsule.getWidth(c.getFieldAt(PKGLCapsule.OBJECT_TYPE_ID));
            }
            if(c.getFieldAt(PKGLCapsule.APP_CODE)!=null){
              if( widths[APP_CODE_COL] < PKGLCapsule.getWidth(c.getFieldAt(PKGLCapsule.APP_CODE)) ){
                widths[APP_CODE_COL] = PKGLCapsule.getWidth(c.getFieldAt(PKGLCapsule.APP_CODE));
              }
            }
                                                
            int[] displayOrder = c.getParameterDisplayOrder();
            
            if(displayOrder != null){
              for(int k=0;k<displayOrder.length;k++){
                  // Display slot k maps to table column 3+k, the same mapping getValueAt uses.
                  int vParameterColumn = FIRST_PARAMETER_COL+k;
                  int parameterColumn = displayOrder[k];
                    
                  // A zero entry marks an unused parameter slot
                  if(parameterColumn != 0){ 
                    String paramPrompt = c.getParameterPrompt(parameterColumn);
                    // The width is the length of the rendered cell text plus the length of the
                    // prompt; for example, prompt "Mode" (4) and cell "Mode Yes" (8) give 12.
                    Object parameterValue = getValueAt(i, vParameterColumn);
                    String parameter = (parameterValue==null) ? null : parameterValue.toString();
                    paramWidth = ( (parameter==null)?0:parameter.length() ) + ( (paramPrompt==null)?0:paramPrompt.length() );
                    
                    widths[vParameterColumn] =  (widths[vParameterColumn]<paramWidth) ? paramWidth : widths[vParameterColumn]; 
                  }
              }
            }
        }
        // The widths are stored in the base class; getColumnDataWidth reads them back from there.
        setColumnDataWidths(widths);
    }
    
    /**
     * Returns the width stored by the most recent updateColumnWidth call.
     */
    public int getColumnDataWidth(int col){
        return getColumnDataWidths()[col];
    }
}
