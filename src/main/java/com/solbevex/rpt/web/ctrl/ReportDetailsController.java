/*
 * Drives the page that creates, opens, saves, submits, copies and deletes report submissions, and
 * the page that resets their parameters. initialize picks an action from the request and hands it
 * to processAction. processAction loads or rebuilds the ReportSubmission kept in a field, checks
 * the user's rights, and saves or deletes it where the action calls for that. setupComponents must
 * run after initialize: it works out whether the page is editable, fetches the parameter field
 * packet and builds the parameter container. That container carries hidden fields with the
 * submission's identity, which extractReportSubmission reads back on the next post.
 */
package com.solbevex.rpt.web.ctrl;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.ScheduledTaskCapsule;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.component.util.ComponentHandler;
import com.solbevex.core.component.util.DefaultComponentHandler;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.notif.web.ctrl.NotificationDetailController;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.UserDataController;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.ex.util.ExpressConstants;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rpt.bean.ReportSubmission;
import com.solbevex.rpt.bean.ReportSubmissionDataBean;
import com.solbevex.rpt.server.ReportTypeAgent;
import com.solbevex.rpt.util.ReportUtils;
import com.solbevex.rpt.web.util.ReportComponentHandler;
import com.solbevex.sc.bean.User;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Each instance holds at most one report submission; initialize refuses to run twice, and the
 * getters and view helpers below read the field it sets.
 */
public class ReportDetailsController extends WebBaseController {

    /**
     * Request parameter names and action values shared with the page; ACTION carries one of the
     * action constants, and SCHED_RUN_REPORT_OPTION carries IMMEDIATELY or SCHEDULED.
     */
    public final static String REPORT_TYPE = "REPORT_TYPE";
    public final static String REPORT_SUBMISSION_ID = "REPORT_SUBMISSION_ID";
    public final static String ACTION = "ACTION";
    public final static String CREATE_REPORT = "CREATE_REPORT";
    public final static String OPEN_REPORT = "OPEN_REPORT";
    public final static String SUBMIT_REPORT = "SUBMIT_REPORT";
    public final static String SAVE_REPORT = "SAVE_REPORT";
    public final static String COPY_REPORT = "COPY_REPORT";
    public final static String DELETE_REPORT = "DELETE_REPORT";
    public final static String RESET_PARAMS = "RESET_PARAMS";
    public final static String SCHED_RUN_REPORT_OPTION = "SCHED_RUN_REPORT_OPTION";
    public final static String RUN_REPORT_IMMEDIATELY = "IMMEDIATELY";
    public final static String RUN_REPORT_BY_SCHEDULE = "SCHEDULED";
    public final static String RUN_REPORT_START_DATE = "RUN_REPORT_START_DATE";
    public final static String RUN_REPORT_REPEAT_FLAG = "RUN_REPORT_REPEAT_FLAG";
    public final static String RUN_REPORT_REPEAT_FREQUENCE = "RUN_REPORT_REPEAT_FREQUENCE";
    public final static String RUN_REPORT_RECURRENCE_PATTERN = "RUN_REPORT_RECURRENCE_PATTERN";
    public final static String RUN_REPORT_REPEAT_UTIL_DATE = "RUN_REPORT_REPEAT_UTIL_DATE";
    public final static String SEND_EMAIL_FLAG = "SEND_EMAIL_FLAG";
    public final static String SEND_EMAIL_TO_USERS = "SEND_EMAIL_TO_USERS";

    /**
     * Prefix for the report name built for new submissions in extractReportSubmission.
     */
    private final static String REPORT_PREFIX = "rep_";
    /**
     * Hidden field written by createParameterContainer as "true" or "false"; only the exact string
     * "true" marks a posted submission as new.
     */
    public final static String IS_NEW_REPORT_SUBMISSION = "IS_NEW_REPORT_SUBMISSION";

