package com.solbevex.core.gui;

import com.solbevex.core.util.ResourceUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Grid layout whose columns come in label/field pairs: the second column of each pair takes the
 * spare width, and each pair is set apart by two extra gaps.
 */
public class CLCustomGridLayout implements LayoutManager
{
    int hgap;

    int vgap;

    int rows;

    int cols;

    // Values that indicate if either the preferred or minimum size is wanted.
    private static final char PREFERRED = 'p';

    private static final char MINIMUM = 'm';

    /**
     * Creates a grid layout manager with the specified number of
     * rows and columns. Columns come in pairs, so the number of
     * columns must be even.
     * <p>
     * One, but not both, of <code>rows</code> and <code>cols</code> may
     * be zero, which means that any number of components can be
     * placed in that row or column.
     * @param     rows   the rows, with the value zero meaning
     *                   any number of rows.
     * @param     cols   the columns, with the value zero meaning
     *                   any number of columns.
     */
    public CLCustomGridLayout(int rows, int cols, int hgap, int vgap)
    {
        if ((rows < 0) || (cols < 0))
        {
            throw new IllegalArgumentException(ResourceUtil.getValue("KNTA_Resources",
                "NEGATIVE_ROW_AND_COL_ERROR.TXT"));
        }
        if ((rows == 0) && (cols == 0))
        {
            throw new IllegalArgumentException(ResourceUtil.getValue("KNTA_Resources",
                "ROW_AND_COL_ARE_ZERO_ERROR.TXT"));
        }
        // Pairs need an even column count; zero passes, and the row count then sets the columns.
        if ((cols % 2) == 1)
        {
            throw new IllegalArgumentException(ResourceUtil.getValue("KNTA_Resources", "COL_IS_ODD_ERROR.TXT"));
        }
        this.rows = rows;
        this.cols = cols;
        this.hgap = hgap;
        this.vgap = vgap;
    }

    public CLCustomGridLayout(int rows, int cols)
    {
        // Defaults to 4-pixel gaps in both directions.
        this(rows, cols, 4, 4);
    }

    /**
     * Does nothing because layout manager does not require this operation.
     */
    public void addLayoutComponent(String name, Component comp)
    {
    }

    /**
     * Does nothing because layout manager does not require this operation.
     */
    public void removeLayoutComponent(Component comp)
    {
    }

    /**
     * return min or preferred layout size as specifed by <code>pref</code>
     *
     */

    private Dimension calcLayoutSize(Container parent, char pref)
    {
        Insets insets = parent.getInsets();
        // The 4-pixel left pad must match the one in layoutContainer, or the computed size and the
        // real layout disagree.
        insets.left = insets.left + 4; // add some padding on the left

        int ncomponents = parent.getComponentCount();
        int nrows = rows;
        int ncols = cols;

        // A nonzero row count wins and the column count is derived: 7 components in 3 rows give
        // (7+3-1)/3 = 3 columns. When the derived count is odd, pairing breaks.
        if (nrows > 0)
        {
            ncols = (ncomponents + nrows - 1) / nrows;
        }
        else
        {
            // The constructor rejects zero for both, so ncols is nonzero here.
            nrows = (ncomponents + ncols - 1) / ncols;
        }

        int h = 0;
        for (int i = 0; i < ncomponents; i++)
        {
            int height = getComponentHeight(parent, pref, i);
            if (h < height)
            {
                h = height;
            }
        }

        int w = 0;
        for (int col = 0; col < ncols; col++)
        {
            w += getColumnWidth(col, parent, pref, ncomponents, nrows, ncols);
        }

        // Width counts ncols-1 gaps plus two extra gaps per pair boundary: 4 columns with hgap 4
        // give 3*4 + 2*4*1 = 20 pixels of gaps.
        Dimension dim = new Dimension(insets.left + insets.right + w + hgap * (ncols - 1) + 2 * hgap * ((ncols - 1) >> 1),
            insets.top + insets.bottom + nrows * h + (nrows - 1) * vgap);

        return dim;
    }

    /**
     * Determines the preferred size of the container argument using
     * this grid layout.
     * <p>
     *
     * The preferred width is the sum of the preferred column widths
     * plus the horizontal gaps between columns and the extra gaps
     * between column pairs.
     * <p>
     * The preferred height is the maximum preferred height of all of
     * the components multiplied by the number of rows, plus the
     * vertical gaps between rows.
     *
     *
     * @return    the preferred dimensions to lay out the
     *                      subcomponents of the specified container.
     * @see       java.awt.Container#getPreferredSize
     */
    public Dimension preferredLayoutSize(Container parent)
    {
        return calcLayoutSize(parent, PREFERRED);
    }

    /**
     * Returns the minimum dimensions needed to layout the components
     * contained in the specified target container.
     * @param parent    the component which needs to be laid out
     * @return    the minimum dimensions to lay out the
     *                      subcomponents of the specified container.
     * @see       java.awt.Container
     * @see       java.awt.Container#doLayout
     */
    public Dimension minimumLayoutSize(Container parent)
    {
        return calcLayoutSize(parent, MINIMUM);
    }

