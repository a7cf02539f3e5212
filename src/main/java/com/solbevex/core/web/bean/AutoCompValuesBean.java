package com.solbevex.core.web.bean;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.capsule.AutoCompCapsule;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.sc.bean.SqlHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * General purpose bean used to pass autoComplete values to
 * an auto-completion request.
 */
public class AutoCompValuesBean implements Serializable
{
  private static final String YES_FLAG =ResourceUtil.getValue("KNTA_Resources","YES.TXT"); 
  private static final String NO_FLAG = ResourceUtil.getValue("KNTA_Resources","NO.TXT"); 

  protected List columnHeaders;
  protected List autoCompRowData;
  protected List hiddenList;
  protected int totalRows;
  protected int actualStartingRow;
  protected boolean maxRowsExceeded;

  /**
   * initialize the bean
   */
  public AutoCompValuesBean()
  {
    cleanVariables();
  }
  
  public AutoCompValuesBean(AutoCompCapsule inCapsule)
  {
    // A null capsule returns before cleanVariables, so every list stays null and later calls such
    // as getRowCount throw NullPointerException.
    if (inCapsule == null)
      return;
      
    cleanVariables();
    
    this.totalRows = inCapsule.getTotalRows();
    this.actualStartingRow = inCapsule.getActualStartingRow();
    int rowCount = inCapsule.getRowCount();
    // Arrays.asList gives a fixed-size list, so a later setColumnHeaders call on this bean throws
    // UnsupportedOperationException when it adds.
    this.columnHeaders = Arrays.asList (inCapsule.getHeaders());
    
    // Each row is expected to be a CodeString[] whose first element identifies the row; the other
    // getters cast to that type.
    for(int counter = 0; counter < rowCount; counter++)
      this.autoCompRowData.add(inCapsule.getRowAt(counter));
      
    this.maxRowsExceeded = inCapsule.getMaxRowsExceeded();
  }
  
  /**
   * Cleanup variables.
   */
  private void cleanVariables()
  {
    this.columnHeaders   = new ArrayList();
    this.autoCompRowData = new ArrayList();
    this.totalRows       = 0;
    this.actualStartingRow     = 0;
    this.maxRowsExceeded = false;
  }

  /**
   * Set total number of matches.
   * @param in The total number of rows which match the query.
   */
  public void setTotalRows(int in)
  {
    this.totalRows = in;
  }
  
  /**
   * Set the actual starting row for this page of the AutoComp values stored in this bean.
   * @param in The actual starting row of this page of the AutoComp values stored in this bean.
   */
  public void setActualStartingRow(int in)
  {
    this.actualStartingRow = in;
  }
  
  /**
   * Returns the total number matched.
   * @return The total number of rows which match the query.
   */
  public int getTotalRows()  
  {
    return this.totalRows;
  }

  /**
   * Returns the actual starting row for this page of the AutoComp values stored in this bean.
   * @return The actual starting row of this page of the AutoComp values stored in this bean.
   */
  public int getActualStartingRow()  
  {
    return this.actualStartingRow;
  }
  
  
  /**
   * Get the column headers for the autocomp results.
   * @return A list of column headers.
   */
  public List getColumnHeaders()
  {
    return this.columnHeaders;
  }
  
  /**
   * set the column headers for autocomp results values
   * @param inHeaderBean A bizBeanCollection of SqlHeader objects
   */
  public void setColumnHeaders(BizBeanCollection inHeaderBean)
  {
    // Only headers flagged as displayed are appended, after any headers already present; nothing
    // is cleared first.
    Iterator i = inHeaderBean.iterator();
    
    while (i.hasNext())
    {
      SqlHeader currentHeader = (SqlHeader)i.next();
      
      if (currentHeader.getDisplayedFlag())
        this.columnHeaders.add(currentHeader.getColumnHeader());
    }      
  }
  
  public List getAutoCompRowData()
  {
    return autoCompRowData;
  }

  
  /**
   * The column count comes from the first row only, and each row array is then stored as is, so
   * rows may differ in length. With no rows the result is an empty outer array.
   */
  public CodeString[][]  getAutoCompCodeStrings()
  {
    int columnCount =0;
    int rowCount = autoCompRowData.size();

    if (autoCompRowData.size()> 0)
        columnCount = ((CodeString[])autoCompRowData.get(0)).length;

    CodeString[][] returnValue = new CodeString[rowCount][columnCount];

    for(int rowCounter = 0; rowCounter<rowCount; rowCounter++)
      returnValue[rowCounter] = (CodeString[])autoCompRowData.get(rowCounter);

    return returnValue;

  }