    /**
     * Panel and form names passed to generateDynamicPanel when the parameter container is built.
     */
    public final static String REPORT_DYNAMIC_PANEL_NAME = "ReportCreate";
    public final static String FORM_NAME = "DetailsForm";

    /**
     * Set by processAction; null until initialize runs, and most public methods dereference it
     * without a check.
     */
    protected ReportSubmission reportSubmission = null;
    /**
     * Computed in setupComponents, so it stays false and the page is view only until then.
     */
    protected boolean isEditable = false;
    /**
     * True only after CREATE_REPORT or RESET_PARAMS; it selects the component handler in
     * createParameterContainer.
     */
    protected boolean isUsingDefaults = false;

    /**
     * Both are filled by setupComponents; the container stays null if that method was never
     * called.
     */
    protected DPParamFieldsPacket parameterFieldsPacket = null;
    protected DefaultContainer parameterContainer = null;


    /**
     * Throws IllegalStateException when a submission is already loaded, so one instance serves a
     * single initialize call.
     */
    public void initialize(HttpServletRequest req) throws AppException, RemoteException {
        if (reportSubmission != null)
            throw new IllegalStateException();

        // action to be performed. if not specified, pick up the default value
        CodeString reportTypeCS = getCSPackageParameter(req, REPORT_TYPE, null);
        Integer reportId = getIntegerParameter(req, "REPORT_ID");
        reportId = (reportId != null) ? reportId : getIntegerParameter(req, REPORT_SUBMISSION_ID);
        String action = req.getParameter(ACTION);
        // A missing or empty ACTION defaults to CREATE_REPORT when a REPORT_TYPE was posted,
        // otherwise to OPEN_REPORT.
        if (action == null || "".equals(action)) {
            if (reportTypeCS != null)
                action = CREATE_REPORT;
            else
                action = OPEN_REPORT;
        }

        // process action
        processAction(req, action);

        // default parameter values are used only when creating a report or resetting its parameters
        isUsingDefaults = CREATE_REPORT.equals(action) || RESET_PARAMS.equals(action);
    }

    /**
     * Requires initialize to have set reportSubmission. The page is editable only for NEW or
     * SCHEDULED submissions, and only when the user is the creator or a report manager.
     */
    public void setupComponents(HttpServletRequest req) throws AppException, RemoteException {
        // retrieve session data
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        CodeString reportStatus = reportSubmission.getStatus();
        this.isEditable =
         (DBConstants.STATUS_SCHEDULED_CODE_STRING.equals(reportStatus) ||
         DBConstants.STATUS_NEW_CODE_STRING.equals(reportStatus)) && canUserEditReport(req);

        // retrieve parameter set
        int i = 0;
        // The context id from the fetched packet is copied onto the submission so the hidden
        // REPORT_CONTEXT_ID field carries it back on the next post.
        parameterFieldsPacket =
         reportSubmission.getDPFPacket((ServerConnectionImpl) plugin.getServerConnection());

        reportSubmission.setParameterSetContextId(parameterFieldsPacket.getContextID());

        // create the parameter container
        createParameterContainer(req);
    } // setupComponents

