package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.AddRemoveFieldListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckboxGroup;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTree;
import com.solbevex.core.help.applet.HelpPanel;
import com.solbevex.core.help.bean.Help;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.WebConstants;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.util.RequestTypeTreeCellRenderer;
import com.solbevex.crt.util.RequestTypeTreeModel;
import com.solbevex.crt.util.RequestTypeTreeNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Help tab of Request Type.
 */
public class RequestTypeHelpPanel extends HelpPanel implements TreeSelectionListener, KeyListener, AddRemoveFieldListener
{
	private RequestTypeInternalFrame parentFrame;
    private CLPanel helpContentPanel;
	private CLScrollPane helpScrollPane;
	private CLPanel treePanel;
	private CLScrollPane treeScrollPane;
	private CLTree helpTree;
	private RequestTypeTreeModel treeModel;
	private CLTextArea helpTextArea;
	private CLRadioButton fieldLevelRadio;
	private CLRadioButton sectionLevelRadio;
	private RequestTypeTreeNode selectedNode;

    /**
     * Constructor
     * @param parent The owning request type frame
     */
    public RequestTypeHelpPanel(RequestTypeInternalFrame parent)
    {
        parentFrame = parent;
    }

	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.beans.CLPanel#init()
	 */
	public void init()
	{
		// Set layout and size
		setLayout(new BorderLayout(0, 0));
		setSize(580, 302);

		// Create a panel to hold all the components
		CLPanel outerPanel = new CLPanel();
    	outerPanel.setLayout(new BorderLayout(0, 0));
		outerPanel.setBounds(0, 0, 580, 302);
    	add("Center", outerPanel);

		// Create a panel to hold as the description panel
		CLPanel tabHelpPanel = new CLPanel();
		tabHelpPanel.setLayout(new GridBagLayout());

		tabHelpPanel.setBounds(0, 0, 572, 8);

		// Add a label to hold the description text.
		CLLabel tabHelpLabel = componentFactory.getLabel();
		tabHelpLabel.setText(ResourceUtil.getValue("KCRT_Resources", "REQUEST_HELP_DESCRIPTION.TXT"));
		tabHelpLabel.setBorder(CLGuiConstant.EMPTY_BORDER);

		// Add the label to the panel
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 10, 5, 10);
		((GridBagLayout) tabHelpPanel.getLayout()).setConstraints(tabHelpLabel, gbc);
		tabHelpPanel.add(tabHelpLabel);

		// Add the panel to the top of the applet
    	outerPanel.add("North", tabHelpPanel);

		// Create a panel to hold the tree and help panel
    	CLPanel mainPanel = new CLPanel();
    	mainPanel.setLayout(new BorderLayout(0, 0));
		mainPanel.setBorder(CLGuiConstant.BEVEL_BORDER_R);
    	outerPanel.add("Center", mainPanel);

		// Create a panel to hold the tree and help panel
		CLPanel innerPanel = new CLPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		innerPanel.setLayout(gridBagLayout);
		
			// Create a new panel to hold the tree
			treePanel = new CLPanel();
			treePanel.setTitle(ResourceUtil.getValue("KCRT_Resources", "SECTIONS_FIELDS_LABEL.TXT"));
			treePanel.setComponentID("ItIfHlpTreePanel");
			treePanel.setLayout(new BorderLayout(0, 0));
			
			// Add the new panel to the center panel
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridheight = 2;
			gbc.gridwidth = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 3.0;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(5, 5, 0, 5);
			((GridBagLayout) innerPanel.getLayout()).setConstraints(treePanel, gbc);
			innerPanel.add(treePanel);
			
				// Create a new scroll pane to hold the tree
				treeScrollPane = new CLScrollPane();
				treeScrollPane.setOpaque(true);
				treeScrollPane.setCLBackground(0);
				treeScrollPane.setBackground(new Color(0xFF, 0xFF, 0xFF));
				treePanel.add("Center", treeScrollPane);
				
