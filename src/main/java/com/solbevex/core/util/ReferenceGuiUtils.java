/*
 * Builds, once when the class loads, the column maps that pair a header label with a result column
 * name for request, package, project and task search results, and one QueryBoss per kind, each
 * bound to a session plugin and a workbench code. The show methods build a query panel and wrap it
 * in an EntitySelectionDialogPane together with the matching column map. They then wire in the
 * caller's relationship components and show the dialog. setupQueryComboBox fills a panel's
 * stored-query combo box from a QueryBoss and adds a listener that loads the chosen query or
 * resets the panel. QueryBoss errors are shown as message dialogs over the given parent rather
 * than thrown.
 */
package com.solbevex.core.util;

import com.solbevex.core.client.QueryBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbench;
import com.solbevex.core.gui.EntityAdditionPanel;
import com.solbevex.core.gui.EntityQueryPanel;
import com.solbevex.core.gui.EntitySelectionDialogPane;
import com.solbevex.core.gui.RelationshipComponents;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.crt.gui.RequestQueryPanel;
import com.solbevex.dlv.gui.PKGQueryPanel;
import com.solbevex.drv.util.ProjectConstants;
import com.solbevex.rmi.RemoteException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * All state is static and filled by the static blocks below, which the JVM runs in textual order,
 * together with field initializers, the first time the class is used.
 */