    /**
     * Each branch sets this.reportSubmission before running the security checks, because those
     * checks read its report type and creator. Any action not listed below raises
     * IllegalArgumentException.
     */
    private void processAction(HttpServletRequest req, String action) throws AppException,
     RemoteException {
        // retrieve session data
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        // behavior depends on action
        // CREATE_REPORT = create a new report.
        // OPEN_REPORT = open an existing report.
        // SUBMIT_REPORT = submit a report.
        // SAVE_REPORT = save the report without submitting.
        // COPY_REPORT = copy the report into a new one.
        // DELETE_REPORT = delete the report.
        // RESET_PARAMS = reset default values.

        if (CREATE_REPORT.equals(action)) {
            // create new report submission
            CodeString reportType = getCSPackageParameter(req, REPORT_TYPE, null);

            // check security
            checkCanUserCreateReport(req, reportType);

            // create report object
            this.reportSubmission = createNewReportSubmission(req, reportType, true);
        }
        else if (OPEN_REPORT.equals(action)) {
            // retrieve report submission
            Integer reportId = getIntegerParameter(req, REPORT_SUBMISSION_ID);
            // Prefers REPORT_SUBMISSION_ID and falls back to REPORT_ID.
            reportId = reportId != null ? reportId : getIntegerParameter(req, "REPORT_ID");
            // The view check comes after the load because it needs the stored report type and
            // creator.
            this.reportSubmission = (ReportSubmission) Home.load(ReportSubmission.class, reportId,
             (ServerConnectionImpl) plugin.getServerConnection());
            // check security
            checkCanUserViewReport(req);
        }
        else if (SUBMIT_REPORT.equals(action)) {
            // extract report data from the request
            extractReportSubmission(req);

            // check security
            checkCanUserCreateReport(req, this.reportSubmission.getReportType());
            // A new submission needs only the create right on its type; an existing one must also
            // pass the edit check before it is saved.
            if (!this.reportSubmission.isNew())
                checkCanUserEditReport(req);

            // update report
            Home.save(this.reportSubmission, plugin.getServerConnection());
        }
        else if (SAVE_REPORT.equals(action)) {
            // extract values from the HTTP request
            extractReportSubmission(req);

            // check security
            checkCanUserEditReport(req);

            // update report
            Home.save(this.reportSubmission, plugin.getServerConnection());
        }
        else if (COPY_REPORT.equals(action)) {
            // extract values from the HTTP request
            extractReportSubmission(req);

            // check security
            if (!this.reportSubmission.isNew())
                checkCanUserViewReport(req);

            // work on the copy
            this.reportSubmission.setReportSubmissionId(BizBean.newId(ReportSubmissionDataBean.class,
             plugin.getServerConnection()));

            // reset relevant fields
            this.reportSubmission.setStatus(DBConstants.STATUS_NEW_CODE_STRING);
            // Makes the copying user the creator, so canUserEditReport and the CREATOR_ONLY view
            // rule then apply to that user.
            this.reportSubmission.setCreatedBy(SessionData.getUserInfoPacket(session).getUserID());

            // Points the scheduled task at the new id so it refers to the copy rather than the
            // source submission.
            if (this.reportSubmission.getScheduledTaskCapsule() != null)
                this.reportSubmission.getScheduledTaskCapsule().setFieldAt(ScheduledTaskCapsule.TASK_DATA_ID,
                 this.reportSubmission.getReportSubmissionId());

            // Gives the copy the same bean state that createNewReportSubmission sets on fresh
            // beans; this branch does not save it.
            this.reportSubmission.setBeanState(0);
        }
        else if (DELETE_REPORT.equals(action)) {
            // extract values from the HTTP request
            extractReportSubmission(req);

            // check security
            checkCanUserEditReport(req);

            // delete the report submission
            Home.delete(ReportSubmission.class, this.reportSubmission.getReportSubmissionId(), null,
             plugin.getServerConnection());
        }
        else if (RESET_PARAMS.equals(action)) {
            // extract report data from the request
            extractReportSubmission(req);

            // check security
            if (!this.reportSubmission.isNew())
                checkCanUserViewReport(req);
        }
        else
            throw new IllegalArgumentException();
    } // processAction

    /**
     * Asks the plugin for access level 2 on the given report type; a null reportType throws
     * NullPointerException here.
     */
    private void checkCanUserCreateReport(HttpServletRequest req, CodeString reportType) throws AppException,
     RemoteException {
        // get connection
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        UserInfoPacket userInfo = SessionData.getUserInfoPacket(session);

        // check security on report type
        plugin.reportCheckSecurity(reportType.getCodeAsString(), userInfo.getAccessKey(), 2);
    }

