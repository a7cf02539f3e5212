/*
 * Swing panel that shows an environment's check items in a tree, sends checks to the server for
 * the selected items (or all items) and shows each result as it comes back. Pressing Check runs
 * action_doCheck. It collects EnvCheckInfo leaves, queues them through addNewCheck and sends one
 * through submitNextCheck. Each matching server callback reaches serverNotify, which updates the
 * item, refreshes the tree and detail pane, and then sends the next queued item. The queue and the
 * four checkCount_ fields are shared by these methods and feed the status bar text. The callback
 * listener is registered in the constructor and removed only on cancel.
 */
package com.solbevex.env.gui;

import com.solbevex.core.client.ServerEventListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLMultiLineLabel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLSplitPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextPane;
import com.solbevex.core.gui.beans.CLTree;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerEvent;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.Queue;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.env.packet.EnvCheckPacket;
import com.solbevex.env.packet.EnvCheckReturnPacket;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class EnvCheckDialogPane extends CLPanel implements ActionListener, ServerEventListener, TreeSelectionListener
{
	public CLDialogPane dialogPane = new CLDialogPane(true);
	public EnvironmentDetailInternalFrame envFrame;

	protected CLTree			tree;
	protected CLTextPane		statusTextArea;
	protected CLSplitPane		checkSplitPane;
	protected CLScrollPane		leftScrollPane;
	protected CLScrollPane		rightScrollPane;

	/**
	 * Scroll offset of the detail pane, saved by valueChanged and restored later through
	 * invokeLater, so a refresh does not jump the log view back to the top.
	 */
	protected int				currentVerticalScrollPosition;

	protected RemoteBasePlugin	plugin;
	/**
	 * The tree model's own element list, not a copy; it is the search space for serverNotify and
	 * the default set for action_doCheck.
	 */
	protected List				allElements;

	protected EnvCheckTreeModel		envCheckModel;

	protected List				treeModelListeners	= new ArrayList();
	protected StateManager		stateManager;

	protected String			returnMessage		= "";
	protected List				returnValue			= new ArrayList();
	protected Boolean			b;

	/**
	 * Used to ignore callbacks for other environments; Integer.parseInt in the constructor throws
	 * NumberFormatException if the frame's primary key is not numeric.
	 */
	protected int				environmentID;

	/**
	 * Created lazily by the first addNewCheck; stays null until something checkable has been
	 * queued.
	 */
	protected Queue				checkQueue;
	/**
	 * Running count across all Check presses; it is lowered when an item is re-queued or when a
	 * callback matches no element.
	 */
	protected int				checkCount_submitted;
	protected int				checkCount_returned;
	protected int				checkCount_success;
	protected int				checkCount_failure;

	public static final int		READY				= 0;
	public static final int		CHECKING			= 1;

	public EnvCheckDialogPane(EnvironmentDetailInternalFrame frame)
	{
		plugin = SessionManager.aiPlugin;
		envFrame = frame;
		environmentID = Integer.parseInt(envFrame.getPrimaryKeyValue());
		setLayout(new BorderLayout(0,0));
		dialogPane.setComponentID("Environment Checker");
		dialogPane.disableScroll();
		
		
		CLPanel innerPane = new CLPanel();
		innerPane.setLayout( new BorderLayout( 0,0 ) );
		innerPane.setBorder( BorderFactory.createCompoundBorder(
			BorderFactory.createRaisedBevelBorder(), BorderFactory.createEmptyBorder(10,10,5,10) ) );

		tree = new CLTree();
		envCheckModel = new EnvCheckTreeModel(envFrame);
		tree.setModel(envCheckModel);
		allElements = envCheckModel.getElements();
		tree.setCellRenderer(new CustomTreeCellRenderer());
		// Discontiguous selection lets the user pick several leaves and folders at once;
		// action_doCheck expands every selected path.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		// add selection listener so that log details can be shown for selected item
		tree.addTreeSelectionListener(this);
		envCheckModel.fireTreeStructureChanged();
		
		
		statusTextArea = new CLTextPane();
		statusTextArea.setContentType("text/html");
		leftScrollPane = new CLScrollPane(tree);
		rightScrollPane = new CLScrollPane(statusTextArea);

		//
		// CheckSplitPane
		//
		
		dialogPane.setLayout(new BorderLayout(0,0));
		checkSplitPane = new CLSplitPane();
		checkSplitPane.setDividerSize(3);
		checkSplitPane.setLayout(null);

		innerPane.add("Center", checkSplitPane);

		checkSplitPane.add(leftScrollPane);
		checkSplitPane.add(rightScrollPane);
		// Places the tree/detail divider 350 pixels from the left, about half of the 700-pixel
		// width that showDialog requests.
		checkSplitPane.setDividerLocation(350);

		
		CLPanel legendPane = new CLPanel();
		legendPane.setLayout(new BorderLayout(0,0));
	  
		CLPanel leftLegendPane = new CLPanel();
		leftLegendPane.setLayout(new BorderLayout(0,0));

		CLPanel rightLegendPane = new CLPanel();
		rightLegendPane.setLayout(new BorderLayout(0,0));
		rightLegendPane.setBorder(BorderFactory.createEmptyBorder(0,35,0,0));
		
		CLLabel iconLabelSuccessful = new CLLabel(ResourceUtil.getValue("KENV_Resources", "SUCCESSFUL_ICON_LABEL.TXT"), successIcon, SwingConstants.LEFT);
		CLLabel iconLabelFailed = new CLLabel(ResourceUtil.getValue("KENV_Resources", "FAILED_ICON_LABEL.TXT"), failIcon, SwingConstants.LEFT);
		CLLabel iconLabelNotChecked = new CLLabel(ResourceUtil.getValue("KENV_Resources", "NOT_CHECKED_ICON_LABEL.TXT"), parentIcon, SwingConstants.LEFT);
		CLLabel iconLabelUncheckable = new CLLabel(ResourceUtil.getValue("KENV_Resources", "UNCHECKABLE_ICON_LABEL.TXT"), uncheckableIcon, SwingConstants.LEFT);
				
		leftLegendPane.add("North", iconLabelSuccessful);
		leftLegendPane.add("South", iconLabelNotChecked);
		legendPane.add("West", leftLegendPane);
		  
		rightLegendPane.add("North", iconLabelFailed);
		rightLegendPane.add("South", iconLabelUncheckable);
		legendPane.add("Center", rightLegendPane);
		
		innerPane.add("South", legendPane);
		
		add("Center", innerPane);

		CLTextArea topLabel = CLMultiLineLabel.getInstance(ResourceUtil.getValue("KENV_Resources", "ENV_CHECK_TOP_LABEL.TXT"));
		topLabel.setBorder( BorderFactory.createEmptyBorder(7,0,5,0) );
		add("North", topLabel);
		
		// The standard OK button is reused as the Check button with action command "check";
		// actionPerformed routes on that string and on "Cancel".
		dialogPane.setPluginPanel(this);
		dialogPane.getSaveButton().setVisible(false);
		dialogPane.getOkButton().setActionCommand("check");
		dialogPane.getOkButton().setText(ResourceUtil.getValue("KENV_Resources", "CHECK_BUTTON_CAPTION.TXT"));
		dialogPane.getOkButton().addActionListener(this);
		dialogPane.getCancelButton().addActionListener(this);
		setupStateManager();

		// Callbacks arrive through serverNotify from now on; action_doCancel is the only place
		// that removes this listener.
		SessionManager.addServerEventListener("ENV_CHECK_CALLBACK", this);
	}

	private final void setupStateManager()
	{
		// State indices follow this name array, so READY (0) is "Ready To Check" and CHECKING (1)
		// is "Checking".
		DefaultState  d = new DefaultState(new String[]{"Ready To Check","Checking"});
		stateManager = new StateManager(d);
		try
		{
			stateManager.addStateChild( dialogPane.getOkButton(), new int[]{CHECKING,READY} );
			stateManager.addStateChild( dialogPane.getCancelButton(), new int[]{CHECKING,CHECKING} );
		}
		catch ( StateException e )
		{
			CLOptionPane.showMessageDialog(this, e);
		}
		// action_doCheck moves to CHECKING on entry and back to READY when it returns, not when
		// the server callbacks finish.
		stateManager.setState(READY);
	}

	/**
	 * Icons and fonts are static and shared by every instance and by the static renderer class,
	 * which cannot reach instance fields.
	 */
	protected static Icon	successIcon		= IconCreator.createIcon(null, ResourceUtil.getValue("KENV_Resources","SUCCESS_ICON.IMG"), "com.solbevex.env.gui.EnvCheckDialogPane");
	protected static Icon	failIcon		= IconCreator.createIcon(null, ResourceUtil.getValue("KENV_Resources","FAIL_ICON.IMG"), "com.solbevex.env.gui.EnvCheckDialogPane");
	protected static Icon	parentIcon		= IconCreator.createIcon(null, ResourceUtil.getValue("KENV_Resources","PARENT_ICON.IMG"), "com.solbevex.env.gui.EnvCheckDialogPane");
	protected static Icon uncheckableIcon	= IconCreator.createIcon(null, ResourceUtil.getValue("KENV_Resources","UNCHECKABLE_ICON.IMG"), "com.solbevex.env.gui.EnvCheckDialogPane");
	protected static Icon inprogressIcon	= IconCreator.createIcon(null, ResourceUtil.getValue("KENV_Resources","INPROGRESS_ICON.IMG"), "com.solbevex.env.gui.EnvCheckDialogPane");

	protected static Font defaultFont		= new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 12);
	protected static Font seededFont		= new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.ITALIC, 12);

	public static class CustomTreeCellRenderer extends DefaultTreeCellRenderer
	{
		/**
		 * Icon precedence for a checkable item is in-progress first, then checked (success or
		 * fail), then not yet checked. Items that cannot be checked always get the uncheckable
		 * icon. Italic marks every state except a finished check, and folder nodes keep the
		 * default icon with the plain font.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			
			if (successIcon == null)
			{
				System.out.println("Couldn't load icons");
			}

			if (value instanceof EnvCheckInfo)
			{
				if (((EnvCheckInfo)value).isCheckPossible())
				{
					if (((EnvCheckInfo)value).isInProgress())
					{
						setFont(seededFont);
						setIcon(inprogressIcon);
					}
					else if (((EnvCheckInfo)value).isChecked())
					{
						setFont(defaultFont);
						if (((EnvCheckInfo)value).isSuccess())
							setIcon(successIcon);
						else
							setIcon(failIcon);
					}
					else
					{
						setIcon(parentIcon);
						setFont(seededFont);
					}
				}
				else
				{
					setFont(seededFont);
					setIcon(uncheckableIcon);
				}
			}
			else
				setFont(defaultFont);

			return this;
		}
	}

	
	/**
	 * Shows the dialog
	 */
	public void showDialog()
	{
		SwingUtilities.invokeLater(
			new Runnable()
			{
				public void run()
				{
					dialogPane.showDialogPane( ResourceUtil.getValue("KENV_Resources", "CHECK_ENVIRONMENT_TITLE.TXT"), 700, 500);
				}
			});
	}

	/**
	 * Action event handler for button widgets.  Determines which button was pressed.
	 */
	public void actionPerformed( ActionEvent evt )
	{
		String cmd = evt.getActionCommand();
		
		if( cmd.equals( "check" ) )
			action_doCheck();
			
		else if( cmd.equals( "Cancel" ) )
		{
			action_doCancel();
		}
	}

	/**
	 * Handler for tree selection change.  Read from the model and display info for the currently selected item.
	 * @param e the selection event, or null when the display is being refreshed
	 */
	public synchronized void valueChanged(TreeSelectionEvent e)
	{
		int numSelected = tree.getSelectionCount();
		
		if (numSelected > 0)
		{
			if (numSelected > 1)
			{
				statusTextArea.setData("<div style=\"font-family:Verdana; font-size:12pt;\">"+ResourceUtil.getMessage("KNTA_Messages", "ENV_CHECK_MULTI_SELECTED")+"</div>");
			}
			else
			{
				if (e == null)
				{
					// means this was being called via refresh
					// preserve the vertical scroll position
					currentVerticalScrollPosition = rightScrollPane.getVerticalScrollBar().getValue();
				}
				else
				{
					currentVerticalScrollPosition = 0;
				}
	
				TreePath[] selectedPaths = tree.getSelectionPaths();
				Object selectedItem = selectedPaths[0].getLastPathComponent();
				
				if (selectedItem instanceof EnvCheckInfo)
				{
					// user clicked on a leaf
					EnvCheckInfo eci = (EnvCheckInfo)selectedItem;
					if (eci.isInProgress())
					{
						statusTextArea.setData("<div style=\"font-family:Verdana; font-size:12pt;\">"+ResourceUtil.getMessage("KNTA_Messages", "ENV_CHECK_SELECTED_IN_PROGRESS")+"</div>");
					}
					else if (eci.isChecked())
					{
						// A failed check shows its error message above the execution log, while a
						// successful check shows only the log heading and the log.
						if (!eci.isSuccess())
							statusTextArea.setData("<div style=\"font-family:Verdana; font-size:12pt;\">"+eci.getErrorMessage()+"<br><br><b>"+ResourceUtil.getValue("KENV_Resources","ENV_CHECK_EXE_LOG.TXT")+"</b></div><hr>"+eci.getExeLog());
						else
							statusTextArea.setData("<div style=\"font-family:Verdana; font-size:12pt;\"><b>"+ResourceUtil.getValue("KENV_Resources","ENV_CHECK_EXE_LOG.TXT")+"</b></div><hr>"+eci.getExeLog());

						// Deferred so the scroll value is applied after the queued updates caused
						// by setData, which would otherwise override it.
						SwingUtilities.invokeLater(
							new Runnable()
							{
								public void run()
								{
									rightScrollPane.getVerticalScrollBar().setValue(currentVerticalScrollPosition);
								}
							});
					}
					else if (!eci.isCheckPossible())
						statusTextArea.setData("<div style=\"font-family:Verdana; font-size:12pt;\">"+ResourceUtil.getMessage("KNTA_Messages", "ENV_CHECK_UNCHECKABLE")+"</div>");
					else
						statusTextArea.setData("<div style=\"font-family:Verdana; font-size:12pt;\">"+ResourceUtil.getMessage("KNTA_Messages", "ENV_CHECK_SINGLE_SELECTED")+"</div>");
				}
				else
				{
					// user clicked on a parent node
					statusTextArea.setData("<div style=\"font-family:Verdana; font-size:12pt;\">"+ResourceUtil.getMessage("KNTA_Messages", "ENV_CHECK_FOLDER_SELECTED")+"</div>");
				}
			}
		}
	}

	/**
	 * Walks from one selected node down to the EnvCheckInfo leaves below it, appending each to v.
	 * The contains test keeps a leaf that is selected both directly and through its folder from
	 * being added twice.
	 */
	protected void addSelectedTreeItems(List v, Object item, TreeModel model)
	{
		if ((item instanceof EnvCheckInfo) && !v.contains(item))
			v.add(item);
		else
		{
			int childCount = model.getChildCount(item);
			
			for (int i = 0; i < childCount; i++)
			{
				Object currentChild = model.getChild(item, i);
				addSelectedTreeItems(v, currentChild, model);
			}
		}
	}

	/**
	 * Use the model's element list to construct a list of environments to submit.
	 * Continue batching and submitting environments until the list has been exhausted.
	 */
	public void action_doCheck()
	{
		stateManager.setState(CHECKING);
		
		List elementsToCheck = new ArrayList();
		// getSelectionPaths returns null when nothing is selected, hence the null check before the
		// length test.
		TreePath[] selectedPaths = tree.getSelectionPaths();
		
		if (selectedPaths != null && selectedPaths.length != 0)
		{
			TreeModel model = tree.getModel();
		
			for (int j = 0; j < selectedPaths.length; j++)
			{
				addSelectedTreeItems(elementsToCheck, selectedPaths[j].getLastPathComponent(), model);
			}
		}
		else
		{
			// no paths selected -- check all elements
			elementsToCheck = allElements;
		}
			
		// Walking backwards while addNewCheck inserts at index 0 leaves the queue in list order.
		// For [A,B,C], adding C gives [C], then B gives [B,C], then A gives [A,B,C].
		int start = elementsToCheck.size()-1;
		int numSubmitted = 0;
		
		for (int i = start; i >= 0; i--)
		{
			EnvCheckInfo eci = (EnvCheckInfo)elementsToCheck.get(i);

			// The count also includes items that were already queued and are just moved to the
			// front; addNewCheck lowers checkCount_submitted for those so the total is not
			// doubled.
			if (addNewCheck(eci))
				numSubmitted++;
		}
		
		if (checkQueue != null && !checkQueue.isEmpty())
		{
			updateStatusbarLabelForSubmit(numSubmitted);
			// Only one item is sent here; each later item goes out when serverNotify handles the
			// previous result.
			submitNextCheck();
			
			// Refreshes the detail pane and tree so the newly in-progress icons and messages show
			// without a fresh click.
			SwingUtilities.invokeLater(
				new Runnable()
				{
					public void run()
					{
						valueChanged(null);
						tree.update(tree.getGraphics());
					}
				});
		}
		else
		{
			dialogPane.setStatusbarLabel( ResourceUtil.getValue("KENV_Resources", "NO_VALID_SELECTIONS.TXT") );
		}
	
		stateManager.setState(READY);
	}

	/**
	 * listens for callbacks from the server, then
	 * updates the corresponding element in the model and refreshes the selection display.
	 * serverNotify is made synchronous to ensure that only one thread is updating the model and
	 * status area at any one time.  
	 * @param serverEvent
	 */
	public synchronized void serverNotify( ServerEvent serverEvent )
	{
		EnvCheckReturnPacket packet = (EnvCheckReturnPacket)serverEvent.getArg();
		
		// All environment dialogs share the "ENV_CHECK_CALLBACK" event, so packets for another
		// environment are dropped here without submitting anything.
		if (packet.getEnvironmentID() != environmentID)
		{
			// this is not my callback -- just return
			return;
		}
		
		int batchID = packet.getBatchID();
		String appCode = packet.getAppCode();
		int checkType = packet.getCheckType();
		int result = packet.getResult();
		String exeLog = packet.getExeLog();
		String errorMessage = packet.getErrorMessage();
		
		// examine the elements' info.  
		// Find the element corresponding to the new batch id and app code.

		EnvCheckInfo eci;
		String eciAppCode = "";
		int i = 0;
		int numElements = allElements.size();
		boolean found = false;

		// Linear search stops at the first match; a batch ID is only set when submitNextCheck
		// sends an element, so items never sent cannot match.
		while (!found && i < numElements)
		{
			eci = (EnvCheckInfo)allElements.get(i++);
			eciAppCode = eci.getAppCode();
	
			if (eci.getType() == checkType)
			{
				if (eci.getBatchID() == batchID)
				{
					if (eciAppCode.equals(appCode))
					{
						found = true;
						checkCount_returned++;
						
						boolean success = (result==0);
	
						if (success)
							checkCount_success++;
						else
							checkCount_failure++;
		
						// We found the correct element
						// update appropriate properties which will cause the tree to automatically update
						
						eci.setChecked(true);
						eci.setInProgress(false);
						eci.setExeLog(exeLog);
						eci.setSuccess(success);
						eci.setErrorMessage(errorMessage);
					}
				}
			}
		}
		// if this element isn't found, then it was not submitted as part of this session
		// this means we should not update the error label
		if (found)
		{
			SwingUtilities.invokeLater(
				new Runnable()
				{
					public void run()
					{
						valueChanged(null);
						tree.update(tree.getGraphics());
					}
				});
		}
		else
			checkCount_submitted--;

		// Whether or not a match was found, the status is updated and the next queued item is
		// sent, so the chain continues.
		updateStatusbarLabelForResult();
		submitNextCheck();
	}
	
	/**
	 * takes the next queued element and submits it for checking.
	 *
	 */
	protected synchronized void submitNextCheck()
	{
		if (checkQueue != null && !checkQueue.isEmpty())
		{
			try
			{
				EnvCheckInfo eci = (EnvCheckInfo)checkQueue.pop();
				int batchID = plugin.getEnvCheckBatchID();
				eci.setBatchID(batchID);
				
				EnvCheckPacket checkPacket = new EnvCheckPacket();
				checkPacket.setEnvironmentID(environmentID);
				checkPacket.addEnvCheckInfo(eci);
				
				plugin.executeEnvCheckCommands(checkPacket, batchID);
			}
			catch (AppException e)
			{
				CLOptionPane.showMessageDialog(this, e);
			}
			catch (RemoteException e)
			{
				CLOptionPane.showMessageDialog(this, e);
			}
		}
	}

	/**
	 * if an EnvCheckInfo item is eligible for a check, mark it in progress and queue it for submission.
	 * if an element is already queued, remove it from the queue (by search) and re-add it at the front.
	 * @param eci the element to queue
	 * @return true if the element was queued
	 */
	protected synchronized boolean addNewCheck(EnvCheckInfo eci)
	{
		if (eci.isCheckPossible())
		{
			eci.setInProgress(true);
			if (checkQueue == null)
				checkQueue = new Queue();
			
			// A value above -1 is taken as the element's index in the queue and is passed straight
			// to remove.
			int existingPosition = checkQueue.search(eci);
			
			if (existingPosition > -1)
			{
				checkQueue.remove(existingPosition);
				checkCount_submitted--;
			}
			
			checkQueue.add(0, eci);
			return true;
		}
		
		return false;
	}

	/**
	 * Removes the server event listener and hide the dialog.
	 */
	public void action_doCancel()
	{
		SessionManager.removeServerEventListener("ENV_CHECK_CALLBACK", this);
		dialogPane.hideDialogPane();
	}

	/**
	 * Adds this press's count to the running total, so a second Check of 2 items after 3 gives 5.
	 * The label shows only the number from this press.
	 */
	protected synchronized void updateStatusbarLabelForSubmit(int numberSubmitted)
	{
		checkCount_submitted += numberSubmitted;
		dialogPane.setStatusbarLabel( ResourceUtil.getMessage("KDLV_Messages", "ENV_CHECK_SUBMIT").getMessage(new String[]{ String.valueOf(numberSubmitted) }) );
	}

	protected synchronized void updateStatusbarLabelForResult()
	{
		// The four values are given in this order: submitted, returned, successes and failures.
		// For example, after submitting 3 items and one success returns, they read 3, 1, 1, 0.
		dialogPane.setStatusbarLabel( ResourceUtil.getMessage("KDLV_Messages", "ENV_CHECK_RETURNED").getMessage(new String[]
          {
				String.valueOf(checkCount_submitted),
				String.valueOf(checkCount_returned),
				String.valueOf(checkCount_success),
				String.valueOf(checkCount_failure)
          } ) );
	}
}
