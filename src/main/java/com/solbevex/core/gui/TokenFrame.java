package com.solbevex.core.gui;

import com.solbevex.core.capsule.TokenCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.gui.beans.CLDialog;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLSplitPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLTree;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Point;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

/**
 * The token builder: the tree of the entities whose tokens the current screen offers, the tokens
 * of the entity chosen in the tree, and the token text of the chosen token ([PREFIX.TOKEN]),
 * ready to be copied into a field. It lives in its own non-modal dialog (putInNewDialog), which
 * TokenBoss shows and hides.
 */
public class TokenFrame extends CLPanel implements TreeSelectionListener, ListSelectionListener {

    protected TokenBoss boss;
    protected boolean modal;
    protected CLDialog dialogFrame;

    protected CLTree contextTree;
    protected CLTable tokenTable;
    protected CLTextField tokenTextField;
    protected TokenBoss.EntityNode selectedEntity;

    /**
     * @param boss the boss that fills the tree and the tokens
     * @param modal whether the dialog of the token builder is modal
     */
    public TokenFrame(TokenBoss boss, boolean modal) {
        super(new BorderLayout(2, 2));
        this.boss = boss;
        this.modal = modal;
        contextTree = new CLTree(new DefaultTreeModel(null));
        contextTree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
        contextTree.addTreeSelectionListener(this);
        tokenTable = new CLTable();
        tokenTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tokenTable.getSelectionModel().addListSelectionListener(this);
        CLScrollPane treeScroll = new CLScrollPane();
        treeScroll.getViewport().add(contextTree);
        CLScrollPane tableScroll = new CLScrollPane();
        tableScroll.getViewport().add(tokenTable);
        CLSplitPane split = new CLSplitPane();
        split.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        split.setLeftComponent(treeScroll);
        split.setRightComponent(tableScroll);
        split.setResizeWeight(0.4);
        add(split, BorderLayout.CENTER);
        CLPanel tokenPanel = new CLPanel(new BorderLayout(2, 2));
        tokenPanel.add(new CLLabel(ResourceUtil.getValue("KNTA_Resources", "TOKEN_PROMPT.TXT")), BorderLayout.WEST);
        tokenTextField = new CLTextField();
        tokenTextField.setEditable(false);
        tokenPanel.add(tokenTextField, BorderLayout.CENTER);
        add(tokenPanel, BorderLayout.SOUTH);
        putInNewDialog();
    }

    /** Moves the token builder into a new dialog over the screen manager (the old one goes). */
    public void putInNewDialog() {
        if (dialogFrame != null) {
            dialogFrame.getContentPane().remove(this);
            dialogFrame.dispose();
        }
        dialogFrame = new CLDialog(SessionManager.getScreenManager(), modal);
        dialogFrame.setTitle(ResourceUtil.getValue("KNTA_Resources", "TOKEN_BUILDER_TITLE.TXT"));
        dialogFrame.getContentPane().setLayout(new BorderLayout());
        dialogFrame.getContentPane().add(this, BorderLayout.CENTER);
        dialogFrame.setSize(520, 360);
    }

    public CLDialog getDialogFrame() {
        return dialogFrame;
    }

    public void setVisible(boolean visible) {
        super.setVisible(true);
        if (dialogFrame != null) {
            dialogFrame.setVisible(visible);
        }
    }

    public boolean isVisible() {
        return dialogFrame != null && dialogFrame.isVisible();
    }

    public boolean isShowing() {
        return dialogFrame != null && dialogFrame.isShowing();
    }

    public void setDefaultLocation(Point location) {
        if (dialogFrame != null && location != null) {
            dialogFrame.setDefaultLocation(location);
        }
    }

    /** @return where the dialog is (or was last) on the screen */
    public Point getPreviousLocation() {
        return dialogFrame == null ? null : dialogFrame.getLocation();
    }

    // ----------------------------------------------------------------------
    //    Contents
    // ----------------------------------------------------------------------

    public void setupContextTree(DefaultTreeModel model) {
        contextTree.setModel(model);
        selectedEntity = null;
    }

    /** Redraws the tree after entities were added to it or taken from it. */
    public void updateContextTree() {
        if (contextTree.getModel() instanceof DefaultTreeModel) {
            ((DefaultTreeModel)contextTree.getModel()).reload();
        }
        contextTree.repaint();
    }

    public void setupTokenTable(CLTableModel model) {
        if (model != null) {
            if (model.getColumnInfo() == null) {
                model.setColumnInfo(TokenCapsule.COL_INFO);
            }
            tokenTable.setModel(model);
        }
    }

    public void clearTokenTextField() {
        tokenTextField.setText("");
    }

    /** A chosen entity shows its tokens. */
    public void valueChanged(TreeSelectionEvent e) {
        Object node = e.getNewLeadSelectionPath() == null ? null : e.getNewLeadSelectionPath().getLastPathComponent();
        clearTokenTextField();
        if (node instanceof TokenBoss.EntityNode) {
            selectedEntity = (TokenBoss.EntityNode)node;
            setupTokenTable(boss.getTokensForEntityNode(selectedEntity));
        } else {
            selectedEntity = null;
            setupTokenTable(boss.getTokensForGroup());
        }
    }

    /** A chosen token shows its text: [PREFIX.TOKEN], or [TOKEN] for an entity with no prefix. */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting() || !(tokenTable.getModel() instanceof CLTableModel)) {
            return;
        }
        int row = tokenTable.getSelectedRow();
        List rows = ((CLTableModel)tokenTable.getModel()).getData();
        if (row < 0 || rows == null || row >= rows.size() || !(rows.get(row) instanceof TokenCapsule)) {
            clearTokenTextField();
            return;
        }
        Object token = ((TokenCapsule)rows.get(row)).getFieldAt(TokenCapsule.TOKEN);
        String prefix = selectedEntity == null ? null : selectedEntity.getTokenPrefix();
        StringBuffer text = new StringBuffer("[");
        if (prefix != null && !TokenBoss.EntityNode.isNullTokenPrefix(prefix)) {
            text.append(prefix).append('.');
        }
        text.append(token).append(']');
        tokenTextField.setText(text.toString());
        tokenTextField.selectAll();
    }
}
