/*
 * Renders one table column of a TreeNodePacket tree as nested HTML spans and emits the JavaScript
 * that registers that column. buildComponent walks the tree from rootNode through the recursive
 * generateColumnHtml. That method writes a row for each folder and leaf, opens a shown or hidden
 * branch span around each folder's children, and numbers folders depth-first. Row text and hidden
 * values come from extractData, which can wrap text in hover markup from createHoverText. The last
 * folder number is kept in numOfFolders for buildJSValidationObject, so buildComponent must run
 * first.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.packet.TreeNodePacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * This tag generates a JSP CollapsableTreeTag on a column in a table
 * This class defines the HTML for a collapsable tree tag
 *
 */
public class CollapsableTreeTag extends BaseTag {

	/**
	 * When true, rows get a clickable trigger span with an icon and the wider gap, and
	 * numOfFolders is written into the JavaScript.
	 */
	protected boolean isExpandableColumnFlag = false;
	/**
	 * Folders at a depth up to this value render open; the default 0 opens only the root's branch.
	 */
	protected int expandLevel = 0;
	protected int tableColumn = -1;
	protected TreeNodePacket rootNode = null;
	/**
	 * Capsule field index for the hidden value, -1 when unset; it is checked before
	 * hiddenPropertyName.
	 */
	protected int hiddenColumn = -1;
	/**
	 * When non-blank, used as every row's href with the hidden value appended, outranking a node's
	 * own URL.
	 */
	protected String dynamicHtmlLink = null;
	protected boolean showHoverFlag = false;
	/**
	 * Name of a public method on each row object that takes a PageContext and returns the hover
	 * text.
	 */
	protected String hoverMethodName = null;
	/**
	 * Bean property for the visible text; it also ends element ids when getColumn() is -1.
	 */
	protected String propertyName;
	protected String hiddenPropertyName;
        protected String openIconName = null;
        protected String closedIconName = null;
        protected String leafIconName = null;
	protected int MAIN_COLUMN_GAP_WIDTH = 5;
	protected int NORMAL_COLUMN_GAP_WIDTH = 1;
        protected static final int VISIBLE = 0;
        protected static final int HIDDEN = 1;
	/**
	 * Holds the last folder number, which equals the count of non-root nodes that have children,
	 * because the root is folder 0.
	 */
	protected int numOfFolders = 0; //written into the generated javascript

	public  void setIsExpandableColumnFlag(boolean isExpandableColumnFlag) {
		this.isExpandableColumnFlag = isExpandableColumnFlag;
	}
	public  boolean getIsExpandableColumnFlag() {
		return isExpandableColumnFlag;
	}

	public void setExpandLevel(int expandLevel) {
		this.expandLevel = expandLevel;
	}
	public int getExpandLevel() {
		return expandLevel;
	}

	public  void setTableColumn(int tableColumn) {
		this.tableColumn = tableColumn;
	}
	public  int getTableColumn() {
		return tableColumn;
	}

	public void setRootNode(TreeNodePacket rootNode) {
		this.rootNode = rootNode;
	}
	public TreeNodePacket getRootNode() {
		return rootNode;
	}