    /**
     * Requires access level 1 on the submission's report type. A CREATOR_ONLY view code then
     * limits access to the creator, and anyone else gets REPORT_NO_ACCESS.
     */
    private void checkCanUserViewReport(HttpServletRequest req) throws AppException, RemoteException {
        // get connection
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        UserInfoPacket userInfo = SessionData.getUserInfoPacket(session);

        // check security on report type
        plugin.reportCheckSecurity(this.reportSubmission.getReportType().getCodeAsString(),
         userInfo.getAccessKey(), 1);

        // check if the user has special access to the report
        if (this.reportSubmission.getReportViewAccessCode().equals("CREATOR_ONLY")
         && !this.reportSubmission.getCreatedBy().equals(userInfo.getUserID()))
            throw new AppException("KEXP_Messages", "REPORT_NO_ACCESS");
    }

    /**
     * Delegates to the submission's own check, passing the session's connection and user id.
     */
    public boolean canUserCopyReport(HttpServletRequest req) throws AppException, RemoteException {
        // retrieve bean information
        HttpSession session = req.getSession(false);
        return this.reportSubmission.canAccessReportBySG(SessionData.getServerConnection(session),
         SessionData.getUserID(session));
    }

    /**
     * Tests only the role and the creator, never the status; setupComponents combines this with
     * the status check.
     */
    public boolean canUserEditReport(HttpServletRequest req) throws AppException, RemoteException {
        // retrieve bean information
        HttpSession session = req.getSession(false);
        UserInfoPacket userInfo = SessionData.getUserInfoPacket(session);

        return ReportUtils.isUserReportManager(userInfo.getAccessKey())
         || this.reportSubmission.getCreatedBy().equals(userInfo.getUserID());
    }

    /**
     * Runs the view check first, so a report manager who did not create a CREATOR_ONLY report
     * fails even though canUserEditReport alone would allow the edit.
     */
    private void checkCanUserEditReport(HttpServletRequest req) throws AppException, RemoteException {
        // check if the user can at least see the report
        checkCanUserViewReport(req);

        // editing requires the creator or a report manager
        if (!canUserEditReport(req))
            throw new AppException("KEXP_Messages", "REPORT_NO_ACCESS");
    }

