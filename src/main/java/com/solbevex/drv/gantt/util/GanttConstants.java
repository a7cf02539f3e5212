/*
 * Holds the fixed fonts and colors that the Gantt drawing code shares, as public static finals
 * created once when the class loads. Every reader gets the same objects; the time scale rows, for
 * example, set STANDARD_WEB_FONT and GANTT_TEXT_COLOR. Several constants repeat the same RGB
 * values but stay separate, so changing one leaves the others as they are.
 */
package com.solbevex.drv.gantt.util;

import java.awt.Color;
import java.awt.Font;

/**
 * The colors and fonts the Gantt charts are drawn with. Each kind of activity (project tasks,
 * requests, staffing profiles and assignments) has a grey (not started), light, medium and dark
 * shade for its states, a light and a full exception color and a milestone color.
 */
public class GanttConstants {

    // fonts
    public static final Font STANDARD_WEB_FONT = new Font("SansSerif", Font.PLAIN, 11);
    /**
     * Same family and 11 point size as STANDARD_WEB_FONT, differing only in the bold style.
     */
    public static final Font STANDARD_WEB_FONT_BOLD = new Font("SansSerif", Font.BOLD, 11);
    /**
     * Identical in face, style and size to STANDARD_WEB_FONT, yet a separate object, so task names
     * can be restyled alone.
     */
    public static final Font TASK_NAME_WEB_FONT = new Font("SansSerif", Font.PLAIN, 11);
    public static final Font TASK_NAME_WEB_FONT_BOLD = new Font("SansSerif", Font.BOLD, 11);

    // chart
    public static final Color CHART_LINES_COLOR = new Color(0xcc, 0xcc, 0xcc);
    /**
     * Same RGB values as MILESTONE_CRITICAL_PATH_COLOR, every full exception color and
     * ACTIVITY_SUMMARY_COLOR_RED_DARK.
     */
    public static final Color CURRENT_TIME_LINE_COLOR = new Color(0xcc, 0x00, 0x00);
    /**
     * Its equal components make it a grey, like CHART_LINES_COLOR and the GREY activity shades.
     */
    public static final Color NON_WORKING_DAY_COLOR = new Color(0xee, 0xee, 0xee);
    public static final Color PREDECESSOR_ARROW_COLOR = new Color(0x33, 0x33, 0x33);
    public static final Color MILESTONE_CRITICAL_PATH_COLOR = new Color(0xcc, 0x00, 0x00);
    public static final Color LEGEND_BACKGROUND_COLOR = Color.white;
    public static final Color GANTT_TEXT_COLOR = Color.black;
    public static final Color GANTT_ACTIVITY_TEXT_COLOR = Color.black;
    public static final Color GANTT_TABLE_HEADER_COLOR = Color.white;
    public static final Color GANTT_TABLE_HEADER_BKCOLOR = new Color(0x66, 0x66, 0x99);

    // project tasks
    public static final Color GANTT_TASK_GREY_COLOR = new Color(0xbb, 0xbb, 0xbb);
    /**
     * Same RGB values as ACTIVITY_SUMMARY_COLOR_BLUE_LIGHT, and GANTT_TASK_DARK_COLOR below
     * matches ACTIVITY_SUMMARY_COLOR_BLUE_DARK.
     */
    public static final Color GANTT_TASK_LIGHT_COLOR = new Color(0x99, 0xcc, 0xff);
    public static final Color GANTT_TASK_MEDIUM_COLOR = new Color(0x33, 0x99, 0xff);
    public static final Color GANTT_TASK_DARK_COLOR = new Color(0x00, 0x33, 0x99);
    /**
     * Tasks, requests and staffing profiles have the same RGB values for the light exception
     * color, and again for the full exception color. Each kind keeps its own constant, so they can
     * diverge.
     */
    public static final Color GANTT_TASK_LIGHT_EXCEPTION_COLOR = new Color(0xff, 0x99, 0x99);
    public static final Color GANTT_TASK_EXCEPTION_COLOR = new Color(0xcc, 0x00, 0x00);
    /**
     * Same RGB values as GANTT_TASK_DARK_COLOR; requests and staffing profiles likewise reuse
     * their dark shade for milestones.
     */
    public static final Color GANTT_TASK_MILESTONE_COLOR = new Color(0x00, 0x33, 0x99);

