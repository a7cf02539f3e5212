package com.solbevex.core.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * CL layout Class. This is a virtual table layout manager. 
 * It can work in 4 modes: fixed, flexible, prety-auto, auto.
 * The specific mode is determined by the constaints passed to
 * the constructor and setSize methods. These modes are defined as follows:
 *
 * Fixed Mode: # of rows and # of colums are specified
 * at the container applies at layout time. Components
 * will resize to fit their cell and not assume their
 * natural size. The weightx and weighty values
 * are used to determine how cells expand to soak up
 * excess space within the overall dimensions of
 * the container unless expandToFill is true indicating
 * that the table should be expanded fill all free space.
 *
 * Flexible mode: # of rows is fixed but # of cols is calculated.
 * Like the fixed mode the containers setSize specifies
 * the physical size, not the grid dims.
 *
 * Pretty-auto mode: # of rows and # of cols are specified at
 * the container, however components will resize to accommodate
 * their needs. The weights are ignored.
 * 
 * Auto mode: # of rows & # of cols are calculated at layout
 * time. Comps resize to accommodate forced column widths, if
 * colum has components of equal gridx. Weights stil ignored.
 */

public class CLLayout implements LayoutManager2, Serializable
{
	protected Hashtable comptable = new Hashtable();
	/** The constraints used for a component that has none specified */
	protected CLLayoutConstraints defaultConstraints = new CLLayoutConstraints();
	/* default fill and anchor use the letter codes understood by decodeFill/decodeAnchor */
	protected static int defaultFill = 104;
	/**
	 * Anchor 99 is the letter 'c', which decodeAnchor turns into center (10). defaultFill 104 is
	 * 'h', which decodeFill turns into horizontal (2).
	 */
	protected static int defaultAnchor = 99;
	protected static Insets defaultInsets = new Insets(2, 2, 0, 2);

	protected Dimension preferredSize = new Dimension(0, 0);
    protected Dimension minimumSize = new Dimension(0, 0);
    protected Container owner;

    /** Number of rows in the table */
    protected int rows;
    /** Number of columns in the table */
    protected int cols;
    /** Heights of each row */
    protected int[] rowHeights;
    /** Widths of each column */
    protected int[] colWidths;
    /* internal */
    protected int[] colStart, rowStart;
    protected Insets pinsets;

    protected boolean staticGridx;
    protected boolean staticGridy;
    protected boolean weightsEnabled;
    protected boolean expandToFill = false;
    protected boolean recalculate = true;

    protected CLLayoutConstraints addConstraints;
    protected CLLayoutConstraints tempConstraints = new CLLayoutConstraints();
    protected int autox = 1, autoy = 1;
    
    /**
     * Create a new CLLayout manager.
     * 
     * @param parent The container to attach to this layout
     * @param cols The number of columns in the table
     * @param rows The number of rows in the table
     * @param weightsEnabled If true allow space allocation via column and row weights
     */
    public CLLayout(Container parent, int cols, int rows, boolean weightsEnabled)
    {
		// If greater than 512 set to 512
		this.rows =  rows > MAXGRIDSIZE ? MAXGRIDSIZE : rows;
		this.cols =  cols > MAXGRIDSIZE ? MAXGRIDSIZE : cols;
		
		staticGridx = true;
		staticGridy = true;
		owner = parent;
		this.weightsEnabled = weightsEnabled;
		// Attaching here means the parent's components are laid out by this manager from
		// construction onward.
		parent.setLayout(this);
    }

    /**
     * Create a new CLLayout manager.
     * 
     * @param parent The container to attach to this layout
     * @param cols The number of columns in the table
     * @param rows The number of rows in the table
     */
    public CLLayout(Container parent, int cols, int rows)
    {
		this(parent, cols, rows, true);
    }


    /**
     * Create a new CLLayout with unspecified size attached to the container
     * passed in. The size of the table is determined from the constraints
     * of each cell.
     * 
     * @param parent The container to attach to this layout
     * @param weightsEnabled If true allow space allocation via column and row weights
     */
    public CLLayout(Container parent, boolean weightsEnabled)
    {
		// -1 marks both axes as auto. calculateLayoutInfo then grows rows and cols from the
		// component constraints.
		this(parent, -1, -1, weightsEnabled);
		staticGridx = false;
		staticGridy = false;
    }

     /**
     * Create a new CLLayout with unspecified size attached to the container
     * passed in. The size of the table is determined from the constraints
     * of each cell.
     * 
     * @param parent The container to attach to this layout
     */
    public CLLayout(Container parent)
    {
		this(parent, -1, -1, true);
		staticGridx = false;
		staticGridy = false;
    }


    /**
     * Set the constraints for the specified component in this layout.
     * @param comp the component to be modified
     * @param constraints the constraints to be applied
     */

    public void setConstraints(Component comp, CLLayoutConstraints constraints)
    {
		recalculate = true;
		// A clone is stored so that later changes to the caller's object do not reach the layout.
		comptable.put(comp, (CLLayoutConstraints)constraints.clone());
    }


