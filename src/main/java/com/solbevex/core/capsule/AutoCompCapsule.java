package com.solbevex.core.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLCollator;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.ResourceUtil;

import java.util.Comparator;
import java.util.Locale;

/**
 * Table of code/meaning pairs; callers address rows by display order, which sortedIndex maps to
 * storage rows in data.
 */
public class AutoCompCapsule extends BaseCapsule { 

	// the matrix (row,col) of the data
	protected CodeString[][] data;
    // header strings
	private String[] headers;
    // maps displayed (sorted) row to its index in data
	private int[] sortedIndex;

	/** used to specify which component is sending its data */
	protected String compName;
    /** current line of text used for results **/
    protected String cullText;	
    /**used to specify which row of data is being sent back to the datasource */
	protected int actualStartingRow;
	/**used to specify the number of rows of data being sent back to the datasource */
	protected int totalRows;
	/** flag indicating whether or not the user is using a list of values */
	private boolean isUsingProfile;
	/** current locale used for sorting */	
	protected Locale currentLocale;
	/**  flag indicating whether or not the query to the database was stopped due to too many rows */
	protected boolean maxRowsExceeded;
	


/** Constructors **/

	/**
	* Constructor
	* @param	data is a multidemnsional array of strings that form a table
	* @param	headers is the undisplayed array of Strings so developers know what
				the information represents
	*/				 
	public AutoCompCapsule(Locale locale, CodeString[][] data, String[] headers, String compName, String cullText, boolean isUsingProfile, int startingRow, int totalRows, boolean maxRowsExceeded) {
		this.data = data;
		this.headers = headers;
		this.compName = compName;
		this.cullText = cullText;
		this.actualStartingRow = startingRow;
		this.totalRows = totalRows;
		this.maxRowsExceeded = maxRowsExceeded;
		setUsingProfile(isUsingProfile);
		this.currentLocale = locale;
		// Sorting on construction builds sortedIndex, which every row accessor needs; a null data
		// array makes this throw.
		sort();		
	}


	/**
	* Convenience constructor with default locale and no row limit exceeded
	* 
	* @param data	is a multidemnsional array of strings that form a table
	* @param headers is the undisplayed array of Strings so developers know what
					 the information represents
	*/				 
	public AutoCompCapsule(CodeString[][] data, String[] headers, String compName, String cullText, boolean isUsingProfile, int startingRow, int totalRows) {
		this(null, data, headers, compName, cullText, isUsingProfile, startingRow, totalRows, false);
	}

	/**
	* Convenience constructor with default starting row and total rows
	* 
	* @param data	is a multidemnsional array of strings that form a table
	* @param headers is the undisplayed array of Strings so developers know what
					 the information represents
	*/				 
	public AutoCompCapsule(CodeString[][] data, String[] headers, String compName, String cullText, boolean isUsingProfile) {
		this(null, data, headers, compName, cullText, isUsingProfile, 1, 0, false);
	}

	/**
	* Convenience constructor without component name, cull text or profile
	*/
		public AutoCompCapsule(CodeString[][] data, String[] headers) {
			this(null, data, headers, null, "", false, 1, 0, false);
		}
		
		/**
		* Wraps a single row of data into the matrix
		*/
		public AutoCompCapsule(CodeString[] data, String[] headers) {
			// The one-row array is replaced by the caller's row, so the matrix shares that array
			// rather than copying it.
			CodeString[][] tempData = new CodeString[1][data.length];
			tempData[0] = data;
			this.data = tempData;
			this.headers = headers;
			maxRowsExceeded = false;
			compName = null;
			cullText = "";
			setUsingProfile(false);
			currentLocale = null;
			sort();
		}
		
	public void setUsingProfile(boolean isUsingProfile)	{
			this.isUsingProfile = isUsingProfile;
		}
		
	public boolean isUsingProfile()	{
			return isUsingProfile;		
		}	
		
	// ==== Simple Accessors ====

	public void setData(CodeString[][] data) {
	    this.data = data;
	    sort();
	}
	/**
	* Set the data using a matrix of CodeStrings, sorted only if toSort is true.
	* @param	data	is the multi-dimensional array of CodeStrings to retrieve data from
	*/
	public void setData(CodeString[][] data, boolean toSort) {
	    this.data = data;
	    if (toSort) {
	        sort();
	    } else {
		    // unsort still rebuilds sortedIndex as an identity map so the row accessors keep
		    // working.
		    unsort();
	    }
	}

	// get the data matrix (RowSet)
	public CodeString[][] getData() {
	    return data;
	}

	// set the header strings
	public void setHeaders(String[] headers) {
	    this.headers = headers;
	}

	// get the header strings
	public String[] getHeaders() {
	    return headers;
	}

	public int getHeaderCount() {
		if (headers == null) return 0;
		return headers.length;
	}

	public int getColumnCount() {
 	    // Header count takes precedence; otherwise the first row's width is used, assuming all
 	    // rows are equally wide.
 	    if (headers != null) {
			return headers.length;
		} else if ((data != null) && (data.length > 0)) {
			return data[0].length;
		} else {
			return 0;
		}
	}

