package com.solbevex.core.web.bean;

import com.solbevex.core.capsule.FileChooserPseudoCapsule;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * General purpose bean used to pass file and directory chooser values to
 * a chooser request.
 */
public class FileDirChooserValuesBean implements Serializable
{
  private static final String YES_FLAG =ResourceUtil.getValue("KNTA_Resources","YES.TXT"); 
  private static final String NO_FLAG = ResourceUtil.getValue("KNTA_Resources","NO.TXT"); 
  protected List columnHeaders;
  protected List fileDirChooserRowData;
  protected List hiddenList;
  protected int totalRows;
  protected String subPath;
  protected String basePath;
  protected boolean noFileInDir=false;

  /**
   * initialize the bean
   */
  public FileDirChooserValuesBean()
  {
    cleanVariables();
    // This replaces the empty list created by cleanVariables with one of capacity 3.
    this.columnHeaders   = new ArrayList(3);
  }

  public FileDirChooserValuesBean(List capsules, String startsWith, String fileType, int chooserType)
  {
    // A null list leaves every field null, so later row or header calls throw
    // NullPointerException.
    if (capsules == null)
      return;

    cleanVariables();

    int columnNum = 1;

    if (chooserType == 1)  // file chooser
       this.columnHeaders = FileChooserPseudoCapsule.getFileHeaders();
    else                                       
       this.columnHeaders = FileChooserPseudoCapsule.getDirHeaders();

    columnNum = this.columnHeaders.size();

    // The flag reflects the unfiltered input, so it stays false when files exist but all of them
    // are filtered out.
    if (capsules.size() == 0)   //  noFileInDir will be checked when there is no row
       noFileInDir = true;     // returned by the request.

    List fileTypes=new ArrayList(3);
    
    if (fileType != null)
    {
      // Several file types can be separated by semicolons, for example ".txt;.log" gives two
      // suffixes. Empty tokens are skipped by StringTokenizer.
      StringTokenizer st = new StringTokenizer (fileType, ";");
      while (st.hasMoreTokens())
      {
        String fileTypeElement = st.nextToken();
        fileTypes.add(fileTypeElement);
      }
    }


    for(int counter = 0; counter < capsules.size(); counter++)
    {
      FileChooserPseudoCapsule capsule = (FileChooserPseudoCapsule)capsules.get(counter);

      List rowData = new ArrayList(3);

      String fileName = (String) capsule.getFieldAt(FileChooserPseudoCapsule.NAME);
      int pos = fileName.lastIndexOf(".");
      String baseFileName = "";

      if (chooserType == 1)
      { 
        // For a name like ".profile" (dot at index 0) the whole name is kept. For "a.txt" it
        // becomes "a". With no dot, or in directory mode, it stays empty.
        if (pos == 0)
           baseFileName = fileName;
         else if (pos > 0)
           baseFileName = fileName.substring(0, pos );
      }

      // keep only names passing the prefix and file type filters
      if (isNamePassFilter(fileName, startsWith, fileTypes))  
      {
        rowData.add(new CodeString(fileName, baseFileName));
        // Field 2 of the capsule is skipped; the row holds the name CodeString, field 1, and field
        // 3.
        rowData.add(( String) capsule.getFieldAt(FileChooserPseudoCapsule.SIZE));   // size
        rowData.add(( String) capsule.getFieldAt(FileChooserPseudoCapsule.DATE_MODIFIED));   // date

        this.fileDirChooserRowData.add(rowData);
      }
    }

    // The total counts only the rows that passed the filter, not the capsules given.
    this.totalRows       =fileDirChooserRowData.size();

  }

// name, the prefix string (optionally quoted), the accepted file types
// not like QBE search, only handles names starting with the prefix and ending with a file type
  public boolean isNamePassFilter(String fileName, String startsWith, List fileTypes)  
  {
    if (startsWith != null){
      // Only one leading and one trailing double quote are removed. A lone quote character becomes
      // an empty prefix, so it matches every name.
      if (startsWith.startsWith("\""))
        startsWith = startsWith.substring(1);
      if (startsWith.endsWith("\""))
        startsWith = startsWith.substring(0, startsWith.length()-1);

    }


    // check the bind value
    if ( (startsWith != null) && (startsWith.length() !=0) )
      {
         // The prefix match is case sensitive.
         if (  !fileName.startsWith(startsWith) )
          return  false;    
      }

     // pass the filetype check if there is no constraint, .* or a matching ending
     if  (fileTypes.size() ==0)
       return true;
      else
      {
       for (int i=0; i< fileTypes.size(); i++)
       {
          String fileType = ( String) fileTypes.get(i); //filetype string can be in the form of .txt..
          // A null or ".*" entry accepts every name, even if it appears after other types in the
          // list.
          if (fileType == null || fileType.equals(".*")) //for dir , filetype string can be in the form of .* ..
             return true;
          else
            if (fileName.endsWith( fileType)) return true;
       }
      }
      
    return false;
  }

  public List getFileDirChooserRowHiddenList()
  {
    // The default list is stored in the bean, so the same mutable list is returned on later calls.
    if (this.hiddenList == null || this.hiddenList.size() != this.fileDirChooserRowData.size()){

       List returnArray = new ArrayList(this.fileDirChooserRowData.size());

       for (int i=0; i<this.fileDirChooserRowData.size();i++)
         returnArray.add(Boolean.FALSE); //nothing hidden by default

       this.hiddenList = returnArray; 

     }

    return this.hiddenList;
  }

  public boolean getNoFileInDir()
  {
    return this.noFileInDir;
  }
   

  /**
   * Appends all of the values to the list of chooser values stored in the bean.
   * @param inValues The values to add to the bean.  
   */
  public void appendFileDirChooserRowData(List inValues)
  {
    this.fileDirChooserRowData.addAll(inValues);
  }

  public void setFileDirChooserRowHiddenList(List codeStrings)
  {
    this.hiddenList = new ArrayList();

    Iterator i = this.fileDirChooserRowData.iterator();

    while (i.hasNext())
    {
      // Rows hold a List whose first element is the name CodeString, unlike the array rows of the
      // auto-complete bean.
      CodeString tempCS = (CodeString)((List)i.next()).get(0);
      this.hiddenList.add (new Boolean (codeStrings.contains(tempCS)));
    }
  }

  /**
     * Cleanup variables.
     */
    private void cleanVariables()
    {
      this.columnHeaders   = new ArrayList();
      this.fileDirChooserRowData = new ArrayList();
      this.hiddenList      = new ArrayList();
      this.totalRows       = 0;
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
     * Returns the total number matched.
     * @return The total number of rows which match the query.
     */
    public int getTotalRows()  
    {
      return this.totalRows;
    }

    public int getRowCount()
    {
      return this.fileDirChooserRowData.size();
    }


    public List getColumnHeaders()
    {
      return this.columnHeaders;
    }



    /**
     * The given list is stored as is, not copied.
     */
    public void setColumnHeaders(List headers)
    {
      this.columnHeaders = headers;
   
    }

    public List getFileDirChooserRowData() { return this.fileDirChooserRowData; }
    public String getSubPath() { return this.subPath; } 
    public String getBasePath() { return this.basePath; }
    public void setSubPath( String subPath) {this.subPath = subPath; } 
    public void setBasePath( String basePath) {this.basePath=basePath;}  


}
