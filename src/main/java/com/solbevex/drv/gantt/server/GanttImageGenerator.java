package com.solbevex.drv.gantt.server;

import Acme.JPM.Encoders.GifEncoder;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.drv.gantt.gui.GanttActivityRendererFactory;
import com.solbevex.drv.gantt.gui.GanttConstraintGraphic;
import com.solbevex.drv.gantt.gui.GanttCurrentTimeLine;
import com.solbevex.drv.gantt.gui.GanttHierarchyTableColumn;
import com.solbevex.drv.gantt.gui.GanttHoverText;
import com.solbevex.drv.gantt.gui.GanttImageMap;
import com.solbevex.drv.gantt.gui.GanttLegend;
import com.solbevex.drv.gantt.gui.GanttTableCellRenderer;
import com.solbevex.drv.gantt.gui.GanttTableHeaderRenderer;
import com.solbevex.drv.gantt.gui.NonWorkingDayGrid;
import com.solbevex.drv.gantt.gui.ResourceGanttActivityRendererFactory;
import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.model.GanttDataCapsuleGanttActivity;
import com.solbevex.drv.gantt.model.GanttDataCapsuleStringProperty;
import com.solbevex.drv.gantt.model.GanttModel;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.util.GanttConstants;
import com.solbevex.rmi.RemoteException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiException;