					// Create a new tree to hold the tree model
					helpTree = new CLTree();
					helpTree.setLayout(null);
					helpTree.setComponentID("ItIfHlpTree");
					helpTree.setRootVisible(true);
					helpTree.setShowsRootHandles(true);
					treeScrollPane.getViewport().add(helpTree);
					
						// Listen for changes in the selection
						helpTree.addTreeSelectionListener(this);

						// Retrieve the request type
						RequestType rt = parentFrame.getRequestType();

						// Create a new tree model
						treeModel = new RequestTypeTreeModel(this, parentFrame, rt, helpTree);
						
						// Add the tree model to the tree
						helpTree.setModel(treeModel);

						// Figure out the currently selected node
						selectedNode = (RequestTypeTreeNode) helpTree.getModel().getRoot();

						// Create a cell renderer for the tree
						RequestTypeTreeCellRenderer renderer = new RequestTypeTreeCellRenderer();
						helpTree.setCellRenderer(renderer);
			
			// Create a new panel to hold the help text
			helpContentPanel = new CLPanel();
			String title = ResourceUtil.getValue("KNTA_Resources", "HELP_CONTENT_FOR_LABEL.TXT") + 
						   ResourceUtil.getValue("KNTA_Resources", "REQUEST_TYPE_ENTITY_NAME.TXT") + " : " +
						   parentFrame.getUserPrimaryKeyValue();
			helpContentPanel.setTitle(title);
			helpContentPanel.setComponentID("ItIfHlpHelpPanel");
			helpContentPanel.setLayout(new BorderLayout(0, 0));
			
			// Add the new panel to the center panel
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 3;
			gbc.gridheight = 2;
			gbc.weightx = 3.0;
			gbc.weighty = 3.0;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(5, 0, 0, 5);
			((GridBagLayout) innerPanel.getLayout()).setConstraints(helpContentPanel, gbc);
			innerPanel.add(helpContentPanel);

				// Create a new scroll pane to hold the help text
				helpScrollPane = new CLScrollPane();
				helpScrollPane.setOpaque(true);
				helpScrollPane.setBackground(new Color(0xFF, 0xFF, 0xFF));
				helpContentPanel.add(helpScrollPane, "Center");
				
					// Create a new text area to hold the help text
					helpTextArea = componentFactory.getTextArea();
					
						helpTextArea.addKeyListener(this);
						
						// Figure out help
						Help h = null;
						if (rt != null)
							h = rt.getRequestTypeHelp();
						
						// Set the text
						if (h != null && h.getHelpContents() != null)
							helpTextArea.setText(h.getHelpContents());
					helpScrollPane.getViewport().add(helpTextArea);
        		
		// Add the panel to the main panel
    	mainPanel.add("Center", innerPanel);
		
    	// Create a panel to hold the buttons
    	CLPanel buttonPanel = new CLPanel();
    	mainPanel.add("South", buttonPanel);
		buttonPanel.setLayout(new GridBagLayout());
		
			// Create a panel to hold the components
			CLPanel innerButtonPanel = new CLPanel();
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridheight = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(5, 10, 5, 10);
			((GridBagLayout) buttonPanel.getLayout()).setConstraints(innerButtonPanel, gbc);
			buttonPanel.add(innerButtonPanel);
			
				// Set the layout for the inner panel
				CLLayout buttonPanelLayout = new CLLayout(innerButtonPanel);
		
					// Add the label for the first radio button
					CLLabel displayHelpRadioLabel = componentFactory.getLabel();
					displayHelpRadioLabel.setText(ResourceUtil.getValue("KCRT_Resources", "DISPLAY_HELP_ICON_LABEL.TXT"));
					displayHelpRadioLabel.setBorder(CLGuiConstant.EMPTY_BORDER);
					