    /**
     * Rebuilds the submission from the posted form. An existing one is loaded by REPORT_ID. A new
     * one is built in memory and keeps the REPORT_ID that was assigned when it was first created
     * and round-tripped through the hidden field.
     */
    public void extractReportSubmission(HttpServletRequest req) throws AppException, RemoteException {
        // retrieve session
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        // create a new report?
        Integer reportSubmissionId = getIntegerParameter(req, "REPORT_ID");
        // Anything other than the exact string "true", including a missing field, loads the
        // submission from storage.
        boolean isNew = Boolean.TRUE.toString().equals(req.getParameter(IS_NEW_REPORT_SUBMISSION));

        // retrieve report submission object
        if (!isNew)
            this.reportSubmission = (ReportSubmission) Home.load(ReportSubmission.class, reportSubmissionId,
             plugin.getServerConnection());
        else {
            // create new report submission object
            CodeString reportTypeCS = getCSPackageParameter(req, REPORT_TYPE, "");
            // Passes false so no new id is drawn; the id comes from the request on the next line.
            this.reportSubmission = createNewReportSubmission(req, reportTypeCS, false);

            // set report submission id
            this.reportSubmission.setReportSubmissionId(reportSubmissionId);

            // set parameter set context id
            this.reportSubmission.setParameterSetContextId(getIntegerParameter(req, "REPORT_CONTEXT_ID"));

            // set report name
            if (req.getParameter("FILE_EXTENSION") != null &&
             !("".equals(req.getParameter("FILE_EXTENSION"))))
                reportSubmission.setFileExtension(CodeString.decode(
                 req.getParameter("FILE_EXTENSION")).getMeaning());
            // For submission id 42 and file extension .pdf this yields rep_42.pdf.
            String rptName =
             REPORT_PREFIX + reportSubmission.getReportSubmissionId() + reportSubmission.getFileExtension();
            reportSubmission.setReportName(rptName);
        }

        // extract standard parameters
        // scheduling
        if (RUN_REPORT_IMMEDIATELY.equals(req.getParameter(SCHED_RUN_REPORT_OPTION))) {
            // Running immediately clears every scheduling field; any existing scheduler task has
            // its time cleared and is marked deleted. When neither option is posted, the
            // scheduling fields are left as they were.
            this.reportSubmission.setScheduledTime(null);
            this.reportSubmission.setRepeatFlag(Boolean.FALSE);
            this.reportSubmission.setRepeatFrequency(null);
            this.reportSubmission.setRecurrencePattern(null);
            this.reportSubmission.setRepeatUntilDate(null);
            if (this.reportSubmission.getScheduledTaskCapsule() != null) {
                this.reportSubmission.getScheduledTaskCapsule().setFieldAt(ScheduledTaskCapsule.SCHEDULED_TIME, null);
                this.reportSubmission.getScheduledTaskCapsule().setDeleted(true);
            }
        }
        else if (RUN_REPORT_BY_SCHEDULE.equals(req.getParameter(SCHED_RUN_REPORT_OPTION))) {
            // if the reportSubmission is new, set record state to Scheduled
            if (isNew) {
                // Only new submissions switch to SCHEDULED; an existing one keeps its current
                // status.
                this.reportSubmission.setStatus(DBConstants.STATUS_SCHEDULED_CODE_STRING);
            }

            // extract parameters
            this.reportSubmission.setScheduledTime(getTimestampParameter(req, RUN_REPORT_START_DATE));
            this.reportSubmission.setRepeatFlag("Y".equals(getStringPackageParameter(req,
             RUN_REPORT_REPEAT_FLAG)));
            // The repeat details are read only when the flag is "Y"; otherwise any values already
            // on the loaded bean stay as they are.
            if (this.reportSubmission.getRepeatFlag()) {
                this.reportSubmission.setRepeatFrequency(getIntegerParameter(req, RUN_REPORT_REPEAT_FREQUENCE));
                this.reportSubmission.setRecurrencePattern(getCSPackageParameter(req,
                 RUN_REPORT_RECURRENCE_PATTERN, null));
                this.reportSubmission.setRepeatUntilDate(getTimestampParameter(req,
                 RUN_REPORT_REPEAT_UTIL_DATE));
            }

            // update task for scheduler
            ScheduledTaskCapsule stCap = this.reportSubmission.getScheduledTaskCapsule();
            // On the first scheduling, builds a task that names the worker class and links back to
            // this submission through TASK_DATA_ID.
            if (stCap == null) {
                stCap = new ScheduledTaskCapsule();
                stCap.setFieldAt(ScheduledTaskCapsule.WORKER_CLASS, "com.solbevex.core.server.scheduler.ReportSubmissionWorkerThread");
                stCap.setFieldAt(ScheduledTaskCapsule.TASK_DATA_ID, this.reportSubmission.getReportSubmissionId());
                stCap.setFieldAt(ScheduledTaskCapsule.CREATED_BY,
                 SessionData.getUserInfoPacket(session).getUserID());
                this.reportSubmission.setScheduledTaskCapsule(stCap);
            }
            // The scheduled time and updater are refreshed even on an existing task, which is then
            // flagged dirty.
            stCap.setFieldAt(ScheduledTaskCapsule.SCHEDULED_TIME, this.reportSubmission.getScheduledTime());
            stCap.setFieldAt(ScheduledTaskCapsule.LAST_UPDATED_BY,
             SessionData.getUserInfoPacket(session).getUserID());
            stCap.setDirty(true);
        }

        // parameter values
        UserDataController.fillIndexedProperty(req, SessionData.getServerConnection(session),
         this.reportSubmission, "parameter", "P_");

        // notifications
        // retrieve simple e-mail info
        Boolean sendEmailFlag = "Y".equals(getStringPackageParameter(req, SEND_EMAIL_FLAG));
        // Recipient users are read only when the e-mail flag is "Y"; otherwise null is passed on
        // with the false flag.
        CodeString emailUsers = null;
        if (sendEmailFlag)
            emailUsers = getCSPackageParameter(req, SEND_EMAIL_TO_USERS, "HV");

        // setup simple notification
        this.reportSubmission.setupSimpleNotification(sendEmailFlag, emailUsers,
         SessionData.getUserInfoPacket(session).getUserID(), plugin.getServerConnection());

        // setup advanced notifications
        this.reportSubmission.setNotificationPackets(NotificationDetailController.processNotificationSavePacketsFromRequest(
         req, this.reportSubmission.getNotificationPackets()));
    }

