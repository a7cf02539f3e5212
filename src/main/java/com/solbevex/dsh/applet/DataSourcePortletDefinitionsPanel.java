/*
 * Lists the portlet definitions that depend on a data source, with a button that opens the portlet
 * definition wizard for it. The owning component group is set through setComponentGroup.
 * postLoadProcess then takes the DataSource bean from that group, queries its dependent
 * definitions and rebuilds the list as a column of clickable name labels beside a description
 * column. Each label is mapped to its editor URL in hyperlinks, which mouseClicked reads to open
 * the page. The button handler reads dataSource and parentStateManager, so it needs a prior load
 * and a setParentStateManager call.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.SaveLoadListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.OJIComponentSet;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Displays the portlet definitions that depend on a data source
 */
public class DataSourcePortletDefinitionsPanel extends CLPanel
		implements ComponentGroupUser, SaveLoadListener, ActionListener, MouseListener
{

	public DataSourcePortletDefinitionsPanel()
	{
		super();
		setLayout(new GridBagLayout());
		LayoutConstructor layout = new LayoutConstructor(this);
		CLLabel label = new CLLabel(ResourceUtil.getValue("KNTA_Resources",
				"PORTLET_DEFINITIONS_TAB_INSTRUCTIONS.TXT"));
		layout.add(label, 0, 1, 0.0, 0.0, 119, 110);
		listScrollPane = new CLScrollPane();
		listScrollPane.setOpaque(true);
		listScrollPane.setBounds(0, 0, 20, 40);
		listScrollPane.setVerticalScrollBarPolicy(CLScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		listScrollPane.setHorizontalScrollBarPolicy(CLScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		layout.add(listScrollPane, 0, 1, 1.0, 1.0, 101, 98);
		listPanel = new CLPanel();
		listScrollPane.getViewport().add(listPanel);
		buttonPanel = new CLPanel();
		buttonPanel.setComponentID("NewPortletDefinitionPanel");
		buttonPanel.setLayout(new GridBagLayout());
		LayoutConstructor buttonLayout = new LayoutConstructor(buttonPanel);
		layout.add(buttonPanel, 0, 1, 0.0, 0.0, 101, 104);
		newPortletDefinitionButton = new CLButton();
		newPortletDefinitionButton.setText(ResourceUtil.getValue("KNTA_Resources",
				"NEW_PORTLET_DEFINITION_BUTTON_CAPTION.TXT"));
		newPortletDefinitionButton.setComponentID("DsPdPnlNewPortletDefinitionButton");
		buttonLayout.add(newPortletDefinitionButton, 0, 0, 1, 1.0, 0.0, 119, 110);
		newPortletDefinitionButton.setActionCommand(ACTION_NEW_PORTLET_DEFINITION);
		newPortletDefinitionButton.addActionListener(this);
	}

	protected void ACTION_NEW_PORTLET_DEFINITION_actionPerformed(ActionEvent e)
	{
		CLTabbedPane tabPane = (CLTabbedPane) ((OJIComponentSet) parentEntitySpecifier).getComponentByLabel("TAB_PANE");
		// Creation goes ahead only when the parent state is 0, 3 or 4 and the data source is
		// enabled. Any other state, or a disabled data source, shows one of two different messages
		// instead of opening the wizard.
		if (parentStateManager.getState() == 0 || parentStateManager.getState() == 3
				|| parentStateManager.getState() == 4)
		{
			if (dataSource.getEnabledFlag())
			{
				try
				{
					// URLEncoder.encode form-encodes the name so spaces and symbols survive in the
					// query string; for example, "Sales Q1" becomes "Sales+Q1". The numeric id is
					// appended as it is.
					String url = SessionManager.getURLHelper().getAbsoluteURL(
							"/dashboard/app/portletdef/PortletDefWizard.jsp"
									+ "?dataSourceName=" + URLEncoder.encode(dataSource.getDataSourceName())
									+ "&dataSourceId=" + dataSource.getDataSourceId());
					SessionManager.showURL(url, "FROM_APPLET", false);
				}
				catch (AppException ae)
				{
					CLOptionPane.showMessageDialog(this, ae);
				}
			}
			else
			{
				CLOptionPane.showMessageDialog(SessionManager.getScreenManager(),
						ResourceUtil.getMessage("KNTA_Messages",
								"CANNOT_CREATE_PORTLET_DEFINITION_FROM_DATA_SOURCE").getMessage());
			}

		}
		else
		{
			CLOptionPane.showMessageDialog(SessionManager.getScreenManager(),
					ResourceUtil.getMessage("KNTA_Messages",
							"CANNOT_CREATE_PORTLET_DEFINITION_FROM_DATA_SOURCE_SAVE").getMessage());
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		// Only the new-definition command is handled; any other command is ignored.
		if (command.equals(ACTION_NEW_PORTLET_DEFINITION))
		{
			ACTION_NEW_PORTLET_DEFINITION_actionPerformed(e);
		}
	}

	public void setComponentGroup(BizBeanPropertyComponentGroup pes)
	{
		parentEntitySpecifier = pes;
	}

	public void preSaveProcess()
	{
	}

	public void postLoadProcess()
	{
		// The bean is read again on every load, so the list always reflects the group's current
		// DataSource.
		dataSource = (DataSource) parentEntitySpecifier.getBean();
		// Old rows are removed first so that repeated loads replace the list rather than adding to
		// it.
		listPanel.removeAll();
		listPanel.setLayout(new GridBagLayout());
		LayoutConstructor layout = new LayoutConstructor(listPanel);
		try
		{
			QueryResult res = dataSource.findDependentPortletDefinitions(SessionManager.serverCon);
			if (res.getRowCount() == 0)
			{
				layout.add(new CLLabel(ResourceUtil.getValue("KNTA_Resources",
						"NO_PORTLET_DEFINITIONS_FOR_DATA_SOURCE.TXT")), 0, 1, 0.0, 0.0, 119, 110);
			}
			else
			{
				// names and descriptions are laid out as two GridLayout columns
				CLPanel names = new CLPanel(new GridLayout(res.getRowCount() + 1, 1));
				// Both grids have one row more than the query result, to hold the underlined
				// header; three definitions give four rows. Because they are GridLayouts, each
				// name row stays level with its description.
				CLPanel descs = new CLPanel(new GridLayout(res.getRowCount() + 1, 1));
				layout.add(names, 0, 1, 0.0, 0.0, 119, 110);
				layout.add(descs, 1, 1, 0.0, 0.0, 119, 110);
				hyperlinks.clear();
				names.add(new CLLabel("<html><b><u>Portlet Definition</u></b></html>"));
				descs.add(new CLLabel("<html><b><u>Description</u></b></html>"));
				for (int i = 0; i < res.getRowCount(); i++)
				{
					// Column 0 holds the definition id used in the editor URL, column 1 the name
					// and column 2 the description. Null text becomes empty so escapeHtml always
					// gets a string.
					String name = res.getString(1, i);
					String desc = res.getString(2, i);
					String url = SessionManager.getURLHelper().getAbsoluteURL(
							"/dashboard/app/portletdef/PortletDefEditor.jsp"
							+ "?portletDefId=" + res.getInt(0, i));
					if (name == null)
						name = "";
					if (desc == null)
						desc = "";
					// Name and description are HTML-escaped because the labels render HTML, so
					// characters such as < or & in stored text show literally instead of being
					// read as markup.
					CLLabel link = new CLLabel("<html><a href=\"#\">" + escapeHtml(name) + "</a></html>");
					link.addMouseListener(this);
					// The label object itself is the key, and mouseClicked gets it back as the
					// event source.
					hyperlinks.put(link, url);
					names.add(link);
					descs.add(new CLLabel("<html>" + escapeHtml(desc) + "</html>"));
				}
			}
		}
		catch (AppException ae)
		{
			// On a query failure the error is shown and a notice label takes the place of the
			// list.
			CLOptionPane.showMessageDialog(this, ae);
			layout.add(new CLLabel(ResourceUtil.getValue("KNTA_Resources",
					"PROBLEM_FETCHING_PORTLET_DEFINITIONS.TXT")), 0, 1, 0.0, 0.0, 119, 110);
		}
		// The empty filler panels carry the nonzero weights, so extra width and height go to them
		// and the list stays packed at the top left.
		layout.add(new CLPanel(), 2, 1, 1.0, 0.0, 119, 104); // dummy space
															 // filler panel
		layout.add(new CLPanel(), 0, 2, 0.0, 1.0, 119, 118); // dummy space
															 // filler panel
	}

	void setParentStateManager(StateManager parentStateManager)
	{
		this.parentStateManager = parentStateManager;
	}

	private static String escapeHtml(String s)
	{
		// The buffer starts at the input length and grows if escaping lengthens the text.
		StringBuffer sb = new StringBuffer(s.length());
		StringUtils.escapeForHTML(s, sb);
		return sb.toString();
	}

	/**
	 * MouseListener methods
	 */
	public void mouseClicked(MouseEvent e)
	{
		// Events from components that are not keys in hyperlinks give null and are ignored.
		String url = (String) hyperlinks.get(e.getSource());
		if (url != null)
		{
			try
			{
				SessionManager.showURL(url, "FROM_APPLET", false);
			}
			catch (AppException ae)
			{
				CLOptionPane.showMessageDialog(this, ae);
			}
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	/**
	 *  instance fields
	 */
	protected BizBeanPropertyComponentGroup parentEntitySpecifier;
	protected String ACTION_NEW_PORTLET_DEFINITION = "ACTION_NEW_PORTLET_DEFINITION";
	private CLPanel listPanel;
	private CLButton newPortletDefinitionButton;
	private DataSource dataSource;
	private CLPanel buttonPanel;

	private CLScrollPane listScrollPane;
	private CLLabel instructionsLabel;

	/**
	 * Maps each name label to the absolute editor URL it opens.
	 */
	private Map hyperlinks = new HashMap(10);
	/**
	 * Null until setParentStateManager is called; the button handler reads its state.
	 */
	private StateManager parentStateManager = null;
}
