/*
 * Renders one column of a collapsible tree as nested HTML spans by overriding the recursive
 * generateColumnHtml of CollapsableTreeTag, while reusing that class's fields, extractData and
 * getUrl. The inherited buildComponent reaches this override at the root with folder number 0 and
 * depth 0. Compared with the parent's rendering, every processFolderClick call carries three extra
 * boolean arguments and the folder name span has its own onClick. The trigger span also closes
 * before the name, anchors have no class, and a leaf with a URL puts the tail of that URL into its
 * onClick script.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.packet.TreeNodePacket;
import com.solbevex.core.util.ResourceUtil;

import java.io.IOException;

/**
 * This tag generates a JSP CollapsableHelpTreeTag on a column in a table
 * This class defines the HTML for a collapsable help tree tag 
 * Note the implementation of expand level.  Folder levels deeper than the 
 * expand level are rendered as collapsed, the levels up to and including the 
 * expand level are rendered expanded.
 *
 */
public class CollapsableHelpTreeTag extends CollapsableTreeTag {

	/**
	 * Returns the highest folder number used in this subtree, so a node with no folder children
	 * hands back its own count.
	 */
	protected int generateColumnHtml(StringBuffer colSB, TreeNodePacket parentNode, int count, int indentLevel) throws IOException
	{
		int folderNum=count;
                    String displayStyle = "none";
                        String iconName = ResourceUtil.getValue("KNTA_Resources", "CLOSEDBOX.IMG");     
                        if (closedIconName != null) {
                            iconName = closedIconName;
                        }
                    // With expandLevel 1, the root (depth 0) and its folder children (depth 1) get
                    // display block and the open icon, while folders at depth 2 start hidden with
                    // the closed icon.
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
		// A node without data writes no row and no branch span, yet its children are still
		// rendered here, and the closing span after the loop is skipped to match.
		if (parentNodeData != null) {

		    int gapWidth = 0;
		    if (getIsExpandableColumnFlag()) {
		        // The folder trigger passes 'folderN', an optional hidden value, then true, false,
		        // false; the name span passes false, false, true and a leaf passes false, true,
		        // true.
		        colSB.append("\n<span class=\"trigger\" onClick=\"processFolderClick('folder");
		        colSB.append(folderNum);
		        colSB.append("'");
                // A set hidden column takes precedence over a non-empty hidden property name; with
                // neither, the hidden argument is left out.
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
                colSB.append(", "+"true"+", "+"false"+", "+"false"+")\""+">\n");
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
		    // The trigger span closes right after the spacer, so the name span below sits outside
		    // it and needs its own onClick.
		    if (getIsExpandableColumnFlag()) {
		        colSB.append("</span>");
		    }
		    colSB.append("<span id=\"folder");
		    colSB.append(folderNum);
		    colSB.append("NameColumn");
            if (getColumn()==-1)
		        colSB.append(getPropertyName());
            else
		        colSB.append(getColumn());
		    colSB.append("\"");


		    colSB.append(" onClick=\"processFolderClick('folder");
		    colSB.append(folderNum);
		    colSB.append("'");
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
		    colSB.append(", "+"false"+", "+"false"+", "+"true"+")\"");
            colSB.append(">");

                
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
		    	// The hidden value is appended straight onto the dynamic link, e.g. link
		    	// 'view?id=' with hidden value 42 gives 'view?id=42'.
		    	colSB.append("<a href=\"");
		        colSB.append(link);
	                if (getHiddenColumn() != -1)
		        	colSB.append(extractData(parentNodeData,HIDDEN,""+folderNum));
				else
		        if (getHiddenPropertyName() != null && !getHiddenPropertyName().equals(""))
		        	colSB.append(extractData(parentNodeData,HIDDEN,""+folderNum));

		    	colSB.append("\">");
		    } else if (url != null){
		    	colSB.append("<a href=\"");
				colSB.append(url);
				colSB.append("\">");
		    }
			
		    colSB.append(extractData(parentNodeData, VISIBLE,""+folderNum));
			
		    if ((link != null && !link.trim().equals(""))
                                || url != null) {

		    	colSB.append("</a>");
		    }

			
            // The branch span opened here wraps all of this folder's children and stays open until
            // after the loop.
            colSB.append("</span><br>\n");
		    if (getIsExpandableColumnFlag()) {
		    	colSB.append("<span class=\"branch2\" style=\"display:" + displayStyle + "\"");
		    } else {
		    	colSB.append("<span style=\"display:" + displayStyle + "\"");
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
			// Leaf ids join the parent folder number, the child index and L, so child 2 of folder
			// 3 uses 'folder32L'.
			if (childNode.getChildCount() == 0) {
				Object childNodeData = childNode.getData();

		    	int gapWidth = 0;
		    	if (getIsExpandableColumnFlag()) {
                    String url = getUrl(childNode);
		            // Only a leaf with a URL gets an onClick; the URL must be at least 11
		            // characters or substring throws StringIndexOutOfBoundsException, and a
		            // 20-character URL contributes its last 9.
		            if (url != null)
		            {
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
                            colSB.append(", "+"false"+", "+"true"+", "+"true"+")"+"; ");
                            // the url's first 11 characters are dropped, the rest goes into the onClick script
                            url = url.substring(11,url.length());
                            colSB.append(url);
                            colSB.append("; "+"\"  >\n");
		            } else {
                            // Without a URL the leaf's trigger span is not clickable, but it is
                            // still closed at the end of the leaf.
                            colSB.append("\n<span class=\"trigger\" >\n");
		            }

                    getDynamicHtmlLink();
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
                    // Read again so the anchor gets the full node URL rather than the shortened
                    // tail written into the onClick.
                    String url = getUrl(childNode);
        		    if (link != null && !link.trim().equals("")) {
			        		colSB.append("<a href=\"");
			        		colSB.append(link);
			        		if (getHiddenColumn() != -1)
				        		colSB.append(extractData(childNodeData,HIDDEN,""+folderNum+""+i));
							else
		                                if (getHiddenPropertyName() != null && !getHiddenPropertyName().equals(""))
				            		colSB.append(extractData(childNodeData,HIDDEN,""+folderNum+""+i));
		    				colSB.append("\">");
		                    } else if (url != null){
		        					colSB.append("<a href=\"");
									colSB.append(url);
									colSB.append("\">");
		                    }
				
			    			colSB.append(extractData(childNodeData,VISIBLE,""+folderNum+""+i));
				
                                if ((link != null && !link.trim().equals("")) 
                                        || url != null)					{
		                        	colSB.append("</a>");  
		   				}

		    	colSB.append("</span><br>\n");
				// Closes the leaf trigger span, which exists only in expandable mode.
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
}
