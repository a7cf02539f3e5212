/*
 * Keeps a preview button enabled only while the field panel holds at least one field, and checks
 * this again after construction, after each add or remove and after setData. A press sends the
 * field list to the session plugin as a named preview packet, then builds a relative URL to the
 * preview JSP. With a web session, the URL names the packet and opens in the preview iframe.
 * Without one, it carries a parameter set context id taken from the fields and opens in a named
 * window.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.field.applet.FieldLayoutPanel;
import com.solbevex.core.field.applet.FieldPanel;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

/**
 * Table Column Header Layout Panel.
 **/
public class TableColumnHeaderLayoutPanel extends FieldLayoutPanel
{
	private FieldPanel fieldPanel = null;

	public static final String PREVIEW_PAGE_JSP = "global/LayoutPreviewLoader.jsp";
	/**
	 * This flag lasts for the life of the panel, so the first no-web-session dialog appears only
	 * once across all presses.
	 */
	private boolean webSessionWarningAlreadyShown = false;

	public TableColumnHeaderLayoutPanel(CLAutoLockingListener autoLockingListener,FieldPanel fieldPanel)
	{
		super(autoLockingListener,fieldPanel,1,3,false);
		this.fieldPanel = fieldPanel;
		// This call must follow the fieldPanel assignment because it reads the field list.
		this.enableDisablePreviewButton();
	}

	public void addRemoveField(AddRemoveFieldEvent e)
	{
		super.addRemoveField(e);
		// The call runs after super so that the button reflects the list as it is after the add or
		// remove.
		this.enableDisablePreviewButton();
	}

	private void enableDisablePreviewButton()
	{
		BizBeanCollection fields = fieldPanel.getFields();

		// A null list and an empty list both disable the button.
		if(fields == null || fields.isEmpty())
		{
			previewButton.setEnabled(false);
		}
		else
		{
			previewButton.setEnabled(true);
		}
	}

	public void setData(Object data,boolean bypassSetSizeCheck)
	{

		super.setData(data,bypassSetSizeCheck);

		this.enableDisablePreviewButton();

	}

	public void previewButtonPress()
	{
		try
		{
			// This local flag stops a second dialog from appearing within the same press.
			boolean alreadyShownMessageInThisRound = false;

			// Divert to the preview screen
			BizBeanCollection fields = fieldPanel.getFields();

			// Send preview field list packet
			boolean hasWebSession = SessionManager.sysPlugin.setLayoutPreviewPacket("TABLE_COLUMN_LAYOUT_PREVIEW_PACKET",fields);

			// The warning is shown only the first time no web session is found.
			if((!hasWebSession) && (!webSessionWarningAlreadyShown))
			{
				CLOptionPane.showMessageDialog(this,MessageFormatter.formatMessage(
						ResourceUtil.getMessage("KNTA_Messages", "NO_WEB_SESSION_FOR_PREVIEW"),
						new String[]
						{
						ResourceUtil.getValue("KNTA_Resources", "VALIDATION_ENTITY_NAME.TXT"),
						ResourceUtil.getValue("KNTA_Resources", "VALIDATION_ENTITY_NAME.TXT")
						}),
						ResourceUtil.getValue("KDRV_Resources", "INFORMATION_EXCLAMATION_DIALOG_TITLE.TXT"),CLOptionPane.INFORMATION_MESSAGE);

				webSessionWarningAlreadyShown = true;
				alreadyShownMessageInThisRound = true;
			}

			// For example, the URL is
			// global/LayoutPreviewLoader.jsp?ENTITY_ID=20&FIELD_TYPE=5&PREVIEW_ENTITY_NAME=
			// followed by the resource text, which is appended without encoding.
			StringBuffer linkLocBuf = new StringBuffer(200);

			linkLocBuf.append(PREVIEW_PAGE_JSP);
			linkLocBuf.append("?");
			linkLocBuf.append("ENTITY_ID");
			linkLocBuf.append("=");
			linkLocBuf.append(20);
			linkLocBuf.append("&");
			linkLocBuf.append("FIELD_TYPE");
			linkLocBuf.append("=");
			linkLocBuf.append(5);
			linkLocBuf.append("&");
			linkLocBuf.append("PREVIEW_ENTITY_NAME");
			linkLocBuf.append("=");
			linkLocBuf.append(ResourceUtil.getValue("KNTA_Resources", "TABLE_COMPONENT_ENTITY_NAME.TXT"));

			// The packet name added here must match the one passed to setLayoutPreviewPacket
			// above.
			if(hasWebSession)
			{
				linkLocBuf.append("&");
				linkLocBuf.append("LAYOUT_PREVIEW_PACKET_NAME");
				linkLocBuf.append("=");
				linkLocBuf.append("TABLE_COLUMN_LAYOUT_PREVIEW_PACKET");
			}
			else if(fields != null && !fields.isEmpty())
			{
				// Determine parameterSetContextID and add to relative URL
				Integer parameterSetContextID = null;
				Field tmpField;

				// Fields are scanned in list order, and the first non-null context id is used.
				for(int i = 0;i < fields.size();i++)
				{
					tmpField = (Field)fields.get(i);

					parameterSetContextID = tmpField.getParameterSetContextId();

					if(parameterSetContextID != null)
					{
						break;
					}
				}

				// A missing or non-positive id ends the press without opening any page, after a
				// message unless one was already shown in this press.
				if(parameterSetContextID == null || parameterSetContextID.intValue() <= 0)
				{
					if(!alreadyShownMessageInThisRound)
					{
						CLOptionPane.showMessageDialog(this,
								MessageFormatter.formatMessage(
										ResourceUtil.getMessage("KNTA_Messages", "NO_WEB_SESSION_FOR_PREVIEW"),
										new String[]
										{
												ResourceUtil.getValue("KNTA_Resources", "VALIDATION_ENTITY_NAME.TXT")
										}),
										ResourceUtil.getValue("KDRV_Resources", "INFORMATION_EXCLAMATION_DIALOG_TITLE.TXT"),
										CLOptionPane.INFORMATION_MESSAGE);
					}

					return;
				}

				linkLocBuf.append("&");
				linkLocBuf.append("PARAMETER_SET_CONTEXT_ID");
				linkLocBuf.append("=");
				linkLocBuf.append(parameterSetContextID);
			}

			// Without a web session and with no fields, the URL carries neither a packet name nor
			// a context id.
			if(hasWebSession)
			{
				SessionManager.showRelativeURL(linkLocBuf.toString(),"PREVIEWIFRAME");
			}
			else
			{
				SessionManager.showRelativeURL(linkLocBuf.toString(),"Table Column Header Layout Preview");
			}
		}
		catch(Exception e)
		{
			// Any exception from the steps above is shown in a dialog instead of being propagated.
			CLOptionPane.showMessageDialog(this,e);
		}
	}

}
