/*
 * Controller base for search result pages. It keeps paging state read from the request, a timeout
 * flag, and document keyword and filename criteria. Static helpers render table header cells: a
 * cell with a column code gets an onclick that toggles the sort order and, on the current sort
 * column, an arrow icon. The shorter header overloads delegate down to the seven-argument version
 * with defaults filled in.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.server.AppException;

import javax.servlet.http.HttpServletRequest;

public class SearchResultController extends WebBaseController {
    /**
     * Set by handleSearchAppException when the search hit a query timeout, letting the page show
     * partial results instead of failing.
     */
    protected boolean timedOut = false;
    /**
     * Stays 0 until setPagingParameters runs, which sets it to 1 or to the requested row.
     */
    protected int startIndex = 0;
    protected int maxRecords = 0;

    private boolean hasDocumentSearch = false;
    private String documentSearchString;
    private String documentFileNameString;

    public boolean isTimedOut() {
        return timedOut;
    }

    public void setTimedOut(boolean b ) {
        timedOut = b;
    }
    
    public int getStartIndex() {
        return startIndex;
    }
    
    public void setStartIndex( int startIndex ) {
        this.startIndex = startIndex;
    }
    
    public int getMaxRecords() {
        return maxRecords;
    }
    
    public void setMaxRecords( int maxRecords ) {
        this.maxRecords = maxRecords;
    }

    /**
     * Compares the message name ignoring case, so "query_timed_out" also counts. Only a timeout is
     * absorbed and recorded; every other AppException is rethrown unchanged.
     */
    public void handleSearchAppException ( AppException e ) throws AppException {
        if( e.getMessageName().equalsIgnoreCase("QUERY_TIMED_OUT")) {
            setTimedOut( true );
        } else {
            throw e;
        }        
    }
    
    /**
     * A missing or blank parameter and any unparsable text fall back to row 1 and 50 records. The
     * value is trimmed only for the blank check, not before parsing, so " 20" fails parseInt and
     * falls back to the default. Negative and zero numbers are kept as given.
     */
    public void setPagingParameters( HttpServletRequest request ) {
        String value = "";

        // starting row
        value = request.getParameter("STARTING_ROW_NUM");
        if ( value == null || value.trim().equals("")) {
            startIndex = 1;
        } else {
            try {
                startIndex = Integer.parseInt( value );
            } catch( NumberFormatException ignore ) {
                startIndex = 1;
            }
        }
        
        // max records
        value = request.getParameter("MAX_RECORDS");
        if (value == null || value.trim().equals("")) {
        	maxRecords = 50;
        } else {
            try {
                maxRecords = Integer.parseInt( value );
            } catch( NumberFormatException ignore ) {
                maxRecords = 50;
            }
        }
    }
    
    /**
     * Passes a null column code, giving a plain header cell without sorting.
     */
    public static String getHeaderColumnHTML(String columnText) {
        return getHeaderColumnHTML( columnText, null, null );
    }
    
    /**
     * Also passes a null column code, so the request parameter names given here never take effect;
     * only the alignment does.
     */
    public static String getHeaderColumnHTML(String columnText, boolean leftAligned) {
        return getHeaderColumnHTML( columnText, null, null, "SORT_BY", "SORT_ORDER", leftAligned );
    }
    
    /**
     * Uses the standard SORT_BY and SORT_ORDER request parameters, with left alignment and no
     * extra cell attributes.
     */
    public static String getHeaderColumnHTML(String columnText, String columnCode, 
                                             HttpServletRequest request) {
        return getHeaderColumnHTML( columnText, columnCode, request, "SORT_BY", "SORT_ORDER" );
    }
    
    public static String getHeaderColumnHTML(String columnText, String columnCode, 
                                             HttpServletRequest request, 
                                             String sortByParam, String sortOrderParam) {                                               
        return getHeaderColumnHTML( columnText, columnCode, request, sortByParam, 
                                    sortOrderParam, true, null );

    }
    
    public static String getHeaderColumnHTML(String columnText, String columnCode, 
                                             HttpServletRequest request, 
                                             String sortByParam, String sortOrderParam,
                                             boolean leftAligned) {
        return getHeaderColumnHTML( columnText, columnCode, request, sortByParam,
                                    sortOrderParam, leftAligned, null );
    }
                                                                      
    /**
     * Without a column code the cell holds only the text in a plain prompt class. With one,
     * clicking asks for "Z" only when this column is already sorted "A", and "A" in every other
     * case. For example, with SORT_BY=NAME and SORT_ORDER=A, code NAME gives
     * changeSortOrder('NAME', 'Z') and the ascending icon. Any order other than "A", including
     * none, shows the descending icon. Left-aligned text puts the icon after the text,
     * right-aligned before it.
     */
    public static String getHeaderColumnHTML(String columnText, String columnCode, 
                                             HttpServletRequest request, 
                                             String sortByParam, String sortOrderParam,
                                             boolean leftAligned, String tableCellParameters) {
        StringBuffer columnHTML = new StringBuffer(100);
        
        if ( columnCode != null ) {  // columnCode is passed. Display the sort icons also.
            columnHTML.append("<td class=\"");
            if( !leftAligned ) {
                columnHTML.append("slist-prompt-R-sort\"");
            } else {
                columnHTML.append("slist-prompt-L-sort\"");
            }
            
            // Reads the current sort column and order from the request under the parameter names
            // passed in, so one page can keep several sortable tables apart.
            String sortByValue = getStringPackageParameter( request, sortByParam );
            String sortOrderValue = getStringPackageParameter( request, sortOrderParam );
     
            boolean sortOnThisColumn = columnCode.equals( sortByValue );
            
            String changedSortValue = sortOnThisColumn && "A".equals(sortOrderValue) ? "Z" : "A";
     
            columnHTML.append(" onclick=\"changeSortOrder('");
            columnHTML.append(columnCode);
            columnHTML.append("', '");
            columnHTML.append( changedSortValue );
            columnHTML.append("')\"");            
            
            if( tableCellParameters != null && tableCellParameters.length() > 0 ) {
                columnHTML.append(" ");
                columnHTML.append( tableCellParameters );
            }            
            columnHTML.append( ">" );
            
            // Chosen for every sortable cell but only appended when this column is the current
            // sort column.
            String sortIconTag = "A".equals(sortOrderValue) ? "<img src='../global/images/SortAscending.gif' border='0'>" :
                                                              "<img src='../global/images/SortDescending.gif' border='0'>";
            
            if( leftAligned ) {
                columnHTML.append( columnText );
                
                if ( sortOnThisColumn ) {
                    columnHTML.append( "&nbsp;" );
                    columnHTML.append( sortIconTag );
                }
            } else {  // right aligned
                if ( sortOnThisColumn ) {
                    columnHTML.append( sortIconTag );
                    columnHTML.append( "&nbsp;" );
                }
                columnHTML.append( columnText );
            }
            columnHTML.append("</td>");

        } else {  // columnCode=null - so the column just has the display text. No sorting
            columnHTML.append("<td class=\"");
            if( !leftAligned ) {
                columnHTML.append("slist-prompt-R\"");
            } else {
                columnHTML.append("slist-prompt-L\"");
            }

            if( tableCellParameters != null && tableCellParameters.length() > 0 ) {
                columnHTML.append(" ");
                columnHTML.append( tableCellParameters );
            }            
            columnHTML.append( ">" );   
            columnHTML.append( columnText );
            columnHTML.append("</td>");
        }

        return columnHTML.toString();
    }

    /**
     * Document search counts as requested when either the keyword or the filename parameter is
     * non-empty. Whitespace-only values are not trimmed and so count as present. The raw values
     * are kept for the getters even when they are empty or null.
     */
    protected void setDocumentSearchParameters( HttpServletRequest req )
    {
        documentSearchString = req.getParameter("DOCUMENT_KEYWORDS");
        documentFileNameString = req.getParameter("DOCUMENT_FILENAME");
        
        boolean hasDocKeyword = documentSearchString != null && ! "".equals( documentSearchString );
        boolean hasDocFilename = documentFileNameString != null && ! "".equals( documentFileNameString );

        if ( hasDocKeyword || hasDocFilename ) {
            hasDocumentSearch = true;
        } else {
            hasDocumentSearch = false;
        }
    }

    public boolean hasDocumentSearch()
    {
        return hasDocumentSearch;
    }

    public String getDocumentSearchString()
    {
        return documentSearchString;
    }

    public String getDocumentFileNameString() {
        return documentFileNameString;
    }
}
