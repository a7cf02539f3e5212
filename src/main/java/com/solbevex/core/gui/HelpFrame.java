/*
 * Builds and runs a Swing help window with two tabs, a Contents tree and an Index list with a
 * type-ahead search field, above a row of three radio buttons that filter topics to Deliver,
 * Create or all. The constructor lays out every component with GridBagLayout and wires listener
 * objects that dispatch by event source to the frame's handler methods. Radio buttons call
 * topicsChange, which rebuilds both the index list, through the static indexList, and the contents
 * tree from the HelpIndexTopics and HelpContentsTopics tables. Typing in the field runs
 * searchIndex through the DocumentListener methods. Double clicks, Enter and the Show Topic
 * buttons open the chosen HelpTopic as a URL under the help directory through SessionManager.
 */
package com.solbevex.core.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckboxGroup;
import com.solbevex.core.gui.beans.CLFrame;
import com.solbevex.core.gui.beans.CLList;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLTree;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.List;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class HelpFrame extends CLFrame implements DocumentListener {

   /**
    * Topic filter values passed to topicsChange and the two load methods. DLV pairs with the
    * Deliver radio button, the aiTopics table and each index topic's ai flag; RI pairs with
    * Create, riTopics and the ri flag; ALL takes everything.
    */
   public static final int ALL = 0;
   public static final int DLV = 1;
   public static final int RI = 2;
   /**
    * Key codes compared with KeyEvent.getKeyCode in helpIndexTopicList_keyReleased; they equal the
    * values of KeyEvent.VK_ENTER, VK_UP and VK_DOWN.
    */
   public static final int RETURN_KEY = 10;
   public static final int UP_ARROW_KEY = 38;
   public static final int DOWN_ARROW_KEY = 40;
   /**
    * Filter currently shown, which topicsChange uses to skip a rebuild when the same filter is
    * picked again. Starting at 4, which matches none of ALL, DLV or RI, means a first topicsChange
    * call before the frame is shown always rebuilds; setVisible sets it to ALL whenever the frame
    * is shown from hidden.
    */
   protected int currentTopics = 4;
   JApplet theApplet;
   /**
    * Passed as the window name with every help URL given to SessionManager.showURL.
    */
   final static String HELP_WINDOW_NAME =
      ResourceUtil.getValue("KNTA_Resources", "SOLBEVEX_HELP_TITLE.TXT");
   /**
    * Index topics left after filtering, in the same order as the rows given to helpIndexTopicList,
    * so every handler maps a selected row i straight to indexList.get(i). Being static, this one
    * list is shared by every HelpFrame instance, and indexTopicsChange on any of them clears and
    * refills it.
    */
   static List indexList = new Vector();

   /**
    * Builds the frame hidden at 671 by 509 pixels; setVisible(true) shows it. The bounds set on
    * each component are overridden once its container's GridBagLayout lays it out, and each
    * child's constraints are set on that layout before the child is added.
    */
   public HelpFrame() {

      setComponentID("Solbevex Help");
      setTitle(ResourceUtil.getValue("KNTA_Resources", "SOLBEVEX_HELP_TITLE.TXT"));
      GridBagLayout gridBagLayout;

        gridBagLayout = new GridBagLayout();
        getContentPane().setLayout(gridBagLayout);
        
      setVisible(false);
      setSize(671, 509);
      helpTopicSelectGroup = new CLCheckboxGroup();
      helpTabs = new CLTabbedPane();

      {
         String[] tempString = new String[2];
         tempString[0] =
            new String(ResourceUtil.getValue("KNTA_Resources", "CONTENTS_TAB_LABEL.TXT"));
         tempString[1] =
            new String(ResourceUtil.getValue("KNTA_Resources", "INDEX_TAB_LABEL.TXT"));
         helpTabs.setTabLabels(tempString);
      }

      helpTabs.setLayout(null);
      helpTabs.setBounds(0, 51, 671, 458);

      //Set the constraints of this component
      GridBagConstraints gbc;
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 1;
      // Weights of 1.0 with BOTH fill let the tabs in row 1 take all extra window space, while the
      // topic-select panel in row 0 has only horizontal weight and keeps its height.
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;
      Insets insets1 = new Insets(0, 0, 0, 0);
      gbc.insets = insets1;
      ((GridBagLayout) getContentPane().getLayout()).setConstraints(helpTabs, gbc);
      getContentPane().add(helpTabs);
      helpContentsPanel = new CLPanel();
      helpContentsPanel.setTitle("Contents");
      helpContentsPanel.setComponentID("Contents");

      gridBagLayout = new GridBagLayout();
      helpContentsPanel.setLayout(gridBagLayout);
      helpContentsPanel.setBounds(0, 0, 193, 65);
      helpTabs.add(helpContentsPanel);
      cLScrollPane1 = new CLScrollPane();
      cLScrollPane1.setOpaque(true);
      cLScrollPane1.setBounds(4, 19, 185, 3);
      cLScrollPane1.setBackground(new Color(16777215));

      //Set the constraints of this component
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      // Spanning two columns places the scroll pane over both buttons in row 2, so the tree gets
      // the panel's full width.
      gbc.gridwidth = 2;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;
      Insets insets2 = new Insets(0, 0, 0, 0);
      gbc.insets = insets2;
      ((GridBagLayout) helpContentsPanel.getLayout()).setConstraints(cLScrollPane1, gbc);
      helpContentsPanel.add(cLScrollPane1);
      helpContentsTopicsTree = new CLTree();
      helpContentsTopicsTree.setAutoscrolls(true);
      helpContentsTopicsTree.setBounds(0, 0, 185, 36);
      cLScrollPane1.getViewport().add(helpContentsTopicsTree);
      helpContentsShowTopicButton = new CLButton();
      helpContentsShowTopicButton.setText(ResourceUtil.getValue("KNTA_Resources", "SHOW_TOPIC_BUTTON_CAPTION.TXT"));
      helpContentsShowTopicButton.setActionCommand("Display Topic");
      helpContentsShowTopicButton.setComponentID("Display Topic");
      helpContentsShowTopicButton.setBounds(9, 36, 99, 25);

      //Set the constraints of this component
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.weightx = 1.0;
      // With weightx 1.0 this button's column takes the extra width, and the east anchor pushes
      // the button against the Close button in column 1.
      gbc.anchor = GridBagConstraints.EAST;
      gbc.fill = GridBagConstraints.NONE;
      Insets insets3 = new Insets(14, 5, 0, 0);
      gbc.insets = insets3;
      ((GridBagLayout) helpContentsPanel.getLayout()).setConstraints(helpContentsShowTopicButton, gbc);
      helpContentsPanel.add(helpContentsShowTopicButton);
      helpcontentsCloseButton = new CLButton();
      helpcontentsCloseButton.setText(ResourceUtil.getValue("KNTA_Resources", "CLOSE_BUTTON_CAPTION.TXT"));
      helpcontentsCloseButton.setActionCommand("Close");
      helpcontentsCloseButton.setComponentID("Close");
      helpcontentsCloseButton.setBounds(113, 36, 67, 25);

      //Set the constraints of this component
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.anchor = GridBagConstraints.EAST;
      gbc.fill = GridBagConstraints.NONE;
      Insets insets4 = new Insets(14, 5, 0, 9);
      gbc.insets = insets4;
      ((GridBagLayout) helpContentsPanel.getLayout()).setConstraints(helpcontentsCloseButton, gbc);
      helpContentsPanel.add(helpcontentsCloseButton);
      helpIndexPanel = new CLPanel();
      helpIndexPanel.setTitle(ResourceUtil.getValue("KNTA_Resources", "INDEX_PANEL_TITLE.TXT"));
      helpIndexPanel.setComponentID("Index");

      gridBagLayout = new GridBagLayout();
      helpIndexPanel.setLayout(gridBagLayout);
      helpIndexPanel.setBounds(0, 0, 193, 130);
      helpTabs.add(helpIndexPanel);
      helpIndexTextField = new CLTextField();
      helpIndexTextField.setMargin(new Insets(0, 0, 0, 0));
      helpIndexTextField.setColumns(0);
      helpIndexTextField.setCLFont(0);
      helpIndexTextField.setBounds(4, 19, 185, 19);

      //Set the constraints of this component
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 2;
      gbc.weightx = 1.0;
      // The search field stretches horizontally only and keeps its preferred height; the 9 pixel
      // bottom inset separates it from the list.
      gbc.fill = GridBagConstraints.HORIZONTAL;
      Insets insets5 = new Insets(0, 0, 9, 0);
      gbc.insets = insets5;
      ((GridBagLayout) helpIndexPanel.getLayout()).setConstraints(helpIndexTextField, gbc);
      helpIndexPanel.add(helpIndexTextField);
      helpIndexTopicList = new CLList();
      helpIndexTopicList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      helpIndexTopicList.setBounds(4, 47, 185, 40);

      //Set the constraints of this component
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth = 2;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;
      Insets insets6 = new Insets(0, 0, 0, 0);
      gbc.insets = insets6;
      // Internal padding of 20 by 40 pixels enlarges the list's minimum and preferred size beyond
      // what its rows alone would need.
      gbc.ipadx = 20;
      gbc.ipady = 40;
      ((GridBagLayout) helpIndexPanel.getLayout()).setConstraints(helpIndexTopicList, gbc);
      helpIndexPanel.add(helpIndexTopicList);
      helpIndexShowTopicButton = new CLButton();
      helpIndexShowTopicButton.setText(ResourceUtil.getValue("KNTA_Resources", "SHOW_TOPIC_BUTTON_CAPTION.TXT"));
      helpIndexShowTopicButton.setActionCommand("Show Topic");
      helpIndexShowTopicButton.setComponentID("Show Topic");
      helpIndexShowTopicButton.setBounds(9, 101, 99, 25);

      //Set the constraints of this component
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.EAST;
      gbc.fill = GridBagConstraints.NONE;
      Insets insets7 = new Insets(14, 5, 0, 0);
      gbc.insets = insets7;
      ((GridBagLayout) helpIndexPanel.getLayout()).setConstraints(helpIndexShowTopicButton, gbc);
      helpIndexPanel.add(helpIndexShowTopicButton);
      helpIndexCloseButton = new CLButton();
      helpIndexCloseButton.setText(ResourceUtil.getValue("KNTA_Resources", "CLOSE_BUTTON_CAPTION.TXT"));
      helpIndexCloseButton.setActionCommand("Close");
      helpIndexCloseButton.setComponentID("Close");
      helpIndexCloseButton.setBounds(113, 101, 67, 25);

      //Set the constraints of this component
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.anchor = GridBagConstraints.EAST;
      gbc.fill = GridBagConstraints.NONE;
      Insets insets8 = new Insets(14, 5, 0, 9);
      gbc.insets = insets8;
      ((GridBagLayout) helpIndexPanel.getLayout()).setConstraints(helpIndexCloseButton, gbc);
      helpIndexPanel.add(helpIndexCloseButton);
      helpTopicSelectPanel = new CLPanel();

      gridBagLayout = new GridBagLayout();
      helpTopicSelectPanel.setLayout(gridBagLayout);
      helpTopicSelectPanel.setBounds(0, 0, 780, 51);

      //Set the constraints of this component
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      Insets insets9 = new Insets(0, 0, 0, 0);
      gbc.insets = insets9;
      ((GridBagLayout) getContentPane().getLayout()).setConstraints(helpTopicSelectPanel, gbc);
      getContentPane().add(helpTopicSelectPanel);
      helpAiRadioButton = new CLRadioButton();
      // The radio button named ai carries the Deliver product label; its handler maps it to DLV.
      helpAiRadioButton.setText(ResourceUtil.getValue("KNTA_Resources", "SOLBEVEX_DELIVER_PRODUCT_NAME.TXT"));
      helpAiRadioButton.setActionCommand("Solbevex Deliver");
      helpAiRadioButton.setComponentID("Solbevex Deliver");
      helpAiRadioButton.setBounds(252, 13, 102, 25);

      //Set the constraints of this component
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.NONE;
      Insets insets10 = new Insets(9, 5, 9, 5);
      gbc.insets = insets10;
      ((GridBagLayout) helpTopicSelectPanel.getLayout()).setConstraints(helpAiRadioButton, gbc);
      helpTopicSelectPanel.add(helpAiRadioButton);
      helpRiRadioButton = new CLRadioButton();
      helpRiRadioButton.setText(ResourceUtil.getValue("KNTA_Resources", "SOLBEVEX_CREATE_PRODUCT_NAME.TXT"));
      helpRiRadioButton.setActionCommand("Solbevex Create");
      helpRiRadioButton.setComponentID("Solbevex Create");
      helpRiRadioButton.setBounds(364, 13, 119, 25);

      //Set the constraints of this component
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.NONE;
      Insets insets11 = new Insets(9, 5, 9, 0);
      gbc.insets = insets11;
      ((GridBagLayout) helpTopicSelectPanel.getLayout()).setConstraints(helpRiRadioButton, gbc);
      helpTopicSelectPanel.add(helpRiRadioButton);
      helpAllRadioButton = new CLRadioButton();
      helpAllRadioButton.setText(ResourceUtil.getValue("KNTA_Resources", "ALL_LOWER_LABEL.TXT"));
      helpAllRadioButton.setActionCommand("All");
      helpAllRadioButton.setComponentID("All");
      // All starts selected to match resetValues, which loads the ALL filter into both views.
      helpAllRadioButton.setSelected(true);
      helpAllRadioButton.setBounds(488, 13, 40, 25);

      //Set the constraints of this component
      gbc = new GridBagConstraints();
      gbc.gridx = 2;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.NONE;
      Insets insets12 = new Insets(9, 5, 9, 5);
      gbc.insets = insets12;
      ((GridBagLayout) helpTopicSelectPanel.getLayout()).setConstraints(helpAllRadioButton, gbc);
      helpTopicSelectPanel.add(helpAllRadioButton);
      // This will search dynamically on the index
      helpIndexTextField.getDocument().addDocumentListener(this);

      helpTopicSelectGroup.add(helpAiRadioButton);
      helpTopicSelectGroup.add(helpRiRadioButton);
      helpTopicSelectGroup.add(helpAllRadioButton);
      resetValues();

      //Select the index tab, then the contents tab.
      helpTabs.setSelectedIndex(1);
      helpTabs.setSelectedIndex(0);

      // Actions
      SymWindow aSymWindow = new SymWindow(this);
      this.addWindowListener(aSymWindow);
      SymAction lSymAction = new SymAction();
      helpcontentsCloseButton.addActionListener(lSymAction);
      helpIndexCloseButton.addActionListener(lSymAction);

      SymListSelection lSymListSelection = new SymListSelection();
      helpIndexTopicList.addListSelectionListener(lSymListSelection);

      helpAiRadioButton.addActionListener(lSymAction);
      helpRiRadioButton.addActionListener(lSymAction);
      helpAllRadioButton.addActionListener(lSymAction);

      SymMouse aSymMouse = new SymMouse(this);
      helpIndexTopicList.addMouseListener(aSymMouse);

      SymKey aSymKey = new SymKey(this);
      helpIndexTopicList.addKeyListener(aSymKey);


      helpIndexShowTopicButton.addActionListener(lSymAction);
      helpContentsTopicsTree.addMouseListener(aSymMouse);

      helpContentsShowTopicButton.addActionListener(lSymAction);

   }

   /**
    * When all components are initialized reset values.
    */
   public void resetValues() {
      // Loads the contents tree before the index list. Neither call updates currentTopics, so a
      // caller that needs topicsChange to skip a repeat must set it, as setVisible does.
      contentsTopicsChange(ALL);
      indexTopicsChange(ALL);
   }

   /**
    * Does the work of changing which topics to list.
    * @param topics a constant RI, DLV or ALL
    */
   public void topicsChange(int topics) {
      // A repeat click on the active filter returns here without reloading. Example: with
      // currentTopics at ALL, clicking Create calls topicsChange(RI), which rebuilds both views
      // and stores RI; a second Create click then does nothing.
      if (topics != currentTopics)  {
         indexTopicsChange(topics);
         contentsTopicsChange(topics);

         // Asks the tabs to redraw once both models have been replaced.
         helpTabs.repaint();
         currentTopics = topics;
      }
   }

   /**
    * Loads up all the topics for the Contents Panel depending on what
    * topic selection the user chose.
    * @param topics a constant RI, DLV or ALL
    */
   public void contentsTopicsChange(int topics) {
      // Builds a fresh tree on every call and swaps it in as the model. The root holds the Create
      // and Deliver group nodes as Strings, and topics hang under them by level 1 to 4, each level
      // attaching to the most recent node one level up.
      DefaultMutableTreeNode rootNode =
         new DefaultMutableTreeNode("Solbevex Help System");
      DefaultMutableTreeNode aiNode =
         new DefaultMutableTreeNode("Solbevex Deliver");
      DefaultMutableTreeNode riNode =
         new DefaultMutableTreeNode("Solbevex Create");
      // h1 to h4 hold the latest node at each heading level and, like prev, carry over from the
      // Create pass into the Deliver pass. Starting as empty nodes, they catch any topic that
      // arrives before its parent level; in the first pass that node is never added to the tree,
      // so the topic does not appear.
      DefaultMutableTreeNode h1 = new DefaultMutableTreeNode();
      DefaultMutableTreeNode h2 = new DefaultMutableTreeNode();
      DefaultMutableTreeNode h3 = new DefaultMutableTreeNode();
      DefaultMutableTreeNode h4 = new DefaultMutableTreeNode();
      boolean errorDialog = false;

      // prev is shared by both passes and each pass updates it; the second pass starts from
      // whatever the first pass left.
      int prev = 0;
      //create the riTopic tree
      if (topics == ALL || topics == RI)  {
         HelpTopic[] riTopics = HelpContentsTopics.riTopics;
         for (int i = 0; i < riTopics.length; i++) {
            // Levels outside 1 to 4 go to default and are dropped. A level 2 topic is not checked
            // against prev and always joins the current h1.
            switch (riTopics[i].level) {
               case 1 : //h1
                  h1 = new DefaultMutableTreeNode(riTopics[i]);
                  riNode.add(h1);
                  prev = 1;
                  break;
               case 2 : //h2
                  h2 = new DefaultMutableTreeNode(riTopics[i]);
                  h1.add(h2);
                  prev = 2;
                  break;
               case 3 : //h3
                  // Example: levels 1 then 3 leave prev at 1 when the level 3 topic arrives, so
                  // errorDialog is set and its text printed, yet the topic is still added under
                  // whatever node h2 holds.
                  if (prev < 2)  {
                     errorDialog = true;
                     System.err.println(riTopics[i].text);
                  }
                                 
                  // If I got here, I should have an h2 to attach to
                  h3 = new DefaultMutableTreeNode(riTopics[i]);
                  h2.add(h3);
                  
                  prev = 3;
                  break;

               case 4 : //h4
                  // A level 4 topic needs prev of at least 3. The check does not stop the add; it
                  // only sets the flag for the single message shown after both passes.
                  if (prev < 3)  {
                     errorDialog = true;
                     System.err.println(riTopics[i].text);
                  }
                                 
                  h4 = new DefaultMutableTreeNode(riTopics[i]);
                  h3.add(h4);
                  prev = 4;
                  break;
                default :
                  break;
            }
         }
         // Add RI stuff
         rootNode.add(riNode);
      }

      //create the aiTopic tree
      if (topics == ALL || topics == DLV)  {
         HelpTopic[] aiTopics = HelpContentsTopics.aiTopics;
         for (int i = 0; i < aiTopics.length; i++) {

            // Same level rules as the Create pass, applied to aiTopics and attached under the
            // Deliver group node. A level 2 topic before any level 1 here joins the last level 1
            // node from the Create pass.
            switch (aiTopics[i].level) {
               case 1 : //h1
                  h1 = new DefaultMutableTreeNode(aiTopics[i]);
                  aiNode.add(h1);
                  prev = 1;
                  break;
               case 2 : //h2
                  h2 = new DefaultMutableTreeNode(aiTopics[i]);
                  h1.add(h2);
                  prev = 2;
                  break;
               case 3 : //h3
                  if (prev < 2) {
                     errorDialog = true;
                     System.err.println(aiTopics[i].text);
                  }
                
                  h3 = new DefaultMutableTreeNode(aiTopics[i]);
                  h2.add(h3);
                  prev = 3;
                  break;
               case 4 : //h4
                  if (prev < 3)  {
                     errorDialog = true;
                     System.err.println(aiTopics[i].text);
                  }
                                 
                  h4 = new DefaultMutableTreeNode(aiTopics[i]);
                  h3.add(h4);
                  prev = 4;
                  break;
                default :
                  break;
            }
         }

         // Add AI stuff
         rootNode.add(aiNode); 
      }
      // The message is shown once per rebuild, however many topics were out of place; their texts
      // go only to System.err.
      if (errorDialog) CLOptionPane.showMessageDialog(this,
            ResourceUtil.getMessage("KNTA_Messages", "INVALID_HELP_TOPICS").getMessage());

      DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
      // Setting a new model clears the tree's selection, so the Contents Show Topic button does
      // nothing until a node is picked again.
      helpContentsTopicsTree.setModel(treeModel);
    }

   // Will default to ALL topics
   /**
    * Loads up all the topics for the Index Panel depending on what
    * topic selection the user chose.
    * Defaults to all topics.
    * @param topics a constant RI, DLV or ALL
    */
   public void indexTopicsChange(int topics) {
      // Clears the shared indexList and refills it in table order, then hands it to the list as
      // its data, so list rows and indexList entries stay aligned. Any value other than DLV or RI,
      // including the initial 4, loads every topic; a topic whose ai and ri flags are both true
      // appears under both filters.
      HelpTopic[] indexTopics = HelpIndexTopics.indexTopics;
      indexList.clear();

      if (topics == DLV)  {
         for (int i = 0; i < indexTopics.length; i++) {
            if (indexTopics[i].ai)   {
               indexList.add(indexTopics[i]);
            }
         }
      }
      else if (topics == RI)  {
         for (int i = 0; i < indexTopics.length; i++) {
            if (indexTopics[i].ri)   {
               indexList.add(indexTopics[i]);
            }
         }
      }
      else {
         for (int i = 0; i < indexTopics.length; i++) {
            indexList.add(indexTopics[i]);
         }
      }

      helpIndexTopicList.setListData(indexList);

   }

   /**
    * Searches for the first entry starting with the String, ignoring case,
    * selects it and returns the index.
    * @param s the search String.
    * @return index if found otherwise -1.
    */
   public int searchIndex(String s) {
      // A match means the lowercased topic text begins with the lowercased search text, so indexOf
      // returns 0. Example: typing Pro matches project setup but not Approvals, where the match
      // starts at position 2. The first match in list order wins, and no match leaves the current
      // selection as it was.
      for (int i = 0; i < indexList.size(); i++) {
         HelpTopic testTopic = (HelpTopic) indexList.get(i);
         int matchPoint = testTopic.text.toLowerCase().indexOf(s.toLowerCase());
         if (matchPoint == 0) {
            // Force focus on the item.
            selectIndex(i);
            return i;
         }
      }
      return -1;
   }

   /**
    * Displays an AppException.
    */
   private void displayError(AppException ae) {
     // Shows the exception in a message dialog owned by this frame; each handler whose showURL
     // call throws AppException ends here.
     CLOptionPane.showMessageDialog(this, ae);
   }

   /**
    * Used to select the index and forces the focus to be on
    * that index. 3 above or below will be more visible if
    * possible.
    */
   public void selectIndex(int selection)   {
      // Will make it visible and if possible 3
      //  above and below.
      final int LIST_MARGIN = 3;
      // Selects the row, then scrolls so three rows of context show when possible. Example:
      // selecting row 10 with row 9 first visible gives 9 > 7, so row 7 is made visible above it;
      // selecting row 10 with rows 0 to 11 visible and 20 rows in the model makes row 13 visible
      // below. Otherwise only the selected row is made visible.
      helpIndexTopicList.setSelectedIndex(selection);
      if (helpIndexTopicList.getFirstVisibleIndex() > selection - LIST_MARGIN &&
            selection - 2 > -1) {
         helpIndexTopicList.ensureIndexIsVisible(selection - LIST_MARGIN);
      }
      else if (helpIndexTopicList.getLastVisibleIndex() <  selection + LIST_MARGIN &&
            helpIndexTopicList.getModel().getSize() > selection + LIST_MARGIN) {
         helpIndexTopicList.ensureIndexIsVisible(selection + LIST_MARGIN);
      }
      else {
         helpIndexTopicList.ensureIndexIsVisible(selection);
      }
   }

   /**
    * Runs the full no-argument setup, then replaces the resource title with the given one.
    */
   private HelpFrame(String sTitle) {
      this();
      setTitle(sTitle);
   }

   /**
    * Each show moves the frame to 50, 50. Showing an already visible frame only brings it to the
    * front and keeps the current filter, search text and selections; showing a hidden frame
    * reloads both views with every topic. Hiding passes straight through to the superclass.
    */
   public void setVisible(boolean b) {
      if (b) {
         setLocation(50, 50);
         if (isVisible())
            toFront();
         else {
            // currentTopics is set to match resetValues, but the ALL radio button is not
            // reselected here.
            resetValues();
            currentTopics = ALL;
         }     
      }
      super.setVisible(b);
   }

   /**
    * Opens the help frame on its own, without any owning window.
    */
   static public void main(String args[]) {
      (new HelpFrame()).setVisible(true);
   }

   /**
    * The size is read before super.addNotify because frame insets are only known once the native
    * peer exists, which super.addNotify creates. The frame then grows by the left plus right and
    * top plus bottom insets so the area inside the border matches the size set earlier, and each
    * content pane child is shifted by the left and top insets.
    */
   public void addNotify() {
      // Record the size of the window prior to calling parents addNotify.
      Dimension size = getSize();

      super.addNotify();

      // The flag limits the adjustment to the first addNotify; a later one, after the peer is
      // removed and recreated, would otherwise grow the frame and shift the components again.
      if (fComponentsAdjusted)
         return;

      // Adjust components according to the insets
      setSize(
         insets().left
            + insets().right
            + size.width,
         insets().top
            + insets().bottom
            + size.height);
      Component components[] = getContentPane().getComponents();
      for (int i = 0; i < components.length; i++) {
         Point p =
            components[i].getLocation();
         p.translate(insets().left, insets().top);
         components[i].setLocation(p);
      }
      fComponentsAdjusted = true;
   }

   // Used for addNotify check.
   boolean fComponentsAdjusted = false;

   // Variables declaration
   CLCheckboxGroup helpTopicSelectGroup;
   CLTabbedPane helpTabs;
   CLPanel helpContentsPanel;
   com.solbevex.core.gui.beans.CLScrollPane cLScrollPane1;
   com.solbevex.core.gui.beans.CLTree helpContentsTopicsTree;
   CLButton helpContentsShowTopicButton;
   CLButton helpcontentsCloseButton;
   CLPanel helpIndexPanel;
   CLTextField helpIndexTextField;
   CLList helpIndexTopicList;
   CLButton helpIndexShowTopicButton;
   CLButton helpIndexCloseButton;
   CLPanel helpTopicSelectPanel;
   com.solbevex.core.gui.beans.CLRadioButton helpAiRadioButton;
   com.solbevex.core.gui.beans.CLRadioButton helpRiRadioButton;
   com.solbevex.core.gui.beans.CLRadioButton helpAllRadioButton;

   /**
    * Forwards windowClosing to the frame only when the event comes from that frame. The frame is
    * hidden, not disposed, so the same instance can be shown again.
    */
   static class SymWindow extends java.awt.event.WindowAdapter {
      private final HelpFrame frame;

      SymWindow(HelpFrame frame) {
         this.frame = frame;
      }

      public void windowClosing(java.awt.event.WindowEvent event) {
         Object object = event.getSource();
         if (object == frame)
            frame.HelpFrame_WindowClosing(event);
      }
   }
   /**
    * Hiding keeps the frame and its data; the next setVisible(true) from hidden reloads everything
    * with the ALL filter.
    */
   void HelpFrame_WindowClosing(java.awt.event.WindowEvent event) {
      setVisible(false);
   }
   /**
    * Both Close buttons share one handler, and the three radio buttons map to DLV, RI and ALL in
    * that order. Each tab has its own Show Topic handler because the index reads the list and the
    * contents reads the tree.
    */
   class SymAction implements java.awt.event.ActionListener {
      public void actionPerformed(java.awt.event.ActionEvent event) {
         Object object = event.getSource();
         if (object == helpcontentsCloseButton)
            helpCloseButton_actionPerformed(event);
         else if (object == helpIndexCloseButton)
            helpCloseButton_actionPerformed(event);
         else if (object == helpAiRadioButton)
            helpAiRadioButton_actionPerformed(event);
         else if (object == helpRiRadioButton)
            helpRiRadioButton_actionPerformed(event);
         else if (object == helpAllRadioButton)
            helpAllRadioButton_actionPerformed(event);
         else if (object == helpIndexShowTopicButton)
            helpIndexShowTopicButton_actionPerformed(event);
         else if (object == helpContentsShowTopicButton)
            helpContentsShowTopicButton_actionPerformed(event);
      }
   }
   void helpCloseButton_actionPerformed(java.awt.event.ActionEvent event) {
      setVisible(false);
   }

   class SymListSelection implements javax.swing.event.ListSelectionListener {
      public void valueChanged(javax.swing.event.ListSelectionEvent event) {
         Object object = event.getSource();
      }
   }

   /**
    * The button named ai is the Deliver choice, hence DLV.
    */
   void helpAiRadioButton_actionPerformed(java.awt.event.ActionEvent event) {
      topicsChange(DLV);

   }
   void helpRiRadioButton_actionPerformed(java.awt.event.ActionEvent event) {
      topicsChange(RI);
   }

   void helpAllRadioButton_actionPerformed(java.awt.event.ActionEvent event) {
      topicsChange(ALL);
   }

   /**
    * Acts on mouse release and reads the click count from that release event to tell single clicks
    * from double clicks.
    */
   static class SymMouse extends java.awt.event.MouseAdapter {
      private final HelpFrame frame;

      SymMouse(HelpFrame frame) {
         this.frame = frame;
      }

      public void mouseReleased(java.awt.event.MouseEvent event) {
         Object object = event.getSource();
         if (object == frame.helpIndexTopicList)
            frame.helpIndexTopicList_mouseReleased(event);
         else if (object == frame.helpContentsTopicsTree)
            frame.helpContentsTopicsTree_mouseReleased(event);
      }
   }

   void helpIndexTopicList_mouseReleased(java.awt.event.MouseEvent event) {
      // Returns early when no row is selected, since -1 cannot index indexList.
      if (helpIndexTopicList.getSelectedIndex() < 0) return;
      // Double click
      if (event.getClickCount() > 1)  {
         // Show help on it
      	int selected = helpIndexTopicList.getSelectedIndex();
      	// Opens the topic by appending its toURLString as the query of the frameset page under the
      	// help directory's absolute URL.
      	HelpTopic topicToShow = (HelpTopic)indexList.get(selected);
         try {
            SessionManager.showURL(SessionManager.getURLHelper().getHelpDirAbsoluteURL() + "/helpFrameset.html?" +  topicToShow.toURLString(), HELP_WINDOW_NAME);
         }
         catch (AppException ae) {
            displayError(ae);
         }
      }
      else    {
          // Update the text field to reflect the selection
         int selected = helpIndexTopicList.getSelectedIndex();
         HelpTopic topicToShow = (HelpTopic)indexList.get(selected);
         // Setting the field's text fires this frame's DocumentListener, so searchIndex runs on
         // the topic's own text and reselects the first entry beginning with it, which may be an
         // earlier entry sharing that prefix.
         helpIndexTextField.setText(topicToShow.text);
      }
   }

   /**
    * Listens for key releases on the index list only; events from any other source are ignored.
    */
   static class SymKey extends java.awt.event.KeyAdapter {
      private final HelpFrame frame;

      SymKey(HelpFrame frame) {
         this.frame = frame;
      }

      public void keyReleased(java.awt.event.KeyEvent event) {
         Object object = event.getSource();
         if (object == frame.helpIndexTopicList)
            frame.helpIndexTopicList_keyReleased(event);
      }
   }

   /**
    * Enter opens the selected topic. Up and down arrows copy the selected topic into the search
    * field, using toString instead of the text field that the mouse handler reads; the list has
    * already moved its selection by the time the key is released. Other keys do nothing here.
    */
   void helpIndexTopicList_keyReleased(java.awt.event.KeyEvent event) {
      // Catches the enter key pressed.
      if (event.getKeyCode() == RETURN_KEY)  {
         // Show help on it
      	int selected = helpIndexTopicList.getSelectedIndex();
      	// Enter with nothing selected returns without opening anything.
      	if (selected < 0) return;
      	HelpTopic topicToShow = (HelpTopic)indexList.get(selected);
         try  {
            SessionManager.showURL(SessionManager.getURLHelper().getHelpDirAbsoluteURL() + "/helpFrameset.html?" +  topicToShow.toURLString(),
                                   HELP_WINDOW_NAME);
         }
         catch (AppException ae) {
            displayError(ae);
         }
      }
      else if ((event.getKeyCode() == DOWN_ARROW_KEY || 
               event.getKeyCode() == UP_ARROW_KEY) && helpIndexTopicList.getSelectedIndex() >= 0) {
         // This text change also fires the DocumentListener, which runs searchIndex on the copied
         // text.
         helpIndexTextField.
               setText(indexList.get(helpIndexTopicList.
                  getSelectedIndex()).toString());    
      } 
   }

   void helpIndexShowTopicButton_actionPerformed(java.awt.event.ActionEvent event) {
	   // Needs a selected row; with none, getSelectedIndex returns -1 and nothing is shown.
	   int selected = helpIndexTopicList.getSelectedIndex();
	   if (selected < 0) return;
	   HelpTopic topicToShow = (HelpTopic)indexList.get(selected);
      try {
         // Builds the same help URL as the other open paths: the help directory's absolute URL,
         // the frameset page, then the topic's toURLString as the query.
         SessionManager.showURL(SessionManager.getURLHelper().getHelpDirAbsoluteURL() + "/helpFrameset.html?" +  topicToShow.toURLString(), HELP_WINDOW_NAME);
      }
      catch (AppException ae) {
         displayError(ae);
      }
   }

   /**
    * Hit-tests the release point itself instead of reading the tree's selection. selRow is -1 when
    * the point is over no row, and then selPath is not used.
    */
   void helpContentsTopicsTree_mouseReleased(java.awt.event.MouseEvent event) {
      // Only show the leaves for pages
        
        int selRow = helpContentsTopicsTree.getRowForLocation(event.getX(), event.getY());
        TreePath selPath = helpContentsTopicsTree.getPathForLocation(event.getX(), event.getY());
        if (selRow > -1)  {
           // On double click show item
           if (event.getClickCount() > 1) {
               // Header topics with children are not leaves, so double-clicking them only expands
               // or collapses them, which the tree handles itself.
               DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getLastPathComponent();
               // This will never deal with just the header
               if (node.isLeaf() && node.getUserObject() instanceof HelpTopic)  {
                  // The built-in group nodes hold Strings, so a product node with no topics under
                  // it is a leaf and is skipped.
                  HelpTopic topicToShow = (HelpTopic)node.getUserObject();
                  try {
                     SessionManager.showURL(SessionManager.getURLHelper().getHelpDirAbsoluteURL() + "/helpFrameset.html?" +  topicToShow.toURLString(), HELP_WINDOW_NAME);
                  }
                  catch (AppException ae) {
                     displayError(ae);
                  }
               }
            }
            // On single selection do ignore
         }
      }

   void helpContentsShowTopicButton_actionPerformed(java.awt.event.ActionEvent event) {
        // Uses the lead selection path, so the button works for a node picked by keyboard or
        // mouse; with no selection the path is null and nothing happens.
        TreePath selPath = helpContentsTopicsTree.getLeadSelectionPath();
        if (selPath == null) return;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getLastPathComponent();
               // Any selected topic node is opened, headers included; the group nodes hold
               // Strings and open nothing.
               if (!(node.getUserObject() instanceof HelpTopic)) return;
               HelpTopic topicToShow = (HelpTopic)node.getUserObject();
               try {
                  SessionManager.showURL(SessionManager.getURLHelper().getHelpDirAbsoluteURL() + "/helpFrameset.html?" +  topicToShow.toURLString(), HELP_WINDOW_NAME);
               }
               catch (AppException ae) {
                  displayError(ae);
               }
   }
   /**
    * All three DocumentListener callbacks rerun the prefix search on the field's whole text, so
    * each typed or deleted character reselects the first matching index entry. changedUpdate
    * itself reports attribute changes, which leave the text as it was.
    */
   public void changedUpdate(DocumentEvent e)   {
      searchIndex(helpIndexTextField.getText());
   }
   public void insertUpdate(DocumentEvent e) {
      changedUpdate(e);
   }
   public void removeUpdate(DocumentEvent e)  {
      changedUpdate(e);
   }
}