					// Add the first radio button
					fieldLevelRadio = new CLRadioButton();
					fieldLevelRadio.setActionCommand("ACTION_FIELD_LEVEL");
					fieldLevelRadio.addActionListener(this);
					fieldLevelRadio.setText(ResourceUtil.getValue("KCRT_Resources", "FIELD_LEVEL_RADIO_LABEL.TXT"));
					fieldLevelRadio.setSelected(true);
					
					// Add the second radio button
					sectionLevelRadio = new CLRadioButton();
					sectionLevelRadio.setActionCommand("ACTION_SECTION_LEVEL");
					sectionLevelRadio.addActionListener(this);
					sectionLevelRadio.setText(ResourceUtil.getValue("KCRT_Resources", "SECTION_LEVEL_RADIO_LABEL.TXT"));
					
					// Group the radio buttons
					CLCheckboxGroup buttonGroup = new CLCheckboxGroup();
					buttonGroup.add(fieldLevelRadio);
					buttonGroup.add(sectionLevelRadio);
					
				// Add all the components to the panel
				buttonPanelLayout.add(displayHelpRadioLabel, 1, 1, 1, 1, 0D, 0D, GridBagConstraints.BOTH, GridBagConstraints.WEST);
				buttonPanelLayout.add(fieldLevelRadio, 2, 1, 1, 1, 2D, 0D, GridBagConstraints.BOTH, GridBagConstraints.WEST);
				buttonPanelLayout.add(sectionLevelRadio, 2, 2, 1, 1, 2D, 0D, GridBagConstraints.BOTH, GridBagConstraints.WEST);
				buttonPanelLayout.add(previewButton, 3, 1, 1, 2, 0D, 1D, GridBagConstraints.NONE, GridBagConstraints.NORTH);
		
		// Initialize the default values from the bean
		if (rt != null)
		{
			// The stored flag overrides the field-level default chosen at creation, so exactly one
			// radio button stays selected.
			if (rt.getShowFieldHelpFlag())
			{
				fieldLevelRadio.setSelected(true);
				sectionLevelRadio.setSelected(false);
			}
			else
			{
				fieldLevelRadio.setSelected(false);
				sectionLevelRadio.setSelected(true);
			}
		}
		
		// Refresh the tree so that it is fully displayed
		helpTree.updateUI();
		
		// Determine if the help preview button should be enabled
		if (rt == null || rt.isNew() || rt.isLocked() || rt.getHelp() == null)
            previewButton.setEnabled(false);
        else
            setPreviewURL();
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.beans.CLPanel#requestLock(java.lang.Object)
	 */
	public void requestLock(Object source) throws com.solbevex.core.db.LockException {
	}

	/**
	 * Adds the locking listener to the components.
	 * 
	 * @param l The listener
	 */
	public void setAutoLockingListener(CLAutoLockingListener l)
	{
		helpTextArea.setAutoLockingEnabled(true);
		helpTextArea.addAutoLockingListener(l);
		
		fieldLevelRadio.setAutoLockingEnabled(true);
		fieldLevelRadio.addAutoLockingListener(l);
		
		sectionLevelRadio.setAutoLockingEnabled(true);
		sectionLevelRadio.addAutoLockingListener(l);
	}

	/**
	 * Disable the autolocking listener
	 */
	public void removeAutoLockingListener()
	{
		helpTextArea.setAutoLockingEnabled(false);
		// Only the text area is detached, and only from the parent frame; the radio buttons keep
		// whatever listener was added.
		helpTextArea.removeAutoLockingListener(parentFrame);
	}