    /**
     * Get the constraints for the specified component. A copy is returned
     * @param comp the component to be queried
     * @return the contraint for the specified component in this layout
     */
    public CLLayoutConstraints getConstraints(Component comp)
    {
		CLLayoutConstraints constraints = (CLLayoutConstraints)comptable.get(comp);
		if (constraints == null) {
			// A component without constraints is given a copy of defaultConstraints on first
			// lookup. The lookup therefore never returns null for a non-null component.
			setConstraints(comp, defaultConstraints);
			constraints = (CLLayoutConstraints)comptable.get(comp);
		}
		// A copy is returned, so edits by the caller only take effect through setConstraints.
		return (CLLayoutConstraints)constraints.clone();
    }


    /**
     * Get the constraints for the specified component. The component
     * must be inserted into the table. This is a reference so
     * don't modify the constraints unless you realy know what you 
     * are doing.
     * @param comp the component to be queried
     * @return the contraint for the specified component in this layout
     */
    protected CLLayoutConstraints lookupConstraints(Component comp)
    {
		CLLayoutConstraints constraints = (CLLayoutConstraints)comptable.get(comp);
		if (constraints == null) {
			setConstraints(comp, defaultConstraints);
			constraints = (CLLayoutConstraints)comptable.get(comp);
		}
		// This returns the stored instance. calculateLayoutInfo calls checkBounds on it, which may
		// change it in place.
		return constraints;
    }


    /**
     * Adds the specified component with the specified name to the layout - ignore.
     * @param name the name of the component
     * @param comp	the component to be added
     */
    public void addLayoutComponent(String name, Component comp)
    {
		recalculate = true;
    }


    /**
     * Adds the specified component with the specified constraints to the layout.
     * @param comp the component to be added
     * @param constraints a CLLayoutConstraints for the component; a String
     * or null constraint is ignored, anything else is rejected.
     */
    public void addLayoutComponent(Component comp, Object constraints)
    {
		recalculate = true;
		if (constraints instanceof CLLayoutConstraints) {
			setConstraints(comp, (CLLayoutConstraints)constraints);
		} else if (!(constraints instanceof String) && constraints != null) {
			throw new IllegalArgumentException("cannot add to layout: constraint must be a CLLayoutConstraint");
		}		

    }


    /**
     * Removes the specified component from the layout.
     * @param comp the component to be removed
     */
    public void removeLayoutComponent(Component comp)
    {
		recalculate = true;
		comptable.remove(comp);
    }


    /** 
	 * determines the preferred size of the container argument using
     * this cl layout. 
     */
    public Dimension preferredLayoutSize(Container parent)
    {
		calculateLayoutInfo(parent);
		return preferredSize;
    }


    /** 
	 * determines the minimum size of the container argument using
     * this cl layout. 
     */
    public Dimension minimumLayoutSize(Container parent)
    {
		calculateLayoutInfo(parent);
		return minimumSize;
    }

     /**
     * Returns the maximum dimensions for this layout given the components
     * in the specified target container.
     * @param target the component which needs to be laid out
     */

    public Dimension maximumLayoutSize(Container target)
    {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }


    /**
     * Returns the alignment along the x axis.  This specifies how
     * the component would like to be aligned relative to other
     * components.  The value should be a number between 0 and 1
     * where 0 represents alignment against the left edge of the
     * component and 1 represents alignment against the right edge of
     * the component.
     */
    public float getLayoutAlignmentX(Container parent)
    {
		return 0.5f;
    }


    /**
     * Returns the alignment along the y axis.  This specifies how
     * the component would like to be aligned relative to other
     * components.  The value should be a number between 0 and 1
     * where 0 represents alignment against the top edge of the
     * component and 1 represents alignment against the bottom edge of
     * the component.
     */
    public float getLayoutAlignmentY(Container parent)
    {
		return 0.5f;
    }


    /**
     * Invalidates the layout, indicating that if the layout manager
     * has cached information it should be discarded.
     */
    public void invalidateLayout(Container target)
    {
		recalculate = true;
    }

    public String toString()
    {
		return getClass().getName();
    }

    /** Set the default insets that will be used in component
     * constraints when ones are not specified in the layout.
     * Affects add method only.
     */
    public void setDefaultInsets(Insets insets)
    {
		// defaultInsets, defaultFill and defaultAnchor are static, so setting them on one layout
		// changes the defaults for every CLLayout.
		defaultInsets = (Insets)insets.clone();
    }


    /** Set the default fill constraint that will be used in component
     * constraints when one is not specified in the layout.
     * Affects add method only.
     */
    public void setDefaultFill(int fill)
    {
		defaultFill = fill;
    }


    /** Set the default anchor constraint that will be used in component
     * constraints when one is not specified in the layout.
     * Affects add method only.
     */
    public void setDefaultAnchor(int anchor)
    {
		defaultAnchor = anchor;
    }


