/*
 * Prepares a view of chosen lines of one package. setRequest loads the package named by PACKAGE_ID
 * and keeps its number and escaped description. For each line index listed in the LINE_NUM
 * parameters it builds a four-slot String array, and a second pass then fills each array's link
 * slot with jump links to the other chosen lines. getLineDetails turns one line's parameters into
 * display rows of prompt/value pairs. It reads packageLines, so setRequest must run first on the
 * same instance.
 */
package com.solbevex.dlv.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.capsule.PKGLCapsule;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.dlv.server.PKGAgent;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PackageLineDetailController
{
    public static final String LINE_NUM = "LINE_NUM";
    public static final String PACKAGE_ID = "PACKAGE_ID";
    /**
     * Slot indexes into each four-element String array held in lines.
     */
    public static final int LINE_TITLE = 0;
    public static final int LINE_LINK = 1;
    public static final int LINE_REF = 2;
    public static final int LINE_NO = 3;
    public static final int LINE_INFO_ITEMS = 4;
    /**
     * Each detail row holds three prompt/value pairs: even slots take prompts, odd slots take
     * values.
     */
    public static final int ONE_LINE_ITEMS = 6;
    /**
     * Parameters are read by position from 1 to this value, both inclusive.
     */
    public static final int MAX_PARAMETERS = 30;

	/**
	 * lines holds one String[4] per chosen line in package order. packageLines holds the loaded
	 * PKGLCapsule list that getLineDetails indexes.
	 */
	List lines = null;
	List packageLines = null;
	String packageNo = "";
	String desc = "";

	HttpSession session;

	public void setRequest(HttpServletRequest req) throws AppException, Exception
	{
		PackageSecurityController.checkDeliverAccess( req );

		RemoteBasePlugin plugin;

		session = req.getSession(false);
		SessionData.getUserInfoPacket(session).getAccessKey();
		plugin = SessionData.getRemoteBasePlugin(session);
		ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();

		String packageIDString = req.getParameter(PACKAGE_ID);
		if (packageIDString != null) packageIDString = packageIDString.trim();

		Integer packageId = null;

		// If there's no package id then there's something wrong, get out
		if (packageIDString == null || packageIDString.equals(""))
		{
			// A missing value, and one that is blank after trimming, both end here.
			throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[]{PACKAGE_ID});
		}
		else
		{
			// Non-numeric text throws NumberFormatException from the Integer constructor.
			packageId = new Integer(packageIDString);
		}

		//load package details
		PKGPacket packagePack = PKGAgent.loadPackage(serverCon,packageId,true);
	       PKGHCapsule headCapsule = packagePack.getHeaderCapsule();
		packageNo = nbsp(headCapsule.getFieldAt(PKGHCapsule.PACKAGE_NUMBER).toString());
		// HTML-escaped first and then escaped for a JavaScript string literal, with blank results
		// shown as a non-breaking space.
		desc = nbsp(WebUtils.escapeForJSStringLiteral(WebUtils.escapeForHTML(headCapsule.getFieldAt(PKGHCapsule.DESCRIPTION).toString())));

		//process for package lines
		String[] lineNums = req.getParameterValues(LINE_NUM);
		lines = new ArrayList();
		packageLines = packagePack.getLinesList();

		for (int i = 0; i < packageLines.size(); i++)
		{
			// Matches on list position, not on sequence number: LINE_NUM values 0 and 2 pick the
			// first and third lines. With no LINE_NUM parameter nothing is shown.
			if (needShow(lineNums, i))
			{
				PKGLCapsule pCapsule = (PKGLCapsule)packageLines.get(i);

				String[] cLine = new String[4];
				// Title example: sequence 3 reads "3. <object type> - <app code>", with &nbsp; in
				// place of a blank app code.
				cLine[LINE_TITLE] = pCapsule.getSeq().toString()+". "+pCapsule.getObjectTypeName()+" - "+nbsp((String)pCapsule.getFieldAt(PKGLCapsule.APP_CODE));
				cLine[LINE_REF] = pCapsule.getSeq().toString();
				// Stores the list index as text, which is the form getLineDetails expects.
				cLine[LINE_NO] = ""+i;

				lines.add(cLine);
			}
		}

		// A second pass is needed because each link bar lists every chosen line, so all of them
		// must be known first.
		for (int i = 0; i < lines.size(); i++)
		{
			String[] cLine = (String[])lines.get(i);

			StringBuffer link = new StringBuffer("&nbsp;");
			for (int j = 0; j < lines.size(); j++)
			{
				String[] cLine2 = (String[])lines.get(j);
				// Each entry is padded with two non-breaking spaces on each side. The current line
				// shows its sequence as plain text and every other line becomes an anchor to
				// "#<seq>".
				link.append("&nbsp;").append("&nbsp;");
				if (i == j)
				{
					link.append(cLine[LINE_REF]);
				}
				else
				{
					link.append("<a href='#").append(cLine2[LINE_REF]).append("' class='anchorlink'>").append(cLine2[LINE_REF]).append("</a>");
				}
				link.append("&nbsp;").append("&nbsp;");
			}
			cLine[LINE_LINK] = link.toString();
		}

	}

	/**
	 * True only when the index, as text, equals one of the given values. A null array means
	 * nothing is shown.
	 */
	public boolean needShow(String[] lineNums, int no)
	{
		String lineNo = ""+no;
		if (lineNums == null) return false;
		for (int i = 0; i < lineNums.length; i++)
		{
			if (lineNo.equals(lineNums[i]))
			{
				return true;
			}
		}
		return false;
	}


	/**
	 * True for a real prompt that does not already end with a colon: "Name" gives true, while
	 * "Name: " and "&nbsp;" give false.
	 */
	public static boolean needsColon(String prompt)
	{
	    return prompt != null && !prompt.equals("&nbsp;") && !prompt.trim().endsWith(":");
	}


    public List getLineDetails(String lineNo)
    {
        List onePackageLine = new ArrayList();

        //lineNo is the index into the package's line list

        int no = 0;
        // A non-numeric index returns an empty list. An index outside packageLines throws from
        // List.get.
        try{no = Integer.parseInt(lineNo);}
        catch(Exception e){return onePackageLine;}

		PKGLCapsule pCapsule = (PKGLCapsule)packageLines.get(no);


        int oneLineCount = 0;
        String[] oneLine = null;

        for (int i = 1; i <= MAX_PARAMETERS; i++)
        {
            String prompt = pCapsule.getParameterPrompt(i);
            String value = pCapsule.getVisibleParameter(i);
            String compType = pCapsule.getCompTypeForParameter(i);

            // Blank prompts are skipped entirely and take no slot in a row.
            if (prompt == null || prompt.trim().equals(""))
            {
            	//this prompt is null , go on to the next prompt
            	continue;
            }

            if (value == null || value.equals(""))
            {
                value = "&nbsp;";
            }

			// A row is added to the result only when the next pair needs a fresh one, so the last
			// row is left to the block after the loop.
			if (oneLineCount == 0)
			{
			    if (oneLine != null)
			    {
			        onePackageLine.add(oneLine);
			    }

			    oneLine = new String[ONE_LINE_ITEMS];
			}

            oneLine[oneLineCount] = prompt;

            // Type codes are compared as strings. Type 12 masks the value with asterisks, 7
            // formats a timestamp, 3 maps Y/N to resource text and 5 turns newlines into <BR>.
            if (compType.equals(String.valueOf(12)))
            {
                value = "****";
            }
            else if (compType.equals(String.valueOf(7)))
            {
                if (value != null && !value.equals(""))
                {
                    try
                    {
                        String tempValue = value;
                        // Timestamp.valueOf accepts only the yyyy-mm-dd hh:mm:ss[.f] form. Any
                        // other text throws IllegalArgumentException, which is caught so the raw
                        // value is shown.
                        Timestamp ts = Timestamp.valueOf(tempValue);
                        if (ts != null)
                        {
                        	TimeZone tz = SessionData.getTimeZone(session);
							// Falls back to the JVM default zone when the session has none.
							if (tz == null) tz = TimeZone.getDefault();

                        	value = DateFormatter.formatDateTime(ts,
                        														1,
                        														4,
                        														SessionData.getUserRegionalSettingsCapsule(session),
                        														tz);
                        }
                    }
                    catch (IllegalArgumentException iae) {}
                }
                else
                {
                    value = "";
                }
            }
            else if (compType.equals(String.valueOf(3)))
            {
                // Only an exact "Y" shows the yes text, and anything else shows the no text.
                if (value.equals("Y"))
                    value = ResourceUtil.getValue("KNTA_Resources","YES.TXT");
                else
                    value = ResourceUtil.getValue("KNTA_Resources","NO.TXT");
            }
            else if (compType.equals(String.valueOf(5)))
            {
				value = StringUtils.replaceString(value, "\n", "<BR>");
            }

            oneLine[oneLineCount+1] = value;
            oneLineCount = oneLineCount+2;

            // Example: four prompts fill one row with pairs 1 to 3, and the fourth pair starts a
            // second row.
            if (oneLineCount == ONE_LINE_ITEMS) oneLineCount = 0;
        }

        // The last row has its empty slots padded with &nbsp;, so four prompts leave four padded
        // slots in row two. A line with no prompts returns an empty list.
        if (oneLine != null)
        {
            for (int i = 0; i < ONE_LINE_ITEMS; i++)
            {
                if (oneLine[i] == null)
                {
                    oneLine[i] = "&nbsp;";
                }
            }
            onePackageLine.add(oneLine);
        }

        return onePackageLine;
    }

    public String getPackageNo()
    {
		return packageNo;
	}

    public String getDesc()
    {
		return desc;
	}

    public List getLines()
    {
		return lines;
	}

	/**
	 * Null or empty text becomes a non-breaking space so table cells never collapse.
	 */
	public static final String nbsp(String value)
	{
		return (value != null && !value.equals("")) ? value : "&nbsp;";
	}
}