	public int getRowCount() {
		if (data == null) return 0;
		return data.length;		
    }

    /** get information for the Column of the DISPLAYED rowset of data */
	public String getDataAt(int row, int col) {
		// row is a display position, not a storage index.
		return data[sortedIndex[row]][col].getMeaning();
    }
    
    public CodeString getCodeStringAt(int row, int col) {
    	return data[sortedIndex[row]][col];
    }
	
	public String getCode(int row, int col) {
		return (String)data[sortedIndex[row]][col].getCode();
	}
	
	public String getMeaning(int row, int col) {
		return data[sortedIndex[row]][col].getMeaning();
	}

	/**
	 * Returns the complete row of data associated to the index passed in.
	 * @param row - corresponds to the row value in the returned data.
	 * @return - Returns the associated row.
	 */
	public CodeString[] getRowAt(int row) {
		return data[sortedIndex[row]];
	}


	/**
	 * Default algorithm for the sort method for autocomp and lv access
	 */	
	public void sort() {
		sort(0, true);
	}
	/**
	 * sort the set of data by the meaning of the given column
	 * @param columnNo is the column number to sort the data on (default 0)
	 * @param ascend 'true' to sort in ascending order, 'false' to sort in
	 *					descending order (default true)
	 */
	public void sort(final int columnNo, boolean ascend) {
		// tempIndex is sorted rather than data itself, so callers' arrays keep their order.
		sortedIndex = new int[data.length];
		Integer[] tempIndex = new Integer[data.length];

		for (int i = 0; i < data.length; i++) {
			tempIndex[i] = new Integer(i);
		}

		if (currentLocale == null) {
			// The first sort fixes the locale for later sorts too.
			currentLocale = LocaleUtil.getLocale();
		}	
		
		CLSortMethods.sort(tempIndex, new Comparator() {
			CLCollator collator = new CLCollator(currentLocale);

			public int compare(Object x, Object y) {
				// Identical indexes compare equal so an entry is never placed before itself.
				if (((Integer) x).intValue() == ((Integer) y).intValue())
					return 0;

				// blank entries always come first
				if (data[((Integer) x).intValue()][columnNo].getMeaning().equals(ResourceUtil.getValue("KNTA_Resources", "BLANK_FIELD.TXT")))
					return -1;
				// When both entries are blank, x is reported as smaller, so the order among blanks
				// depends on the sort algorithm.
				if (data[((Integer) y).intValue()][columnNo].getMeaning().equals(ResourceUtil.getValue("KNTA_Resources", "BLANK_FIELD.TXT")))
					return 1;
				return collator.compare(
					data[((Integer) x).intValue()][columnNo].getMeaning(),data[((Integer) y).intValue()][columnNo].getMeaning());
			}
		}, ascend);

		for (int i = 0; i < data.length; i++) {
			sortedIndex[i] = tempIndex[i].intValue();
		}
	}

	public void unsort() {
		sortedIndex = new int[data.length];
		for( int i=0; i<data.length; i++){		
		  sortedIndex[i] = i;
		}  		
	}
	// ==== Standard BaseCapsule methods ====

	protected void applyReturnPacketHook(ReturnPacket rp) {
	
	}
	public ColumnInfo[] getColumnInfo() {
			return null;
	}
	
	public String toString(){
	
		int numCols = getColumnCount();
		StringBuffer output = new StringBuffer(400);
		output.append("-- autocompcapsule capsule --\n");
		
		for(int i=0; i<getRowCount(); i++){
	                    
			// Prints only the code of column 0 for each row, followed by every column's meaning.
			output.append(i + "\tcode=" + getCode(i,0));
			for( int k=0; k<numCols; k++ )	{
		            output.append("\t col"+ k +"=" + getMeaning(i,k));		
	           }
	         output.append("\n");
		}

		return output.toString();
    }
    /** get the actual row to start the records at */
	public int getActualStartingRow() {
		return actualStartingRow;
	}	
	/** set the actual row to start the records at */
	public void setActualStartingRow(int rowNum){
	   this.actualStartingRow = rowNum;
	}	
	/** get the total rows that data should contain */
	public int getTotalRows() {
		return totalRows;
	}	
	/** set the total rows that data should contain */
	public void setTotalRows(int numRows) {
		this.totalRows = numRows;
	}
	/** get the cullText **/
	public String getCullText() {
		return cullText;
	}
	/** set the cullText **/
	public void setCullText(String newCullText) {
		this.cullText = newCullText;
	}	
	
	/** get the name of the component */
	public String getCompName(){
		return compName;
	}

	/** set the name of the component */
	public void setCompName(String newCompName){
		this.compName = newCompName;
	}

	/** get the unsorted array index */
	public int getUnsortedIndex(int index){
		// Maps a display position back to its row in the unsorted data.
		return sortedIndex[index];
	}
	/**
	 * @return whether the query was stopped due to too many rows
	 */
	public boolean getMaxRowsExceeded() {
		return maxRowsExceeded;
	}	
	
}