	public void setHiddenColumn(int hiddenColumn) {
		this.hiddenColumn = hiddenColumn;
	}
	public int getHiddenColumn() {
		return hiddenColumn;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
	public String getPropertyName() {
		return propertyName;
	}

	public void setHiddenPropertyName(String hiddenPropertyName) {
		this.hiddenPropertyName = hiddenPropertyName;
	}
	public String getHiddenPropertyName() {
		return hiddenPropertyName;
	}

	public void setDynamicHtmlLink(String dynamicHtmlLink) {
		this.dynamicHtmlLink = dynamicHtmlLink;
	}
	public String getDynamicHtmlLink() {
		return dynamicHtmlLink;
	}

	public void setShowHoverFlag(boolean showHoverFlag) {
		this.showHoverFlag = showHoverFlag;
	}
   	public boolean getShowHoverFlag() {
		return showHoverFlag;
	}
	
	public void setHoverMethodName(String hoverMethodName) {
		this.hoverMethodName = hoverMethodName;
	}
	public String getHoverMethodName() {
		return hoverMethodName;
	}

    public void setOpenIconName(String name) {
        openIconName = name;
    }
    public String getOpenIconName() {
        return openIconName;
    }
    public void setClosedIconName(String name) {
        closedIconName = name;
    }
    public String getClosedIconName() {
        return closedIconName;
    }
    public void setLeafIconName(String name) {
        leafIconName = name;
    }
    public String getLeafIconName() {
        return leafIconName;
    }

	/**
	 * Writes parentNode's row and branch, then its children; count is this folder's number and
	 * indentLevel its depth, and the returned highest folder number is adopted by the caller
	 * before it numbers the next sibling folder.
	 */
	protected int generateColumnHtml(StringBuffer colSB, TreeNodePacket parentNode, int count, int indentLevel) throws IOException
	{
		int folderNum=count;
        String displayStyle = "none";
        String iconName = ResourceUtil.getValue("KNTA_Resources", "CLOSEDBOX.IMG");     
        if (closedIconName != null) {
            iconName = closedIconName;
        }
        // With expandLevel 0, only the root gets display block and the open icon; folders at depth
        // 1 and below start hidden with the closed icon.
        if (indentLevel <= expandLevel) {
           displayStyle = "block";
           if (openIconName == null) {
           iconName = ResourceUtil.getValue("KNTA_Resources","OPENBOX.IMG");
           } else {
                iconName = openIconName;
            }
        }
		//write out parentNode value
		Object parentNodeData = parentNode.getData();
		// A node without data writes no row or branch span, and the closing span after the loop is
		// skipped to match.
		if (parentNodeData != null) {

		    int gapWidth = 0;
		    if (getIsExpandableColumnFlag()) {
		        colSB.append("\n<span class=\"trigger\" onClick=\"processFolderClick('folder");
		        colSB.append(folderNum);
		        colSB.append("'"); 
                // A set hidden column takes precedence over a non-empty hidden property name; with
                // neither, the argument is left out.
                if (getHiddenColumn() != -1)
		        {
                        colSB.append(", ");
                        colSB.append(extractData(parentNodeData,HIDDEN,""+folderNum));
                }
                else
  		        if (getHiddenPropertyName() != null && !getHiddenPropertyName().equals(""))
		        {
                        colSB.append(", ");
                        colSB.append(extractData(parentNodeData,HIDDEN,""+folderNum));
                }
                colSB.append(")\""+">\n");
		        colSB.append("<img src=\""+iconName+"\" id=\"folder");
		        colSB.append(folderNum);
		        colSB.append("Image\">");
		        gapWidth = MAIN_COLUMN_GAP_WIDTH;
		    } else {
		        gapWidth = NORMAL_COLUMN_GAP_WIDTH;
		    }
		    colSB.append("<img src=\"s.gif\" width=\"");
		    colSB.append(gapWidth);
		    colSB.append("\" class=\"treetableheight\">");
		    colSB.append("<span id=\"folder");
		    colSB.append(folderNum);
		    colSB.append("NameColumn");
            // Ids end with the property name when getColumn() is -1, else with the column index,
            // so folder 4 in column 3 gets 'folder4NameColumn3'.
            if (getColumn()==-1)
		        colSB.append(getPropertyName());
            else
		        colSB.append(getColumn());
		    colSB.append("\">");

                    
		    String link = getDynamicHtmlLink();
                    String url = getUrl(parentNode);
/*
 * The below stuff attempts to display the correct link.
 * The 1st match wins:
 * 1.  dynamic Link
 * 2.  url of the node
 * 3.  NO LINK
 */
		    if (link != null && !link.trim().equals("")) {
		    	// The dynamic link gets the hidden value appended, e.g. 'view?id=' with hidden
		    	// value 42 gives 'view?id=42'.
		    	colSB.append("<a class='truncated-link' href=\"");
		        colSB.append(link);
	                if (getHiddenColumn() != -1)
		        	colSB.append(extractData(parentNodeData,HIDDEN,""+folderNum));
				else
		        if (getHiddenPropertyName() != null && !getHiddenPropertyName().equals(""))
		        	colSB.append(extractData(parentNodeData,HIDDEN,""+folderNum));

		    	colSB.append("\">");
		    } else if (url != null){
		    	colSB.append("<a class='truncated-link' href=\"");
				colSB.append(url);
				colSB.append("\">");
		    }
			
		    colSB.append(extractData(parentNodeData, VISIBLE,""+folderNum));
			
		    if ((link != null && !link.trim().equals(""))
                                || url != null) {

		    	colSB.append("</a>");
		    }

			
            colSB.append("</span><br>\n");
		    // The trigger span closes only after the name, so the name is inside the clickable
		    // area; the branch span opened next holds all children until after the loop.
		    if (getIsExpandableColumnFlag()) {
                colSB.append("</span>\n");
		    	colSB.append("<span class=\"branch2\" style=\"display:"+displayStyle+"\"");
		    } else {
		    	colSB.append("<span style=\"display:"+displayStyle+"\"");
		    }
		    colSB.append(" id=\"folder");
		        colSB.append(folderNum);
			colSB.append("BranchColumn");

            if (getColumn()==-1)
		        colSB.append(getPropertyName());
            else
		        colSB.append(getColumn());
		    colSB.append("\">\n");
		}
		
		//process all the children nodes 
		for(int i = 0; i < parentNode.getChildCount(); i++) {
			TreeNodePacket childNode = (TreeNodePacket) parentNode.getChildAt(i);
			if (childNode.getChildCount() == 0) {
				Object childNodeData = childNode.getData();

		    	int gapWidth = 0;
		    	if (getIsExpandableColumnFlag()) {
		        		// Leaf ids join the parent folder number, the child index and L, so child
		        		// 2 of folder 3 uses 'folder32L'.
		        		colSB.append("\n<span class=\"trigger\" onClick=\"processFolderClick('folder");
			    		colSB.append(folderNum);
			    		colSB.append(i);
			    		colSB.append("L'");
                        if (getHiddenColumn() != -1)
     		        	{
                        	colSB.append(", ");
                        	colSB.append(extractData(childNodeData,HIDDEN,""+folderNum+""+i));
                        }
                        else
  		        		if (getHiddenPropertyName() != null && !getHiddenPropertyName().equals(""))
		                {
                        		colSB.append(", ");
 		        			colSB.append(extractData(childNodeData,HIDDEN,""+folderNum+""+i));
                        }
                            colSB.append(")\""+">\n");
                    colSB.append("<img src=\"");
                    if (leafIconName == null)
                       colSB.append(ResourceUtil.getValue("KNTA_Resources", "BOX.IMG"));
                    else
    		          colSB.append(leafIconName);
		            colSB.append("\" id=\"folder");
		            colSB.append(folderNum);
		            colSB.append(i);
		            colSB.append("LImage\">");
		    		gapWidth = MAIN_COLUMN_GAP_WIDTH;
		    	} else {
		    		gapWidth = NORMAL_COLUMN_GAP_WIDTH;
		    	}
		    	colSB.append("<img src=\"s.gif\" width=\"");
		    	colSB.append(gapWidth);
		    	colSB.append("\" class=\"treetableheight\">");

		        	colSB.append("<span id=\"folder");
		        	colSB.append(folderNum);
		        	colSB.append(i);
		        	colSB.append("LNameColumn");
					if (getColumn()==-1)
		        		colSB.append(getPropertyName());
	        		else
		        		colSB.append(getColumn());
                	colSB.append("\">");
		    
                    String link = getDynamicHtmlLink();
                    String url = getUrl(childNode);
		    		if (link != null && !link.trim().equals("")) {
			        		colSB.append("<a class='truncated-link' href=\"");
			        		colSB.append(link);
			        		if (getHiddenColumn() != -1)
				        		colSB.append(extractData(childNodeData,HIDDEN,""+folderNum+""+i));
							else
		                                if (getHiddenPropertyName() != null && !getHiddenPropertyName().equals(""))
				            		colSB.append(extractData(childNodeData,HIDDEN,""+folderNum+""+i));
		    				colSB.append("\">");
		                    } else if (url != null){
		        					colSB.append("<a class='truncated-link' href=\"");
									colSB.append(url);
									colSB.append("\">");
		                    }
				
			    			colSB.append(extractData(childNodeData,VISIBLE,""+folderNum+""+i));
				
                                if ((link != null && !link.trim().equals("")) 
                                        || url != null)					{
		                        	colSB.append("</a>");  
		   				}

		    	colSB.append("</span><br>\n");
				if (getIsExpandableColumnFlag()) {
        			colSB.append("</span>\n");
                }
			} else {
				//recursive call
				count = generateColumnHtml(colSB, childNode, count + 1, indentLevel + 1);
			}
		}
		if (parentNodeData != null) {
			colSB.append("</span>\n");
		}
		return count;
	}
	
	/**
	 * Returns the HTML for one cell value: VISIBLE reads the display value and HIDDEN the hidden
	 * one, and count becomes the hover div suffix.
	 */
	protected String extractData(Object obj, int type, String count) throws IOException {
		StringBuffer sb = new StringBuffer(501);
                Object data = null;
                // Capsules are read by column index; any other object is cast to BizBean and read
                // by property name, so another type fails with ClassCastException.
                if (obj instanceof com.solbevex.core.capsule.BaseCapsule)
                {
                    BaseCapsule cap = (BaseCapsule) obj;
                    if (type == VISIBLE)
                        data = cap.getFieldAt(getColumn());
                    else
                        data = cap.getFieldAt(getHiddenColumn());
                }
                else
                {
                    BizBean bean = (BizBean) obj;
                    if (type == VISIBLE)
                        data = bean.getProperty(getPropertyName());
                    else
                        data = bean.getProperty(getHiddenPropertyName());
                }

	    if (data instanceof CodeString)
	    {
	    	data = WebUtils.escapeForHTML(((CodeString) data).getMeaning());
		}
	    else if (data instanceof String)
	    {
	    	data = WebUtils.escapeForHTML((String)data);
		}
	    if (data == null)
	    {
	    	data = "";
	    }
	    // With hover on, empty data adds nothing and becomes '&nbsp;' below; non-empty data is
	    // wrapped by createHoverText.
	    if (showHoverFlag)
            {
	        if(data.toString().length() > 0)
		      {
		    	  sb.append(createHoverText(obj,data,count));
		      }
	    }
	    else
	    {
		    sb.append(data.toString());
	    }
			
		// An empty result turns into '&nbsp;', so the method never returns an empty string, and a
		// null field renders as '&nbsp;'.
		if (sb.length() == 0)
		{
			sb.append("&nbsp;");		
		}
		return sb.toString();
	}
	
    /**
     * A null or blank URL counts as no URL, so callers test only for null.
     */
    protected String getUrl(TreeNodePacket node) {
        if (node.getURL() != null && !node.getURL().trim().equals(""))
            return node.getURL();
        else
            return null;
    }

	protected String createHoverText(Object obj,Object data, String count) throws IOException
	{
		StringBuffer sb = new StringBuffer(301);
		try
		{
			// The hover method must be public on the row object's class and take a PageContext; a
			// missing method, null name, failed call or non-String result ends in the catch.
			Method m = obj.getClass().getMethod(hoverMethodName, new Class[]{PageContext.class});
			String hoverText = (String)m.invoke(obj, new Object[]{pageContext});
		
			sb.append("<a class=\"truncated-text\" href=\"#\" ");
			sb.append("OnMouseOver=\"window.status='';showHoverText('");
			sb.append(hoverText);
			// The same Hover plus count id names the div appended below, tying each mouseover to
			// its own div.
			sb.append("',25,15,'Hover");
			sb.append(count);
			sb.append("');return true;\" ONMOUSEOUT=\"hideHoverText();\" ");
			sb.append("OnClick=\"window.status='';return false;\">");
			sb.append(data.toString());
			sb.append("</a><div style=\"position:absolute\" id=\"Hover");
			sb.append(count);
			sb.append("\"></div>");
		}
		catch(Exception e)
		{
			// Any failure is rethrown as an IOException with a fixed message, and the original
			// exception is not attached.
			throw new IOException("error in creating hover text for CollapsableTreeTag");
		}	
		return sb.toString();
	}
	
	/**
	 * Does nothing when no root is set, which leaves numOfFolders unchanged; otherwise the whole
	 * column is built in one buffer and printed at once.
	 */
	public void buildComponent(JspWriter out) throws IOException { 
		if (getRootNode() == null) {
			return;
		}
		StringBuffer colSB = new StringBuffer(4001);
		numOfFolders = generateColumnHtml(colSB, getRootNode(), 0, 0);
		out.print(colSB.toString());
	}
		
	/**
	 * With tableColumn 2, getColumn() -1, propertyName 'name' and expandable mode after three
	 * folders, this gives 'numOfFolders = 3;', 'columnArray[2]=new Object;', 'columnArray[2].value
	 * = 'name';' and 'columnArray[2].index = 2;', each on its own line.
	 */
	public String buildJSValidationObject() {
		StringBuffer js = new StringBuffer(500);

		if (getIsExpandableColumnFlag()) {
			js.append("numOfFolders = ");
			js.append(numOfFolders);
			js.append(";\n");
		}

		js.append("columnArray"); js.append("[");
		js.append(getTableColumn() ); js.append("]=new Object;\n");
		js.append("columnArray"); js.append("[");
		js.append(getTableColumn() ); js.append("].value = ");
		if (getColumn()==-1)
		{
			 js.append("'");
			 js.append(getPropertyName());
			 js.append("'");
		}
		else
			 js.append(getColumn());
		js.append(";\n");
		js.append("columnArray"); js.append("[");
		js.append(getTableColumn() ); js.append("].index = ");
		js.append(getTableColumn() ); js.append(";\n");
		
		return js.toString();
	}
		
	public String buildJSValidationCall() {
		return null;
	}
}