    /**
     * Return component width as specified by "preference"
     */

    private int getComponentWidth(Container parent, char pref, int index)
    {
        switch (pref)
        {
            case MINIMUM:
                return parent.getComponent(index).getMinimumSize().width;

            case PREFERRED:
                return parent.getComponent(index).getPreferredSize().width;

            default:
                // Only PREFERRED and MINIMUM reach here; any other value is a programming error.
                throw new IllegalArgumentException(ResourceUtil.getValue("KNTA_Resources",
                    "INVALID_PREFERENCE_ERROR.TXT"));
        }
    }

    /**
     * Return component height as specified by "preference"
     */

    private int getComponentHeight(Container parent, char pref, int index)
    {
        switch (pref)
        {
            case MINIMUM:
                return parent.getComponent(index).getMinimumSize().height;

            case PREFERRED:
                return parent.getComponent(index).getPreferredSize().height;

            default:
                throw new IllegalArgumentException(ResourceUtil.getValue("KNTA_Resources",
                    "INVALID_PREFERENCE_ERROR.TXT"));
        }
    }

    /**
     * Return the column width as specified by "preference"
     */

    private int getColumnWidth(int col, Container parent, char pref, int ncomponents, int nrows, int ncols)
    {
        int colWidth = 0;
        // Components fill the grid row by row, so column col holds indices col, col+ncols,
        // col+2*ncols and so on.
        for (int i = col; i < ncomponents; i += ncols)
        {
            int w = getComponentWidth(parent, pref, i);
            if (colWidth < w)
                colWidth = w;
        }
        return colWidth;
    }

    /**
     * Lays out the specified container using this layout.
     * <p>
     * This method reshapes the components in the specified target
     * container in order to satisfy the constraints of the
     * <code>CLCustomGridLayout</code> object.
     * <p>
     * Each column gets the preferred width of its widest component;
     * the remaining horizontal space is added to the second column of
     * each column pair. All components get the same height.
     *
     * @param    parent   the component in which the components
     *                          are to be laid out.
     * @see        java.awt.Container
     * @see       java.awt.Container#doLayout
     */
    public void layoutContainer(Container parent)
    {
        Insets insets = parent.getInsets();
        insets.left = insets.left + 4; // add some padding on the left

        int ncomponents = parent.getComponentCount();
        int nrows = rows;
        int ncols = cols;

        if (nrows > 0)
        {
            // With rows fixed and no components, ncols is 0, which would make the sizing divide
            // below fail; the empty check must stay before any division by ncols.
            ncols = (ncomponents + nrows - 1) / nrows;
        }
        else
        {
            nrows = (ncomponents + ncols - 1) / ncols;
        }

        // An empty container lays out nothing, which also keeps ncols at zero away from the
        // divisions below.
        if (ncomponents == 0)
        {
            return;
        }

        // Each component is the same height
        int h = 0;

        // Every cell gets the tallest preferred height, regardless of each component's own height.
        for (int i = 0; i < ncomponents; i++)
        {
            Component comp = parent.getComponent(i);
            Dimension d = comp.getPreferredSize();

            if (h < d.height)
            {
                h = d.height;
            }
        }

        int[] colWidths = new int[ncols];
        int totalColWidths = 0;

        for (int col = 0; col < ncols; col++)
        {
            colWidths[col] = getColumnWidth(col, parent, PREFERRED, ncomponents, nrows, ncols);

            totalColWidths += colWidths[col];
        }

        // Extra horizontal space per column pair, after the column widths,
        // the gaps between columns and the extra gaps between pairs.
        int leftOver = ((((parent.getSize().width - insets.left - insets.right - totalColWidths) - (ncols - 1) * hgap)) * 2)
            / ncols
            - (((ncols - 1) >> 1) * hgap * 2);

        // Add extra space to odd columns to force right justification.
        for (int i = 1; i < ncols; i += 2)
        {
            // Only odd-index columns, the second in each pair, grow, so fields stretch and labels
            // keep their width.
            colWidths[i] += leftOver;
        }

        // Position all the components according to the new widths.

        int x = insets.left;

        for (int col = 0; col < ncols; col++)
        {
            int w = colWidths[col];
            int y = insets.top;

            // Scan down all the components of this column and set their bounds

            for (int i = col; i < ncomponents; i += ncols)
            {
                parent.getComponent(i).setBounds(x, y, w, h);
                y += h + vgap;
            }

            // The advance uses the widened width, so the spare space pushes the next pair to the
            // right.
            x += hgap + colWidths[col];

            // The end of each pair adds two more gaps, matching the width in calcLayoutSize.
            if ((col % 2) == 1)
                x += (2 * hgap);
        }
    }
}