  public String[][]  getAutoCompRowDataToDisplay()
  {
    int columnCount =0;
    int rowCount = autoCompRowData.size();

    if (autoCompRowData.size()> 0)
        columnCount = ((CodeString[])autoCompRowData.get(0)).length;

    // One extra column is reserved in front, so a row of 3 code strings becomes 4 strings: the
    // encoded key and then the 3 meanings.
    String[][] returnValue = new String[rowCount][columnCount + 1];

    for(int rowCounter = 0; rowCounter<rowCount; rowCounter++)
    {
      CodeString[] tempRow = (CodeString[])autoCompRowData.get(rowCounter);
      // A row that is an empty array throws here, because column 0 is read before the column loop.
      returnValue[rowCounter][0] = tempRow[0].encode();     // first column holds the encoded codestring
                                                            // for the hidden column

      for(int columnCounter = 0; columnCounter<columnCount; columnCounter++)
      {
        String tempCell = tempRow[columnCounter].getMeaning();

        // A null meaning is shown as an empty cell, never as the text "null".
        if (tempCell == null)
          tempCell = "";
        // flag values are shown as localized yes/no text
        else if (tempCell.endsWith("_FLAG"))
        {
           // A meaning ending in _FLAG that starts with neither Y nor N is shown unchanged.
           if (tempCell.startsWith("Y"))
              tempCell = this.YES_FLAG;
           else if (tempCell.startsWith("N"))
              tempCell = this.NO_FLAG;
        }

        returnValue[rowCounter][columnCounter + 1] = tempCell;
       
      }
    }
   
    return returnValue;

  }


  /**
   * Create the Array containing Arrays for the drivingField javascript object.
   * ex. <pre>acColArray = new Array();
   * acColArray['code1'] = ['encoded value 1', 'encoded value 2'];
   * acColArray['code2'] = ['encoded value 1', 'encoded value 2']; ... </pre>
   *
   * @return A String containing javascript which creates a Array containing all of the column values to be displayed.
   */
  public String createJSDrivingFieldArray()
  {

    CodeString[][] codeStringArray = this.getAutoCompCodeStrings();
    // The capacity is only a sizing hint, for example 10 rows reserve 1100 characters; the buffer
    // still grows past it.
    StringBuffer returnValue = new StringBuffer( codeStringArray.length * 110);   // estimated capacity per row

    returnValue.append( "acColArray = new Array();\n" );


    for (int r = 0; r < codeStringArray.length; r++)
    {
      returnValue.append("acColArray['");
      // The code of the first CodeString is the JavaScript array key. Rows with the same code
      // overwrite earlier entries in the generated script.
      returnValue.append( WebUtils.escapeForJSStringLiteral(codeStringArray[r][0].getCodeAsString()) );
      returnValue.append("'] = [");

      for (int c = 0; c < codeStringArray[r].length; c++)
      {
        returnValue.append("'");// single quote

        // Every value is escaped before it goes between single quotes, so quotes or backslashes in
        // encoded values cannot end the literal.
        returnValue.append(WebUtils.escapeForJSStringLiteral(codeStringArray[r][c].encode()));

        returnValue.append("'");//single quote

        // The separator is left off after the last element, so no trailing comma is emitted.
        if (c+1 != codeStringArray[r].length)
          returnValue.append(", "); // next value
      }

      returnValue.append("];\n"); // end this row, next row to follow
    }

    return returnValue.toString();
  }
  
  public int getRowCount()
  {
    return this.autoCompRowData.size();
  }
  
  /**
   * Appends all of the values to the list of auto complete values stored in the bean.
   * @param inValues The values to add to the bean.  Each element of the List should be
   * a CodeString[] row.
   */
  public void appendAutoCompRowData(List inValues)
  {
    // Rows are added without type checks; the getters later cast each element to CodeString[] and
    // throw if that cast fails.
    this.autoCompRowData.addAll(inValues);
  }
  
  /**
   * Sets the hidden flag for all of the values stored in the bean.  The list of
   * codeStrings passed in must be contained in the original list of row data
   * in order to be flagged properly.  This is because the entire list is stored
   * and then iterated through, as opposed to just setting this list of values to
   * be hidden.
   * @param codeStrings The codeStrings to hide.
   */
  public void setAutoCompRowHiddenList(List codeStrings)
  {
    // One flag is kept per stored row, in row order, based on whether the row's first CodeString
    // is in the given list. Rows appended later have no flag until this is called again.
    this.hiddenList = new ArrayList();

    Iterator i = this.autoCompRowData.iterator();

    while (i.hasNext())
    {
      CodeString tempCS = ((CodeString[])i.next())[0];
      // contains relies on CodeString equality, so matching depends on how CodeString defines
      // equals.
      this.hiddenList.add (new Boolean (codeStrings.contains(tempCS)));
    }
  }

  /**
   * Returns the list of flags which indicate whether or not a certain current value
   * should by hidden.  Make sure this method is called in conjunction with appendAutoCompRowData
   * and setAutoCompRowHiddenList.
   */
  public Boolean[] getAutoCompRowHiddenList()
  {
    Boolean[] returnArray = new Boolean[this.autoCompRowData.size()];

    // If the flags are missing or their count no longer matches the rows, for example after an
    // append, every row is reported as not hidden instead of using stale flags.
    if (this.hiddenList == null || this.hiddenList.size() != this.autoCompRowData.size())
      Arrays.fill(returnArray, new Boolean(false));
    else
      for (int i = 0; i < this.hiddenList.size(); i++)
        returnArray[i] = (Boolean)this.hiddenList.get(i);

    return returnArray;
  }
  
  /**
   * Returns whether or not the maxrow setting of the returned bean has been exceeded.
   * @return boolean value signifying whether or not the maxrow setting of the returned bean has been exceeded.
   */
  public boolean getMaxRowsExceeded()
  {
    return this.maxRowsExceeded;
  }

}
