package com.solbevex.core.util;

import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspWriter;

/**
 * Renders a display string, optionally truncated or wrapped, with a hover text
 * and/or a hyperlink.
 */

public class HoverUtil {
    /**
     * Wrapping breaks only at these characters. Because the tokenizer returns delimiters, each one
     * comes back as its own one-character token.
     */
    public static final String DELIMITERS = " :;()[]*+-=@#$%^&*\\/<>\n";

    protected static String JAVASCRIPT_COMPONENT_NAME = "Hover";

    // required properties
    private String displayString = null;

    private String hoverString = null;

    private String hyperLink = null;

    // optional properties (have defaults)
    private int truncateLength = 0;

    private int displayRows = 1;

    /**
     * Static, so one counter is shared by every instance.
     */
    private static int hoverCounter = 0;

    private String displayTextClass = "";

    private String breakMarker = null;

    /**
     * protected tags is an array of tags (<EM + special styles>) that 
     * can modify the meaning of the text displayed.
     */
    protected String[] protectedTags = null;

    /**
     * Output depends on the state: plain span, linked span, or anchor with hover handlers. An
     * explicit hoverString takes priority over truncation and leaves the display text whole. A
     * null or empty display string prints only a non-breaking space.
     */
    public void buildComponent(JspWriter out) throws IOException {
        if (displayString == null || "".equals(displayString)) {
            out.print("&nbsp;");
            return;
        }

        boolean hyperLinkFlag = false;
        String hrefText = "";

        if (hyperLink != null) {
            hyperLinkFlag = true;
            hrefText = escapeAttribute(hyperLink);

        } else {
            hrefText = "#";
        }

        //OK, so assume that we're not going to need the hover functionality
        String hoverText = displayString;
        String displayText = displayString;
        boolean needsHover = false;

        if (hoverString != null && !hoverString.equals("")) {
            needsHover = true;
            hoverText = hoverString;
        } else {
            int displayLength = displayString.length();

            // A truncateLength of 0 (the default) or below turns off both truncation and wrapping.
            if (displayLength > truncateLength && truncateLength > 0) {
                if (displayRows <= 1) {
                    needsHover = true;
                    hoverText = displayString;
                    displayText = truncateString(displayString);
                } else {
                    // A one-element array lets the static wrap method return the hover flag as
                    // well as the text.
                    boolean[] needsHoverValue = new boolean[1];
                    displayText = wrapHTMLTextWithBreaks(displayString, truncateLength, displayRows, needsHoverValue);
                    needsHover = needsHoverValue[0];
                }
            }
        }

        if (!hyperLinkFlag && !needsHover) {
            out.print("<span class='" + escapeAttribute(displayTextClass) + "'>");
            out.print(displayText);
            out.print("</span>");
            return;
        }

        if (hyperLinkFlag && !needsHover) {
            out.print("<a href=\"" + hrefText + "\">");
            out.print("<span class='" + escapeAttribute(displayTextClass) + "'>");
            out.print(displayText);
            out.print("</span>");
            out.print("</a>");
            return;
        }

        // Element ids repeat after 32000 rendered hovers, e.g. the 32001st gets Hover_Cell0 again.
        long hoverUniqueId = hoverCounter++ % 32000;

        out.print("<div style=\"position:absolute\" id=\"Hover_Cell");
        out.print(hoverUniqueId);
        out.print("\">&nbsp;</div>");

        //Hovercell needs to handle the case where a link is clickable, but there is additional
        //tooltip text which we need to also display.  
        out.print("<a href=\"" + hrefText + "\" ");
        // With no link, the anchor exists only to carry the mouse handlers. OnClick below returns
        // false, so the "#" href is never followed.
        if (!hyperLinkFlag) {
            out.print("class=\"hiddenLink\" ");

        }
        out.print("OnMouseOver=\"window.status='';showHoverText('");

        if (breakMarker != null) {
            // Replacement runs before escapeForHover, so the inserted <br> also passes through it.
            hoverText = StringUtils.replaceString(hoverText, breakMarker, "<br>");

        }

        out.print(WebUtils.escapeForHover(hoverText, false));
        out.print("',25,-15,'Hover_Cell");
        out.print(hoverUniqueId);
        out.print("');return true;\" OnMouseOut=\"hideHoverText();\" OnClick=\"window.status='';");
        if (!hyperLinkFlag) {
            out.print("return false;\"> ");
        } else {
            out.print("return true;\"> ");
        }
        out.print("<span class='" + escapeAttribute(displayTextClass) + "'>");
        out.print(displayText);
        out.print("</span>");
        out.print("</a>");
    }

