/*
 * Embeds a WFGraphicalView's main panel in a plain panel and can render it to an in-memory image.
 * initData stores the line settings and workflow instance on the view and fetches the packet
 * through the overridable getGraphicalViewInfo. initView then draws the view, and generateImage
 * sizes the components by preference and paints them into a BufferedImage. initData has to come
 * first, since it sets the server connection and the packet that the later calls use.
 */
package com.solbevex.wf.gui;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.ex.util.RequestContext;
import com.solbevex.wf.client.WorkflowSource;
import com.solbevex.wf.packet.GraphicalViewPacket;
import com.solbevex.wf.server.GraphicalViewAgent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.TimeZone;

import javax.swing.RepaintManager;

public class WFGraphicalViewPanel extends CLPanel
{
    protected CLPanel mainPanel;
    protected WFGraphicalView wfView;
	/**
	 * Set by initData and read by getGraphicalViewInfo, so a fetch before initData has no
	 * connection.
	 */
	private ServerConnectionImpl serverConn = null;
	private Integer workflowInstanceID;            
	protected WorkflowSource workflowSource;

	public WFGraphicalViewPanel(UserRegionalSettingsCapsule ursc, TimeZone tz)
	{
		super();		
		wfView = new WFGraphicalView(ursc, tz);
		mainPanel = wfView.getMainPanel();
		this.setLayout( new BorderLayout());		
		this.add( mainPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Loads the graphical view packet for the request's workflow instance,
	 * or for the given sub-workflow instance when one is passed.
	 */
	public void initData(int seq,
						 ServerConnectionImpl serverConn,		 
						 RequestContext requestContext,
						 boolean showResets,
						 Integer subWFInstanceID) throws AppException
	{	
		wfView.setSeqForLine( seq);
		wfView.setLine( new Integer( 1)); //Always one line for the show
		wfView.setWorkflowSource( requestContext);
		this.serverConn = serverConn;
		
		// A given sub-workflow instance replaces the request's own workflow instance, both on the
		// view and in this panel's field used for fetching.
		if( null == subWFInstanceID)
		{											 
			wfView.setWorkflowInstanceID(requestContext.getWorkflowInstanceID());
			this.workflowInstanceID = requestContext.getWorkflowInstanceID();
		}
		else
		{
			this.workflowInstanceID = subWFInstanceID;
			wfView.setWorkflowInstanceID( subWFInstanceID);
		} 
		
		// Fetch the graphical view packet
		wfView.setPacket( getGraphicalViewInfo(showResets));
	}

	/**
	 * Errors from drawing are always caught; showDialogOnError only decides whether the user sees
	 * them.
	 */
	public void initView( boolean showResets, boolean showDialogOnError)
	{
		try
		{
			wfView.doInit( showResets);
		} 
		catch(Exception ex) {
		    if( showDialogOnError) CLOptionPane.showMessageDialog(this, ex);
		}
	}

	/**
	 * Subclasses may override this to fetch the packet differently.
	 */
	protected GraphicalViewPacket getGraphicalViewInfo( boolean showResets) throws AppException
	{
		// Uses the connection and instance ID stored by initData.
		return GraphicalViewAgent.getGraphicalViewInfo( serverConn, this.workflowInstanceID, showResets);
	}
	
	/**
	 * Lays the components out by preferred size rather than by any window, then paints them.
	 */
	public BufferedImage generateImage() throws IOException
	{		
		wfView.getLegendPanel().getPreferredSize();
		Dimension mainPanelDimension = mainPanel.getPreferredSize();

		// The legend spans the full width at the fixed legend height, and the canvas is placed
		// just below it.
		wfView.getLegendPanel().setSize( mainPanelDimension.width, WFGraphicalView.LEGEND_HEIGHT);
		mainPanel.setSize( 
				mainPanelDimension.width, 
				mainPanelDimension.height + WFGraphicalView.LEGEND_HEIGHT);
		wfView.getCanvas().setSize( mainPanelDimension);
		wfView.getCanvas().setLocation( 0, WFGraphicalView.LEGEND_HEIGHT);
		// These bounds replace the earlier size, so the image matches the preferred size. A
		// preferred size of 800 by 600 gives an 800 by 600 image at origin 0,0, which makes the
		// translate below a no-op.
		mainPanel.setBounds( 0, 0, mainPanelDimension.width, mainPanelDimension.height);
		
		Rectangle bounds = mainPanel.getBounds();
		BufferedImage image = new BufferedImage( 
		        bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D gc = (Graphics2D) image.getGraphics();

		gc.translate(-bounds.x, -bounds.y);
		gc.setColor(mainPanel.getBackground());
		gc.setClip(0, 0, bounds.width, bounds.height);
		gc.drawRect(0, 0, bounds.width, bounds.height);
        
        // disable double buffering while painting into the image
        boolean oldDoubleBufferSetting =
            RepaintManager.currentManager(mainPanel).isDoubleBufferingEnabled();
        // With double buffering off, painting goes straight into the image's graphics; the old
        // setting is restored right after painting.
        RepaintManager.currentManager(mainPanel).setDoubleBufferingEnabled(false);
        mainPanel.setSize(mainPanelDimension);
        wfView.getCanvas().setSize(mainPanelDimension);
        
        // now paint all the components (JComponents included)
		mainPanel.paint(gc);

		// restore the previous double buffering setting
		RepaintManager.currentManager(mainPanel).setDoubleBufferingEnabled(oldDoubleBufferSetting);
		
        gc.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        gc.setRenderingHint( RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        gc.setRenderingHint( RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY); 
        gc.setRenderingHint( RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);		
		// Releases the graphics; the returned image keeps what was painted.
		gc.dispose();

		return image;
	}
}