	/**
	 * Set viewOnly
	 * @param viewOnly
	 */
	public void setViewOnly(boolean viewOnly)
	{
		// The text area and radio buttons are made read-only when viewOnly is true.
		helpTextArea.setEditable(!viewOnly);
		fieldLevelRadio.setEnabled(!viewOnly);
		sectionLevelRadio.setEnabled(!viewOnly);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		// Save the help from the current node
		storeCurrentDisplayedHelp();
		
		// Look for the current node
		RequestTypeTreeNode node = (RequestTypeTreeNode) helpTree.getLastSelectedPathComponent();
		
		// Make sure the node exists
		if (node == null) return;

		// Save off the old text to determine if a repaint is necessary
		String oldText = helpTextArea.getText();
		
		// Display help
		if (node.getHelpContent() == null)
			helpTextArea.setText("");
		else
			helpTextArea.setText(node.getHelpContent());
			
		// Update the help panel content (19 = request type, 90 = section)
		String context = ResourceUtil.getValue("KNTA_Resources", "FIELD.TXT");
		// Node types: 19 is the request type itself and 90 a section; anything else is labelled as
		// a field.
		if (node.getType() == 19)
			context = ResourceUtil.getValue("KNTA_Resources", "REQUEST_TYPE_ENTITY_NAME.TXT");
		else if (node.getType() == 90)
			context = ResourceUtil.getValue("KNTA_Resources", "SECTION.TXT");
		String title = ResourceUtil.getValue("KNTA_Resources", "HELP_CONTENT_FOR_LABEL.TXT") +
					   context + " : " + node.getName();
		helpContentPanel.setTitle(title);
		
		// Update the selected node
		selectedNode = node;
		
		// Repaint if necessary
		if (oldText != null && !oldText.equals(""))
			SwingUtilities.invokeLater(doUpdateTree);
	}
	
	Runnable doUpdateTree = new Runnable()
	{
		public void run() 
		{
			helpTree.updateUI();
		}
	};
	
