/*
 * Shows a workflow instance's graphical view in a dialog and adds scale, reset-display,
 * sub-workflow and image-export controls around the panel that WFGraphicalView builds. A caller
 * first runs init with the line sequence, status panel boss, line and an optional sub-workflow
 * instance. init fetches a GraphicalViewPacket, passes all of it to the shared WFGraphicalView and
 * draws through doInit. setVisible then opens the pane with a title built from that state.
 * Choosing a sub-workflow opens the status panel boss's dialog for that instance, and exporting
 * paints the main panel into a GIF on a background FileWriterThread.
 */
package com.solbevex.wf.gui;

import Acme.JPM.Encoders.GifEncoder;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.client.GraphicalViewBoss;
import com.solbevex.wf.client.WFStatusPanelBoss;
import com.solbevex.wf.draw.GVDrawingCanvas;
import com.solbevex.wf.packet.GraphicalViewPacket;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public final class WFGraphicalViewDialog extends CLDialogPane implements ActionListener {
	/**
	 * Taken from wfView; the scale combo's listener changes its scale directly.
	 */
	GVDrawingCanvas     canvas;
	private GraphicalViewPacket 	packet;
	/**
	 * Kept so init(boolean) can repeat the last call; also shown in package titles and passed on
	 * to sub-workflow dialogs.
	 */
	private int						seqForLine;
	private WFStatusPanelBoss       statusPanelBoss;
	private Integer 			    line;
	private Integer                 workflowInstanceID;
	/**
	 * Null when the dialog shows the line's own workflow; otherwise it is the instance shown in
	 * its place.
	 */
	private Integer          		subWorkflowInstanceID;
	private CLComboBox				showResetsCB;
	private CLComboBox				subWFCB;
	private CLPanel					mainPanel;
	private CLPanel					legendPanel;
	private CLLabel					showLabel;

	private WFGraphicalView wfView;

    /**
     * Its data is null, so picking it in the sub-workflow combo fails the check in actionPerformed
     * and opens nothing.
     */
    public CodeString           NONE_CODESTRING = new CodeString( ResourceUtil.getValue("KNTA_Resources", "NONE_COMBOBOX_ITEM.TXT"), null);
    /**
     * Both sizes are read once from resources and used each time the pane is shown.
     */
    public static final int			DIALOG_WIDTH = ResourceUtil.getValueAsInt("KWFL_Resources", "GRAPHICAL_WF_DIALOG_WIDTH.NUM");
    public static final int			DIALOG_HEIGHT = ResourceUtil.getValueAsInt("KWFL_Resources", "GRAPHICAL_WF_DIALOG_HEIGHT.NUM");

	public WFGraphicalViewDialog(UserRegionalSettingsCapsule ursc, TimeZone tz) {
		super();
		// Only the close button and the custom controls stay visible; close is routed through
		// actionPerformed by its command.
		getSaveButton().setVisible(false);
		getOkButton().setVisible(false);
		getCancelButton().setText(ResourceUtil.getValue("KNTA_Resources", "CLOSE_BUTTON_CAPTION.TXT"));
		getCancelButton().setActionCommand("close");
		getCancelButton().addActionListener(this);

		wfView = new WFGraphicalView(ursc, tz);
		canvas = wfView.getCanvas();
		mainPanel = wfView.getMainPanel();
		showResetsCB = wfView.getComboBox();
		
		// Use the mainPanel from WFGraphicalView as a panel in this dialog
		setPluginPanel(mainPanel);
		
		// Each entry pairs a label with the Float factor handed to canvas.setScale, e.g. the 150%
		// entry gives 1.5f.
		CLComboBox scaleCB = new CLComboBox ();
		scaleCB.setReturnType(1);
		scaleCB.addItem(new CodeString(ResourceUtil.getValue("KWFL_Resources", "FIFTY_PERCENT_CB_ITEM.TXT"), new Float(0.5f)));
		scaleCB.addItem(new CodeString(ResourceUtil.getValue("KWFL_Resources", "SEVENTYFIVE_PERCENT_CB_ITEM.TXT"), new Float(0.75f)));
		scaleCB.addItem(new CodeString(ResourceUtil.getValue("KWFL_Resources", "ONEHUNDRED_PERCENT_CB_ITEM.TXT"), new Float(1)));
		scaleCB.addItem(new CodeString(ResourceUtil.getValue("KWFL_Resources", "ONEHUNDRED_AND_FIFTY_PERCENT_CB_ITEM.TXT"), new Float(1.5f)));
		scaleCB.addItem(new CodeString(ResourceUtil.getValue("KWFL_Resources", "TWOHUNDRED_PERCENT_CB_ITEM.TXT"), new Float(2)));
		scaleCB.addItem(new CodeString(ResourceUtil.getValue("KWFL_Resources", "FOURHUNDRED_PERCENT_CB_ITEM.TXT"), new Float(4)));
		scaleCB.addActionListener(new AbstractAction() {
		  public void actionPerformed(ActionEvent e) {
			CLComboBox cb = (CLComboBox)e.getSource();
			canvas.setScale(((Float)cb.getData()).floatValue());
		  }
		});
		// Starts on the 100% entry, whose data is 1.0.
		scaleCB.setData(new Float(1));

		addCustomComponent(new CLLabel(ResourceUtil.getValue("KWFL_Resources", "SCALE_PROMPT.TXT")));
		addCustomComponent(scaleCB);
		addCustomComponent(new CLLabel(ResourceUtil.getValue("KWFL_Resources", "SHOW_PROMPT.TXT")));

	    // Toggling the reset display re-runs init with the stored line state, so the packet is
	    // fetched again with the new flag.
	    showResetsCB.addActionListener(new AbstractAction() {
		  public void actionPerformed(ActionEvent e) {
			 CLComboBox cb = (CLComboBox)e.getSource();
			 init(((Boolean)cb.getData()).booleanValue());
		  }
		});

		addCustomComponent(showResetsCB);
		addCustomComponent(new CLLabel(" "));
		
		CLButton exportToGIFButton = new CLButton(ResourceUtil.getValue("KWFL_Resources", "EXPORT_IMAGE_BUTTON_CAPTION.TXT"));
		exportToGIFButton.setActionCommand("exportToGIF");
		exportToGIFButton.addActionListener(this);
		addCustomComponent(exportToGIFButton);		
		
		addCustomComponentRow2(new CLLabel(ResourceUtil.getValue("KWFL_Resources", "SHOW_SUBWORKFLOW_STEP_PROMPT.TXT")));

		// Filled in doInit, where this dialog is attached as its listener only after the list is
		// built.
		subWFCB = new CLComboBox();
		subWFCB.setReturnType(1);
		subWFCB.setActionCommand("viewSubWorkflow");
		addCustomComponentRow2(subWFCB);
	}
	
	private void init(boolean showResets) {
		// Repeats the last public init call and changes only the reset flag.
		init(seqForLine, statusPanelBoss, this.line, showResets, subWorkflowInstanceID) ;
	}

	/**
	 * Must run before the dialog is shown, because buildTitle reads statusPanelBoss and only this
	 * method sets it.
	 */
	public void init(int seq, WFStatusPanelBoss statusPanelBoss, Integer line, boolean showResets, Integer subWFInstanceID) {
		this.seqForLine = seq;
		wfView.setSeqForLine(seq);
		this.statusPanelBoss = statusPanelBoss;
		wfView.setWfStatusPanelBoss(statusPanelBoss);
		this.line = line;
		wfView.setLine(line);
		this.subWorkflowInstanceID = subWFInstanceID;
		// A sub-workflow instance replaces the line's own instance, which is otherwise looked up
		// from the status tab packet by line.
		if (subWorkflowInstanceID == null) {
			this.workflowInstanceID =  statusPanelBoss.getStatusTabPacket().getWorkflowInstanceIDForLine(line);
		}
		else {
			this.workflowInstanceID = subWorkflowInstanceID;
		} 
		wfView.setWorkflowInstanceID(workflowInstanceID);

		// Fetch the graphical view packet
		try {
			GraphicalViewBoss boss = new GraphicalViewBoss(this.workflowInstanceID);
			this.packet = boss.getGraphicalViewInfo( showResets);
			wfView.setPacket(packet);
		} 
		catch(Exception ex) {
			// On failure the error is shown, and the earlier packet, if any, stays in place for
			// the drawing below.
			CLOptionPane.showMessageDialog(this, ex);
		}		

		// Setup the combo box which shows the reset options
		if (showResets == ((Boolean) showResetsCB.getData()).booleanValue()) {
			// Drawing happens here only when the combo already holds the requested flag.
			doInit(showResets);
		} 
		else {
			// Otherwise only the combo changes, and its listener from the constructor is what
			// leads back through init(boolean) to doInit.
			showResetsCB.setData(new Boolean(showResets));
		}
	}
	
	/**
	 * Needs the packet set by init, because the sub-workflow combo is rebuilt from its instance
	 * children.
	 */
	protected void doInit(boolean showResets) {
		try {
			wfView.doInit(showResets);
		} 
		catch(Exception e) {
			CLOptionPane.showMessageDialog(this, e);
		}		

		// setup the subworkflow list here...
		if (subWFCB.getItemCount() > 0)	subWFCB.removeAllItems();
		// None is always the first entry, followed by one entry per child instance; two children
		// give three items.
		subWFCB.addItem(NONE_CODESTRING);		
		
		CodeString[] instanceChildren = packet.getInstanceChildren();
		if (instanceChildren != null) {
			for (int i = 0; i < instanceChildren.length; i++) {
				subWFCB.addItem(instanceChildren[i]);
			} 
		} 
		// None is selected before this dialog is attached as listener, so rebuilding the list
		// opens no sub-workflow.
		subWFCB.setSelectedIndexNoLock(subWFCB.getIndexOf(NONE_CODESTRING));
		subWFCB.addActionListener(this);
	}

	/**
	 * Showing uses the fixed resource size and the title from buildTitle.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
		  this.showDialogPane( buildTitle(), DIALOG_WIDTH, DIALOG_HEIGHT);
		}
		else {
		  this.hideDialogPane();
		}
	}

	/**
	 * Same as setVisible(boolean) but places the pane at the given point; showSubWF uses it to
	 * offset a sub-workflow view.
	 */
	public void setVisible( boolean visible, int x, int y) {
		super.setVisible(visible);
		if (visible) {
		  this.showDialogPane( buildTitle(), DIALOG_WIDTH, DIALOG_HEIGHT, new Point( x, y));
		}
		else {
		  this.hideDialogPane();
		}
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		if (cmd.equals("close")) {
			setVisible(false);
		} 
		else if (cmd.equals("exportToGIF")) {
			exportToGIF();
		} 
		else if (cmd.equals("viewSubWorkflow")) {
			// Skips null data (the None entry) and empty strings; any other data must be an
			// Integer instance ID.
			if ((subWFCB.getData() != null) && !subWFCB.getData().equals( "")) {
				showSubWF((Integer)subWFCB.getData(), ((Boolean)showResetsCB.getData()).booleanValue());
			}
		}
	}
	
	private void writeImageToFile(File f) {
		// The wait cursor is reset in FileWriterThread's finally block once writing ends or fails.
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		Thread t = new FileWriterThread(this, f);
		t.start();
	}
	
	private void exportToGIF() {
        String msg = ResourceUtil.getValue("KWFL_Resources", "SAVE_FILE_MESSAGE.TXT");
        String name = CLOptionPane.showInputDialog(this.getParent(), msg, ResourceUtil.getValue("KNTA_Resources", "ENTER_FILENAME_LABEL.TXT"), CLOptionPane.QUESTION_MESSAGE);
		// A null name means the prompt was cancelled, so nothing is written.
		if (name != null) {
			File f = new File(name);
			if (f != null) writeImageToFile(f);
		}
	}

	/**
	 * The title depends on the workflow source type. IR gives the request number, name and view
	 * suffix, and CR adds the line sequence between name and suffix. DIST and DIST_PKG give the
	 * distribution text and name, and any other type gets a fixed English title.
	 */
	public String buildTitle() {
		StringBuffer sb = null;
		String workflowSourceType = statusPanelBoss.getWorkflowSource().getWorkflowSourceType(); 
		if (workflowSourceType.equals( "IR")) {
				sb = new StringBuffer( ResourceUtil.getValue("KNTA_Resources", "REQUEST_NUMBER_STRING.TXT"));
				sb.append(statusPanelBoss.getWorkflowSource().getWorkflowSourceName());
				sb.append(ResourceUtil.getValue("KWFL_Resources", "GRAPHICAL_VIEW_STRING.TXT"));
		}
		else if (workflowSourceType.equals( "CR"))
		{
				sb = new StringBuffer( ResourceUtil.getValue("KWFL_Resources", "PACKAGE_NUMBER_STRING.TXT"));
				sb.append(statusPanelBoss.getWorkflowSource().getWorkflowSourceName());
				sb.append(ResourceUtil.getValue("KWFL_Resources", "LINE_NUMBER_STRING.TXT"));
				sb.append(seqForLine);
				sb.append(ResourceUtil.getValue("KWFL_Resources", "GRAPHICAL_VIEW_STRING.TXT"));
		}
		else if( workflowSourceType.equals( "DIST") || workflowSourceType.equals( "DIST_PKG"))
		{
		    sb = new StringBuffer( ResourceUtil.getValue( "KWFL_Resources", "DISTRIBUTION_STRING.TXT"));
		    sb.append( statusPanelBoss.getWorkflowSource().getWorkflowSourceName());
		}
		else
			sb = new StringBuffer("Graphical Workflow View");
		return sb.toString();
	}
			
	private void showSubWF(Integer subWFInstanceID, boolean showResets) {
		// The listener is detached while the combo is reset to None, so that reset does not start
		// another viewSubWorkflow action.
		subWFCB.removeActionListener(this);
		subWFCB.setSelectedIndexNoLock(subWFCB.getIndexOf(NONE_CODESTRING));
		subWFCB.addActionListener(this);
		if (subWFInstanceID != null) {
			// The sub-workflow opens in the dialog the status panel boss supplies. It gets this
			// dialog's line state plus the chosen instance and is placed 20 pixels right of and
			// below this one.
			WFGraphicalViewDialog dialog = statusPanelBoss.getGraphicalViewDialog();
			dialog.init(seqForLine, statusPanelBoss, line, showResets, subWFInstanceID);
			dialog.setVisible(true, this.getDialogLocation().x + 20, this.getDialogLocation().y + 20);
		}
	}
		
	/**
	 * Writes the image off the event thread so the dialog stays responsive while the GIF is
	 * encoded.
	 */
	static class FileWriterThread extends Thread 
	{
		File f;
		private final WFGraphicalViewDialog	dialog;
		public FileWriterThread(WFGraphicalViewDialog dialog, File f) 
		{
			this.dialog = dialog;
			this.f = f;
		}

		/**
		 * Blocks this thread until the message has been shown on the event thread; failures there
		 * are only printed.
		 */
		void showMessageDialog(final Component parent, final String msg) 
		{
			try 
			{
				SwingUtilities.invokeAndWait(new Runnable() 
				{
					public void run() 
					{
						CLOptionPane.showMessageDialog(parent, msg);
					}
				});
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
		}

		public void run() 
		{
			try
			{
				// The image covers exactly the main panel, and translating by its origin puts the
				// panel's top-left at image point 0,0.
				Rectangle bounds = dialog.mainPanel.getBounds();
				OutputStream os = new FileOutputStream(f);

				Image image = this.dialog.createImage(bounds.width, bounds.height);
				Graphics gc = image.getGraphics();							
				gc.translate(-bounds.x, -bounds.y);
				gc.setColor(dialog.mainPanel.getBackground());
				gc.setClip(0, 0, bounds.width, bounds.height);
				// Outlines the image in the panel's background colour before the panel paints over
				// it.
				gc.drawRect(0, 0, bounds.width, bounds.height);
				
				dialog.mainPanel.paint(gc);
				GifEncoder encoder = new GifEncoder(image, os, true);
				// Encoding finishes before the stream is closed, so the file holds the full GIF
				// when the success message appears.
				encoder.encode();
				gc.dispose();
				os.close();
				
				showMessageDialog(dialog.getParent(), new StringBuffer().append("image written to ").append(f).toString());
			} 
			catch (IOException ex) 
			{
				// Any IOException from opening, encoding or closing is reported to the user
				// instead of being thrown.
				showMessageDialog(dialog.getParent(), new StringBuffer().append("unable to save: ").append(ex.toString()).toString());
			} 
			finally
			{
				// Runs on success and failure alike, undoing the wait cursor set in
				// writeImageToFile and clearing the logger's per-thread state.
				dialog.setCursor(Cursor.getDefaultCursor());
				Logger.cleanupForThread();
			}
		}
	}
}
