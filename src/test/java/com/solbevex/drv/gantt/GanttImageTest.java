/*
 * Builds a four-row project as GanttDataCapsule rows: one summary row and three leaf tasks, where
 * Build follows Design and Go live follows Build. It turns them into a Gantt model and checks the
 * model's tree, constraints and date range. Then it renders the model's sheet into an image. The
 * rendering test sets the renderer factory, constraint graphic factory, model and visible interval
 * on an IlvGanttChart, paints the sheet into a 400 by 64 pixel image, probes pixel colors, and
 * reads the image-map areas the renderers collect into a shared list.
 */
package com.solbevex.drv.gantt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.util.CodeString;
import com.solbevex.drv.gantt.capsule.GanttDataCapsule;
import com.solbevex.drv.gantt.gui.GanttActivityRendererFactory;
import com.solbevex.drv.gantt.gui.GanttConstraintGraphic;
import com.solbevex.drv.gantt.gui.GanttImageMap;
import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.model.GanttConstraint;
import com.solbevex.drv.gantt.model.GanttDataCapsuleGanttModel;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;

import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The Gantt chart of a small project: the model built from the Gantt query's rows, and the sheet
 * drawn with the Gantt renderers into an image.
 */
public class GanttImageTest {
    /**
     * Milliseconds in one day; T0 plus whole multiples of it gives midnights in UTC.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private static final long T0 = 1700006400000L; // a midnight (UTC)

    /**
     * A type code of "S" gives entity 6 and any other code gives 59. The parent is the parent
     * row's id, and the row with parent "0" comes out as the root. Predecessors lists predecessor
     * row ids, such as "2".
     */
    private static GanttDataCapsule row(int id, String name, String parent, int startDay, int endDay,
            String typeCode, String milestone, String predecessors) {
        GanttDataCapsule c = new GanttDataCapsule();
        c.setId(new Integer(id));
        c.setName(name);
        c.setEntityId("S".equals(typeCode) ? 6 : 59);
        c.setParentProjectId(parent);
        // The int day count is widened to long by the multiplication with DAY, so day 20 gives T0
        // + 1728000000 with no int overflow.
        c.setStartDate(new Date(T0 + startDay * DAY));
        c.setEndDate(new Date(T0 + endDay * DAY));
        c.setTaskTypeCode(typeCode);
        c.setMilestone(milestone);
        c.setState("1");
        // Fifty percent here is read by the model as 0.5, as the second test checks.
        c.setPercentComplete(new Float(50f));
        c.setExceptions("N");
        c.setOnCriticalPath("N");
        c.setSummaryCondition("GREEN");
        c.setPredecessorIdList(predecessors);
        return c;
    }

    private static GanttDataCapsuleGanttModel project() {
        return new GanttDataCapsuleGanttModel(new GanttDataCapsule[] {
                row(1, "Rollout", "0", 0, 20, "S", "N", ""),
                row(2, "Design", "1", 0, 5, "L", "N", ""),
                row(3, "Build", "1", 5, 15, "L", "N", "2"),
                row(4, "Go live", "1", 20, 20, "L", "Y", "3") }, true);
    }

    @Test
    public void theModelHangsTheRowsUnderTheirParentAndLinksThePredecessors() {
        GanttDataCapsuleGanttModel model = project();
        GanttActivity root = (GanttActivity) model.getRootActivity();
        assertEquals("Rollout", root.getName());
        assertTrue(root.isSummaryNode());
        assertEquals(3, model.getChildCount(root));

        List names = new ArrayList();
        for (Iterator it = model.childActivityIterator(root); it.hasNext();)
            names.add(((GanttActivity) it.next()).getName());
        assertEquals("[Design, Build, Go live]", names.toString());

        // Each constraint must be one of the two expected links, and the count of 2 then rules out
        // extra or duplicate links.
        int constraints = 0;
        for (Iterator it = model.constraintIterator(); it.hasNext(); constraints++) {
            GanttConstraint c = (GanttConstraint) it.next();
            GanttActivity from = (GanttActivity) c.getFromActivity();
            GanttActivity to = (GanttActivity) c.getToActivity();
            assertTrue(from.getName() + " -> " + to.getName(),
                    ("Design".equals(from.getName()) && "Build".equals(to.getName()))
                            || ("Build".equals(from.getName()) && "Go live".equals(to.getName())));
        }
        assertEquals(2, constraints);
        // The earliest date is Design's start on day 0, and the latest is day 20, where Rollout
        // and Go live end.
        assertEquals(new Date(T0), model.getMinDate());
        assertEquals(new Date(T0 + 20 * DAY), model.getMaxDate());
    }