    /**
     * CREATE_REPORT passes getNewId true, so the connection-aware constructor is used;
     * extractReportSubmission passes false and sets the id itself.
     */
    private ReportSubmission createNewReportSubmission(HttpServletRequest req, CodeString reportType, boolean getNewId) throws AppException,
     RemoteException {
        // get connection
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        // create report submission
        ReportSubmission rs = (getNewId) ? new ReportSubmission(plugin.getServerConnection()) : new ReportSubmission();
        rs.setBeanState(0);
        rs.setRepeatFlag(Boolean.FALSE);
        rs.setStatus(DBConstants.STATUS_NEW_CODE_STRING);
        rs.setWorkflowId(ReportUtils.REPORT_WORKFLOW_ID);
        rs.setCreatedBy(SessionData.getUserInfoPacket(session).getUserID());
        rs.setReportType(reportType);
        return rs;
    }


    /**
     * Uses the default handler while creating a report or resetting its parameters. Otherwise it
     * uses the report handler, which is given the submission and the editable flag.
     */
    private void createParameterContainer(HttpServletRequest req) throws AppException, RemoteException {
        // get the session
        HttpSession session = req.getSession(false);

        // retrieve the remote base plugin from the session
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        // get information about user
        SessionData.getUserInfoPacket(session).getAccessKey();

        // custom component handlers
        ComponentHandler compHandler = null;

        if (isUsingDefaults)
            compHandler = new DefaultComponentHandler((ServerConnectionImpl) plugin.getServerConnection(),
             24, ExpressConstants.INTEGER_INVALID.toString());
        else
            compHandler = new ReportComponentHandler((ServerConnectionImpl) plugin.getServerConnection(),
             24, ExpressConstants.INTEGER_INVALID.toString(), reportSubmission,
             this.isEditable);

        // generate dynamic container
        try {
            // Any failure while generating the panel surfaces as REPORT_TYPE_MISCONFIGURED, naming
            // the report type's meaning.
            parameterContainer = compHandler.generateDynamicPanel(parameterFieldsPacket, REPORT_DYNAMIC_PANEL_NAME,
             FORM_NAME, 1, 24,
             ExpressConstants.INTEGER_INVALID.toString());
        }
        catch (Exception e) {
            throw new AppException("KEXP_Messages", "REPORT_TYPE_MISCONFIGURED",
             new String[]{reportSubmission.getReportType().getMeaning()});
        }
        // These four hidden fields are the values extractReportSubmission reads back to rebuild
        // the submission on the next post.
        parameterContainer.addChild(compHandler.createHiddenElement(REPORT_TYPE,
         reportSubmission.getReportType()));
        parameterContainer.addChild(compHandler.createHiddenElement("REPORT_CONTEXT_ID",
         reportSubmission.getParameterSetContextId()));
        parameterContainer.addChild(compHandler.createHiddenElement("REPORT_ID", reportSubmission.getReportSubmissionId()));
        parameterContainer.addChild(compHandler.createHiddenElement(IS_NEW_REPORT_SUBMISSION,
         java.lang.Boolean.toString(reportSubmission.isNew())));
    }

