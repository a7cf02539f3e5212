package com.solbevex.core.gui;

import com.solbevex.core.capsule.FileChooserPseudoCapsule;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.packet.FtpSessionPacket;
import com.solbevex.core.packet.FtpSessionReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.FileChooserMultiModel;
import com.solbevex.core.util.FileChooserTableModel;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class CLFileChooserDialogPane extends CLDialogPane
{
  // ****************************************
  // *                                      *
  // *          Enum Declarations           *
  // *                                      *
  // ****************************************

  //These should never be used by anyone else
  static final int NO_MULTI          = 0;
  static final int MULTI_SINGLE      = 1;
  static final int MULTI_NO_SELECT   = 2;
  static final int MULTI_TOP         = 3;
  static final int MULTI_BOTTOM      = 4;
  static final int MULTI_SELECT      = 5;
  // Used for state management of the fileChooserTable
  static final int NO_SELECTION      = 0;
  static final int SELECTION         = 1;
  // ****************************************
  // *                                      *
  // *             Member Data              *
  // *                                      *
  // ****************************************

   FileChooserCapsuleHandler   fcch;
   TablePacket                 tp;

  private   int                       fileSelectionMode = 0;    // Can be file (0) or directory (1)

  private   FtpSessionPacket          ftpSessionPacket;       // Packet used to make connection to system
  private   int                       sessionID;              // SessionID used in subsequent calls
  FtpSessionReturnPacket              fsrp;                   // Result of opening the FTP session
  protected String                    separator;              // Separator used for paths
  
  private   Object                    returnData;             // Data returned back to caller

   ButtonListener              bListener;              // State of button pressed
  
  RemoteBasePlugin            plugin;
  
  //Multi instance variables...
  boolean                     isMulti = false;        //tells us whether the grid will have the multi-features
  Vector                      choices;                //vector of file choosers entries picked (multi-file)
  FileChooserMultiModel       choiceModel;            //Model for the multi-file listbox
  boolean                     show = true;

  private static final Dimension    DIALOG_SIZE       = new Dimension(400, 400);
  private static final int          MULTI_WIDTH = 400;
  private static final String       FILE_EXTENSION_DELIMITER     = ";";
  public static final int     OK                = 1;
  public static final int     CANCEL            = 2;
  private static final int          INVALID_ROW       = -1;  
  // ****************************************
  // *                                      *
  // *                 GUI                  *
  // *                                      *
  // ****************************************
  
  CLCommonPanel               pluginPanel;            // CLCommonPanel which lists dialog buttons
  CLPanel                     bottomPanel;            // Bottom panel for displaying different types of controls
  CLScrollPane                scrollPane;             // ScrollPane that holds the FileChooserTable
  CLTable                     fileChooserTable;       // Table which dislays the list of files or directories
  CLTableModel                fileChooserTableModel;  // Model supplying the above table
  //Multi controls/panels
  CLPanel multiPanel; //panel which holds the swing controls for multi-select
  CLPanel contentPanel;
  CLPanel lowerPanel;
  CLPanel lowerFillerPanel;
  CLPanel mainPanel; //holds the pluginpanel+multipanel
  CLTable multiList;
  CLScrollPane choiceScrollPane;
  CLScrollArrows seqScrollArrows;
  CLScrollArrows choiceArrows;
  CLButton multiButton;
  StateManager stateManager;
  StateManager fileChooserTableStateManager;

  public CLFileChooserDialogPane(RemoteBasePlugin p)
  {
    // setReusable keeps this pane for repeated showDialog calls. Because of that, showDialog
    // attaches and removes its listeners each time.
    super(false);
    plugin = p;
    // The separator is "/" by default. init and showDialog switch it to "." for IBM_OS390 hosts.
    separator = "/"; // Default is "/", "." is used for OS390
    setReusable(true);

    disableScroll(); //no inner scrollpane

    pluginPanel = new CLCommonPanel();  // Lists OK & Cancel buttons
    pluginPanel.setLayout( new BorderLayout() );
    pluginPanel.disableScroll(); 

    pluginPanel.getOkButton().setActionCommand( "ok" );
    pluginPanel.getCancelButton().setActionCommand( "cancel" );

    scrollPane = new CLScrollPane();          // Construct the scroll pane
    scrollPane.setOpaque(true);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    fileChooserTable = new CLTable   ();                    // Construct the Table
    fileChooserTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    scrollPane.getViewport().add(fileChooserTable);                     // Add the Table to the proper locations

    fileChooserTableModel = new FileChooserTableModel();
    fileChooserTableModel.setColumnInfo(FileChooserPseudoCapsule.COL_INFO);                  // Set the info on the AbstractTableModel (including column headers)
    fileChooserTable.setModel(fileChooserTableModel);
    fileChooserTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    FileMouseAdapter lMouseAction = new FileMouseAdapter(this);
    fileChooserTable.addMouseListener(lMouseAction);
    TableColumn imageColumn = fileChooserTable.getColumnModel().getColumn(0);

    imageColumn.setCellRenderer(new ImageRenderer(this));
    fileChooserTable.setUI(new FileChooserTableUI(this));
    //MULTI-INSTANCE CODE START
    multiButton = new CLButton();
    multiButton.setText(ResourceUtil.getValue("KNTA_Resources", "MULTI_BUTTON_CAPTION.TXT")); 
    multiButton.setActionCommand("multi");
    multiButton.setDefaultCapable(false);
    pluginPanel.addCustomButton(multiButton);
    
    choiceModel = new FileChooserMultiModel();
    choiceModel.setColumnInfo(FileChooserPseudoCapsule.COL_INFO);
    
    //on right of the dialog
    multiPanel = new CLPanel();
    multiPanel.setLayout(new BorderLayout(0, 0));
    //bottom panel of multi
    lowerPanel = new CLPanel();
    lowerPanel.setLayout(new BorderLayout(0, 0));
    lowerPanel.setPreferredSize(new Dimension(300, 50));
    
    //panel at bottom of multi which gives fillSize padding
    CLPanel bottomFillerPanel = new CLPanel();
    bottomFillerPanel.setPreferredSize(new Dimension(300, 15));
    
    multiList = new CLTable();
    multiList.setModel(choiceModel);
    choices = new Vector();
    choiceModel.setData(choices);
    multiList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    multiList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    multiList.addMouseListener(lMouseAction);
    
    choiceScrollPane = new CLScrollPane(multiList);
    choiceScrollPane.setOpaque(true);
    choiceScrollPane.setDoubleBuffered(true);
    choiceScrollPane.setPreferredSize(new Dimension(250, 100));

    seqScrollArrows = new CLScrollArrows();
    try {
      seqScrollArrows.setButtonStyle(0);
    } catch(IllegalArgumentException e){
      //already vertical in default
    }
    ((CLButton)seqScrollArrows.getUpArrowButton()).setActionCommand("Up");
    ((CLButton)seqScrollArrows.getDownArrowButton()).setActionCommand("Down");
    
    choiceArrows = new CLScrollArrows();
    try {
      choiceArrows.setButtonStyle(3);
    } catch (IllegalArgumentException e){
      
    }

    ((CLButton)choiceArrows.getRightArrowButton()).setActionCommand("Right");
    ((CLButton)choiceArrows.getLeftArrowButton()).setActionCommand("Left");

    //main panel which packages both the pluginPanel and the multiPanel together
    mainPanel = new CLPanel();
    mainPanel.setLayout(new BorderLayout());
    
    multiPanel.add(choiceArrows, BorderLayout.WEST);
    multiPanel.add(choiceScrollPane, BorderLayout.CENTER);

    lowerPanel.setLayout(new BorderLayout());
    lowerPanel.setPreferredSize(new Dimension(350, 85));
    lowerPanel.add(seqScrollArrows, BorderLayout.NORTH);

    multiPanel.add(lowerPanel, BorderLayout.SOUTH);
    //MULTI-INSTANCE CODE ENDS

    //Combine the plugin panel and the multi panel into the main panel
    mainPanel.add(pluginPanel, BorderLayout.CENTER); //main is defaulted
    mainPanel.add(multiPanel, BorderLayout.EAST); //multi at right
    
    contentPanel = new CLPanel();
    contentPanel.setLayout( new BorderLayout() );  // Use Border Layout Manager
    contentPanel.add( scrollPane,   BorderLayout.CENTER );  // Add the scroll panel
    bottomPanel = new CLPanel();
    contentPanel.add( bottomPanel,  BorderLayout.SOUTH );   // Add the bottom panel
    
    pluginPanel.add( "Center", contentPanel );              // Dialog Panel is in Center
    
    //set the default initial properties for our multi
    this.setMultiVisible(false); //if the multi-panel is initing to false, the dialog pane will not have that panel
    this.setAlternatePanel(pluginPanel); //initially, the dialog pane will not have the multi-panel
    setupStateManager();
  }


  // ****************************************
  // *                                      *
  // *           Public Methods             *
  // *                                      *
  // ****************************************

  public int showDialog() {
    addPluginPanel(mainPanel);
    bListener = new ButtonListener( this );
    //MULTI-INSTANCE CODE START
    multiButton.addActionListener( bListener );
    ((CLButton)seqScrollArrows.getUpArrowButton()).addActionListener(bListener);
    ((CLButton)seqScrollArrows.getDownArrowButton()).addActionListener(bListener);    
    ((CLButton)choiceArrows.getRightArrowButton()).addActionListener(bListener);
    ((CLButton)choiceArrows.getLeftArrowButton()).addActionListener(bListener);
    TableSelectionListener tsl = new TableSelectionListener();
    multiList.addCLTableSelectionListener(tsl);
    fileChooserTable.addCLTableSelectionListener(tsl);
    //MULTI-INSTANCE CODE ENDS
    pluginPanel.getOkButton().addActionListener(bListener);
    pluginPanel.getCancelButton().addActionListener(bListener);
    pluginPanel.getSaveButton().setVisible(false);
    pluginPanel.setStatusbarLabel( ResourceUtil.getMessage( "KNTA_Messages", "LOADING_DATA" ).getMessage() );

    pluginPanel.getOkButton().setEnabled( false );
    pluginPanel.getCancelButton().setEnabled( false );


    // The session is opened and the first listing is loaded in a later event-queue task. This lets
    // the dialog be shown first with OK and Cancel disabled. On any failure, only Cancel is
    // re-enabled, so the user can still close the dialog.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        try {
          fsrp = plugin.getFtpSession(ftpSessionPacket);          // Attempt to get an FTP session
          sessionID = fsrp.getSessionID();                        // Returns a sessionID that is used in all further FTP commands               
          setDialogTitle(fsrp.getHost() + ":" + 
                         fsrp.getUsername() + ":" + 
                         fsrp.getBasePath());      // Add the host, username & base directory to the title
          fillTable(fsrp.getBasePath());
          // The separator is switched only after fillTable has run for the base path. Only later
          // navigation uses ".".
          if (fsrp.getHostType().equals("IBM_OS390"))
            separator = ".";  // Set the separator to be ".', IF an OS390 datasource
          else
            separator = "/";
        }
        catch (AppException ae) {
          pluginPanel.getCancelButton().setEnabled(true);
          setComponentToFocus(pluginPanel.getCancelButton());
          pluginPanel.setStatusbarLabel( ResourceUtil.getMessage( "KNTA_Messages", "LOADING_COMPLETE").getMessage() );
          new CLOptionPane();
          CLOptionPane.showMessageDialog(CLFileChooserDialogPane.this, ae);


        } catch (RemoteException ex) {
          pluginPanel.getCancelButton().setEnabled(true);
          setComponentToFocus(pluginPanel.getCancelButton());
          pluginPanel.setStatusbarLabel( ResourceUtil.getMessage( "KNTA_Messages", "LOADING_COMPLETE").getMessage() );
          new CLOptionPane();
          CLOptionPane.showMessageDialog(CLFileChooserDialogPane.this, new AppException(ex));
        } catch (Exception ex) {
          pluginPanel.getCancelButton().setEnabled(true);
          setComponentToFocus(pluginPanel.getCancelButton());
          pluginPanel.setStatusbarLabel( ResourceUtil.getMessage("KNTA_Messages", "LOADING_COMPLETE").getMessage() );
          new CLOptionPane();
          CLOptionPane.showMessageDialog(CLFileChooserDialogPane.this, new AppException(ex));
        }
      }
    }
    );

    // show is still true when the multi panel is hidden, so the standard 400x400 size is used. If
    // setVisible has already opened the panel, show is false and the width includes MULTI_WIDTH.
    if (show) // multi panel hidden: standard size
      showDialogPane( "", DIALOG_SIZE.width, DIALOG_SIZE.height );
    else
      showDialogPane("", DIALOG_SIZE.width + MULTI_WIDTH, DIALOG_SIZE.height);

    // If the dialog was closed without OK or Cancel, the FTP session is still held here.
    if (ftpSessionPacket != null)
      releaseFtpSession();


  	// showDialogPane returns once the dialog is closed. The listeners are removed here because
  	// showDialog adds a new ButtonListener each time the reusable pane is shown; without this,
  	// every button would fire several times.
  	pluginPanel.getOkButton().removeActionListener(bListener);
  	pluginPanel.getCancelButton().removeActionListener(bListener);
    multiButton.removeActionListener(bListener);
    ((CLButton)seqScrollArrows.getUpArrowButton()).removeActionListener(bListener);
    ((CLButton)seqScrollArrows.getDownArrowButton()).removeActionListener(bListener);
    ((CLButton)choiceArrows.getRightArrowButton()).removeActionListener(bListener);
    ((CLButton)choiceArrows.getLeftArrowButton()).removeActionListener(bListener);
    multiList.removeCLTableSelectionListener(tsl);
    fileChooserTable.removeCLTableSelectionListener(tsl);
    
    // Defaults to CANCEL unless OK was pressed, including when the dialog is closed another way.
    return bListener.returnValue;
    
  }

  /**
   * Must be called before showDialog. It replaces the bottom panel and sets fcch, which OK, double
   * click and table loading all call. Modes other than 0 and 1 add no panel and leave fcch
   * unchanged.
   */
  public void init(FtpSessionPacket  ftpPacket, int mode, String prompt, boolean baseFileNameOnly, boolean isMulti) {
    bottomPanel.removeAll();
  	ftpSessionPacket   = ftpPacket;
    fileSelectionMode  = mode;
    this.isMulti = isMulti; //init MULTI settings
   // The packet's host type may be null here. The session's host type is checked again in
   // showDialog.
   if (ftpSessionPacket.getHostType()!=null) {
		if (ftpSessionPacket.getHostType().equals("IBM_OS390")){
		 	separator = ".";  // Set the separator to be ".', IF an OS390 datasource
	    } 
   }
    
	// **************************************************
	// *                                                *
	// *   Configure Dialog as per requested settings   *
	// *                                                *
    // **************************************************
    switch(fileSelectionMode) {
      case 0            :
    	  	FileSelectionPanel fsp = new FileSelectionPanel( this , prompt, baseFileNameOnly );
    	  	bottomPanel.add( fsp );
    		fcch = fsp;
            break;

      case 1            :
      		DirectorySelectionPanel dsp = new DirectorySelectionPanel( this, prompt );
            bottomPanel.add( dsp );
            fcch = dsp;
            break;
	  
    }
    
    
    if ( isMulti() ) {
      stateManager.setState(MULTI_NO_SELECT);
    } else {
    	// In single mode the multi button is hidden, so the panel can never be opened.
    	multiButton.setVisible(false);
        stateManager.setState(NO_MULTI);
    }

  }
  
  
  
  
  /**
   * Runs the remote listing call on the calling thread. Only the model and button updates are
   * posted to the event queue. fileSelectionMode must be 0 (files) or 1 (directories); for any
   * other value tp keeps its previous packet.
   */
  public void fillTable(String path) throws AppException, RemoteException {

    TablePacket loaded = tp;
    switch (fileSelectionMode) {
        case 0            :
            loaded = plugin.getFileList(sessionID, path);    // Call method to retrieve list of files
            break;
        case 1                :

            loaded = plugin.getDirectoryList(sessionID, path);    // Call method to retrieve list of directories
            break;
    }

    final TablePacket newPacket = loaded;
    SwingUtilities.invokeLater( new Runnable() {
    public void run() {

     tp = newPacket;
     fileChooserTableModel.setTablePacket(tp);                    // Set the TablePacket on the DataModel
     fileChooserTableModel.updateTable();

     pluginPanel.setStatusbarLabel( ResourceUtil.getMessage( "KNTA_Messages", "LOADING_COMPLETE" ).getMessage() );
     fcch.handleTableLoaded(); 

      //here we need to remember setting up the column widths of the table for our multi-instance
      int[] currWidths = fileChooserTableModel.getColumnDataWidths();
      if (currWidths != null){
        //the multi table has one more leading column, so shift the widths over by one
        int[] choiceWidths = new int[currWidths.length+1];
        for (int i=0; i < choiceWidths.length; i++){
          if (i==0)
            choiceWidths[i] = choiceModel.getColumnWidth(0);
          else
            choiceWidths[i] = currWidths[i-1];
        }
        choiceModel.setColumnDataWidths(choiceWidths);
      }

   	  // OK and Cancel are enabled only after a listing has loaded. This stops OK from reading data
   	  // from a table that is only half filled.
   	  pluginPanel.getOkButton().setEnabled( true );
      pluginPanel.getCancelButton().setEnabled( true );
    }
    } ); 
    
  }
  
  
  
  
  /**
   * Keeps the same TablePacket but gives it an empty result vector. If nothing has ever loaded (tp
   * is null), only the selection is cleared.
   */
  public void clearTable() {
	  //clear currently selected rows
      fileChooserTable.clearSelection();
      if ( tp == null )
         return;
    
      tp.setResultVector(new Vector());     // Set an empty TablePacket on the DataModel
      fileChooserTableModel.setTablePacket(tp);
      fileChooserTableModel.updateTable();
  }
  
  
  public Object getData() {
    return returnData;
  }


  // ****************************************
  // *                                      *
  // *           Private Methods            *
  // *                                      *
  // ****************************************
  
  private void setMultiVisible(boolean visible) {
    multiPanel.setVisible(visible);
  }

  /**
   * Each int array has one entry per state, in the order of the names in DefaultState: entry i is
   * what the child gets in state i. Only the values 0 and 1 (the same numbers as NO_MULTI and
   * MULTI_SINGLE) are used. The Up button has 1 only in the bottom and mid-list states, and the
   * Down button only in the top and mid-list states. So a row already at the top or bottom cannot
   * be moved past the end.
   */
  public void setupStateManager() {
    DefaultState d = new DefaultState( new String[]{"No-Multi","Multi-only one","Multi-no selection","Multi-top selected","Multi-bottom selected","Multi-selection"} );
    stateManager = new StateManager(d);
    try {
      //configure the dialog controls
      stateManager.addStateChild( multiButton,                        new int[]{ NO_MULTI,
                                                                                 MULTI_SINGLE,
                                                                                 MULTI_SINGLE,
                                                                                 MULTI_SINGLE,
                                                                                 MULTI_SINGLE,
                                                                                 MULTI_SINGLE
                                                                                 } );
      stateManager.addStateChild( (CLButton)seqScrollArrows.getUpArrowButton(),new int[]{ NO_MULTI,
                                                                                 NO_MULTI,
                                                                                 NO_MULTI,
                                                                                 NO_MULTI,
                                                                                 MULTI_SINGLE,
                                                                                 MULTI_SINGLE
                                                                                 } );
      stateManager.addStateChild( (CLButton)seqScrollArrows.getDownArrowButton(),new int[]{ NO_MULTI,
                                                                                 NO_MULTI,
                                                                                 NO_MULTI,
                                                                                 MULTI_SINGLE,
                                                                                 NO_MULTI,
                                                                                 MULTI_SINGLE
                                                                                 } );
      stateManager.addStateChild( (CLButton)choiceArrows.getLeftArrowButton(),new int[]{ NO_MULTI,
                                                                                 MULTI_SINGLE,
                                                                                 NO_MULTI,
                                                                                 MULTI_SINGLE,
                                                                                 MULTI_SINGLE,
                                                                                 MULTI_SINGLE
                                                                                 } );

      
    } catch (StateException c) {
    }
    DefaultState fileChooserDefault = new DefaultState(new String[] {
        "No Selection",
        "Selection"
    });
    fileChooserTableStateManager = new StateManager(fileChooserDefault);
    try
    {
      // The Right (add) arrow follows the file table's selection alone, through a separate
      // two-state manager.
      fileChooserTableStateManager.addStateChild((CLButton) choiceArrows.getRightArrowButton(),new int[] {
                                                 NO_SELECTION, 
                                                 SELECTION    
                                                 });

    }
    catch (StateException c)
    {
    }
    fileChooserTableStateManager.setState(NO_SELECTION);

    // isMulti is still false when the constructor calls this, so the dialog starts in NO_MULTI.
    // init sets the real state.
    if ( isMulti() )
      stateManager.setState(MULTI_NO_SELECT);
    else
        stateManager.setState(NO_MULTI);
    
  }

  /**
   * Reopening the dialog with choices kept from before opens the multi panel, so those choices are
   * visible.
   */
  public void setVisible(boolean visible)
  {
    if (visible && choices != null && choices.size() > 0)
   {
      //at this location so that the panel is set, when the
      //dialog pane comes up we need the default dialog to engulf everything
      //according to how many choices that are in there.
      showMultiDetails();
    }
    super.setVisible(visible);
    if (!visible)
    {
      System.gc();
    }
  }

  class TableSelectionListener
      implements CLTableSelectionListener
  {
    /**
     * One listener serves both tables, so both state managers are recomputed on any selection
     * change in either table.
     */
    public void selectionChanged(ListSelectionEvent e)
    {
      multiListActionPerformed();
      fileTableActionPerformed();
    }
  }
  ;

  public void fileTableActionPerformed()
  {
    if (fileChooserTable.getSelectedRowCount()>0)
    {
      fileChooserTableStateManager.setState(SELECTION);
    }
    else
    {
      fileChooserTableStateManager.setState(NO_SELECTION);
    }
    
  }
  
  
  // ========================================================
  // The following are events dealing with the multi-instance

  public void multiListActionPerformed()
  {
    //make sure we're doing some processing in multi-land, else this is a no no
    if (stateManager.getState() == NO_MULTI)
        return;

    //nothing valid selected in the multi-list
    int rowCount = multiList.getRowCount();
    // A selected row index that is no longer below the row count, for example right after a
    // removal, is treated as no selection.
    if (rowCount <= 0 || multiList.getSelectedRowCount() <= 0 || multiList.getSelectedRow() >= rowCount) 
    {
      stateManager.setState(MULTI_NO_SELECT);
      return;
    } 
    
    //deal with our button states according to what is picked from the multi-list
    int selectedRow = multiList.getSelectedRow();
    // A single row is both top and bottom, so it gets MULTI_SINGLE, in which neither Up nor Down
    // applies.
    if (selectedRow == 0) //top of the list
    {
      //user can not go up it the list
      if (rowCount == 1)
        stateManager.setState(MULTI_SINGLE);
      else
        stateManager.setState(MULTI_TOP);
    } 
    else if (selectedRow == rowCount - 1) //bottom of the list
    {
      //user can not go down in the list
      stateManager.setState(MULTI_BOTTOM);
    } 
    else //mid-list select
      stateManager.setState(MULTI_SELECT);
  }

  public boolean isMulti()
  {
    return isMulti;
  }

  /**
   * Duplicates are ignored. choices.contains relies on the capsule's equality, and the row index
   * is taken from tp's result vector in table order.
   */
  public void addToList()
  {
    if (fileChooserTable.getSelectedRowCount() > 0)
    {
      int row = fileChooserTable.getSelectedRow();
      FileChooserPseudoCapsule capsule = (FileChooserPseudoCapsule)tp.
          getResultVector().get(row);
      if (choices.contains(capsule))
        return;
        // do nothing            
      
      //now add it and update our multi stuff
      ((FileChooserMultiModel)multiList.getModel()).addChoice(capsule);
      multiListActionPerformed();
    }
  }

  //response to user selecting to remove an item from the list
  public void removeFromList()
  {
    // With no row selected, selection is -1. The Left arrow is reachable here only when the state
    // manager allows it, but a double click on the multi list calls this directly.
    int selection = multiList.getSelectedRow();
    ((FileChooserMultiModel)multiList.getModel()).removeFromList(selection);
    multiListActionPerformed();
  }
  //call on button to show multiList in standard grid
  public void showMultiDetails()
  {
    //widen or narrow the dialog by the width of the multi-list
    Dimension d = getDialogSize();
    if (show)
      setDialogSize(d.width + MULTI_WIDTH, d.height);
    else
      setDialogSize(d.width - MULTI_WIDTH, d.height);
    //set the multiPanel to visible in the contentPane, or invisible, depending...
    setMultiVisible(show);
    validate();
    if (!show)
    {
      //blast our choices if we collapsed
      if (choices != null)
      { //only need to worry about if we got them, or not
        choices.removeAllElements();
      }
      // The model shares the choices Vector (set in the constructor), so it only needs a refresh
      // after the elements are removed.
      choiceModel.updateTable();
    }
    show = !show;
  }

  static class FileSelectionPanel extends CLPanel
      implements FileChooserCapsuleHandler, ActionListener
  {
    String        currentFileName;
    CLLabel       fileTypeLabel;
    CLComboBox    fileTypeCB;
    boolean       baseFileNameOnly;
    
    final CLFileChooserDialogPane owner;

    public FileSelectionPanel( CLFileChooserDialogPane owner, String prompt, boolean baseFile ) {

      this.owner = owner;
      baseFileNameOnly = baseFile;
      GridBagLayout  gbl = new GridBagLayout();
      GridBagConstraints gbc;
          
      this.setLayout( gbl );
          
      fileTypeLabel = new CLLabel( ResourceUtil.getValue( "KNTA_Resources", "FILES_OF_TYPE_PROMPT.TXT" ) );
      fileTypeLabel.setHorizontalAlignment( SwingConstants.RIGHT );
          
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets( 5, 10, 0, 20 );
      gbl.setConstraints( fileTypeLabel, gbc );
      this.add( fileTypeLabel );
          
      fileTypeCB = new CLComboBox(  );
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.weightx = 20.0;
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets( 5, 10, 0, 20 );
      gbl.setConstraints( fileTypeCB, gbc );
      this.add( fileTypeCB );

      fileTypeCB.setComponentID( "FqFsFileTypeCB" );
      ValidationManager.load(fileTypeCB);
      fileTypeCB.addActionListener(new CLFileChooserDialogPaneClosure3(this));
    }


    public void actionPerformed(ActionEvent e) {
      owner.showMultiDetails();
    }

    /**
     * With multi mode on and at least one choice, returns all chosen names in list order, joined
     * by "#@#": for example "a.txt#@#b.txt". Otherwise it returns the single selected table row's
     * name. With no selection it returns null.
     */
    public Object getData() {
      if (owner.isMulti() && owner.choices!= null && owner.choices.size() > 0)
      {
        StringBuffer sb = new StringBuffer();
        for (int i=0; i < owner.choices.size(); i++)
        {
          FileChooserPseudoCapsule capsule = (FileChooserPseudoCapsule)owner.choices.get(i);
          String currentFileName = (String)capsule.getFieldAt(FileChooserPseudoCapsule.NAME);
          if (baseFileNameOnly)
          {
            // An index > 0 means a name that starts with a dot keeps its whole text: ".profile"
            // stays as it is, while "x.tar.gz" becomes "x.tar".
            int index = currentFileName.lastIndexOf(".");
            if (index > 0)
              currentFileName = currentFileName.substring(0,currentFileName.lastIndexOf("."));
          }
          sb.append(currentFileName);
          if (i != owner.choices.size() -1)
            sb.append("#@#");
        }
        return sb.toString();
      }
      else
      {
        if (owner.fileChooserTable.getSelectedRowCount() > 0) {
          int row = owner.fileChooserTable.getSelectedRow ();
          FileChooserPseudoCapsule capsule = (FileChooserPseudoCapsule) owner.tp.getResultVector().get(row);
          String currentFileName = (String)capsule.getFieldAt(FileChooserPseudoCapsule.NAME);
          if (baseFileNameOnly)
          {
            int index = currentFileName.lastIndexOf(".");
            if (index > 0)
              currentFileName = currentFileName.substring(0,currentFileName.lastIndexOf("."));
          }

          return currentFileName;
        }
      }
      return null;
    }

    
    /**
     * While the multi panel is open, a double click adds the row to the choice list. Otherwise it
     * presses OK. show is false exactly while the panel is displayed, because showMultiDetails
     * flips it after each toggle.
     */
    public void handleDoubleClick(int row){
      if (owner.isMulti && !owner.show)
      {
        owner.addToList();
      }
      else
       // Initiate a click on the 'OK' button
       owner.pluginPanel.getOkButton().doClick();               
    }

    
    public void handleTableLoaded() {
      owner.fileChooserTable.clearSelection();
      currentFileName = null;
    }

    
    public void clear() {
    }
    
  }

  static class DirectorySelectionPanel extends CLPanel
    implements FileChooserCapsuleHandler
  {
     CLLabel     directoryNameLabel;
     CLTextArea  directoryNameTA;
     
     final CLFileChooserDialogPane owner;
    
    public DirectorySelectionPanel( CLFileChooserDialogPane owner, String prompt )
    {
  		this.owner = owner;
      CLPanel fieldPanel = new CLPanel();
          
      fieldPanel.setLayout( new BorderLayout() );
      
      directoryNameLabel = new CLLabel( prompt );
      directoryNameLabel.setHorizontalAlignment( SwingConstants.LEFT );
      fieldPanel.add( directoryNameLabel, BorderLayout.NORTH );
      
      directoryNameTA = new CLTextArea( );
      directoryNameTA.setColumns( 20 );
      directoryNameTA.setEditable( false );
      fieldPanel.add( directoryNameTA, BorderLayout.SOUTH );

          CLLabel spacerLabel = new CLLabel( "                                  " );
      setLayout( new BorderLayout() );
      add( fieldPanel, BorderLayout.WEST );
      add( spacerLabel, BorderLayout.CENTER );

    }
    
    public Object getData()
    {
      if ( owner.fileChooserTable.getSelectedRowCount() > 0 ) {
        int row = owner.fileChooserTable.getSelectedRow();
        FileChooserPseudoCapsule capsule = (FileChooserPseudoCapsule) owner.tp.getResultVector().get( row );
        return handlePathChange( capsule );
      }
      else
        return directoryNameTA.getText();
    }
    
    /**
     * Builds the path the directory field would hold after entering the clicked row, or after
     * going up when field 2 is CDUP. On non-OS390 hosts, paths keep a trailing separator: with
     * "a/b/" and row "c" the result is "a/b/c/", and going up from "a/b/" gives "a/". Going up
     * from "" gives "../", and from "../" gives "../../". On OS390 the separator is "." with no
     * trailing one: "A.B" plus "C" is "A.B.C", going up from "A.B.C" gives "A.B", and going up
     * from "A" gives "".
     */
    protected String handlePathChange( FileChooserPseudoCapsule capsule ) {
      
      String newdir1 = "";
      String newdir2 = "";
      String addPath = (String) capsule.getFieldAt(FileChooserPseudoCapsule.NAME);
      String olddir = directoryNameTA.getText();

      //if the cdup flag is not set, then we are not going up a directories
      String subPath;
      if ( !capsule.getFieldAt(FileChooserPseudoCapsule.TYPE).equals(FileChooserPseudoCapsule.CDUP) ) {
        
        // The host type is read from the open session (fsrp), not from the init packet. So this
        // depends on showDialog having obtained a session first.
        if( owner.fsrp.getHostType().equals( "IBM_OS390" ))
        {
          if( olddir.equals("") )
            subPath = addPath;
          else
            subPath = olddir + owner.separator + addPath;
        }
        else 
          subPath = olddir + addPath + owner.separator;

      } else {
		  if ( owner.fsrp.getHostType().equals("IBM_OS390") ) {
			  int index = olddir.lastIndexOf(owner.separator);
			  if ( index!=-1 )          
			    subPath = olddir.substring( 0, index );
			  else
			    subPath = "";
		  } else if ( olddir.equals("") ) {      
			subPath =  ".." + owner.separator ;
		  } else {
		  
			  //checking if the old directory only contains a ../ 
			  //if that is the case, then we keep adding ../ at end of the directory
			  if ( olddir.endsWith( ".." + owner.separator  )) {
				  subPath = olddir + ".." + owner.separator;
			  } else {

					//First we strip off the last '/' that is there
					//We then take the path up to that '/' for AddPath
					newdir1 = olddir.substring( 0 , olddir.lastIndexOf( owner.separator ) );

					//We then find the last '/' before the current directory for newdir
					newdir2 = newdir1.substring( 0, newdir1.lastIndexOf( owner.separator ) + 1 );   //Calulate the new Directory							 
	      
					subPath = newdir2;
			  }
		  }
      }
      
      return subPath;
    }

    
    /**
     * Disables OK while the new directory loads. The listing is fetched by a worker thread, not
     * the event thread.
     */
    public void handleDoubleClick(int row)
    {
      FileChooserPseudoCapsule capsule;
      
      capsule = (FileChooserPseudoCapsule) owner.tp.getResultVector().get( row ); 

      owner.pluginPanel.setStatusbarLabel( ResourceUtil.getMessage( "KNTA_Messages", "LOADING_DATA" ).getMessage() );
      // make sure they can press either Cancel or the next step
      owner.pluginPanel.getOkButton().setEnabled( false );
      owner.pluginPanel.getCancelButton().setEnabled( true );

      String finalPath = handlePathChange(capsule);
      
      // loads the new directory listing in the background
      Thread dirWorker = new CLFileChooserDialogPaneClosure4(this, capsule, finalPath);
      
      dirWorker.start();
         
    }
    
    public void handleTableLoaded() {
      owner.fileChooserTable.clearSelection();
    }
    
    public void clear() {
      directoryNameTA.setText("");
    }
    
  }


  // Discard the logical sessionID to the FTP Plugin
  private void releaseFtpSession() {
    ftpSessionPacket = null;
    choices.removeAllElements();
    clearTable();
    try {
      plugin.releaseFtpSession(sessionID);
    } catch (RemoteException ex) {
    } catch (AppException ae) {
    }
  }


  class ButtonListener
    implements ActionListener
  {
    public int                  returnValue = CANCEL;
    CLDialogPane	       dialog;
    
    public ButtonListener( CLDialogPane d )
    {
      dialog = d;
    }

    
    /**
     * Multi-panel commands return early and leave the dialog open. Only "ok" and "cancel" fall
     * through to releasing the FTP session and hiding the dialog. OK reads fcch.getData() before
     * choices and the table are cleared, because getData reads both.
     */
    public void actionPerformed( ActionEvent event )
    {
      String cmd = event.getActionCommand();
      if (cmd.equals("ok"))
      {
        returnValue = OK;
        returnData = fcch.getData();
      } 
      else if (cmd.equals("cancel"))
        returnValue = CANCEL;
      else if (cmd.equals("multi"))
      {
        showMultiDetails();
        return;
      }
      //USE ACTION COMMAND pairs: Up & Down, Right and Left
      else if (cmd.equals("Up"))
      {
        int selection = multiList.getSelectedRow();
        ((FileChooserMultiModel)multiList.getModel()).moveUp(selection);
        // After the model moves the row, the selection follows it, so repeated Up clicks keep
        // moving the same entry.
        multiList.setRowSelectionInterval(selection-1,selection-1);
        return;
      }
      else if (cmd.equals("Down"))
      {
        int selection = multiList.getSelectedRow();
        ((FileChooserMultiModel)multiList.getModel()).moveDown(selection);
        multiList.setRowSelectionInterval(selection+1,selection+1);
        return;
      }
      else if (cmd.equals("Left"))
      {
        removeFromList();
        return;
      }
      else if (cmd.equals("Right"))
      {
        addToList();
        return;
      }
      releaseFtpSession();
      dialog.hideDialogPane();
    }
  }

  static class FileMouseAdapter extends MouseAdapter {
    final private CLFileChooserDialogPane owner;

    FileMouseAdapter(CLFileChooserDialogPane owner) {
      this.owner = owner;
    }

    /**
     * Double clicks on the file table go to the active selection panel, but only when they land on
     * a row. A double click on the multi list removes the selected choice.
     */
    public void mouseReleased(MouseEvent e) {
    	
    	if ( e.getSource() == owner.fileChooserTable ) {
    		Point p = e.getPoint();
    		if ( owner.fileChooserTable.rowAtPoint(p) != INVALID_ROW ) {
      			if (e.getClickCount() > 1) {
      				owner.fcch.handleDoubleClick(owner.fileChooserTable.rowAtPoint(p));      
      			}
    		}	
    		
    	}
    	else if(e.getSource()==owner.multiList && e.getClickCount()==2) { 
    		owner.removeFromList();
    	}
    }
  }


  static class ImageRenderer extends CLLabel
      implements TableCellRenderer
  {

    final private CLFileChooserDialogPane owner;

    public ImageRenderer(CLFileChooserDialogPane owner)
    {
      this.owner = owner;
    }
    /**
     * The icon column's value must be an ImageIcon or null. The text is cleared because this one
     * label is reused for every cell.
     */
    public Component getTableCellRendererComponent(JTable table, Object icon,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row,
                                                   int column)
    {
      setText("");
      setIcon( (ImageIcon) icon );
      return this;
    }

    /**
     * Fills the cell white before the label paints, so the icon column stays white even when
     * selected.
     */
    public void paint(Graphics g)
    {
      g.setColor(Color.white);
      g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
      super.paint(g);
    }

  }

  static class FileChooserTableUI
      extends BasicTableUI
  {
    final private CLFileChooserDialogPane owner;

    FileChooserTableUI(CLFileChooserDialogPane owner)
    {
      this.owner = owner;
    }
    
    /**
     * Draws the grid lines between columns, but for the file table it leaves out the line between
     * the icon column and the name column. At index 1, x is the right edge of column 0, so the
     * condition "index > 1" skips that one line. Tables with other models, such as the multi list,
     * get every line. The x > 0 test always skips the table's left edge. Lines outside the clip
     * rectangle are not drawn.
     */
    protected void paintVerticalLines(Graphics g) {
      boolean paintColZero = !(table.getModel() instanceof FileChooserTableModel);
      Rectangle rect = g.getClipBounds();
      int x = 0;
      int count = table.getColumnCount();
      int horizontalSpacing = table.getIntercellSpacing().width;
      // The loop runs to index == count so that the right edge of the last column also gets a
      // line. x moves only while index < count.
      for(int index = 0; index <= count; index++) {
        if((paintColZero || index > 1) && x > 0 && x - 1 >= rect.x && x - 1 <= rect.x + rect.width)
          g.drawLine(x - 1, rect.y, x - 1, (rect.y + rect.height) - 1);
        if(index < count)
          x += table.getColumnModel().getColumn(index).getWidth() + horizontalSpacing;
      }
    }
  }
}