	public void setSize(int cols, int rows)
	{
		recalculate = true;
		this.rows = rows;
		this.cols = cols;
		// Passing -1 for an axis switches that axis to auto mode. Any other value fixes the count
		// without the MAXGRIDSIZE cap that the constructor applies.
		if (cols == -1) staticGridx = false;
		else staticGridx = true;
		if (rows == -1) staticGridy = false;
		else staticGridy = true;		
	}


	public void setRowSizeFixed(boolean fix, int rows)
	{
		recalculate = true;
		// A count of 0 or less, or fix set to false, switches this axis to auto mode and keeps the
		// previous count.
		if (fix && rows > 0) {
			this.rows = rows;
			staticGridy = true;
		}
		else staticGridy = false;		
	}


	public void setColumnSizeFixed(boolean fix, int cols)
	{
		recalculate = true;
		if (fix && cols > 0) {
			this.cols = cols;
			staticGridx = true;
		}
		else staticGridx = false;		
	}


	public void setWeightsEnabled(boolean enabled)
	{
		recalculate = true;
		weightsEnabled = enabled;
	}


	public void setExpandToFill(boolean enabled)
	{
		recalculate = true;
		expandToFill = enabled;
	}


	protected Dimension modifyDimensionWithInsets(Dimension dim, Insets insets)
	{
		return new Dimension(dim.width + insets.left + insets.right, 
			 dim.height + insets.top + insets.bottom);
	}

	protected Dimension constrainSize(Dimension d, Dimension dmin, CLLayoutConstraints c)
	{
		/* only components filling both ways are constrained to their span */
		if (c.fill != 1) return d;
		Dimension newDim = new Dimension(d.width, d.height);

		/* get the pixel width/height of the constraint's span */
		int spanWidthx = 0;
		for (int k = 0; k < c.gridwidth; k++)
			spanWidthx += colWidths[c.gridx + k];
		// spanWidthx > 0 skips the limit while the columns are still empty, before any component
		// has added width to them.
		if (d.width > spanWidthx && spanWidthx > 0 && c.weightx != 0.0) 
			newDim.width = spanWidthx;
		int spanHeighty = 0;
		for (int k = 0; k < c.gridheight; k++)
			spanHeighty += rowHeights[c.gridy + k];
		if (d.height > spanHeighty && spanHeighty > 0 && c.weighty != 0.0) 
			newDim.height = spanHeighty;

		/* make sure newly constrained size is not below minimum */
		newDim.width = Math.max(newDim.width, dmin.width);
		newDim.height = Math.max(newDim.height, dmin.height);
		return newDim;
	}
	

    public void layoutContainer(Container parent)
    {
		calculateLayoutInfo(parent);
		arrangeGrid(parent);
    }