public class ReferenceGuiUtils
{
	// column contents for the search dialogs
	public static TableModelColumnMap REQUEST_COLUMN_MAP = new TableModelColumnMap();
	public static TableModelColumnMap PACKAGE_COLUMN_MAP;
	public static TableModelColumnMap PROJECT_COLUMN_MAP;
	public static TableModelColumnMap TASK_COLUMN_MAP;
	/**
	 * Header labels are looked up in the KCRT_Resources bundle once, at class load, and stored as
	 * strings in the map.
	 */
	static
	{
		REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KCRT_Resources",
				"REQUEST_NUMBER_COLUMN_HEADER.TXT"), "REQUEST_ID");
		REQUEST_COLUMN_MAP.addColumn(EntityInfo
				.getEntityName(19), "REQUEST_TYPE_NAME");
		// The status header is a message template formatted with a single argument, the name
		// EntityInfo returns for code 20; the "" + makes that argument a String for the array.
		REQUEST_COLUMN_MAP.addColumn(MessageFormatter.formatMessage(
				ResourceUtil.getValue("KCRT_Resources",
						"REQUEST_STATUS_COLUMN_HEADER.TXT"),
				new String[]
				{
					""
							+ EntityInfo
									.getEntityName(20)
				}), "STATUS_NAME");
		REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KCRT_Resources",
				"PRIORITY_COLUMN_HEADER.TXT"), "PRIORITY_MEANING");
		REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KCRT_Resources",
				"DESCRIPTION_COLUMN_HEADER.TXT"), "DESCRIPTION");
		REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KCRT_Resources",
				"CREATED_BY_COLUMN_HEADER.TXT"), "CREATED_BY_NAME");
		REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KCRT_Resources",
				"REQUEST_GROUP_COLUMN_HEADER.TXT"), "PROJECT_NAME");
		REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KCRT_Resources",
				"APPLICATION_COLUMN_HEADER.TXT"), "MODULE_MEANING");
		REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KCRT_Resources",
				"ASSIGNED_GROUP_COLUMN_HEADER.TXT"), "ASSIGNED_TO_GROUPNAME");
		REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KCRT_Resources",
				"ASSIGNED_USER_COLUMN_HEADER.TXT"), "ASSIGNED_TO_NAME");
		REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KCRT_Resources",
				"RELEASED_COLUMN_HEADER.TXT"), "RELEASED_FLAG");
		REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KCRT_Resources",
				"COMPANY_COLUMN_HEADER.TXT"), "COMPANY_NAME");
		REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KCRT_Resources",
				"CREATION_DATE_COLUMN_HEADER.TXT"), "CREATION_DATE");
		REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KCRT_Resources",
				"LAST_UPDATE_DATE_COLUMN_HEADER.TXT"),
				"ENTITY_LAST_UPDATE_DATE");
	}
	static
	{
		// Most labels come from KNTA_Resources; only the package group label is read from
		// KDLV_Resources.
		PACKAGE_COLUMN_MAP = new TableModelColumnMap();
		PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources",
				"PACKAGE_NUMBER_COLUMN_LABEL.TXT"), "PACKAGE_NUMBER");
		PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources",
				"DESCRIPTION_COLUMN_LABEL.TXT"), "DESCRIPTION");
		PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources",
				"WORKFLOW_COLUMN_LABEL.TXT"), "WORKFLOW_NAME");
		PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KDLV_Resources",
				"PACKAGE_GROUP_COLUMN_LABEL.TXT"), "PROJECT_NAME");
		PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources",
				"PACKAGE_STATUS_COLUMN_LABEL.TXT"), "STATUS_MEANING");
		PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources",
				"PRIORITY_COLUMN_LABEL.TXT"), "PRIORITY_MEANING");
		PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources",
				"ASSIGNED_GROUP_COLUMN_LABEL.TXT"), "ASSIGNED_GROUP_NAME");
		PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources",
				"ASSIGNED_USER_COLUMN_LABEL.TXT"), "ASSIGNED_TO_FULL_NAME");
		PACKAGE_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources",
				"CREATED_BY_COLUMN_LABEL.TXT"), "CREATED_BY_FULL_NAME");
	}
	static
	{
		// Project titles are taken from ProjectConstants fields rather than from a bundle lookup.
		PROJECT_COLUMN_MAP = new TableModelColumnMap();
		PROJECT_COLUMN_MAP.addColumn(
				ProjectConstants.EXCEPTION_INDICATOR_COL_TITLE,
				"SUMMARY_CONDITION");
		PROJECT_COLUMN_MAP.addColumn(ProjectConstants.PROJECT_NAME_COL_TITLE,
				"PROJECT_NAME");
		PROJECT_COLUMN_MAP.addColumn(ProjectConstants.STATE_COL_TITLE,
				"STATE_NAME");
		PROJECT_COLUMN_MAP.addColumn(
				ProjectConstants.SCHED_START_DATE_COL_TITLE,
				"SCHEDULED_START_DATE");
		PROJECT_COLUMN_MAP.addColumn(
				ProjectConstants.SCHED_FINISH_DATE_COL_TITLE,
				"SCHEDULED_FINISH_DATE");
		PROJECT_COLUMN_MAP.addColumn(
				ProjectConstants.PROJECT_MANAGER_COL_TITLE,
				"RESOURCE_FULL_NAME_LIST");
		PROJECT_COLUMN_MAP.addColumn(ProjectConstants.DEPARTMENT_COL_TITLE,
				"DEPARTMENT_NAME");
		PROJECT_COLUMN_MAP.addColumn(ProjectConstants.PROJECT_PATH_COL_TITLE,
				"PROJECT_PATH_NAME_LIST");
		PROJECT_COLUMN_MAP.addColumn(ProjectConstants.DESCRIPTION_COL_TITLE,
				"DESCRIPTION");
	}
	static
	{
		// Shares most titles with the project map, but uses HAS_EXCEPTIONS_FLAG where the project
		// map has SUMMARY_CONDITION, and adds milestone and activity columns. The task name title
		// maps to the PROJECT_NAME column.
		TASK_COLUMN_MAP = new TableModelColumnMap();
		TASK_COLUMN_MAP.addColumn(
				ProjectConstants.EXCEPTION_INDICATOR_COL_TITLE,
				"HAS_EXCEPTIONS_FLAG");
		TASK_COLUMN_MAP.addColumn(
				ProjectConstants.MILESTONE_INDICATOR_COL_TITLE, "MILESTONE_FLAG");
		TASK_COLUMN_MAP.addColumn(ProjectConstants.TASK_NAME_COL_TITLE,
				"PROJECT_NAME");
		TASK_COLUMN_MAP.addColumn(ProjectConstants.STATE_COL_TITLE,
				"STATE_NAME");
		TASK_COLUMN_MAP.addColumn(ProjectConstants.ACTIVITY_COL_TITLE,
				"ACTIVITY_NAME");
		TASK_COLUMN_MAP.addColumn(ProjectConstants.SCHED_START_DATE_COL_TITLE,
				"SCHEDULED_START_DATE");
		TASK_COLUMN_MAP.addColumn(
				ProjectConstants.SCHED_FINISH_DATE_COL_TITLE,
				"SCHEDULED_FINISH_DATE");
		TASK_COLUMN_MAP.addColumn(ProjectConstants.RESOURCE_COL_TITLE,
				"RESOURCE_FULL_NAME_LIST");
		TASK_COLUMN_MAP.addColumn(ProjectConstants.DEPARTMENT_COL_TITLE,
				"DEPARTMENT_NAME");
		TASK_COLUMN_MAP.addColumn(ProjectConstants.PROJECT_PATH_COL_TITLE,
				"PROJECT_PATH_NAME_LIST");
		TASK_COLUMN_MAP.addColumn(ProjectConstants.DESCRIPTION_COL_TITLE,
				"DESCRIPTION");
	}
	/** Query Boss instance for using to connect the Request Query panel UI and its stored data */
	protected static QueryBoss requestQueryBoss;
	protected static QueryBoss packageQueryBoss;
	protected static QueryBoss projectQueryBoss;
	protected static QueryBoss taskQueryBoss;
	/**
	 * The plugins are read from SessionManager only here, so they must already be set when this
	 * class first loads. Project and task bosses share piPlugin and differ only by workbench code,
	 * 6 versus 59.
	 */
	static
	{
		requestQueryBoss = new QueryBoss(SessionManager.riPlugin);
		requestQueryBoss.setWorkbenchCode(20);
		packageQueryBoss = new QueryBoss(SessionManager.aiPlugin);
		packageQueryBoss.setWorkbenchCode(1);
		projectQueryBoss = new QueryBoss(SessionManager.piPlugin);
		projectQueryBoss.setWorkbenchCode(6);
		taskQueryBoss = new QueryBoss(SessionManager.piPlugin);
		taskQueryBoss.setWorkbenchCode(59);
	}
	/**
	 * If refreshUserQueries or getStoredQueriesCS throws, the remaining steps are skipped, so the
	 * combo box is left unfilled and gets no listener. The refresh runs first, so the items list
	 * the user's current stored queries.
	 */
	protected static void setupQueryComboBox(final QueryBoss queryBoss,
			final EntityQueryPanel queryPanel, final CLComboBox queryComboBox,
			final Component errorDialogParent)
	{
		try
		{
			queryBoss.refreshUserQueries();
			queryComboBox.setComboBoxCodeStringItems(queryBoss
					.getStoredQueriesCS());
			// The initial NONE selection is set before the listener is added, so the listener is
			// not yet attached while this setup selection is made.
			queryComboBox.setData(CLWorkbench.NONE);
			queryComboBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					try
					{
						// first check whether there was some change
						TablePacket p = queryBoss.getQueryTablePacket();
						boolean refreshQuery = false;
						if (p != null)
							refreshQuery = p.isDirty();
						Object selectedItem = queryComboBox.getSelectedItem();
						// the instanceof check also guards against no selection
						if ((selectedItem instanceof CodeString)
								&& (!CLWorkbench.NONE.getCodeAsInteger()
										.equals(((CodeString) selectedItem)
												.getCodeAsInteger())))
						{
							// The combo box's own index is handed to loadQueryParameters, which
							// relies on the items staying in the order getStoredQueriesCS
							// returned. The -1 check skips loading when nothing is selected.
							int index = queryComboBox.getSelectedIndex();
							if (index != -1)
								queryBoss
										.loadQueryParameters(
												index,
												queryPanel
														.getScreenComponents());
						}
						else
						{
							// Choosing NONE, or anything that is not a CodeString, resets the
							// panel's fields instead of loading a stored query.
							queryPanel.initComponents();
						}
					}
					catch (AppException ae)
					{
						// Errors raised while handling a selection are shown over
						// errorDialogParent, and the combo box keeps its new selection.
						CLOptionPane.showMessageDialog(errorDialogParent, ae);
					}
					catch (RemoteException re)
					{
						CLOptionPane.showMessageDialog(errorDialogParent, re);
					}
				}
			});
		}
		catch (AppException ae)
		{
			CLOptionPane.showMessageDialog(errorDialogParent, ae);
		}
		catch (RemoteException re)
		{
			CLOptionPane.showMessageDialog(errorDialogParent, re);
		}
	}
	/**
	 * The parent is cast to EntityAdditionPanel, so any other component type causes a
	 * ClassCastException before the dialog is built. The dialog is created with code 20 and
	 * REQUEST_COLUMN_MAP.
	 */
	public static void showRequestSearchDialog(int sourceEntityId,
			RelationshipComponents relComponents, Component parent)
	{
		RequestQueryPanel queryPanel = new RequestQueryPanel(1);
		EntitySelectionDialogPane requestSearchDialog = new EntitySelectionDialogPane(
				(EntityAdditionPanel) parent, queryPanel,
				20, REQUEST_COLUMN_MAP, true);
		requestSearchDialog.setupRelationshipComponents(relComponents);
		requestSearchDialog.showDialog();
	}
	public static void showPackageSearchDialog(int sourceEntityId,
			RelationshipComponents relComponents, Component parent)
	{
		// The stored-query combo box is filled before the dialog exists, so a QueryBoss error
		// appears over the parent first, and the dialog still opens afterwards.
		PKGQueryPanel queryPanel = new PKGQueryPanel();
		setupQueryComboBox(packageQueryBoss, queryPanel, queryPanel
				.getQueryNameComboBox(), parent);
		EntitySelectionDialogPane packageSearchDialog = new EntitySelectionDialogPane(
				(EntityAdditionPanel) parent, queryPanel,
				1, PACKAGE_COLUMN_MAP, true);
		packageSearchDialog.setupRelationshipComponents(relComponents);
		packageSearchDialog.showDialog();
	}
}
