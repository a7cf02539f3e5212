/*
 * Builds a frame where a user picks a report from a combo box and presses submit to see its text
 * in a scrolling text area. The report's integer code picks the path: positive codes fetch packets
 * from the server connection, and negative codes build a client-side report from JVM properties,
 * fonts, threads, event listeners or time zones. runReport sets the session busy flag for the
 * length of each run and writes the outcome to the common panel's status bar. Users who fail the
 * unlock check in the constructor get the controls disabled.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbench;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.packet.ServerAdminPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

public class ServerAdminInternalFrame extends CLInternalFrame implements ActionListener {

	CLCommonPanel serverAdminCommonPanel;

	CLPanel headerPanel;

	CLComboBox outputChoiceComboBox;

	CLButton submitButton;

	CLScrollPane outputScrollPane;

	CLTextArea outputTextArea;

	public ServerAdminInternalFrame() {
		setClosable(false);
		setMaximizable(true);
		setIconifiable(true);
		setResizable(true);
		getContentPane().setLayout(new BorderLayout(0, 0));
		setSize(700, 500);

		setComponentID("Admi");

		// CLSTART CLCOMMONPANEL
		serverAdminCommonPanel = new CLCommonPanel();
		serverAdminCommonPanel.setLayout(new BorderLayout(0, 0));
		serverAdminCommonPanel.setBounds(0, 0, 20, 40);
		getContentPane().add("Center", serverAdminCommonPanel);
		// CLEND CLCOMMONPANEL

		// CLSTART HEADER PANEL
		headerPanel = new CLPanel();
		GridBagLayout gridBagLayout;
		gridBagLayout = new GridBagLayout();
		headerPanel.setLayout(gridBagLayout);
		headerPanel.setBounds(0, 0, 20, 40);
		serverAdminCommonPanel.add("North", headerPanel);
		// CLEND HEADER PANEL

		// CLSTART CLCOMBOBOX
		outputChoiceComboBox = new CLComboBox();
		outputChoiceComboBox.setRequired(true);
		outputChoiceComboBox.setComponentID("AdminOutputChoice");
		GridBagConstraints gbc = new GridBagConstraints();
		// The combo box gets weightx 10 against the button's 1, so about ten elevenths of any
		// extra header width goes to the combo box.
		gbc.weightx = 10.0;
		gbc.weighty = 10.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 5, 5);
		((GridBagLayout) headerPanel.getLayout()).setConstraints(outputChoiceComboBox, gbc);
		headerPanel.add(outputChoiceComboBox);
		// CLEND CLCOMBOBOX

		// CLSTART SUBMIT BUTTON
		submitButton = new CLButton();
		submitButton.setText(ResourceUtil.getValue("KNTA_Resources", "SUBMIT_BUTTON_CAPTION.TXT"));
		submitButton.setActionCommand("submit");
		submitButton.setComponentID("AdminSubmitButton");
		submitButton.setBounds(0, 0, 20, 40);
		submitButton.addActionListener(this);
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 5, 5);
		((GridBagLayout) headerPanel.getLayout()).setConstraints(submitButton, gbc);
		headerPanel.add(submitButton);
		// CLEND SUBMIT BUTTON

		// CLSTART OUTPUT SCROLL PANE

		outputScrollPane = new CLScrollPane();
		outputScrollPane.setOpaque(true);
		outputScrollPane.setBounds(0, 0, 20, 40);
		outputScrollPane.setComponentID("AdminOutput");
		serverAdminCommonPanel.add("Center", outputScrollPane);
		// CLEND OUTPUT SCROLL PANE

		// CLSTART CLTEXTAREA
		outputTextArea = new CLTextArea();
		// Rows are not wrapped, so wide report lines keep their columns and scroll horizontally.
		outputTextArea.setLineWrap(false);
		outputTextArea.setBounds(0, 0, 20, 40);
		outputScrollPane.getViewport().add(outputTextArea);
		outputTextArea.setCLFont(4);
		// END TEXT AREA CLEND

		// Disable opening "runs reports" if user is
		// unauthorized
		if (!SessionManager.canUserUnlock(1011)) {
			submitButton.setEnabled(false);
			outputChoiceComboBox.setEnabled(false);
			outputTextArea.setEnabled(false);
			serverAdminCommonPanel.setStatusbarLabel(ResourceUtil.getValue("KSNC_Resources", "USER_HAS_NO_ACCESS_TO_RUN_REPORTS_MESSAGE.TXT"));
		}

		// Disable scrolling of the common panel and hide its standard buttons
		serverAdminCommonPanel.disableScroll();
		// Hides standard buttons 0 to 2 of the common panel, which have no role in this frame.
		for (int i = 0; i < 3; i++) {
			CLButton b = serverAdminCommonPanel.getStandardButton(i);
			b.setVisible(false);
		}
		// Filled last, from getSupportedReports, so a subclass that overrides that method changes
		// the list.
		outputChoiceComboBox.setComboBoxCodeStringItems(getSupportedReports());
	}

	public CodeString[] getSupportedReports() {
		return ServerAdminPacket.getSupportedReports();
	}

	public ServerAdminInternalFrame(String sTitle) {
		// this() builds every component and runs the access check before the title is set.
		this();
		setTitle(sTitle);
	}

	/**
	 * Joins every packet the server returns for the code into one string. On failure it shows the
	 * error in a dialog, sets a status message and rethrows, so runReport's catch then replaces
	 * that status text with its own.
	 */
	protected String getServerReport(CodeString cs) throws Exception {

		StringBuffer buf = new StringBuffer(1024);
		try {
			int code = ((Integer) cs.getCode()).intValue();

			ServerAdminPacket[] sap;
			sap = SessionManager.serverCon.getServerAdminReports(code);

			for (int i = 0; i < sap.length; i++) {
				// The separator goes only between packets: three packets give two separators, and
				// an empty array gives an empty string.
				if (i != 0)
					buf.append("\n\n=====================================================================================\n");

				buf.append(sap[i].toString());
			}
		} catch (Exception e) {
			CLOptionPane.showMessageDialog(this, e);
			serverAdminCommonPanel.setStatusbarLabel(MessageFormatter.formatMessage(
					ResourceUtil.getValue("KSNC_Resources", "SERVER_REPORT_FAILED_MESSAGE.TXT"), new String[] { cs + "" }));
			throw e;
		}

		return buf.toString();
	}

	protected String getClientReport(CodeString cs) {

		int code = ((Integer) cs.getCode()).intValue();
		String[] fontList, row, threadHeader, fontHeader, propHeader;
		ServerAdminPacket sap;
		Properties p;
		Object key;
		Enumeration e;

		// Codes -1 to -5 each build one client report. Any other code gets a fixed text instead of
		// an exception.
		switch (code) {
		case -1:
			propHeader = new String[] {
					ResourceUtil.getValue("KNTA_Resources", "PROPERTY_LABEL.TXT"),
					ResourceUtil.getValue("KNTA_Resources", "VALUE_LABEL.TXT") };
			sap = new ServerAdminPacket(ResourceUtil
					.getValue("KNTA_Resources", "CLIENT_PROPERTY_REPORT_TITLE.TXT"), "ServerAdminInternalFrame.getClientReport", propHeader);
			// Rows follow the enumeration order of the property keys, which is not sorted.
			p = System.getProperties();
			e = p.keys();
			while (e.hasMoreElements()) {
				key = e.nextElement();
				sap.addRow(new String[] { key.toString(), p.get(key).toString() });
			}
			return sap.toString();
		case -2:
			fontHeader = new String[] { ResourceUtil.getValue("KNTA_Resources", "TOOLKIT_SUPPORTED_FONTS_LABEL.TXT") };
			sap = new ServerAdminPacket(ResourceUtil.getValue("KNTA_Resources", "CLIENT_FONT_REPORT_TITLE.TXT"),
					"ServerAdminInternalFrame.getClientReport", fontHeader);
			fontList = Toolkit.getDefaultToolkit().getFontList();
			for (int i = 0; i < fontList.length; i++) {
				sap.addRow(new String[] { fontList[i] });
			}

			return sap.toString();
		case -3:
			threadHeader = new String[] { ResourceUtil.getValue("KNTA_Resources", "NAME_LABEL.TXT"),
					ResourceUtil.getValue("KNTA_Resources", "GROUP_ENTITY_NAME.TXT"),
					ResourceUtil.getValue("KNTA_Resources", "PRIORITY_COLUMN_LABEL.TXT"),
					ResourceUtil.getValue("KNTA_Resources", "DAEMON_LABEL.TXT"), ResourceUtil.getValue("KNTA_Resources", "ALIVE_LABEL.TXT") };
			sap = new ServerAdminPacket(ResourceUtil.getValue("KNTA_Resources", "CLIENT_THREAD_REPORT_TITLE.TXT"),
					"ServerAdminInternalFrame.getClientReport", threadHeader);

			// Starts from the parent of the current thread group, so threads in sibling groups are
			// listed as well.
			ThreadGroup system = Thread.currentThread().getThreadGroup().getParent();
			Thread[] activeThreads = new Thread[system.activeCount()];
			// Loops to count, not to the array length, because activeCount is only an estimate and
			// enumerate reports how many slots it filled.
			int count = system.enumerate(activeThreads);
			for (int i = 0; i < count; i++) {
				row = new String[5];
				row[0] = activeThreads[i].getName();
				row[1] = activeThreads[i].getThreadGroup().getName();
				row[2] = String.valueOf(activeThreads[i].getPriority());
				row[3] = String.valueOf(activeThreads[i].isDaemon());
				row[4] = String.valueOf(activeThreads[i].isAlive());
				sap.addRow(row);
			}
			return sap.toString();
		case -5:
			return createClientTimeZoneReport().toString();
		case -4:
			return createClientEventListenerReport().toString();
		default:
			return "Unsupported Report";
		}
	}

	private ServerAdminPacket createClientEventListenerReport() {
		// A single unnamed column: the whole listener dump goes into one row.
		String[] header = new String[] { "" };
		ServerAdminPacket sap = new ServerAdminPacket(ResourceUtil.getValue(
				"KNTA_Resources", "EVENT_LISTENER_REPORT_TITLE.TXT"), "", header);
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The print writer is flushed before the string writer is read, so the row gets all of its
		// buffered text.
		SessionManager.getClientConnection().writeServerEventListenerInfo(pw);
		pw.flush();
		sap.addRow(new String[] { sw.toString() });
		return sap;
	}

	private ServerAdminPacket createClientTimeZoneReport() {
		String[] header;
		ServerAdminPacket sap;
		StringBuffer displayRow;
		header = new String[] { "", "" };
		sap = new ServerAdminPacket(ResourceUtil.getValue("KNTA_Resources", "CLIENT_TIME_ZONE_REPORT_TITLE.TXT"),
				"ServerAdminInternalFrame.getClientReport", header);

		// There are 3,600,000 ms in an hour. The divisor is a float so part-hour offsets survive:
		// 19,800,000 / 3,600,000 gives 5.5, where integer division would give 5.
		final float conv = 1000 * 60 * 60;

		// Blank rows space out the enforced time zone line from the table below.
		sap.addRow(new String[] { "", "" });
		sap.addRow(new String[] {
				ResourceUtil.getValue("KNTA_Resources", "SERVER_TIMEZONE_ENFORCED_LABEL.TXT") + SessionManager.tz.getDisplayName(),
				ResourceUtil.getValue("KNTA_Resources", "GMT_OFFSET_LABEL.TXT") + (SessionManager.tz.getRawOffset() / conv) });
		sap.addRow(new String[] { "", "" });

		// construct underline strings
		String availTZLabel = ResourceUtil.getValue("KNTA_Resources", "AVAIL_CLIENT_TIMEZONE_LABEL.TXT");
		// Each underline has exactly as many dashes as its label has characters, so it lines up
		// under that label.
		char[] availTZLabelUnderline = new char[availTZLabel.length()];
		for (int l = 0; l < availTZLabelUnderline.length; l++) {
			availTZLabelUnderline[l] = '-';
		}

		String gmtOffsetLabel = ResourceUtil.getValue("KNTA_Resources", "GMT_RAW_OFFSET_LABEL.TXT");
		char[] gmtOffsetLabelUnderline = new char[gmtOffsetLabel.length()];
		for (int l = 0; l < gmtOffsetLabelUnderline.length; l++) {
			gmtOffsetLabelUnderline[l] = '-';
		}

		sap
				.addRow(new String[] { availTZLabel, gmtOffsetLabel });
		sap.addRow(new String[] { new String(availTZLabelUnderline), new String(gmtOffsetLabelUnderline) });

		TimeZone timeZone = Calendar.getInstance().getTimeZone();
		int rawOffset = timeZone.getRawOffset();
		String[] allIDs = TimeZone.getAvailableIDs();
		// ids holds every zone with the same raw offset as the client's default zone. The loop
		// below uses it to mark those rows.
		String[] ids = TimeZone.getAvailableIDs(rawOffset);
		String[] row = new String[2];
		List validDBTimeZones = null;
		try {
			// If loading fails, the report keeps only its heading rows and carries the exception
			// text as its suffix.
			validDBTimeZones = SessionManager.sysPlugin.loadValidDBTimeZones();
		} catch (Exception e) {
			sap.setReportSuffix(e.toString());
			return sap;
		}
		for (int i = 0; i < allIDs.length; i++) {
			displayRow = new StringBuffer(20);
			row = new String[2];
			TimeZone tz = TimeZone.getTimeZone(allIDs[i]);
			String tzDisplayName = tz.getDisplayName(false, TimeZone.SHORT);

			// Only IDs in the list loaded above get a row. All others are skipped.
			if (!validDBTimeZones.contains(allIDs[i])) {
				continue;
			} else {
				// An ID that equals its short name is shown once. Otherwise the row reads as the
				// ID followed by the short name in parentheses.
				if (allIDs[i].equals(tzDisplayName))
					displayRow.append(tzDisplayName);
				else {
					displayRow.append(allIDs[i]);
					displayRow.append(" (");
					displayRow.append(tzDisplayName);
					displayRow.append(")");
				}
			}
			row[1] = ((tz.getRawOffset()) / conv) + "";
			// mark time zones sharing the client's raw offset
			for (int j = 0; j < ids.length; j++) {

				// A zone that shares the client's raw offset gets "  ***" appended. This includes
				// the client's own zone.
				if (allIDs[i].equals(ids[j])) {
					displayRow.append("  ***");
				}
			}
			row[0] = displayRow.toString();
			sap.addRow(row);
		}
		return sap;
	}

	/**
	 * Runs the report selected in the combo box into the text area. On success the status bar
	 * shows the report name and the current date and time.
	 */
	protected void runReport() {
		CodeString cs = (CodeString) outputChoiceComboBox.getSelectedItem();
		int code = ((Integer) cs.getCode()).intValue();
		SessionManager.setBusy(true);
		try {
			// A code of zero matches neither branch, so the text area keeps its old text while the
			// status bar is still updated.
			if (code > 0) {
				outputTextArea.setText(getServerReport(cs));
			} else if (code < 0) {
				outputTextArea.setText(getClientReport(cs));
			}
			String dateString = DateFormatter.formatDateTime(new Date(), 1, 1);
			serverAdminCommonPanel.setStatusbarLabel(cs + ", " + dateString);
		} catch (Exception e) {
			outputTextArea.setText(e.toString());
			serverAdminCommonPanel.setStatusbarLabel(MessageFormatter.formatMessage(
					ResourceUtil.getValue("KSNC_Resources", "OPERATION_FAILED.TXT"), new String[] { cs + "" }));
		} finally {
			// Cleared in finally so that a failing report cannot leave the session marked busy.
			SessionManager.setBusy(false);
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Only the submit button's command runs a report. Other commands are ignored.
		if (e.getActionCommand().equals("submit")) {
			runReport();
		}
	}

	/**
	 * This frame returns no lockable capsule, uses the workbench primary key, returns entity ID 0,
	 * and does nothing on refresh.
	 */
	public LockableCapsule getLockableCapsule() {
		return null;
	}

	public String getPrimaryKeyValue() {
		return CLWorkbench.WORKBENCH_PRIMARY_KEY_VALUE;
	}

	public int getEntityID() {
		return 0;
	}

	public void refresh() {
	}
}