	protected void calculateLayoutInfo(Container parent)
	{
    	// Results are cached until a change sets recalculate. Every setter, add, remove and
    	// invalidateLayout must set it, or the next layout reuses stale sizes.
    	if (recalculate == false)	return;
		recalculate = false;
		
    	Component[] components = parent.getComponents();
		Dimension size  = parent.getSize();
		pinsets = parent.getInsets();
		// All sizing works in the space inside the container's insets. pinsets is added back in
		// configureBounds.
		size.width -= (pinsets.left + pinsets.right);
		size.height -= (pinsets.top + pinsets.bottom);

		/* determine the cols/rows if not fixed size */
		if (staticGridx == false || staticGridy == false) {
			for (int i = 0 ; i < components.length ; i++) {
				CLLayoutConstraints c = lookupConstraints(components[i]);
				if (c != null) {
					// Auto modes grow the grid to the furthest cell any component reaches. Indexes
					// start at 1, so gridy 3 with gridheight 2 needs 4 rows.
					if (staticGridy == false) rows =
						Math.max(rows, c.gridy + c.gridheight - 1);
					if (staticGridx == false) cols =
						Math.max(cols, c.gridx + c.gridwidth - 1);
				}
			}
		}

		// The size is capped at MAXGRIDSIZE after growing, so the arrays built below never exceed
		// MAXGRIDSIZE+2 entries.
		rows = Math.min(MAXGRIDSIZE, rows);
		cols = Math.min(MAXGRIDSIZE, cols);

		int minWidth = 0, minHeight = 0, prefWidth = 0, prefHeight = 0;		
		// The arrays have size+1 entries because grid indexes start at 1 and slot 0 is not used
		// for layout.
		double[] rowWeights = new double[rows + 1];
		double[] colWeights = new double[cols + 1];

		rowHeights = new int[rows + 1];
		colWidths = new int[cols + 1];
		
		/* for each component */
		for (int i = 0 ; i < components.length ; i++) {
			Component comp = components[i];
			CLLayoutConstraints c = lookupConstraints(comp);
			if ((c == null) || (comp.isVisible() == false)) continue;
			// checkBounds is passed the final cols and rows, so the grid indexes below stay inside
			// the arrays sized cols+1 and rows+1.
			c.checkBounds(cols, rows);

			/* determine any contributions it has to the min/pref dims */
			Dimension dmin = modifyDimensionWithInsets(comp.getMinimumSize(), c.insets);
			// Dividing by gridwidth gives a per-cell size. Example: a minimum of 90 across 3
			// columns counts as 30 per cell.
			minWidth = Math.max(minWidth, dmin.width / c.gridwidth);
			minHeight = Math.max(minHeight, dmin.height / c.gridheight);
			Dimension d = modifyDimensionWithInsets(comp.getPreferredSize(), c.insets);
			d = constrainSize(d, dmin, c);
			prefWidth = Math.max(prefWidth, d.width / c.gridwidth);
			prefHeight = Math.max(prefHeight, d.height / c.gridheight);
			
			/* if this manager has weights, compute the new dimensions of
			   the column(s), proportionally distributing out the extra/deficit space */
			/* if no weights then distribute individual component size addition
			   only over the columns it spans */
			
			/* horizontal - first calc sum for each col & unafected by weight delta */
			double spanWeightx = 0.0;
			int numWeightedColsx = 0;
			int sizeToDistribute = d.width;
			for (int k = 0; k < c.gridwidth; k++) {
				spanWeightx += colWeights[c.gridx + k];
				// sizeToDistribute becomes the width the component still needs beyond what its
				// spanned columns already hold. If it is 0 or less, the columns stay as they are.
				sizeToDistribute -= colWidths[c.gridx + k];
				if (colWeights[c.gridx + k] != 0.0) numWeightedColsx++;
			}
			
			/* now apply weight of constraint to determine resize 
				old weight val counts for n-1 of n cols it spans */
			if (staticGridx == false && spanWeightx != 0.0) {
				for (int k = 0; k < c.gridwidth; k++) {
					// Here the column weight is only ever raised. A column already carrying weight
					// keeps at least its old weight, scaled by this component's weightx share.
					colWeights[c.gridx + k] = Math.max(colWeights[c.gridx + k], 
						c.weightx  * colWeights[c.gridx + k] / spanWeightx);						
					/* only meaningful for cols this comp controls */
					if (sizeToDistribute > 0 && colWeights[c.gridx + k] != 0.0) 
						colWidths[c.gridx + k] += sizeToDistribute / numWeightedColsx;				
				}
			}
			else {
				for (int k = 0; k < c.gridwidth; k++) {
					colWeights[c.gridx + k] = Math.max(colWeights[c.gridx + k], 
						c.weightx / c.gridwidth );
					/* only meaningful for cols this comp controls */
					if (sizeToDistribute > 0) 
						colWidths[c.gridx + k] += sizeToDistribute / c.gridwidth;				
				}
			}

			/* vertical - first calc sum for each row & unafected by weight delta */
			double spanWeighty = 0.0;
			int numWeightedColsy = 0;
			sizeToDistribute = d.height;
			for (int k = 0; k < c.gridheight; k++)	{
				spanWeighty += rowWeights[c.gridy + k];
				sizeToDistribute -= rowHeights[c.gridy + k];
				if (rowWeights[c.gridy + k] != 0.0) numWeightedColsy++;
			}

			/* now apply weight of constraint to determine resize 
				old weight val counts for n-1 of n cols it spans */
			if (staticGridy == false && spanWeighty != 0.0) {
				for (int k = 0; k < c.gridheight; k++) {
					rowWeights[c.gridy + k] = Math.max(rowWeights[c.gridy + k], 
						c.weighty  * rowWeights[c.gridy + k] / spanWeighty);						
					/* only meaningful for rows this comp controls */
					if (sizeToDistribute > 0 && rowWeights[c.gridy + k] != 0.0) 
						rowHeights[c.gridy + k] += sizeToDistribute / numWeightedColsy;				
				}
			}
			else {
				for (int k = 0; k < c.gridheight; k++) {
					rowWeights[c.gridy + k] = Math.max(rowWeights[c.gridy + k], 
						c.weighty / c.gridheight );
					/* only meaningful for rows this comp controls */
					if (sizeToDistribute > 0) 
						rowHeights[c.gridy + k] += sizeToDistribute / c.gridheight;				
				}
			}
		}

     	colStart = new int[cols + 2];
     	rowStart = new int[rows + 2];

		if (!weightsEnabled) {
	 		// This divides by cols and rows. A grid with zero columns or rows, or an empty auto
	 		// grid that stays at -1, fails here.
	 		int cellWidth = size.width / cols;
	 		int cellHeight = size.height / rows;

	 		/* without weights every cell gets an equal share of the container */
	 		for (int k = 1; k <= cols; k++) {
	 			colWidths[k] = cellWidth;
	 			colStart[k] = cellWidth * (k - 1);
	 		}
	 		colStart[cols+1] = cellWidth * cols;
	 		for (int k = 1; k <= rows; k++) {
	 			rowHeights[k] = cellHeight;
	 			rowStart[k] = cellHeight * (k - 1);
	 		}
	 		rowStart[rows + 1] = cellHeight * rows;


         	/* set preferred size to min required to show 
         	   the number of cols/rows requested */
         	preferredSize.setSize(prefWidth * cols, prefHeight * rows);
         	minimumSize.setSize(minWidth * cols, minHeight * rows);
			return;
    	}

    	int totalWidth = 0, totalHeight = 0;
	   	double maxColWeight = 0.0;
   		double maxRowWeight = 0.0;

	   	/* sum the column and row sizes and weights and find the largest weights */
		double totalColWeight = 0.0;
   		for (int k = 1; k <= cols; k++)	{
   			totalWidth += colWidths[k];
   			totalColWeight += colWeights[k];
   			maxColWeight = Math.max(maxColWeight, colWeights[k]);
   		}
   		double totalRowWeight = 0.0;
   		for (int k = 1; k <= rows; k++)	{
   			totalHeight += rowHeights[k];
   			totalRowWeight += rowWeights[k];
   			maxRowWeight = Math.max(maxRowWeight, rowWeights[k]);
   		}

    	/* with weights the minimum size is the same as the preferred size */
    	preferredSize.setSize(totalWidth, totalHeight);
    	minimumSize.setSize(totalWidth, totalHeight);

		/* now that we have the new weights, calc it's delta from expected viewPort size 
		   and distribute the amount over the columns/rows by weight */

     	int remainingWidth = size.width - totalWidth;
     	int remainingHeight = size.height - totalHeight;

     	/* give to or decrease from each column based on its contribution */
     	int usedWidth = 0, usedHeight = 0;


     	// totalColWeight is rebuilt here because the inverted weights replace the summed ones for
     	// the shrinking pass.
     	if (remainingWidth < 0) {
       		totalColWeight = 0.0;
       		/* if excess amount then need to lessen factor of contribution */
       		for (int k = 1; k <= cols; k++) {
         		if (colWeights[k] > 0) {
           			// When space is short the weights are inverted relative to the largest one.
           			// Example: weights 1 and 4 become 4 and 1, so the lightly weighted column
           			// gives up more width.
           			colWeights[k] = maxColWeight / colWeights[k];
           			totalColWeight += colWeights[k];
         		}
       		}
		}

     	if (remainingHeight < 0) {
       		totalRowWeight = 0.0;
       		/* if excess amount then need to lessen factor of contribution */
       		for (int k = 1; k <= rows; k++) {
         		if (rowWeights[k] > 0) {
           			rowWeights[k] = maxRowWeight / rowWeights[k];
           			totalRowWeight += rowWeights[k];
        	 	}
       		}
    	}

    	if (totalColWeight > 0) {
       		for (int k = 1; k <= cols; k++) {
         		// The int cast truncates each share, so usedWidth can fall short of
         		// remainingWidth. The shortfall is spread later through chunk and fudge.
         		int chunk = (int)(remainingWidth * colWeights[k] / totalColWeight);
         		colWidths[k] +=  chunk;
         		// A column must not shrink below zero. The clamped amount is taken back out of
         		// chunk, so usedWidth counts only the space really removed.
         		if (colWidths[k] < 0)	{
           			chunk -= colWidths[k];
           			colWidths[k] = 0;
         		}
         		usedWidth += chunk;
       		}
     	}
     	
     	if (totalRowWeight > 0) {
       		for (int k = 1; k <= rows; k++) {
         		int chunk = (int)(remainingHeight * rowWeights[k] / totalRowWeight);
         		rowHeights[k] += chunk;
         		if (rowHeights[k] < 0) {
           			chunk -= rowHeights[k];
           			rowHeights[k] = 0;
         		}
         		usedHeight += chunk;
       		}
     	}

     	/* for remaining width/height add it to each cell in the appropriate 
		   col/row evenly */

		remainingWidth -= usedWidth;
		remainingHeight -= usedHeight;
		/* unless expanding to fill, only let this resize occur if it is
		   reversing an overallocation */
		if (expandToFill == false) {
			// Extra space is given out only when expandToFill is true. A negative remainder is
			// still applied, so an over-allocation from rounding or clamping is always taken back.
			if (remainingWidth > 0) remainingWidth = 0;
			if (remainingHeight > 0) remainingHeight = 0;
     	}
		// Integer division truncates toward zero, so fudge has the same sign as remainingWidth.
		// Example: remainingWidth -7 with 3 columns gives chunk -2 and fudge -1, so the first
		// column loses one extra pixel.
		int chunk = remainingWidth / cols;
		int fudge = remainingWidth - (chunk * cols);

     	for (int k = 1; k <= cols; k++ ) {
       		colWidths[k] +=  chunk;
       		/* spread the rounding remainder one pixel at a time */
       		if (fudge > 0) { colWidths[k] += 1; fudge--; }
       		else if (fudge < 0) { colWidths[k] -= 1; fudge++; }
       		// This fills colStart[cols+1], so configureBounds can read the end of a span that
       		// reaches the last column.
       		colStart[k+1] = colStart[k] + colWidths[k];
     	}

		chunk = remainingHeight / rows;
		fudge = remainingHeight - (chunk * rows);
		
     	for (int k = 1; k <= rows; k++ ) {
       		rowHeights[k] += chunk;
       		/* spread the rounding remainder one pixel at a time */
       		if (fudge > 0) { rowHeights[k] += 1; fudge--; }
       		else if (fudge < 0) { rowHeights[k] -= 1; fudge++; }
       		rowStart[k+1] = rowStart[k] + rowHeights[k];
     	}		
   	}