    @Test
    public void aLeafActivityReadsItsShareDoneAndMilestoneFlagFromItsRow() {
        GanttDataCapsuleGanttModel model = project();
        Iterator it = model.childActivityIterator(model.getRootActivity());
        GanttActivity design = (GanttActivity) it.next();
        it.next();
        GanttActivity goLive = (GanttActivity) it.next();
        assertEquals(0.5f, design.getPercentComplete(), 0.001f);
        assertFalse(design.isMilestone());
        assertFalse(design.isSummaryNode());
        assertTrue(goLive.isMilestone());
        // Design's interval runs from day 0 to day 5, exactly the dates of its row.
        assertEquals(new IlvTimeInterval(new Date(T0), new Date(T0 + 5 * DAY)), design.getTimeInterval());
    }

    @Test
    public void theSheetDrawsABarPerTaskWhereItsDatesFall() {
        GanttDataCapsuleGanttModel model = project();
        GanttDisplayOptionsPacket options = new GanttDisplayOptionsPacket();
        options.setShowPredecessorArrows(true);
        // the user's regional settings, as the page hands them: the tooltips format their dates
        UserRegionalSettingsCapsule regional = new UserRegionalSettingsCapsule();
        regional.setFieldAt(8, new CodeString("MM/dd/yy", "MM/dd/yy"));
        regional.setFieldAt(11, new CodeString("/", "/"));
        regional.setFieldAt(22, "en");
        regional.setFieldAt(23, "US");
        options.setUserRegionalSettings(regional);
        options.setTimeZone(TimeZone.getTimeZone("UTC"));
        List imageMap = new ArrayList();
        // The renderer factory is initialized with the chart, options and image-map list before
        // the model is set, so the renderers it creates already record their areas.
        IlvGanttChart gantt = new IlvGanttChart();
        GanttActivityRendererFactory factory = new GanttActivityRendererFactory();
        factory.initialize(gantt, options, imageMap);
        gantt.setActivityRendererFactory(factory);
        gantt.setConstraintGraphicFactory(new GanttConstraintGraphic.GanttConstraintGraphicFactory(options));
        gantt.setGanttModel(model);
        // Without expanding, only the root row would show; expanded, the sheet has the root plus
        // three children.
        gantt.expandAllRows();
        gantt.setRowHeight(16);
        // The view starts at T0 and spans 20 days, so 400 pixels give 20 pixels per day.
        gantt.setVisibleInterval(new Date(T0), new IlvTimeInterval(new Date(T0), new Date(T0 + 20 * DAY)).getDuration());

        IlvGanttSheet sheet = gantt.getGanttSheet();
        assertEquals(4, sheet.getVisibleGanttRowCount());
        // Four rows of 16 pixels each give the 64-pixel height; rows lie at y 0-15, 16-31, 32-47
        // and 48-63.
        sheet.setSize(400, 4 * 16);
        BufferedImage image = new BufferedImage(400, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        sheet.paint(g);
        g.dispose();

        // 20 days across 400 pixels: Design (days 0-5) covers x 0-100 of row 1, Build (days 5-15)
        // x 100-300 of row 2
        assertTrue(colored(image, 50, 24));
        // At x 200 the Design row is at day 10, past Design's end on day 5, so the pixel is
        // background.
        assertFalse(colored(image, 200, 24));
        assertTrue(colored(image, 200, 40));
        // At x 350 the Build row is at day 17.5, past Build's end on day 15.
        assertFalse(colored(image, 350, 40));

        // the leaf and milestone renderers record their areas for the image map
        int areas = 0;
        // Build has primary key 3: it starts on day 5 (5 × 20 = 100 px) and lasts 10 days (200
        // px), with a 2-pixel tolerance.
        for (int i = 0; i < imageMap.size(); i++) {
            GanttImageMap area = (GanttImageMap) imageMap.get(i);
            if (area.getPrimaryKey() == 3) {
                areas++;
                assertEquals(100, area.getBoundingBox().x, 2);
                assertEquals(200, area.getBoundingBox().width, 2);
            }
        }
        // Build's bar must have recorded exactly one area.
        assertEquals(1, areas);
        assertSame(model, gantt.getGanttModel());
    }

    /** Whether the pixel is neither white nor grey (a bar's color). */
    private static boolean colored(BufferedImage image, int x, int y) {
        Color c = new Color(image.getRGB(x, y));
        // White and grey have equal channels and a spread of 0, while pure red has a spread of
        // 255; anything above 30 counts as a colored bar.
        int spread = Math.max(c.getRed(), Math.max(c.getGreen(), c.getBlue()))
                - Math.min(c.getRed(), Math.min(c.getGreen(), c.getBlue()));
        return spread > 30;
    }
}