    /**
     * Reads the bean's new flag, the same value written into the IS_NEW_REPORT_SUBMISSION hidden
     * field.
     */
    public boolean isNewReport() {
        return this.reportSubmission.isNew();
    }

    /**
     * Finished means any status other than SCHEDULED, NEW or RUNNING.
     */
    public boolean isReportFinished() {
        CodeString reportStatus = this.reportSubmission.getStatus();
        return !DBConstants.STATUS_SCHEDULED_CODE_STRING.equals(reportStatus) &&
         !DBConstants.STATUS_NEW_CODE_STRING.equals(reportStatus) &&
         !DBConstants.STATUS_RUNNING_CODE_STRING.equals(reportStatus);
    }

    /**
     * Always the inverse of isEditable, so it is true until setupComponents has run.
     */
    public boolean isViewOnly() {
        return !(this.isEditable);
    }


    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Returns the full name stored on the submission for the user who requested it.
     */
    public String getRequestedByUserName() {
        return this.reportSubmission.getRequestedByFullName();
    }

    /**
     * Loads the current user to build a CodeString whose meaning is the full name and whose code
     * is the user id.
     */
    public CodeString getCurrentUserEmailToCodeString(HttpServletRequest req) throws AppException,
     RemoteException {
        HttpSession session = req.getSession(false);
        // load user bean
        User user;
        user = (User) Home.load(User.class, SessionData.getUserInfoPacket(session).getUserID(),
         SessionData.getRemoteBasePlugin(req.getSession(false)).getServerConnection());

        return new CodeString(user.getFullName(), user.getUserId());
    }

    /**
     * Loads each simple-notification recipient and joins the ids and the full names with "#@#".
     * For ids 5 and 9 the code becomes "5#@#9"; an empty list yields empty strings.
     */
    public CodeString getEmailToCodeString(HttpServletRequest req) throws AppException, RemoteException {
        List userIds = this.reportSubmission.getSimpleNotifEmailToUserIds();
        StringBuffer usersCode = new StringBuffer(200);
        StringBuffer usersMeaning = new StringBuffer(200);
        User user;

        for (int i = 0; i < userIds.size(); i++) {
            // load user bean
            user = (User) Home.load(User.class, (Integer) userIds.get(i),
             SessionData.getRemoteBasePlugin(req.getSession(false)).getServerConnection());

            // build strings
            if (i > 0) {
                usersCode.append("#@#");
                usersMeaning.append("#@#");
            }
            usersCode.append(user.getUserId());
            usersMeaning.append(user.getFullName());
        }

        return new CodeString(usersMeaning.toString(), usersCode.toString());
    }

    public ReportSubmission getReportSubmission() {
        return this.reportSubmission;
    }

    public DefaultContainer getParameterContainer() {
        return parameterContainer;
    }

    /**
     * Uses getSession(), which creates a session if none exists, and delegates to ReportTypeAgent
     * with the flag set to false.
     */
    public String createRulesJS(HttpServletRequest req, Integer reportTypeId) throws AppException,
     RemoteException {
        // get connection parameters
        HttpSession session = req.getSession();
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

        return ReportTypeAgent.createRulesJS((ServerConnectionImpl) plugin.getServerConnection(),
         reportTypeId, false);
    }

    /**
     * Builds a fresh set on each call holding the three section keys the page shows for a report
     * submission.
     */
    public Set getSectionNames() {
        Set sectionNames = new HashSet();
        // add context sensitive sections
        sectionNames.add("EC_REPORT_SUBMISSION_REPORT_PARAMETERS");
        sectionNames.add("EC_REPORT_SUBMISSION_SCHEDULED_TASK");
        sectionNames.add("EC_REPORT_SUBMISSION_NOTIFICATIONS");
        return sectionNames;
    }
}