	protected Rectangle configureBounds(Component comp, CLLayoutConstraints constraints, int width, int height)
	{
		Rectangle r = new Rectangle();
		Dimension d = comp.getPreferredSize();
		r.width = d.width;
		r.height = d.height;

		// colStart is indexed from 1, and colStart[gridx + gridwidth] is the first pixel after the
		// span. Example: gridx 2, gridwidth 2, colStart {_,0,50,120,200} gives a cell width of 200
		// - 50 = 150.
		int cellWidth = colStart[constraints.gridwidth + constraints.gridx] - colStart[constraints.gridx];
		int cellHeight = rowStart[constraints.gridheight + constraints.gridy] - rowStart[constraints.gridy];

         switch (constraints.fill) {
           case 0: // none
             break;
           case 1: // both
             r.width = cellWidth - constraints.insets.left - constraints.insets.right;
             r.height = cellHeight - constraints.insets.top - constraints.insets.bottom;

             break;
           case 2: // horizontal
             r.width = cellWidth - constraints.insets.left - constraints.insets.right;
             break;

           case 3: // vertical
             r.height = cellHeight - constraints.insets.top - constraints.insets.bottom;
             break;
           default:
             throw new IllegalArgumentException("illegal fill value");
         }

         int centerx = colStart[constraints.gridx] + cellWidth / 2;

         switch (constraints.anchor) {
           case 10: // center
           case 11: // north
           case 15: // south
             r.x = centerx - r.width / 2;
             break;
           case 12: // northeast
           case 13: // east
           case 14: // southeast
             r.x = colStart[constraints.gridx] + cellWidth - r.width - constraints.insets.right;
             break;

           case 16: // southwest
           case 17: // west
           case 18: // northwest
             r.x = colStart[constraints.gridx] + constraints.insets.left;
             break;
           default:
             throw new IllegalArgumentException("illegal anchor value");
         }

         int centery = rowStart[constraints.gridy] + cellHeight / 2;

         switch (constraints.anchor) {
           case 10: // center
           case 13: // east
           case 17: // west
             r.y = centery - r.height / 2;
             break;
           case 11: // north
           case 12: // northeast
           case 18: // northwest
             r.y = rowStart[constraints.gridy] + constraints.insets.top;
             break;
           case 14: // southeast
           case 15: // south
           case 16: // southwest
             r.y = rowStart[constraints.gridy] + cellHeight - r.height - constraints.insets.bottom;
             break;
           default:
             throw new IllegalArgumentException("illegal anchor value");
         }
		r.x += pinsets.left;
		r.y += pinsets.top;
		return r;
	}