	/**
	 * Stores the text currently displayed in the help to the current node.
	 */
	public void storeCurrentDisplayedHelp() 
	{
		// Relies on selectedNode having been set to the root in init(); calling this before init()
		// would dereference a null node.
		String text = helpTextArea.getText().trim();
		// A blank or whitespace-only text area is stored as null, so every later "no help" test
		// only has to look for null rather than also for empty strings.
		if (text.equals(""))
			selectedNode.setHelpContent(null);
		else
			selectedNode.setHelpContent(text);
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.help.applet.HelpPanel#gatherData(com.solbevex.crt.bean.RequestType)
	 */
	public BizBeanCollection gatherData(RequestType reqType)
	{
		// Store the current displayed help
		storeCurrentDisplayedHelp();
		
		// Gather radio button state
		if (fieldLevelRadio.isSelected())
		{
			// The flag is only set when it differs, so an unchanged selection leaves the bean
			// untouched.
			if (!reqType.getShowFieldHelpFlag())
				reqType.setShowFieldHelpFlag(new Boolean(true));
		}
		else
		{
			if (reqType.getShowFieldHelpFlag())
				reqType.setShowFieldHelpFlag(new Boolean(false));
		}
		
		// Retrieve the help objects
		BizBeanCollection helpBeans = reqType.getHelp();
		boolean beansCreated = false;
		
		// Create the objects if necessary
		if (helpBeans == null)
		{
			// A freshly created collection has nothing to prune, so the pruning step below is
			// skipped for it.
			helpBeans = new BizBeanCollection();
			beansCreated = true;
		}
	
		// Remove any sections (90) and fields (25) help that are no longer on the tree
		if (!beansCreated && helpBeans.size() > 0)
		{
			int num = helpBeans.size();
			for (int i = num - 1; i >= 0; i--)
			{
				Help h = (Help) helpBeans.get(i);
				// Only section and field help beans are pruned here; the request type's own help
				// and any other entity id are left in the collection untouched.
				if (h.getEntityId().intValue() == 90)
				{
					// Walk the collection backwards so that remove(i) never shifts an entry that
					// has not been checked yet; a forward loop would skip the element right after
					// each removal.
					Integer sectionID = h.getEntity().getCodeAsInteger();
					if (!treeModel.doesSectionExist(sectionID))
						helpBeans.remove(i);
				}
				else if (h.getEntityId().intValue() == 25)
				{
					Integer fieldID = h.getEntity().getCodeAsInteger();
					if (!treeModel.doesFieldExist(fieldID))
						helpBeans.remove(i);
				}
			}
		}
		
		// Work through the tree, creating, updating or removing the help objects
		RequestTypeTreeNode root = (RequestTypeTreeNode) helpTree.getModel().getRoot();
		Help h = reqType.getRequestTypeHelp();
		// The request type help is handled first, then each section and its fields, so the
		// returned collection reflects every node in the tree.
		if (isHelpChanged(reqType.getRequestTypeHelp(), root.getHelpContent()))
		{
			// Remove or add a help for the request type itself
			if (root.getHelpContent() != null)
			{
				if (h != null)
					h.setHelpContents(root.getHelpContent());
				else
				{
					// The root passes itself as the parent, so a request type help bean has itself
					// as both entity and parent entity.
					h = createHelpForNode(root, root);
					helpBeans.add(h);
					reqType.setRequestTypeHelp(h);
				}
			}
			else
			{
				// On removal h may be null if no bean existed; isHelpChanged only returns true
				// here when the original had non-blank content, so h is non-null in practice.
				helpBeans.remove(h);
				reqType.setRequestTypeHelp(null);
			}
		}
		for (int i = 0; i < root.getChildCount(); i++)
		{
			RequestTypeTreeNode sectionNode = root.getChildAt(i);
			
			// Remove or add a help for the section
			h = (Help) reqType.getSectionIdToHelpHash().get(sectionNode.getID());
			if (isHelpChanged(h, sectionNode.getHelpContent()))
			{
				if (sectionNode.getHelpContent() != null)
				{
					if (h != null)
						h.setHelpContents(sectionNode.getHelpContent());
					else
					{
						h = createHelpForNode(sectionNode, root);
						helpBeans.add(h);
						reqType.getSectionIdToHelpHash().put(sectionNode.getID(), h);
					}
				}
				else
				{
					helpBeans.remove(h);
					reqType.getSectionIdToHelpHash().remove(sectionNode.getID());
				}
			}
			
			// Remove or add a help for the fields
			for (int j = 0; j < sectionNode.getChildCount(); j++)
			{
				RequestTypeTreeNode fieldNode = sectionNode.getChildAt(j);
				h = (Help) reqType.getFieldIdToHelpHash().get(fieldNode.getID());
				if (isHelpChanged(h, fieldNode.getHelpContent()))
				{
					if (fieldNode.getHelpContent() != null)
					{
						if (h != null)
							h.setHelpContents(fieldNode.getHelpContent());
						else
						{
							h = createHelpForNode(fieldNode, root);
							helpBeans.add(h);
							reqType.getFieldIdToHelpHash().put(fieldNode.getID(), h);
						}
					}
					else
					{
						helpBeans.remove(h);
						reqType.getFieldIdToHelpHash().remove(fieldNode.getID());
					}
				}
			}
		}
		
		// Return the help objects
		return helpBeans;
	}

	/**
	 * Compares a Help object to the contents of a node.
	 * 
	 * @param originalHelp The permanent version
	 * @param newHelp The possible new version
	 * 
	 * @return true/false
	 */
	public boolean isHelpChanged(Help originalHelp, String newHelp)
	{
		// Blank or whitespace-only original content counts as no help, so null new text against "
		// " is unchanged, while "abc" against "  " is a change.
		if (newHelp == null)
		{
			if (originalHelp != null && originalHelp.getHelpContents() != null &&
				!originalHelp.getHelpContents().trim().equals(""))
				return true;
			return false;
		}
		if (originalHelp == null || originalHelp.getHelpContents() == null ||
			originalHelp.getHelpContents().trim().equals(""))
			return true;
		// Both sides are trimmed before comparing, so "abc " against " abc" is not a change and
		// the bean is left as it is.
		if (originalHelp.getHelpContents().trim().equals(newHelp.trim()))
			return false;
		return true;
	}

	/**
	 * Creates a new Help object for the given node.
	 * 
	 * @param node The node
	 * @param root The request type level node
	 * 
	 * @return The help bean
	 */
	public Help createHelpForNode(RequestTypeTreeNode node, RequestTypeTreeNode root)
	{
		Help h = null;
		try
		{
			h = new Help(SessionManager.serverCon);
			h.setEntity(new CodeString(node.getName(), node.getID()));
			h.setEntityId(new Integer(node.getType()));
			h.setParentEntity(new CodeString(root.getName(), root.getID()));
			h.setParentEntityId(new Integer(root.getType()));
			h.setHelpContents(node.getHelpContent());
		}
		catch (AppException ae)
		{
			CLOptionPane.showMessageDialog(this, ae);
		}
		// Returns null when the server call fails after showing the error; callers then add null
		// to the collection and the lookup map.
		return h;
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.help.applet.HelpPanel#enablePreviewButton(boolean)
	 */
	public void enablePreviewButton(boolean enable)
	{
		if (enable)
		{
			if (previewURL == null)
				setPreviewURL();
			
			RequestType rt = parentFrame.getRequestType();
			
			// Enabling still requires at least one saved help bean, so the button stays off for a
			// request type without help.
			if (rt != null && rt.getHelp() != null && rt.getHelp().size() > 0)
				previewButton.setEnabled(enable);
			else
				previewButton.setEnabled(false);
		}
		else
			previewButton.setEnabled(enable);
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.help.applet.HelpPanel#setPreviewURL()
	 */
	public void setPreviewURL()
	{
		RequestType rt = parentFrame.getRequestType();
		// rt must be non-null with an id; a null request type here throws before the URL is built.
		String url = WebConstants.REQUEST_HELP_URL_APPEND +
		             "?" + "REQUEST_TYPE_ID" + "=" + rt.getRequestTypeId().toString() + "&" +
		             WebConstants.IS_WINDOID + "=" + "Y";
		setPreviewURL(url);
		windowName = "DynamicPanelHelp";
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.AddRemoveFieldListener#sectionAdded(com.solbevex.core.field.bean.SectionLayout, int)
	 */
	public void sectionAdded(SectionLayout sl, int index)
	{
		treeModel.addSection(sl, index);
		helpTree.updateUI();
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.AddRemoveFieldListener#sectionRemoved(int)
	 */
	public void sectionRemoved(int index)
	{
		treeModel.removeSection(index);
		helpTree.updateUI();
	}
	
	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.AddRemoveFieldListener#sectionMovedUp(int)
	 */
	public void sectionMovedUp(int index)
	{
		treeModel.moveSectionUp(index);
		helpTree.updateUI();
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.AddRemoveFieldListener#sectionMovedDown(int)
	 */
	public void sectionMovedDown(int index)
	{
		treeModel.moveSectionDown(index);
		helpTree.updateUI();
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.AddRemoveFieldListener#sectionRenamed(java.lang.String, int)
	 */
	public void sectionRenamed(String name, int index)
	{
		treeModel.renameSection(name, index);
		helpTree.updateUI();
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.AddRemoveFieldListener#moveFields(java.util.List, int, int)
	 */
	public void moveFields(List fields, int currSel, int destSel)
	{
		treeModel.moveFields(fields, currSel, destSel);
		helpTree.updateUI();
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.AddRemoveFieldListener#addRemoveField(com.solbevex.core.gui.AddRemoveFieldEvent)
	 */
	public void addRemoveField(AddRemoveFieldEvent e)
	{
		SectionField sf = (SectionField) e.getField();
		SectionLayout sl = sf.getSectionLayout();
		// Section sequences are 1-based while tree indexes are 0-based, so a section with seq 3 is
		// tree child 2.
		int sectionIndex = sl.getSeq().intValue() - 1;

		// Actions: 1 = added, 2 = removed, 3 = renamed
		if (e.getAction() == 1)
			treeModel.addFieldToSection(sf, sectionIndex);
		else if (e.getAction() == 2)
			treeModel.removeFieldFromSection(sf, sectionIndex);
		else if (e.getAction() == 3)
			treeModel.renameField(sf, sectionIndex);
		
		helpTree.updateUI();
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.AddRemoveFieldListener#requestHeaderTypeChanged(com.solbevex.core.arch.BizBeanCollection, com.solbevex.core.arch.BizBeanCollection)
	 */
	public void requestHeaderTypeChanged(BizBeanCollection sectionLayouts, BizBeanCollection fields)
	{
		// Remove all sections from the headers
		treeModel.removeHeaderSections();
		
		int num = sectionLayouts.size();

		// Group the inherited fields by section sequence
		Map fieldsMap = new HashMap();
		for (Iterator fi = fields.iterator(); fi.hasNext();)
		{
			SectionField field = (SectionField)fi.next();
			if (field.isInheritedFromHeader())
			{
				// Inherited fields are grouped by their section sequence so each header section
				// below can receive its own fields in one call.
				List childFields = (List) fieldsMap.get(field.getSectionSeq());
				if (childFields == null)
				{
					childFields = new ArrayList();
					childFields.add(field);
					fieldsMap.put(field.getSectionSeq(), childFields);
				}
				else
					childFields.add(field);
			}
		}
			
		for (int i = 0; i < num; i++)
		{
			SectionLayout sl = (SectionLayout) sectionLayouts.get(i);
			// Only sections inherited from the header are rebuilt, because removeHeaderSections
			// above cleared only those.
			if (!sl.getInheritedFromHeaderFlag())
				continue;
			
			// The computed index is not used; the section is inserted at its position i in the
			// incoming layout list.
			int index = sl.getSeq().intValue() - 1;
			
			// Header sections are inserted at their position in sectionLayouts, which assumes that
			// list is ordered to match the tree's sections.
			treeModel.addSection(sl, i);
			
			List sectionFields = (List)fieldsMap.get(sl.getSeq());
			if(sectionFields != null)
				treeModel.addFieldsToSection(sectionFields, i);
		}
		helpTree.updateUI();
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.gui.AddRemoveFieldListener#requestTypeRenamed(java.lang.String)
	 */
	public void requestTypeRenamed(String name)
	{
		treeModel.renameRoot(name);
		helpTree.updateUI();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent e)
	{
		// Typing in an editable help area disables preview, because the shown preview would no
		// longer match the unsaved text.
		if (helpTextArea.isEditable())
			enablePreviewButton(false);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see com.solbevex.core.help.applet.HelpPanel#setRequestType(com.solbevex.crt.bean.RequestType)
	 */
	public void setRequestType(RequestType reqType)
	{
	}
	
	/**
	 * Assign field ids when perform return from server
	 */
	public void applyReturnPacket()
	{
		RequestTypeTreeNode root = (RequestTypeTreeNode) treeModel.getRoot();
		RequestType rt = parentFrame.getRequestType();
		
		// update the request id, if user has new created a request type
		if (root.getID().intValue() == -1)
			root.setID(rt.getRequestTypeId());
		
		for (int i = 0; i < root.getChildCount(); i++)
		{
			RequestTypeTreeNode sectionNode = root.getChildAt(i);

			// Header-inherited sections are skipped; only the request type's own fields get ids
			// assigned here.
			if (sectionNode.getInheritedFromHeaderFlag())
				continue;
			
			// Update the nodes
			for (int j = 0; j < sectionNode.getChildCount(); j++)
			{
				RequestTypeTreeNode fieldNode = sectionNode.getChildAt(j);
				if (fieldNode.getID().intValue() == -1)
				{
					// New fields are matched to their saved beans by prompt text, so two new
					// fields sharing a prompt would both resolve to the same bean.
					SectionField f = (SectionField) rt.getRequestTypeFields().findBeanWithProperty("prompt", fieldNode.getName());
					if (f != null)
						fieldNode.setID(f.getParameterSetFieldId());
				}
			}
		}
	}
}
