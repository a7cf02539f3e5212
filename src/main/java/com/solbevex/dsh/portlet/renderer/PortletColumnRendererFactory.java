package com.solbevex.dsh.portlet.renderer;

import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;

/**
 * Factory to create the appropriate PortletColumnRenderer for the 
 * view mode.
 * 
 */
public class PortletColumnRendererFactory {

	/**
	 * Any value other than these two makes every create method throw NullPointerException when it
	 * sets the display helper.
	 */
	public static final int WEB_VIEW_MODE = 1;
	public static final int EXCEL_VIEW_MODE = 2;
	
	protected ListPortletDisplayHelper portletDisplayHelper;
	protected int viewMode = -1;
	
	public PortletColumnRendererFactory(ListPortletDisplayHelper portletDisplayHelper, int viewMode) {
		super();
		this.portletDisplayHelper = portletDisplayHelper;
		this.viewMode = viewMode;
	}
	
	/**
	 * Create a suitable text renderer for the view mode.
	 * 
	 * @return TextPortletColumnRenderer text column renderer
	 */
	public TextPortletColumnRenderer createTextRenderer() {
		TextPortletColumnRenderer renderer = null;
		// Only these two modes are handled. Other values leave the renderer null.
		if (WEB_VIEW_MODE == this.viewMode) {
			renderer = new WebTextPortletColumnRenderer();
		} else if (EXCEL_VIEW_MODE == this.viewMode) {
			renderer = new ExcelTextPortletColumnRenderer();
		}
		// Each renderer is given the display helper here, since date and time formatting in
		// renderText depends on it.
		renderer.setPortletDisplayHelper(this.portletDisplayHelper);
		return renderer;
	}

    /**
     * Create a suitable multi-value renderer for the view mode.
     *
     * @return TextPortletColumnRenderer text column renderer
     */
    public TextPortletColumnRenderer createMultiValueRenderer() {
        TextPortletColumnRenderer renderer = null;
        if (WEB_VIEW_MODE == this.viewMode) {
            renderer = new MultiValuePortletColumnRenderer.WebRenderer();
        } else if (EXCEL_VIEW_MODE == this.viewMode) {
            renderer = new MultiValuePortletColumnRenderer.ExcelRenderer();
        }
        renderer.setPortletDisplayHelper(this.portletDisplayHelper);
        return renderer;
    }
	
	/**
	 * Create a suitable link renderer for the view mode.
	 * 
	 * @return TextPortletColumnRenderer link column renderer
	 */	
	public TextPortletColumnRenderer createLinkRenderer() {
		TextPortletColumnRenderer renderer = null;
		if (WEB_VIEW_MODE == this.viewMode) {
			renderer = new WebLinkPortletColumnRenderer();
		} else if (EXCEL_VIEW_MODE == this.viewMode) {
			renderer = new ExcelLinkPortletColumnRenderer();
		}
		renderer.setPortletDisplayHelper(this.portletDisplayHelper);
		return renderer;		
	}

	/**
	 * Create a suitable icon renderer for the view mode.
	 * 
	 * @return IconPortletColumnRenderer icon column renderer
	 */	
	public IconPortletColumnRenderer createIconRenderer() {
		IconPortletColumnRenderer renderer = null;
		if (WEB_VIEW_MODE == this.viewMode) {
			renderer = new WebIconPortletColumnRenderer();
		} else if (EXCEL_VIEW_MODE == this.viewMode) {
			renderer = new ExcelIconPortletColumnRenderer();
		}
      // apply display helper
		renderer.setPortletDisplayHelper(this.portletDisplayHelper);
		return renderer;		
	}

	/**
	 * Create a suitable checkbox renderer for the view mode.
	 * 
	 * @return CheckBoxPortletColumnRenderer checkbox column renderer
	 */	
	public CheckBoxPortletColumnRenderer createCheckBoxRenderer() {
		CheckBoxPortletColumnRenderer renderer = null;
		if (WEB_VIEW_MODE == this.viewMode) {
			renderer = new WebCheckBoxPortletColumnRenderer();
		} else if (EXCEL_VIEW_MODE == this.viewMode) {
			renderer = new ExcelCheckBoxPortletColumnRenderer();
		}
		renderer.setPortletDisplayHelper(this.portletDisplayHelper);
		return renderer;		
	}

	/**
	 * Create a suitable progress bar renderer for the view mode.
	 * 
	 * @return progressBarPortletColumnRenderer progress bar column renderer
	 */	
	public ProgressBarPortletColumnRenderer createProgressBarRenderer() {
		ProgressBarPortletColumnRenderer renderer = null;
		if (WEB_VIEW_MODE == this.viewMode) {
			renderer = new WebProgressBarPortletColumnRenderer();
		} else if (EXCEL_VIEW_MODE == this.viewMode) {
			renderer = new ExcelProgressBarPortletColumnRenderer();
		}
		renderer.setPortletDisplayHelper(this.portletDisplayHelper);
		return renderer;		
	}

	/**
	 * Builds a composite renderer for the view mode. Like the others, it needs a valid view mode.
	 */
	public CompositePortletColumnRenderer createCompositeRenderer() {
		CompositePortletColumnRenderer renderer = null;
		if (WEB_VIEW_MODE == this.viewMode) {
			renderer = new WebCompositePortletColumnRenderer();
		} else if (EXCEL_VIEW_MODE == this.viewMode) {
			renderer = new ExcelCompositePortletColumnRenderer();
		}
		renderer.setPortletDisplayHelper(this.portletDisplayHelper);
		return renderer;				
	}

}