    protected void arrangeGrid(Container parent)
    {
    	Component[] components = parent.getComponents();
		if (components.length == 0) return;

		/* need the following again incase setSize called this wo a re-pack */
		calculateLayoutInfo(parent);
		Dimension size  = parent.getSize();
		pinsets = parent.getInsets();
		size.width -= (pinsets.left + pinsets.right);
		size.height -= (pinsets.top + pinsets.bottom);

		/* for each component assign the rect and reset bounds as needed */
		for (int i = 0 ; i < components.length ; i++) {
			Component comp = components[i];
			if (!comp.isVisible()) continue;
			CLLayoutConstraints constraints = lookupConstraints(comp);
			Rectangle r = configureBounds(comp, constraints, size.width, size.height);
			// A component whose computed width or height is not positive is collapsed to an empty
			// rectangle at the origin.
			if (r.width > 0 && r.height > 0) {
				// setBounds is skipped when the bounds are unchanged, to avoid extra resize and
				// repaint events.
				if (comp.getBounds().equals(r) == false) {
					comp.setBounds(r);
				}
			} else comp.setBounds(0, 0, 0, 0);
		}
    }


    public void add(Component comp, int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int fill, int anchor, Insets insets)
    {
      /* cascading from left to right by default until running out of
        space then move down a row. */

		boolean endRow = (gridx == 0);
		if (gridx == -1 || gridx == 0) gridx = autox;
		if (gridy == -1) gridy = autoy;
		
		autox = gridx + gridwidth;
		autoy = gridy;

		// In a fixed-width grid the cursor wraps to column 1 of the next row once the span passes
		// the last column. Explicit gridx 0 always ends the row after this component.
		if ((staticGridx && autox > cols) || endRow) {
			autox = 1;
			autoy++;
		}
	   	// tempConstraints is one shared object that gets reused. This is safe only because
	   	// setConstraints stores a clone, not this instance.
	   	tempConstraints.gridx = gridx;
    	tempConstraints.gridy = gridy;
    	tempConstraints.gridwidth = gridwidth;
    	tempConstraints.gridheight = gridheight;
    	tempConstraints.weightx = weightx;
    	tempConstraints.weighty = weighty;
		/* values above 20 are letter codes that need decoding */
		if (fill > 20) 
			tempConstraints.fill = decodeFill(fill);
		else 
			tempConstraints.fill = fill;
		if (anchor > 20) 
			tempConstraints.anchor = decodeAnchor(anchor);
		else 
			tempConstraints.anchor = anchor;
    	tempConstraints.insets = insets;

		// The component is added to the container first, and the constraints are stored after.
		// addLayoutComponent ignores a null constraint, so the entry set here is the one that
		// stays.
		owner.add(comp);
		setConstraints(comp, tempConstraints);
    }    