    /**
     * Only these four characters are replaced. A null input returns null.
     */
    private static String escapeAttribute(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    protected String truncateString(String s) {
        if (protectedTags == null) {
            return WebUtils.truncateString(s, truncateLength);
        } else {

            for (int i = 0; i < protectedTags.length; i++) {
                //We look to see if there is an instance of protectedTags[i] beyond 
                //truncateLength - (tag.length+3) + 1
                String tag = protectedTags[i];
                // Example: with truncateLength 20 and a tag of length 4, the search starts at 14.
                // A match is used only below index 19, and the text is then cut at index + 7.
                int index = s.indexOf(tag, (truncateLength - (tag.length() + 3)) + 1);

                if (index != -1 & index < truncateLength - 1) {
                    return WebUtils.truncateString(s, index + tag.length() + 3);
                }

            }
            return WebUtils.truncateString(s, truncateLength);
        }

    }

    /**
     * A static method to break up a single line of text into multiple lines of displayable strings, separated
     * by "<BR>" and a newline.  If the text does not fit into the allowed number of lines, the last line is
     * truncated and needsHover[0] is set to true; otherwise needsHover[0] is set to false.
     *  
     * @param text The text to be displayed
     * @param maxLength The allowable length of each line
     * @param maxRows The maximum number of lines to be used
     * @param needsHover a return parameter which indicates that the text was truncated, and needs a hover element
     * @return A string containing all the text split up into lines suitable for display
     */

    public static String wrapHTMLTextWithBreaks(String text, int maxLength, int maxRows, boolean[] needsHover) {
        //OK, I will construct my result by load up stringbuffers with the text. 
        StringBuffer[] lines = new StringBuffer[maxRows];

        // Text must produce at least one token; otherwise lines[0] stays null and the final append
        // throws.
        StringTokenizer tokens = new StringTokenizer(text, DELIMITERS, true);

        String overFlow = null;
        int i = 0;
        int lastUsedIndex = 0;
        // Ends when the text is used up or all maxRows rows are filled. Example: "aaa bbb ccc"
        // with maxLength 5 and maxRows 2 gives "aaa " and "bbb ccc". The last row is then cut back
        // to 5 and needsHover is set.
        while ((tokens.hasMoreTokens() || overFlow != null) && i < maxRows)
        {
            //Allocate a new line if we need it
            if (lines[i] == null) {
                lines[i] = new StringBuffer(maxLength);
                lastUsedIndex = i;

            }
            String token = (overFlow != null) ? overFlow : tokens.nextToken();
            int tokenLength = token.length();

            int currentLength = lines[i].length();
            if ((currentLength + tokenLength) > maxLength) {
                //We're over capacity.  If we're in our last line, then we
                //need to litterally add the current token and exit this loop
                if (i == maxRows - 1) {
                    // On the last row the token is appended past maxLength. overFlow is set so the
                    // check after the loop sees leftover text even when the tokenizer is empty.
                    lines[i].append(token);
                    overFlow = token;

                } else //We are not in our last row
                {

                    //There is a possibility that we have no current tokens, and we 
                    //have a really long token (longer than the entire line can hold).  
                    //In this case we will just have to do the cruel thing and truncate this token
                    if (currentLength == 0) {
                        // A token longer than a whole row is split, and the rest moves to the next
                        // row. A very long token can be split across several rows this way.
                        lines[i].append(token.substring(0, maxLength));
                        overFlow = token.substring(maxLength);
                    } else {
                        // The token moves whole to the next row. Spaces before it stay at the end
                        // of this row.
                        overFlow = token;
                    }
                    //Try putting the token on the next row
                }
                i++;
                continue;
            } else {
                //Ok, we have room

                //HOWEVER, there is one exception - if we have a space character at the start of
                //a line, then I would just assume blow if off.  This only needs to be done
                //if this is the first token in the line.

                if (currentLength != 0 || !" ".equals(token)) {
                    lines[i].append(token);
                }
                overFlow = null;

            }
        }
        if (tokens.hasMoreTokens() || overFlow != null) {
            //ok, we exited the loop because we ran out of lines
            //Trim the last line down to the maximum length
            lines[maxRows - 1] = new StringBuffer(WebUtils.truncateString(lines[maxRows - 1].toString(), maxLength));

            needsHover[0] = true;
        } else {
            //we are good to go...                  
            needsHover[0] = false;

        }

        StringBuffer output = new StringBuffer(maxLength * (maxRows + 1));
        // Every used row except the last is followed by "<BR>\n". Rows never allocated are not
        // printed.
        for (int j = 0; j < lastUsedIndex; j++) {
            output.append(lines[j].toString());

            output.append("<BR>\n");
        }

        //Do the last line manually
        output.append(lines[lastUsedIndex].toString());

        return output.toString();
    }

    public void setDisplayString(String displayString) {
        this.displayString = displayString;
    }

    public void setHoverString(String hoverString) {
        this.hoverString = hoverString;
    }

    public void setHyperLink(String hyperLink) {
        this.hyperLink = hyperLink;
    }

    /**
     * A null argument clears the display string.
     */
    public void setDisplayString(CodeString displayString) {
        if (displayString == null) {
            this.displayString = null;
        } else {
            this.displayString = displayString.toString();
        }
    }

    public String getDisplayString() {
        return this.displayString;
    }

    public void setTruncateLength(int truncateLength) {
        this.truncateLength = truncateLength;
    }

    public void setDisplayRows(int rows) {
        this.displayRows = rows;
    }

    public int getTruncateLength() {
        return this.truncateLength;
    }

    public void setDisplayTextClass(String _displayTextClass) {
        displayTextClass = _displayTextClass;
    }

    public void setBreakMarker(String _breakMarker) {
        breakMarker = _breakMarker;

    }

    public void setProtectedTags(String[] tags) {
        protectedTags = tags;
    }
}
