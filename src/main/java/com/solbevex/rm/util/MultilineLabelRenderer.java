/*
 * Renders a cell of a DistPkgFixedTreeTable as a vertical stack of labels, one per non-empty line
 * of the cell value. The row's tree node decides the look: run-group rows get an expand or
 * collapse arrow on the right, and other rows show their first line in italics when the node is
 * disabled. Three panels are kept as fields and rebuilt on each call, so the returned component is
 * shared and reflects only the latest render.
 */
package com.solbevex.rm.util;

import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rm.capsule.DistPkgRowCapsule;
import com.solbevex.rm.capsule.RunGroupCapsule;
import com.solbevex.rm.gui.DistPkgFixedTreeTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class MultilineLabelRenderer implements TableCellRenderer
{
    private static final String NEW_LINE = "\n";
    /**
     * panel holds textPanel on its west side, and iconPanel on its east side for run-group rows
     * only.
     */
    private CLPanel panel = new CLPanel();
    private CLPanel iconPanel = new CLPanel();
    private CLPanel textPanel = new CLPanel();
    private static final String SPACE = " ";
    private static final String EMPTY_STRING = "";
    private static ImageIcon RIGHT_EXPAND_ICON;
    private static ImageIcon DOWN_COLLAPSE_ICON;

    /**
     * The arrow icons are loaded once for all instances. The temporary panel is passed to
     * IconCreator as its component argument.
     */
    static
    {
        CLPanel c = new CLPanel();
        RIGHT_EXPAND_ICON = (ImageIcon) IconCreator
                .createIcon(c, ResourceUtil.getValue("KNTA_Resources", "LARGE_RIGHT_ARROW_ICON.IMG"));
        DOWN_COLLAPSE_ICON = (ImageIcon) IconCreator
                .createIcon(c, ResourceUtil.getValue("KNTA_Resources", "LARGE_DOWN_ARROW_ICON.IMG"));
    }

    public MultilineLabelRenderer()
    {
        super();
        panel.setLayout(new BorderLayout(1, 1));
        textPanel.setBackground(Color.white);
        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
        iconPanel.setLayout(new BoxLayout(iconPanel, BoxLayout.Y_AXIS));
        iconPanel.setBackground(Color.white);
    }

    private JLabel makeLabel(String title, Icon icon, int alignment, boolean isSelected, JTable table)
    {
        JLabel label = new JLabel(title, icon, alignment);


        // Only selected labels are made opaque. An unselected JLabel stays transparent by default,
        // so the background set on the surrounding panels shows through.
        if (isSelected)
        {
            label.setOpaque(true);
            label.setBackground(table.getSelectionBackground());
            label.setForeground(table.getSelectionForeground());
        }
        else
        {
            label.setBackground(table.getBackground());
            label.setForeground(table.getForeground());
        }
        return label;
    }

    private CLPanel getDescriptionPanel(String description, boolean isRunGroup, boolean isExpanded, boolean isSelected, JTable table, int row)
    {

        // Newline is the only delimiter and StringTokenizer skips empty tokens, so a value with a
        // blank line between Pkg and Owner gives two labels, not three.
        StringTokenizer st = new StringTokenizer(description, NEW_LINE);
        // The panels are reused between calls, so old labels are removed first. iconPanel is
        // cleared only for run groups, but it is attached to panel only in that branch, so other
        // rows never show a stale icon.
        textPanel.removeAll();
        panel.removeAll();
        JLabel l;
        if (isRunGroup)
        {
            iconPanel.removeAll();
            // Run-group titles get a leading space. The arrow is the collapse icon when the group
            // is expanded and the expand icon otherwise.
            l = makeLabel(SPACE + (String) st.nextElement(), null, JLabel.LEFT, isSelected, table);
         
            l.setVerticalAlignment(SwingConstants.TOP);
            JLabel ll;
            if (isExpanded)
            {
            ll = makeLabel(EMPTY_STRING, DOWN_COLLAPSE_ICON, JLabel.RIGHT, isSelected, table);
            }else
            {
                ll = makeLabel(EMPTY_STRING, RIGHT_EXPAND_ICON, JLabel.RIGHT, isSelected, table);
            }
            iconPanel.add(ll);
            
            panel.add(iconPanel, BorderLayout.EAST);
        }else
        {
        l = makeLabel((String) st.nextElement(), null, JLabel.LEFT, isSelected, table);
        l.setVerticalAlignment(SwingConstants.TOP);
        // The table must be a DistPkgFixedTreeTable. The row's node is fetched through its tree to
        // read the enabled flag.
        DistPkgRowCapsule node =  (DistPkgRowCapsule) ((DistPkgFixedTreeTable)table).getTree().getPathForRow(row).getLastPathComponent();
        // disabled rows are shown in italics
        if ( !node.getEnabledFlag())
        {
            l.setFont(new Font(table.getFont().getName(), Font.ITALIC, table.getFont().getSize()));
        }else
        {
            l.setFont(new Font(table.getFont().getName(), table.getFont().getStyle(), table.getFont().getSize()));
        }
        }
        textPanel.add(l);

        // Lines after the first become plain labels, without italics or a leading space.
        while (st.hasMoreElements())
        {
            String tempStr = (String) st.nextElement();
            l = makeLabel(tempStr, null, JLabel.LEFT, isSelected, table);
            l.setVerticalAlignment(SwingConstants.TOP);
           textPanel.add(l);
        }
        panel.add(textPanel, BorderLayout.WEST);
        return panel;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        boolean isRunGroup = false;
        boolean isExpanded = false;
        // The node supplies the row background, and a RunGroupCapsule also supplies its expanded
        // state for the arrow.
        DistPkgRowCapsule node =  (DistPkgRowCapsule) ((DistPkgFixedTreeTable)table).getTree().getPathForRow(row).getLastPathComponent();
        if (node instanceof RunGroupCapsule)
        {
            isRunGroup = true;
            isExpanded = ((RunGroupCapsule) node).isExpanded();

        }


        panel.setOpaque(true);
        panel.setBackground(node.getCapsuleRowBackground());
       
        iconPanel.setBackground(node.getCapsuleRowBackground());
        iconPanel.setOpaque(true);
       
        textPanel.setBackground(node.getCapsuleRowBackground());
        textPanel.setOpaque(true);
        // When the row is selected, the selection colours replace the node background on all three
        // panels.
        if (isSelected)
        {
            panel.setOpaque(true);
            panel.setBackground(table.getSelectionBackground());
            panel.setForeground(table.getSelectionForeground());
            
           
            iconPanel.setOpaque(true);
            iconPanel.setBackground(table.getSelectionBackground());
            iconPanel.setForeground(table.getSelectionForeground());
            
            textPanel.setOpaque(true);
            textPanel.setBackground(table.getSelectionBackground());
            textPanel.setForeground(table.getSelectionForeground());

        }
       
        // A null or empty value returns the emptied panel, so the cell shows only its background.
        if ((value != null) && (!value.toString().equals("")))
            return getDescriptionPanel(value.toString(), isRunGroup, isExpanded, isSelected, table, row);
        panel.removeAll();
        return panel;
    }
}