    public void add(Component comp, int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int fill, int anchor)
    {
		addConstraints = getDefaultConstraintsForClass(comp);
    	if(addConstraints != null) 
			this.add(comp, gridx, gridy, gridwidth, gridheight, weightx, weighty,  fill, anchor, addConstraints.insets);
    	else 
			this.add(comp, gridx, gridy, gridwidth, gridheight, weightx, weighty,  fill, anchor, defaultInsets);
    }


    public void add(Component comp, int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int fill)
    {
		addConstraints = getDefaultConstraintsForClass(comp);
    	if(addConstraints != null) 
			this.add(comp, gridx, gridy, gridwidth, gridheight, weightx, weighty,  fill, addConstraints.anchor, addConstraints.insets);
    	else 
			this.add(comp, gridx, gridy, gridwidth, gridheight, weightx, weighty,  fill, defaultAnchor);
    }


    public void add(Component comp, int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty)
    {
		addConstraints = getDefaultConstraintsForClass(comp);
    	if(addConstraints != null) 
			this.add(comp, gridx, gridy, gridwidth, gridheight, weightx, weighty,  addConstraints.fill, addConstraints.anchor, addConstraints.insets);
    	else 
			this.add(comp, gridx, gridy, gridwidth, gridheight, weightx, weighty,  defaultFill);
    }


    public void add(Component comp, int gridx, int gridy, int gridwidth, int gridheight, double weightx)
    {
		addConstraints = getDefaultConstraintsForClass(comp);
    	if(addConstraints != null) 
			this.add(comp, gridx, gridy, gridwidth, gridheight, weightx, addConstraints.weighty, addConstraints.fill, addConstraints.anchor, addConstraints.insets);
    	else 
			this.add(comp, gridx, gridy, gridwidth, gridheight, weightx, 0.0, defaultFill);
    }


    public void add(Component comp,int gridx, int gridy, double weightx, double weighty, int fill, int anchor)
    {
		addConstraints = getDefaultConstraintsForClass(comp);
    	if(addConstraints != null) 
			this.add(comp, gridx, gridy, addConstraints.gridwidth, addConstraints.gridheight, weightx, weighty,  fill, anchor, addConstraints.insets);
    	else 
			this.add(comp, gridx, gridy, 1, 1, weightx, weighty,  fill, anchor, defaultInsets);
    }


    public void add(Component comp, int gridx, int gridy, double weightx, double weighty)
    {
		addConstraints = getDefaultConstraintsForClass(comp);
    	if(addConstraints != null) 
			this.add(comp, gridx, gridy, addConstraints.gridwidth, addConstraints.gridheight, weightx, weighty,  addConstraints.fill, addConstraints.anchor, addConstraints.insets);
    	else 
			this.add(comp, gridx, gridy, 1, 1, weightx, weighty,  defaultFill, defaultAnchor, defaultInsets);
    }


    public void add(Component comp,int gridx, int gridy, int gridwidth, int gridheight, int fill, int anchor)
    {
		addConstraints = getDefaultConstraintsForClass(comp);
    	if(addConstraints != null) 
			this.add(comp, gridx, gridy, gridwidth, gridheight, addConstraints.weightx, addConstraints.weighty,  fill, anchor, addConstraints.insets);
    	else 
			this.add(comp, gridx, gridy, gridwidth, gridheight, 0.0, 0.0,  fill, anchor, defaultInsets);
    }


    public void add(Component comp,int gridx, int gridy, int gridwidth, int gridheight, int fill)
    {
		addConstraints = getDefaultConstraintsForClass(comp);
    	if(addConstraints != null) 
			this.add(comp, gridx, gridy, gridwidth, gridheight, addConstraints.weightx, addConstraints.weighty,  fill, addConstraints.anchor, addConstraints.insets);
    	else 
			this.add(comp, gridx, gridy, gridwidth, gridheight, fill, defaultAnchor);
    }