import ilog.views.IlvRect;
import ilog.views.IlvUtil;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.grid.IlvHorizontalGanttGrid;
import ilog.views.gantt.graphic.grid.IlvVerticalGanttGrid;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvJTableHeader;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class GanttImageGenerator
{
    protected List imageMapPackets;
    protected GanttDisplayOptionsPacket displayOptions;

    public List getImageMapPackets() {
        return imageMapPackets;
    }


    public void setImageMapPackets(List imageMapPackets) {
        this.imageMapPackets = imageMapPackets;
    }


    public GanttDisplayOptionsPacket getDisplayOptions() {
        return displayOptions;
    }


    public void setDisplayOptions(GanttDisplayOptionsPacket displayOptions) {
        this.displayOptions = displayOptions;
    }

    /**
     * When set, this grid is used on the Gantt sheet instead of the default non-working day
     * calendar grid.
     */
    protected IlvVerticalGanttGrid verticalGrid = null;

    public IlvVerticalGanttGrid getVerticalGrid() {
        return verticalGrid;
    }


    public void setVerticalGrid(IlvVerticalGanttGrid verticalGrid) {
        this.verticalGrid = verticalGrid;
    }

    // The width of the table of names relates to the width of the timescale and sheet according to
    // this ratio.
    private int imageWidth = 730;
    private int maxTableWidth = 183;
    private int timescaleSheetWidth = 547;


    public void setImageWidth(int width) {
        // Widths below 20 are raised to 20 so both areas keep a positive size.
        if (width < 20) {
            width = 20;
        }
        imageWidth = width;
        // A quarter of the width goes to the name table and the rest to the timescale and sheet.
        // For example, 730 gives 182 and 548. The minimum of 20 gives 5 and 15.
        maxTableWidth = (int) (width * .25);
        timescaleSheetWidth = width - maxTableWidth;
    }

    private GanttImageGeneratorLinkFactory linkFactory = new DefaultGanttImageGeneratorLinkFactory();


    /**
     * A null factory is replaced by the default, so linkFactory is never null.
     */
    public void setLinkFactory(GanttImageGeneratorLinkFactory linkFactory) {
        if (linkFactory == null)
            linkFactory = new DefaultGanttImageGeneratorLinkFactory();

        this.linkFactory = linkFactory;
    }

    /**
     * Type 1 draws a resource Gantt. Type 3 changes the column label and adds date-exception
     * hovers. Other values draw a project Gantt.
     */
    protected int ganttType = 0;
    
    public GanttImageGenerator(GanttModel ganttModel, GanttDisplayOptionsPacket displayOptions,
                               int ganttType) {
        this(ganttModel, displayOptions, (RemoteBasePlugin)null);
        this.ganttType = ganttType;
    }
    
    public GanttImageGenerator(GanttModel ganttModel, GanttDisplayOptionsPacket displayOptions) {
        this(ganttModel, displayOptions, (RemoteBasePlugin) null);
    }

    public GanttImageGenerator(GanttModel ganttModel, GanttDisplayOptionsPacket displayOptions,
                               RemoteBasePlugin plugin, int ganttType)
    {
        this(ganttModel,displayOptions,plugin);
        this.ganttType = ganttType;
    }
    
    public GanttImageGenerator(GanttModel ganttModel, GanttDisplayOptionsPacket displayOptions,
                               RemoteBasePlugin plugin)
    {
        initLicense();
        this.ganttModel = ganttModel;
        this.displayOptions = displayOptions;
        this.plugin = plugin;
        imageMapPackets = new ArrayList();
    }

    protected IlvGanttChart gantt = new IlvGanttChart();
    protected GanttModel ganttModel;
    protected RemoteBasePlugin plugin;
    protected IlvJTable table;
    protected GanttHierarchyTableColumn tableColumn;
    protected IlvGanttSheet gSheet;


    public GanttModel getGanttModel() {
        return ganttModel;
    }

    protected int tableTranslationX = 0;
    protected int tableTranslationY = 0;
    protected int gSheetTranslationX = 0;
    protected int gSheetTranslationY = 0;
    /**
     * Filled by getTableWidth and read by generateImageMap, by row index.
     */
    protected List activityWidths = new ArrayList();
    protected String imageName = null;

    protected boolean debug = false;

    protected void debug(String message) {
        if (debug)
            System.out.println("GanttImageGenerator: " + message);
    }

    protected String imageMapScript = null;

    private void initLicense() {
        IlvUtil.registerKey("JVIEWS_GANTT_CHART_LICENSE_KEY");
        IlvUtil.registerKey("JVIEWS_GRAPHICS_FRAMEWORK_LICENSE_KEY");
    }

    /**
     * Built on first call and cached afterwards. It depends on imageName, the table and the
     * translations, so generateImage must run first.
     */
    public String getImageMap() {
        if (imageMapScript == null)
            imageMapScript = generateImageMap();
        return imageMapScript;
    }

    public static final int ROW_HEIGHT = 16;

    /**
     * Generates the image as a jpg.
     */
    public String generateImage(String presentationKey) throws AppException {
        return generateImage(presentationKey, "jpg");
    }

    public String generateImage(String presentationKey, String imageType) throws AppException {
        return generateImage(presentationKey, imageType, null);
    }

    public String generateImage(String presentationKey, String imageType,
                                GanttActivityRendererFactory rendererFactory) throws AppException {
        IlvGanttChart.setDefaultLocale(LocaleUtil.getLocale());
        // Fills in missing text properties before the renderer factory is initialized with these
        // options.
        if (displayOptions.getLeftText() == null)
            displayOptions.setLeftText(new GanttDataCapsuleStringProperty(21));
        if (displayOptions.getRightText() == null)
            displayOptions.setRightText(new GanttDataCapsuleStringProperty(22));
        if (displayOptions.getTooltipText() == null)
            displayOptions.setTooltipText(new GanttDataCapsuleStringProperty(23));
        displayOptions.setShowRequestItemsInLegend(ganttModel.hasRequests());
        displayOptions.setShowStaffingProfsItemsInLegend(ganttModel.hasStaffingProfs());
        displayOptions.setUseWebFonts(true);
        // Type 1 also selects the resource renderer factory below. Project entries are left out of
        // its legend.
        if (ganttType == 1)
            displayOptions.setShowProjectItemsInLegend(false);

        gantt.setTimeScaleFont(GanttConstants.STANDARD_WEB_FONT);
        gantt.setTableFont(GanttConstants.STANDARD_WEB_FONT);
        gantt.setTableForeground(GanttConstants.GANTT_ACTIVITY_TEXT_COLOR);
        gantt.setTableHeaderFont(GanttConstants.STANDARD_WEB_FONT);
        gantt.setTableHeaderForeground(GanttConstants.GANTT_TABLE_HEADER_COLOR);
        gantt.setTableHeaderBackground(GanttConstants.GANTT_TABLE_HEADER_BKCOLOR);

        int timeScaleHeight = gantt.getTimeScale().getPreferredSize().height;
        gantt.setActivityFactory(new GanttDataCapsuleGanttActivity.GanttDataCapsuleGanttActivityFactory());
        if (rendererFactory == null) {
            if (ganttType == 1) {
                debug("creating resource gantt");
                rendererFactory = new ResourceGanttActivityRendererFactory();
            }
            else {
                debug("creating project gantt");
                rendererFactory = new GanttActivityRendererFactory();
            }
        }
        rendererFactory.initialize(gantt, displayOptions, imageMapPackets);
        gantt.setActivityRendererFactory(rendererFactory);
        gantt.setConstraintGraphicFactory(new GanttConstraintGraphic.GanttConstraintGraphicFactory(displayOptions));
        gantt.setGanttModel(ganttModel);

        // This line is required to render the gantt prior to flushing the image to a file.
        gantt.setTableVisible(true);
        gantt.setGanttSheetVisible(true);
        gantt.getTimeScale().setRow(6, new GanttImageGeneratorClosure(this));
        gantt.getTimeScale().setRow(7, new GanttImageGeneratorClosure2(this));
        long minDateMillis = ganttModel.getMinDate().getTime();
        long maxDateMillis = ganttModel.getMaxDate().getTime();

        /*
         * Buffer the interval by 10% on each side, because in Gantt, if we set the start and ending
         * dates of the window to the activity's dates, then the bar will be drawn between the three
         * day time scale and the 4th day time scale.
         */
        Date minDate = null;
        Date maxDate = null;
        if (ganttModel.isShowAllTasks()) {
            // Example: a span from day 0 to day 10 gives 1 day, so the window runs from day -1 to
            // day 11.
            double tenPercentOfTimePeriod = (maxDateMillis - minDateMillis) * .1;
            minDate = new Date(new Double(minDateMillis - tenPercentOfTimePeriod).longValue());
            maxDate = new Date(new Double(maxDateMillis + tenPercentOfTimePeriod).longValue());
        }
        else {
            minDate = ganttModel.getMinDate();
            maxDate = ganttModel.getMaxDate();
        }
        IlvTimeInterval interval = new IlvTimeInterval(minDate, maxDate);

        /*
         * The order in which the image is generated is slightly different from the GanttDisplay and
         * and GanttCanvasDisplayFrameGuts classes so that we can get the entire table column width
         * because the list of tasks to be shown in the image is not the same as the list shown in
         * tabular view.
         */

        // 1. Create main frame and set size to a bit bigger than will be needed.
        Panel frame = new Panel();
        Panel legendFrame = null;

        // 2. Expand the nodes to flatten the tree, set the rowheight (16), chart lines color, and
        // default interval
        gantt.expandAllRows();
        gantt.setRowHeight(16);
        gantt.setVisibleInterval(minDate, interval.getDuration());
        // The grids are installed only when a plugin is present, because the non-working-day grid
        // needs its server connection. A remote failure is rethrown as an AppException and aborts
        // image generation.
        if (plugin != null) {
            IlvHorizontalGanttGrid horizontalGrid = new IlvHorizontalGanttGrid();
            horizontalGrid.setForeground(GanttConstants.CHART_LINES_COLOR);
            try {
                // A preset grid takes the place of the default calendar grid.
                if (verticalGrid != null) {
                    gantt.getGanttSheet().setHorizontalGrid(verticalGrid);
                }
                else {
                    gantt.getGanttSheet().setHorizontalGrid(
                    new NonWorkingDayGrid(plugin.getServerConnection(), ganttModel.getCalendar()));
                }
            }
            catch (RemoteException re) {
                throw new AppException(re);
            }
            gantt.getGanttSheet().setVerticalGrid(horizontalGrid);
        }
        gantt.setVisibleIntervalAnimationSteps(7);
        new GanttCurrentTimeLine(gantt, displayOptions, 0);

        gSheet = gantt.getGanttSheet();
        JComponent tScale = gantt.getTimeScale();
        table = gantt.getTable();

        // 3. Create the legend so that we can get the height of the legend to resize image
        int legendHeight = 0;
        GanttLegend legend = null;
        // The legend is laid out first because its height is part of the image height computed in
        // step 5.
        if (displayOptions.getShowLegend()) {
            legend = new GanttLegend(displayOptions, 10.0F, GanttConstants.LEGEND_BACKGROUND_COLOR,
            GanttConstants.STANDARD_WEB_FONT, GanttConstants.STANDARD_WEB_FONT_BOLD);
            legend.setLegendWidth(imageWidth);
            Dimension legendSize = legend.getPreferredSize();
            legendFrame = new Panel();
            // The legend is sized and validated inside its own frame. It is later painted directly
            // onto the image rather than shown.
            legendFrame.addNotify();
            legendFrame.setLayout(new FlowLayout(FlowLayout.LEFT));
            legendFrame.setSize((int) legendSize.getWidth(), (int) legendSize.getHeight());
            legend.setSize(new Dimension((int) legendSize.getWidth(), (int) legendSize.getHeight()));
            legendFrame.add(legend);
            legend.validate();
            // Read after validate so the height reflects the laid-out legend at imageWidth.
            legendHeight = (int) legend.getPreferredSize().getHeight();
        }
        // 4. Determine the number of rows to be displayed in the Gantt.
        int rowCount = gSheet.getVisibleGanttRowCount();

        // 5. Set up the image height and table/GSheet image, graphic, legend and frame sizes.
        int imageHeight = (rowCount * ROW_HEIGHT) + timeScaleHeight + legendHeight;
        if (ganttModel.hasFakeRoot())
            imageHeight -= ROW_HEIGHT;

        // 6. Create the table of activity names and add to frame. The appropriate getHeaderValue
        // from the resource bundle is needed based on type of Gantt (project or resource).
        int tableWidth = 0;
        String tableHeaderName = null;
        // Types 1 and 3 label the column as names, all other types as task names.
        if( ganttType == 1 || ganttType == 3)       
            tableHeaderName = ResourceUtil.getValue("KNTA_Resources","NAME_COLUMN_LABEL.TXT");
        else
        	tableHeaderName = ResourceUtil.getValue("KDRV_Resources","TASK_NAME_COLUMN_LABEL.TXT");        
        
        tableColumn = new GanttHierarchyTableColumn(tableHeaderName, ganttModel);
        // Gives the table a native peer before its column and sizes are set.
        table.addNotify();
        table.addColumn(tableColumn);
        table.setAutoResizeMode(IlvJTable.AUTO_RESIZE_ALL_COLUMNS);

        // Remove the extra columns created with the table - spread sheet view on GanttChart.
        int colCount = table.getColumnCount();
        // Removes every column except the last one, which is the hierarchy column added just
        // above. Walking down from colCount - 2 keeps the remaining indices valid as columns go.
        // For example, with 4 columns it removes 2, 1 and 0.
        for (int i = colCount - 2; i >= 0; i--) {
            table.removeColumn(table.getTableColumn(i));
        }
        // Larger than the image can be, so the frame never limits the table's size.
        frame.setSize(1200, 1200);

        // 7. Create the buffered image and graphic. This is where the gantt is 'drawn'.
        BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphic = (Graphics2D) image.getGraphics();
        graphic.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphic.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        graphic.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        graphic.setColor(Color.white);
        graphic.fillRect(0, 0, imageWidth, imageHeight);
        // This fixes the resize error on the table column so that it actually resizes.
        tableWidth = getTableWidth(graphic);
        tableColumn.getColumn().setWidth(tableWidth);
        tableColumn.getColumn().setPreferredWidth(tableWidth);
        table.setSize(tableWidth, imageHeight);
        table.setPreferredSize(new Dimension(tableWidth, imageHeight));
        // Only the table goes into the frame. The header, timescale and sheet are painted straight
        // onto the graphic.
        frame.add(table);
        // 8. Manipulate the table header. The background needs to be white. This component does
        // not need to be added to the frame because we will use is to paint directly onto the
        // graphic.
        GanttTableHeaderRenderer tableHeaderRenderer = new GanttTableHeaderRenderer();
        tableHeaderRenderer.setImageFont(GanttConstants.TASK_NAME_WEB_FONT_BOLD);
        IlvJTableHeader tableHeader = table.getHeader();
        tableHeader.setBorder(new EmptyBorder(0, 0, 0, 0));
        tableHeader.setBackground(Color.white);
        tableHeader.setDefaultRenderer(tableHeaderRenderer);
        tableHeader.setSize(tableWidth, timeScaleHeight);
        tableHeader.setPreferredSize(new Dimension(tableWidth, timeScaleHeight));
        tableHeader.validate();
        // Painted before any transform, so the header sits at the image origin, on the same row as
        // the timescale.
        tableHeader.paint(graphic);

        // 9. Manipulate the table.
        tableTranslationX = 0;
        // The graphics transforms below add up, so each one is relative to the previous origin.
        // Without a fake root the sequence is: table at (0, tsH), timescale at (tableWidth, 0),
        // sheet at (tableWidth, tsH), legend at (0, imageHeight - legendHeight). With a fake root
        // every vertical step is 16 pixels higher, so the root row slides under the header and is
        // clipped away.
        if (ganttModel.hasFakeRoot()) {
            graphic.transform(AffineTransform.getTranslateInstance(0, timeScaleHeight
            - GanttImageGenerator.ROW_HEIGHT));
            graphic.setClip(null);
            // The clip starts 16 pixels down in the translated space, which hides the fake root
            // row that now overlaps the header area.
            graphic.clipRect(0, 16, tableWidth, imageHeight - legendHeight);
            // The translation is kept so generateImageMap can turn table cell rectangles into
            // image coordinates.
            tableTranslationY = timeScaleHeight - GanttImageGenerator.ROW_HEIGHT;
        }
        else {
            graphic.transform(AffineTransform.getTranslateInstance(0, timeScaleHeight));
            tableTranslationY = timeScaleHeight;
        }
        table.validate();
        // The gantt chart cannot have a table that is not visible.
        if (displayOptions.getShowNameColumn())
            table.print(graphic);
        else
            tableWidth = 0;
        graphic.setClip(null);

        // 10. Manipulate the timescale. This actually puts the timescale on top of the canvas and
        // in the order that the timescale rows are shown if they exist.
        Container container = tScale.getParent().getParent();
        // Switching to a null layout lets the timescale take the explicit size set below.
        container.getLayout();
        container.setLayout(null);
        container.validate();
        tScale.setBackground(Color.white);
        // timescaleSheetWidth + maxTableWidth equals imageWidth: 547 + 183 = 730 by default, and
        // always after setImageWidth. So the timescale fills whatever width the table leaves. With
        // the name column hidden, tableWidth is 0 and it spans the whole image.
        tScale.setSize(timescaleSheetWidth + maxTableWidth - tableWidth, timeScaleHeight);
        if (ganttModel.hasFakeRoot()) {
            // Undoes the vertical step made for the table and moves right past the table. The
            // timescale is therefore painted at the top of the image.
            graphic.transform(AffineTransform.getTranslateInstance(tableWidth, -1 * (timeScaleHeight
            - GanttImageGenerator.ROW_HEIGHT)));
        }
        else {
            graphic.transform(AffineTransform.getTranslateInstance(tableWidth, -1 * timeScaleHeight));
        }
        tScale.paint(graphic);

        // 11. Manipulate the gantt sheet.
        gSheet.setSize(timescaleSheetWidth + maxTableWidth - tableWidth, imageHeight - legendHeight);
        gSheetTranslationX = tableWidth;
        // Moves back down below the timescale. The offset matches the table's, so sheet rows line
        // up with table rows.
        if (ganttModel.hasFakeRoot()) {
            graphic.transform(AffineTransform.getTranslateInstance(0, timeScaleHeight
            - GanttImageGenerator.ROW_HEIGHT));
            graphic.setClip(null);
            graphic.clipRect(0, GanttImageGenerator.ROW_HEIGHT, timescaleSheetWidth
            + maxTableWidth - tableWidth, imageHeight - legendHeight);
            gSheetTranslationY = timeScaleHeight - GanttImageGenerator.ROW_HEIGHT;
        }
        else {
            graphic.transform(AffineTransform.getTranslateInstance(0, timeScaleHeight));
            gSheetTranslationY = timeScaleHeight;
        }
        gSheet.paint(graphic);
        graphic.setClip(null);
        // 12. Manipulate the legend and add to canvas.
        if (displayOptions.getShowLegend()) {
            // Brings the origin back to x = 0 and down to imageHeight - legendHeight. In the
            // fake-root case the extra ROW_HEIGHT cancels the 16-pixel shift still in the
            // transform.
            if (ganttModel.hasFakeRoot())
                graphic.transform(AffineTransform.getTranslateInstance(-1 * tableWidth, imageHeight
                - legendHeight - timeScaleHeight + GanttImageGenerator.ROW_HEIGHT));
            else
                graphic.transform(AffineTransform.getTranslateInstance(-1 * tableWidth, imageHeight
                - legendHeight - timeScaleHeight));

            legend.setSize(new Dimension(legend.getPreferredSize()));
            legend.printAll(graphic);
        }

        // 13. Save image to temp directory on app server and cleanup
        imageName = saveImage(image, imageType, presentationKey);
        // Detaches the components so the frames no longer hold them once the image is saved.
        frame.removeAll();
        if (legendFrame != null)
            legendFrame.removeAll();

        return imageName;
    }

    /**
     * @param image the image to save
     * @param imageType the type of image to be written
     * @param presentationKey the presentation key
     */
    public String saveImage(BufferedImage image, String imageType, String presentationKey) {
        // The name is random so separate images do not overwrite each other in the
        // generated-content directory.
        Random rand = new Random();
        int randInt = rand.nextInt();
        // Ensure value is a positive integer
        randInt = (randInt < 0) ? randInt * -1 : randInt;
        String name = "Gantt" + randInt + "." + imageType;
        String fullName = WebUtils.getGeneratedContentPath(name);
        try {
            writeImage(image, fullName, imageType);
        }
        catch (AppException ae) {
            debug("AppException " + ae.toString());
        }
        return name;
    }

    /**
     * @param image is a buffered image to write to file
     * @param filename is the name of the file to be written
     * @param imageType is the type of image to be written
     */
    public static void writeImage(BufferedImage image, String filename, String imageType)
    throws AppException {
        writeImage(image, filename, imageType, null);
    }

    /**
     * @param image is a buffered image to write to file
     * @param filename is the name of the file to be written
     * @param imageType is the type of image to be written
     */
    public static void writeImage(BufferedImage image, String filename, String imageType,
                                  String[] options) throws AppException {
        FileOutputStream file = null;
        try {
            file = new FileOutputStream(filename);
            // A null or empty type falls back to JPEG. Types other than jpg and gif go to Jimi
            // with the MIME type "image/" + imageType.
            if (imageType == null || imageType.length() <= 0 || "jpg".equals(imageType)) {
                JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(file);

                JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(image);
                if (options != null && options.length > 0) {
                    // options[0] is parsed as the JPEG quality. A non-numeric value throws
                    // NumberFormatException, which is not wrapped in AppException.
                    param.setQuality(Float.parseFloat(options[0]), true);
                }
                else {
                    // 0.8 is the default quality when no options are given.
                    param.setQuality(.8f, true);
                }
                encoder.encode(image, param);
            }
            else if ("gif".equals(imageType)) {
                GifEncoder encoder = new GifEncoder(image, file, true);
                encoder.encode();
            }
            // Otherwise use Jimi.
            else {
                Jimi.putImage("image/" + imageType, image, file);
            }
        }
        catch (IOException e) {
            throw new AppException(e);
        }
        catch (JimiException je) {
            throw new AppException(je);
        }
        finally {
            // The stream is always closed. An error while closing is ignored, so it cannot replace
            // an earlier exception.
            if (file != null)
                try {
                    file.close();
                }
                catch (IOException e) {}
        }
    }

    /**
     * Write the image map script
     */
    protected String generateImageMap() {
        // Table regions are added only when the name column was drawn. Regions already in
        // imageMapPackets, for example those collected by the renderer factory, are emitted either
        // way.
        if (displayOptions.getShowNameColumn()) {
            // Generate polygon definitions for table
            GanttActivity[] activities = getGanttActivities();
            int rowCount = table.getRowCount();
            int startAt = 0;
            // The fake root row is not drawn, so it gets no map region.
            if (ganttModel.hasFakeRoot())
                startAt = 1;
            for (int i = startAt; i < rowCount; i++) {

                GanttImageMap imageMap = new GanttImageMap(activities[i].getEntityId(),
                activities[i].getPrimaryKey());
                Rectangle rect = table.getCellRect(i, 0, false);
                imageMap.setBoundingBox(new IlvRect(new Float(rect.getX()).floatValue(),
                new Float(rect.getY()).floatValue(), new Float(rect.getWidth()).floatValue(),
                new Float(rect.getHeight()).floatValue()));
                imageMap.setGanttRegion(0);
                // A name wider than the table is cut off in the image, so the full path and name
                // are offered as hover text instead.
                if (((Integer) activityWidths.get(i)).intValue() > table.getWidth()) {
                    imageMap.addHover(new GanttHoverText(activities[i].getProjectPath()));
                    imageMap.addHover(new GanttHoverText(activities[i].getName()));
                }
                // Only type 3 lists date exceptions, under a heading line.
                if (ganttType == 3  &&
                		activities[i].getExceptions().length > 0 ) {
                	imageMap.addHover(new GanttHoverText(ResourceUtil.getValue("KDRV_Resources", "DATE_EXCEPTION.TXT")));
            		GanttActivity.ExceptionInfo[] exInfo = activities[i].getExceptions();
            		for (int j=0; j<exInfo.length	; j++ ) {
            			imageMap.addHover(new GanttHoverText(exInfo[j].getName()));
            		}
            	}
                imageMapPackets.add(imageMap);
            }
        }
        String imageMap = generateImageMapJavaScript();
        return imageMap;
    }


    /**
     * Builds the image map hover script from the collected image map packets.
     */
    protected String generateImageMapJavaScript() {
        StringBuffer sb = new StringBuffer(5000);
        // The map is keyed by the image name up to its first dot, so "Gantt123.jpg" becomes
        // "Gantt123".
        sb.append("<script>\n var imageMapHover = new ImageMapHover('"
        + imageName.substring(0, imageName.indexOf(".")) + "',500);\n");
        for (int i = 0; i < imageMapPackets.size(); i++) {
            GanttImageMap imageMap = (GanttImageMap) imageMapPackets.get(i);
            // Region 0 is the name table and region 1 is the sheet. Each is offset by the
            // translation its area was painted with.
            if (imageMap.getGanttRegion() == 0)
                addMapPolygon(imageMap.getBoundingBox(), tableTranslationX, tableTranslationY, sb);
            else if (imageMap.getGanttRegion() == 1)
                addMapPolygon(imageMap.getBoundingBox(), gSheetTranslationX, gSheetTranslationY, sb);

            addHoverAndLink(imageMap, sb);
        }
        sb.append("\n</script>\n");
        return sb.toString();
    }


    protected GanttActivity[] getGanttActivities() {
        List activitiesList = new ArrayList();

        // add the root activity as the list is built
        GanttActivity root = (GanttActivity) ganttModel.getRootActivity();
        activitiesList.add(root);
        getChildren(root, activitiesList);
        return (GanttActivity[]) activitiesList.toArray(new GanttActivity[0]);
    }


    /**
     * Pre-order traversal: each child comes right after its parent, followed by its own subtree.
     * This is the row order of the expanded table.
     */
    private void getChildren(GanttActivity parent, List activitiesList) {
        for (Iterator itr = ganttModel.childActivityIterator(parent); itr.hasNext();) {
            GanttActivity child = (GanttActivity) itr.next();
            activitiesList.add(child);
            if (ganttModel.getChildCount(child) != 0) {
                getChildren(child, activitiesList);
            }
        }
    }


    /**
     * Completes the addMapPolygon call opened before it with two string arguments: the hover HTML,
     * then the link. Both are empty when there is nothing to show. An entity id of -1 means no
     * link.
     */
    protected void addHoverAndLink(GanttImageMap imageMap, StringBuffer sb) {
        if (imageMap.getHovers().size() > 0)
            getHoverText(imageMap.getHovers(), sb);
        else
            sb.append("'',");

        if (imageMap.getEntityId() != -1)
            sb.append("'" + linkFactory.buildEntityLink(imageMap.getEntityId(), "" + imageMap.getPrimaryKey()) + "');\n");
        else
            sb.append("'');\n");
    }


    /**
     * Get the hover text including links, and place it in the string buffer.
     * 
     * @param hovers the hover texts to render
     * @param sb the string buffer to add the output to
     */
    protected void getHoverText(List hovers, StringBuffer sb) {
        // Each description is HTML-escaped on its own. The whole table is then escaped once more
        // so it fits in a single-quoted JavaScript string.
        StringBuffer sbTemp = new StringBuffer(600);
        sbTemp.append("<table>");
        for (int i = 0; i < hovers.size(); i++) {
            GanttHoverText hover = (GanttHoverText) hovers.get(i);
            if (hover.getEntityId() != -1)
                sbTemp.append("<tr><td class=\"tooltip\" align=\"left\"><a href=\""
                + linkFactory.buildEntityLink(hover.getEntityId(), "" + hover.getPrimaryKey()) + "\">"
                + WebUtils.escapeForHTML(hover.getDescription()) + "</a></td></tr>");
            else
                sbTemp.append("<tr><td class=\"tooltip\" align=\"left\">"
                + WebUtils.escapeForHTML(hover.getDescription()) + "</td></tr>");
        }
        sbTemp.append("</table>");
        sb.append("'" + WebUtils.escapeForJSStringLiteral(sbTemp.toString()) + "',");
    }

    /**
     * Add the coordinates of the map polygon to the string buffer.
     * 
     * @param rect rectangle of map polygon
     * @param xTranslation x offset of map polygon
     * @param yTranslation y offset of map polygon
     * @param sb the string buffer to add the output to
     */
    protected void addMapPolygon(IlvRect rect, int xTranslation, int yTranslation, StringBuffer sb) {
        int x = xTranslation + new Double(rect.getX()).intValue();
        int y = yTranslation + new Double(rect.getY()).intValue();
        int height = new Double(rect.getHeight()).intValue();
        int width = new Double(rect.getWidth()).intValue();
        // A negative x is pulled back to the area's own left edge.
        if (x < 0)
            x = xTranslation;

        // Emits the rectangle as four corner points, clockwise from top-left. The call is left
        // open for addHoverAndLink to finish.
        sb.append("imageMapHover.addMapPolygon(new Array(");
        sb.append("new Point(" + x + "," + y + "),\n");
        sb.append("new Point(" + (x + width) + "," + y + "),\n");
        sb.append("new Point(" + (x + width) + "," + (y + height) + "),\n");
        sb.append("new Point(" + (x) + "," + (y + height) + ")),\n");
    }


    /**
     * Each width is the text width plus 12%, plus 10 pixels per depth level, plus 24 for icon and
     * slop. Example: a 100-pixel name at depth 2 gives 112 + 20 + 24 = 156. The result is at least
     * the padded header width and at most maxTableWidth.
     */
    public int getTableWidth(Graphics2D graphic) {
        int textWidth = -1;
        int maxDepth = 0;
        int tableWidth = 0;
        int headerWidth = 0;

        GanttActivity[] activities = getGanttActivities();
        debug("Header value = " + tableColumn.getHeaderValue());
        DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer) table.getHeader()
        .getDefaultRenderer();
        FontMetrics headerMetrics = headerRenderer.getFontMetrics(headerRenderer.getFont());
        Rectangle2D headerRect = headerMetrics.getStringBounds(tableColumn.getHeaderValue(), graphic);
        headerWidth = new Double(headerRect.getWidth()).intValue();
        headerWidth = (int) (headerWidth + headerWidth * .12);
        debug("Header width after 12% = " + headerWidth);
        // Also records a per-row width in activityWidths, indexed like the table rows.
        // generateImageMap uses it to detect cut-off names.
        for (int i = 0; i < table.getRowCount(); i++) {
            GanttTableCellRenderer renderer = (GanttTableCellRenderer) table.getCellRenderer(i, 0);
            FontMetrics metrics = renderer.getFontMetrics(renderer.getFont());
            Rectangle2D rect = metrics.getStringBounds(activities[i].getName(), graphic);
            int newTextWidth = new Double(rect.getWidth()).intValue();
            // 12% for slop
            newTextWidth = (int) (newTextWidth + newTextWidth * .12);
            if (newTextWidth > textWidth)
                textWidth = newTextWidth;
            int depth = 0;
            if (ganttModel.isHierarchicalModel()) {
                depth = IlvGanttModelUtil.getDepth(ganttModel, activities[i]);
                if (depth > maxDepth)
                    maxDepth = depth;
            }
            // 10 pixels per level + 12 pixels for icon + 12 slop
            activityWidths.add(new Integer(newTextWidth + ((10 * depth) + 24)));
        }
        // The fake root row is hidden, so its level adds no indent to the visible rows.
        if (ganttModel.hasFakeRoot() && maxDepth > 0)
            maxDepth--;
        tableWidth = textWidth + ((10 * maxDepth) + 24);
        if (tableWidth < headerWidth)
            tableWidth = headerWidth;
        if (tableWidth > maxTableWidth)
            tableWidth = maxTableWidth;
        debug("tableWidth = " + tableWidth);
        return tableWidth;
    }

    private static final class DefaultGanttImageGeneratorLinkFactory implements
    GanttImageGeneratorLinkFactory
    {
        public String buildEntityLink(int entityID, String primaryKey) {
            return URLHelper.getEntityAbsolutePath(entityID, primaryKey);
        }
    }
}