    // requests
    public static final Color GANTT_REQUEST_GREY_COLOR = new Color(0xbb, 0xbb, 0xbb);
    public static final Color GANTT_REQUEST_LIGHT_COLOR = new Color(0xcc, 0xff, 0xcc);
    public static final Color GANTT_REQUEST_MEDIUM_COLOR = new Color(0x66, 0xcc, 0x66);
    public static final Color GANTT_REQUEST_DARK_COLOR = new Color(0x00, 0x66, 0x00);
    public static final Color GANTT_REQUEST_LIGHT_EXCEPTION_COLOR = new Color(0xff, 0x99, 0x99);
    public static final Color GANTT_REQUEST_EXCEPTION_COLOR = new Color(0xcc, 0x00, 0x00);
    public static final Color GANTT_REQUEST_MILESTONE_COLOR = new Color(0x00, 0x66, 0x00);

    // staffing profiles and assignments
    public static final Color GANTT_STAFFING_PROFS_GREY_COLOR = new Color(0xbb, 0xbb, 0xbb);
    public static final Color GANTT_STAFFING_PROFS_LIGHT_COLOR = new Color(0xff, 0xee, 0xaa);
    public static final Color GANTT_STAFFING_PROFS_MEDIUM_COLOR = new Color(0xff, 0xcc, 0x33);
    public static final Color GANTT_STAFFING_PROFS_DARK_COLOR = new Color(0xcc, 0x88, 0x00);
    public static final Color GANTT_STAFFING_PROFS_LIGHT_EXCEPTION_COLOR = new Color(0xff, 0x99, 0x99);
    public static final Color GANTT_STAFFING_PROFS_EXCEPTION_COLOR = new Color(0xcc, 0x00, 0x00);
    public static final Color GANTT_STAFFING_PROFS_MILESTONE_COLOR = new Color(0xcc, 0x88, 0x00);

    // scenarios of a portfolio
    public static final Color GANTT_SCENARIO_PROPOSAL_COLOR = new Color(0xff, 0xcc, 0x66);
    /**
     * The four scenario fill colors are distinct from every activity shade above.
     */
    public static final Color GANTT_SCENARIO_PROJECT_COLOR = new Color(0x66, 0x99, 0xcc);
    public static final Color GANTT_SCENARIO_ASSET_COLOR = new Color(0x99, 0xcc, 0x99);
    public static final Color GANTT_SCENARIO_EXCLUDED_COLOR = new Color(0xdd, 0xdd, 0xdd);
    public static final Color GANTT_SCENARIO_BORDER_COLOR = new Color(0x66, 0x66, 0x66);

    // summary conditions of summary activities
    public static final Color ACTIVITY_SUMMARY_COLOR_RED_LIGHT = new Color(0xff, 0x99, 0x99);
    /**
     * Red, yellow, green and blue each have a light and a dark value; red and blue repeat the
     * exception and task colors.
     */
    public static final Color ACTIVITY_SUMMARY_COLOR_RED_DARK = new Color(0xcc, 0x00, 0x00);
    public static final Color ACTIVITY_SUMMARY_COLOR_YELLOW_LIGHT = new Color(0xff, 0xff, 0x99);
    public static final Color ACTIVITY_SUMMARY_COLOR_YELLOW_DARK = new Color(0xcc, 0xcc, 0x00);
    public static final Color ACTIVITY_SUMMARY_COLOR_GREEN_LIGHT = new Color(0x99, 0xff, 0x99);
    public static final Color ACTIVITY_SUMMARY_COLOR_GREEN_DARK = new Color(0x00, 0x99, 0x00);
    public static final Color ACTIVITY_SUMMARY_COLOR_BLUE_LIGHT = new Color(0x99, 0xcc, 0xff);
    public static final Color ACTIVITY_SUMMARY_COLOR_BLUE_DARK = new Color(0x00, 0x33, 0x99);
}