    public void add(Component comp,int gridx, int gridy, int gridwidth, int gridheight)
    {
		addConstraints = getDefaultConstraintsForClass(comp);
    	if(addConstraints != null) 
			this.add(comp, gridx, gridy, gridwidth, gridheight, addConstraints.weightx, addConstraints.weighty,  addConstraints.fill, addConstraints.anchor, addConstraints.insets);
    	else 
			this.add(comp, gridx, gridy, gridwidth, gridheight, defaultFill);
    }


    public void add(Component comp,int gridx, int gridy, int gridwidth)
    {
		addConstraints = getDefaultConstraintsForClass(comp);
    	if(addConstraints != null) 
			this.add(comp, gridx, gridy, gridwidth, addConstraints.gridheight, addConstraints.weightx, addConstraints.weighty,  addConstraints.fill, addConstraints.anchor, addConstraints.insets);
    	else
			this.add(comp, gridx, gridy, gridwidth, 1);
    }


	public void add(Component comp,int gridx, int gridy)
	{
		addConstraints = getDefaultConstraintsForClass(comp);
		if(addConstraints != null)
			this.add(comp, gridx, gridy, addConstraints.gridwidth, addConstraints.gridheight, addConstraints.weightx, addConstraints.weighty,  addConstraints.fill, addConstraints.anchor, addConstraints.insets);
		else 
			this.add(comp, gridx, gridy, 1);
	}


    public void add(Component comp, int gridwidth, boolean newline)
    {
		this.add(comp, -1, -1, gridwidth);
		if (newline) newLine();
    }


    public void add(Component comp, boolean newline)
    {
		addConstraints = getDefaultConstraintsForClass(comp);
    	if(addConstraints != null) 
			this.add(comp, addConstraints.gridwidth, newline);
    	else 
			this.add(comp, 1, newline);
    }


    public void add(Component comp, int gridwidth)
    {
		this.add(comp, gridwidth, false);
    }


    public void add(Component comp)
    {
		addConstraints = getDefaultConstraintsForClass(comp);
    	if(addConstraints != null) 
			this.add(comp, addConstraints.gridwidth, false);
    	else 
			this.add(comp, 1, false);
    }
	

    public void add(Component comp, CLLayoutConstraints addConstraints)
    {
    	if(addConstraints != null)
    	{
			this.add ( 	comp, 
						addConstraints.gridx,
						addConstraints.gridy,
						addConstraints.gridwidth, 
						addConstraints.gridheight, 
						addConstraints.weightx, 
						addConstraints.weighty,  
						addConstraints.fill, 
						addConstraints.anchor, 
						addConstraints.insets
					);
    	}
		else
		{
    		this.add(comp, 1, false);
		}
    }    


    public void newLine()
    {
		autox = 1;
		autoy++;
    }
    
  /**
   * Translate a letter code ('b'oth, 'h'orizontal, 'n'one, 'v'ertical)
   * into a fill value.
   */
  protected int decodeFill(int fillCode) {
    // Letter codes are the character values 'b'=98, 'h'=104, 'v'=118, 'n'=110. Any other code
    // throws IllegalArgumentException.
    switch(fillCode) {
    case 98:
    	return 1;
    case 104:
    	return 2;
    case 118:
    	return 3;
    case 110:
    	return 0;
    default:
      throw new IllegalArgumentException("fill = " + fillCode);
    }
  }

  /**
   * Translate a compass letter code ('c', 'e', 'n', 's', 'w', with corners
   * given as the sum of two letters) into an anchor value.
   */
  protected int decodeAnchor(int anchorCode) {
    
    // Corner codes are the sum of two letter codes: 211 is 'n'+'e', 229 is 'n'+'w', 216 is
    // 's'+'e', 234 is 's'+'w'. The single letters map to 'e'=101, 'n'=110, 'c'=99, 's'=115,
    // 'w'=119.
    switch(anchorCode) {
    case 101:
    	return 13;
    case 110:
    	return 11;
    case 99:
    	return 10;
    case 211:
    	return 12;
    case 229:
    	return 18;
    case 216:
    	return 14;
    case 234:
    	return 16;
    case 115:
    	return 15;
    case 119:
    	return 17;
    default:
      throw new IllegalArgumentException("anchor = " + anchorCode);
    }
  }


   static protected CLLayoutConstraints getDefaultConstraintsForClass(Component comp)
    {
    	// A component that implements CLConstrainable supplies its own defaults, and these
    	// override the layout-wide defaults in the shorter add overloads.
    	if(comp instanceof CLConstrainable)
    		return ((CLConstrainable)comp).getConstraints();
    	else
    		return null;
    }

	public static final int MAXGRIDSIZE = 512;
}
