package com.solbevex.core.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.FileChooserPseudoCapsule;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.FtpSessionPacket;
import com.solbevex.core.packet.FtpSessionReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.bean.FileDirChooserValuesBean;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.env.capsule.EnvironmentCapsule;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Controller for the file/directory chooser popup and its IFrame. It loads
 * the available files or directories over an FTP session.
 */
public class FileDirChooserController extends WebBaseController {
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.fields.fileChooser");

	/**
	 * Return codes of loadData, loadAvailData and loadSelectedData.
	 */
	static public final int FETCH_SUCCESS = 0;
	static public final int FETCH_FAIL = -1;

	// the below is file chooser request parameter name
	public static final String FIELD_LABEL = "CHOOSER_PROMPT";
	public static final String CHOOSER_TYPE = "CHOOSER_TYPE";
	public static final String IS_MULTI = "MULTI_FLAG";
	public static final String CULL_TEXT = "CULL_TEXT";
	public static final String FILE_TYPE = "FILE_TYPE";
	public static final String CURRENT_SELECTED_TEXT = "CURRENT_SELECTED_TEXT";
	public static final String HEADER_MESSAGE = "HEADER_MESSAGE";
	/**
	 * This is used as a StringTokenizer delimiter set, so '#' and '@' each split on their own, and
	 * a value containing either character is cut apart.
	 */
	public static final String MULTIAUTO_DELIMITER = "#@#";
	public static final String LOAD_SELECTED = "LOAD_SELECTED";

	// the below are request and session parameter names
	public static final String FTP_SESSION_ID = "FTP_SESSION_ID";
	public static final String HOST_NAME = "HOST_NAME";
	public static final String SUB_PATH = "P_SUB_PATH";
	public static final String SUB_SUB_PATH = "SUB_SUB_PATH";
	public static final String BASE_PATH = "BASE_PATH";
	public static final String P_FILE_LOCATION = "P_FILE_LOCATION";
	public static final String SERVER_BASE_PATH = "SERVER_BASE_PATH";
	public static final String CLIENT_BASE_PATH = "CLIENT_BASE_PATH";
	public static final String VALIDATION_ID = "VALIDATION_ID";
	public static final String WORKFLOW_ID = "WORKFLOW_ID";
	public static final String P_ENVIRONMENT = "P_ENVIRONMENT";

	public static final String IFRAME_URL = "../global/FileDirChooserIFrame.jsp";
	public static final String JS_FILE_URL = "../global/js/FileDirChooser.js";

	// internal parameter
	protected boolean isMulti = false;
	protected boolean baseFileName;
	protected int chooserType;
	protected String hostName;
	protected String basePath;
	protected String serverBasePath;
	protected String clientBasePath;
	protected String subPath;
	protected String subSubPath;
	protected String fileLocation;
	protected FtpSessionPacket ftpSessionPacket;
	protected FtpSessionReturnPacket ftpSessionReturnPacket;
	protected boolean loadSelectedMode = false;

	protected Integer ftpSessionId;
	protected Validation currentValidation;
	protected String validationId;
	protected String workflowId;
	protected String envId;
	protected String fileType = ".*";
	protected String cullText;
	protected String fieldLabel;
	protected FileDirChooserValuesBean valuesBean;

	protected HttpServletRequest request;
	protected HttpSession session;
	protected RemoteBasePlugin plugin;
	protected boolean validationLoaded = false;

	protected String currentSelectedText;
	protected String errorMsg;

	public FileDirChooserController() throws AppException {
		loadSelectedMode = false;
	}

	/**
	 * The popup loads the validation, which reads the request parameters on its first run. The
	 * IFrame only reads the parameters.
	 */
	public void initPopup(HttpServletRequest request) throws AppException {
		setRequest(request);
		loadValidationData();
	}

	public void initIFrame(HttpServletRequest request) throws AppException {
		setRequest(request);
		setRequestParameters();
	}

	public FileDirChooserValuesBean getValuesBean() {
		return valuesBean;
	}

	/**
	 * This method will retrieve request to initialize the session, the plugin
	 * and the FTP session data stored in the session
	 * 
	 * @param request HttpServletRequest The rquest which is from the file chooser
	 * @throws AppException
	 */
	public void setRequest(HttpServletRequest request) throws AppException {
		if ((request != null) && (request instanceof HttpServletRequest)) {
			this.request = request;
		} else {
			throw new AppException(20, "Error when getting http request. Request is null.");
		}
		// get session
		session = request.getSession(false);

		// get plugin from session
		plugin = SessionData.getRemoteBasePlugin(session);

		// get ftpSessionId and ftpSessionReturnPacket from session
		ftpSessionId = (Integer) session.getAttribute(FTP_SESSION_ID);

		// The FTP session id and return packet come from the HTTP session, so later requests reuse
		// the FTP session opened by an earlier one.
		ftpSessionReturnPacket = (FtpSessionReturnPacket) session.getAttribute("FTP_SESSION_RETURN_PACKET");
	}

	/**
	 * This method will return the selected directory name using base path and sub
	 * path
	 * 
	 * @return String The selected directory name
	 * @exception AppException
	 */
	public String getSelectedDirName() throws AppException {
		// retrieve current selected directory name by merging sub path and
		// base path
		String currentDir = getSubPath();
		// Both basePath and subPath must be non-null here. Example: basePath "/data/in/" with
		// subPath "../out/" goes up to "/data", joins to "/data/out", and the method returns
		// "out".
		String baseDir = getBasePath();

		String tempDir;
		tempDir = baseDir;

		// A leading drive letter and colon, as in "C:", is replaced by a slash.
		if ((tempDir.length() > 1) && (tempDir.charAt(1) == ':') && Character.isLetter(tempDir.charAt(0))) {
			tempDir = new StringBuffer().append('/').append(tempDir.substring(2)).toString();
		}

		if (tempDir.length() > 1 && (tempDir.endsWith("/"))) {
			tempDir = tempDir.substring(0, tempDir.length() - 1);
		}

		if (currentDir.equals("./")) {
			currentDir = "";
		}

		while (currentDir.startsWith("../")) {

			if (tempDir.endsWith("/")) {
				tempDir = tempDir.substring(0, tempDir.length() - 1);
			}

			int pos = tempDir.lastIndexOf("/");

			// Going above the root stays at "/".
			if (pos > 0) {
				tempDir = tempDir.substring(0, pos);
			} else {
				tempDir = "/";
			}

			// Each pass consumes one "../"; a bare "../" leaves the sub path empty.
			if (currentDir.length() > 3) {
				currentDir = currentDir.substring(3);
			} else {
				currentDir = "";
			}
		}

		// Cull trailing slash on currentDir
		if (currentDir.length() > 1 && (currentDir.endsWith("/"))) {
			currentDir = currentDir.substring(0, currentDir.length() - 1);
		}

		// ensure currentDir starts with a slash
		if (!currentDir.startsWith("/") && !currentDir.equals("")) {
			currentDir = new StringBuffer().append("/").append(currentDir).toString();
		}
		// strip trailing slash again before joining
		if (tempDir.length() > 1 && tempDir.endsWith("/")) {
			tempDir = tempDir.substring(0, tempDir.length() - 1);
		}
		tempDir = new StringBuffer().append(tempDir).append(currentDir).toString();
		// Only the last path segment is returned, not the full path.
		tempDir = tempDir.substring(tempDir.lastIndexOf("/") + 1);
		// The root yields an empty last segment and is returned as "/".
		if (tempDir.equals("")) {
			tempDir = "/";
		}
		return tempDir;
	}

	/**
	 * Loads the available entries, or only the selected ones in load-selected
	 * mode
	 * 
	 * @throws AppException
	 */
	public int loadData() throws AppException, RemoteException {

		if (loadSelectedMode) {
			return loadSelectedData();
		} else {
			String finalPath;

			// no FTP session yet; loadAvailData opens one and uses its base path
			if (ftpSessionId == null) {
				finalPath = "";
			} else {
				finalPath = mergePath(basePath, subPath, subSubPath);

				// re-create subPath after merge path
				recreateSubPath(finalPath, basePath);
			}
			int returnCode = loadAvailData(cullText, finalPath, fileType, chooserType);

			if (isMulti) {
				// the valuesBean will return to JavaScript for check selected
				// file's status
				valuesBean.setFileDirChooserRowHiddenList(generateCodeStringArray(currentSelectedText));
			}
			return returnCode;
		}
	}

	/**
	 * Rebuilds subPath as the path of fPath relative to bPath, using "../" to
	 * go up where needed
	 */
	public void recreateSubPath(String fPath, String bPath) {
		// Example: fPath "/data/out/" and bPath "/data/in/" share only "/data", so one "../" is
		// added and subPath becomes "../out/". Equal paths give "./". When bPath is a prefix, the
		// remainder is used, e.g. "x/" for "/data/in/x/".
		if (fPath.equals(bPath)) {
			subPath = "./";
		} else if (fPath.indexOf(bPath) == 0) {
			subPath = fPath.substring(bPath.length());
		} else {
			subPath = "";

			while (true) {
				if (fPath.indexOf(bPath) != -1) {
					break;
				}
				// Each pass drops the last character and then everything from the last slash,
				// going up one level per added "../".
				bPath = bPath.substring(0, bPath.length() - 1);
				bPath = bPath.substring(0, bPath.lastIndexOf("/"));
				subPath = new StringBuffer().append(subPath).append("../").toString();
			}

			subPath = new StringBuffer().append(subPath).append(fPath.substring(fPath.indexOf(bPath) + bPath.length())).toString();
			// The join above leaves "..//" when bPath lost its trailing slash, and this collapses
			// it. replaceFirst takes a regular expression, so each dot matches any character.
			subPath = subPath.replaceFirst("..//", "../");
		}

		logger.log(LogLevel.DEBUG, new StringBuffer().append("After merge path, subPath is regerated: ").append(subPath).toString());
	}

	/**
	 * This method will be called to merge the basePath, subPath and subSubPath
	 * together
	 * 
	 * @param bPath the base path is the host base path(server base directory path)
	 * @param sPath the sub path
	 * @param selectedDirNameCS the selected directory name code string; its
	 *        meaning decides whether to go up to the parent level ("..") or
	 *        to a sub level
	 * @return String
	 */
	public String mergePath(String bPath, String sPath, String selectedDirNameCS) {
		String ssPath;

		// Only the meaning of the code string is used as the directory name.
		if (selectedDirNameCS != null && !selectedDirNameCS.equals("")) {
			selectedDirNameCS = CodeString.decode(selectedDirNameCS).getMeaning();
			ssPath = new StringBuffer().append(selectedDirNameCS).append("/").toString();
		} else {
			ssPath = "";
		}

		String newSubPath = "";
		// Example: bPath "/data/in/", sPath "../out/" and a selected meaning "logs" give
		// "/data/out/logs/". With meaning ".." the result is "/data/". StringTokenizer skips empty
		// tokens, so doubled or leading slashes in sPath are ignored.
		StringTokenizer st = new StringTokenizer(sPath, "/");
		String item;

		// First, the sub path is parsed so that ".." and "." entries are
		// resolved against the base path
		while (st.hasMoreTokens()) {
			item = st.nextToken();

			if (item.equals("..")) {
				// The trailing slash is dropped first so the cut removes the last segment; the
				// result keeps its trailing slash.
				if (bPath.lastIndexOf("/") == bPath.length() - 1) {
					bPath = bPath.substring(0, bPath.length() - 1);
				}

				bPath = bPath.substring(0, bPath.lastIndexOf("/") + 1);
			} else if (item.equals(".")) {
			} else {
				newSubPath = new StringBuffer().append(newSubPath).append(item).append("/").toString();
			}
		}

		// Second, according to sub sub path to get new sub path
		String tempPath = new StringBuffer().append(bPath).append(newSubPath).toString();
		int pos;

		if (ssPath.equals("../")) {
			// Drops the trailing slash, then cuts back to the previous slash, going up one level.
			tempPath = tempPath.substring(0, tempPath.length() - 1);
			pos = tempPath.lastIndexOf("/");

			if (pos >= 0) {
				tempPath = tempPath.substring(0, pos + 1);
			}
		} else {
			tempPath = new StringBuffer().append(tempPath).append(ssPath).toString();
		}

		return tempPath;
	}

	/**
	 * Releases the FTP session with the given id
	 * 
	 * @param ftpSID the ftpSessionId
	 */
	public void releaseConnection(Integer ftpSID) throws RemoteException, AppException {
		if (ftpSID != null) {
			plugin.releaseFtpSession(ftpSID);
		}
	}

	/**
	 * Connects to the remote FTP server and stores the FTP session in the
	 * HTTP session
	 * 
	 * @return host name, user name and base path joined by ":"
	 * @exception AppException
	 */
	public String connectRemoteFtpServer() throws AppException {
		// datastring is: hostName + ":" + user name + ":" + base path
		try {
			// set the value of ftpSessionReturnPacket
			ftpSessionReturnPacket = plugin.getFtpSession(ftpSessionPacket);
			String tempBasePath = ftpSessionReturnPacket.getBasePath();

			// A base path ending in "//" loses one slash, e.g. "/data//" becomes "/data/".
			if (tempBasePath.endsWith("//")) {
				tempBasePath = tempBasePath.substring(0, tempBasePath.length() - 1);
			}

			setBasePath(tempBasePath);
			setHostName(ftpSessionReturnPacket.getHost());
			ftpSessionId = new Integer(ftpSessionReturnPacket.getSessionID());
			// Kept in the HTTP session so setRequest in later requests picks up this FTP session.
			session.setAttribute(FTP_SESSION_ID, ftpSessionId); // set the value of
			// FTP_SESSION_ID
			session.setAttribute("FTP_SESSION_RETURN_PACKET", ftpSessionReturnPacket);
		} catch (RemoteException re) {
			logger.log(LogLevel.ERROR, new StringBuffer().append("Trying to connect remote FTP server when popup shows: ").append(re.getMessage()).toString());
			throw new AppException(re);
		}

		// Example: host "ftp1", user "u1" and base path "/data/" give "ftp1:u1:/data/".
		return new StringBuffer().append(hostName).append(":").append(ftpSessionReturnPacket.getUsername()).append(":").append(basePath).toString();
	}

	/**
	 * This method will load available directories, or files, into the values
	 * bean. If no FTP session exists yet, one is opened and the base path and
	 * sub path are set from it.
	 * 
	 * @param cullText the text used to filter entries or, for directories, the
	 *        directory to move to
	 * @param path the path to list
	 * @param fileType the file type pattern
	 * @param chooserType 2 for directories, otherwise files
	 * @return FETCH_SUCCESS or FETCH_FAIL
	 * @throws AppException
	 */
	public int loadAvailData(String cullText, String path, String fileType, int chooserType) throws AppException {
		try {

			if (ftpSessionId == null) {
				if (ftpSessionPacket == null) {
					logger.log(LogLevel.ERROR, "Error when loading available frame from agent.");

					throw new AppException(20, "Error when loading available frame from agent. ftpSessionPacket is null.");
				}

				ftpSessionReturnPacket = plugin.getFtpSession(ftpSessionPacket);

				if (ftpSessionReturnPacket == null) {
					logger.log(LogLevel.ERROR, "Error when loading available frame from agent.");

					throw new AppException(20, "Error when loading available frame from agent. ftpSessionReturnPacket is null.");
				}

				path = ftpSessionReturnPacket.getBasePath();

				// Only a single "//" at the very end is shortened, e.g. "/data//" becomes
				// "/data/". A path with "//" earlier stays unchanged.
				if (path.endsWith("//") && path.indexOf("//") == path.length() - 2) {
					path = path.substring(0, path.indexOf("//") + 1);
				}
				
				setHostName(ftpSessionReturnPacket.getHost());
				setBasePath(path);

				// after ftpSessionReturnPacket is set the value, need to do:
				if (subPath != null && !subPath.equals("") && !subPath.equals("null")) {
					path = mergePath(path, subPath, "");
					recreateSubPath(path, basePath);
				} else {
					setSubPath("./");
				}

				if (!path.endsWith("/")) {
					path = new StringBuffer().append(path).append("/").toString();
				}

				// Kept in the HTTP session so later requests skip opening a new FTP session.
				ftpSessionId = new Integer(ftpSessionReturnPacket.getSessionID());
				session.setAttribute(FTP_SESSION_ID, ftpSessionId);

				// set the value of FTP_SESSION_ID
			}

			if (chooserType == 2) {
				// cullText must be non-null; setRequestParameters turns a missing value into "".
				if (cullText.equals("") || cullText.equals("./") || cullText.equals(".")) {
					;
				} else if (cullText.equals("../") || cullText.equals("..")) {
					int pos = path.lastIndexOf('/', path.length() - 1);

					path = path.substring(0, pos);
				} else {

					if (!cullText.endsWith("/")) {
						cullText = new StringBuffer().append(cullText).append("/").toString();
					}

					path = new StringBuffer().append(path).append(cullText).toString();
				}

				// get the directory
				try {
					valuesBean = plugin.getDirectoryList(ftpSessionId.intValue(), path, null, null, hostName);

					return FETCH_SUCCESS;
				} catch (AppException ae) {
					// fall back to the base path
					subPath = "./";
					// On a listing failure the base path is listed instead and subPath is reset to
					// "./". This still returns FETCH_SUCCESS, and a failure of this second call
					// propagates.
					valuesBean = plugin.getDirectoryList(ftpSessionId.intValue(), basePath, null, null, hostName);

					logger.log(LogLevel.ERROR, ae.getMessage());
					return FETCH_SUCCESS;
				}
			} else {
				if (path == null) {
					path = "/";
				}

				if (subPath == null) {
					subPath = "";
				}
				if (!path.endsWith("/")) {
					path = new StringBuffer().append(path).append("/").toString();
				}
				try {
					valuesBean = plugin.getFileList(ftpSessionId.intValue(), path, cullText, fileType, hostName);
					return FETCH_SUCCESS;
				} catch (AppException ae) {
					errorMsg = ae.getMessage();
					// On failure the message is kept for getErrorMsg, and an empty bean with file
					// headers is returned with FETCH_FAIL. createEmptyValuesBean also runs
					// loadValidationData, which can throw.
					valuesBean = createEmptyValuesBean();
				}
			}

			return FETCH_FAIL;
		} catch (RemoteException re) {
			logger.log(LogLevel.ERROR, new StringBuffer().append("Error when loading available frame.").append(re.getMessage()).toString());

			// The RemoteException text is only logged; the thrown AppException carries a message
			// key.
			throw new AppException("KNTA_Messages", "ERROR_LOADING_FRAME");
		}
	}

	/**
	 * Load Selected data
	 */
	private int loadSelectedData() throws AppException, RemoteException {
		List codeStringArray = new ArrayList();
		codeStringArray = generateCodeStringArray(currentSelectedText);

		int resultCode = FETCH_SUCCESS;
		FileDirChooserValuesBean returnBean = createEmptyValuesBean();
		CodeString currentCS = null;
		List resultCSArray = null;
		String finalPath;

		List rowsToAdd = new ArrayList();
		if (ftpSessionReturnPacket == null) {
			finalPath = "";
		} else {
			finalPath = mergePath(ftpSessionReturnPacket.getBasePath(), subPath, subSubPath);
		}
		// Lists every file at the merged path. For each selected code string it then keeps at most
		// one row whose first column equals it, in selection order. Selections with an empty
		// meaning are skipped.
		resultCode = loadAvailData("", finalPath, ".*", 1);

		if (resultCode == FETCH_SUCCESS) {
			for (int counter = 0; counter < codeStringArray.size(); counter++) {
				currentCS = (CodeString) codeStringArray.get(counter);

				if (!currentCS.getMeaning().equals("")) {
					resultCSArray = valuesBean.getFileDirChooserRowData();
					for (int resultsCnt = 0; resultsCnt < resultCSArray.size(); resultsCnt++) {
						List aList = (List) resultCSArray.get(resultsCnt);

						if (currentCS.equals((CodeString) aList.get(0))) {
							rowsToAdd.add(aList);
							break;
						}
					}
				}
			}

			returnBean.appendFileDirChooserRowData(rowsToAdd);
		}

		// return the fetched value bean
		valuesBean = returnBean;

		// On FETCH_FAIL the bean holds no rows.
		return resultCode;
	}

	/**
	 * Called to convert String into each CodeString
	 */
	private List generateCodeStringArray(String inMultiCodeString) {
		List returnValue = new ArrayList();

		// A null input gives an empty list.
		if (inMultiCodeString == null) {
			return returnValue;
		}

		StringTokenizer st = new StringTokenizer(inMultiCodeString, MULTIAUTO_DELIMITER);
		String item;
		CodeString newCS;

		while (st.hasMoreTokens()) {
			item = st.nextToken();
			newCS = CodeString.decode(item);
			returnValue.add(updateCS(newCS));
		}

		return returnValue;
	}

	/**
	 * This method is to remove the part from the first ".", and the """s in the
	 * beginning and end of the fileName uses in the matching of the selected
	 * files
	 */
	private CodeString updateCS(CodeString newCS) {
		// Applies only to the file chooser and only when code equals meaning. Example:
		// "\"report.txt\"" gives newMeaning report.txt and newCode report. A leading dot, as in
		// ".profile", keeps the whole name in newCode.
		if (chooserType == 1 && newCS.getCodeAsString().equals(newCS.getMeaning())) {
			String newCode = removeChar(newCS.getCodeAsString(), "\"");
			String newMeaning = removeChar(newCS.getMeaning(), "\"");
			int pos = newCode.indexOf(".");

			if (pos > -1 && pos != 0) {
				newCode = newCode.substring(0, pos);
			}

			newCS = new CodeString(newMeaning, newCode);
		}

		return newCS;
	}

	private String removeChar(String aString, String c) {
		// At most one leading and one trailing occurrence is removed, and c is treated as a single
		// character. Example: "\"a.txt\"" becomes "a.txt".
		if (aString.startsWith(c)) {
			aString = aString.substring(1);
		}

		if (aString.endsWith(c))
			aString = aString.substring(0, aString.length() - 1);

		return aString;
	}

	public void loadValidationData() throws AppException {
		// The validation is loaded once per controller. Later calls reuse it but apply its
		// settings to ftpSessionPacket again.
		if (!validationLoaded) {
			setRequestParameters();

			try {
				// validationId must parse as an integer; setRequestParameters has already rejected
				// an empty one.
				currentValidation = (Validation) Home.load(Validation.class, new Integer(validationId), plugin.getServerConnection());
			} catch (RemoteException e) {
				throw new AppException(e);
			}

			validationLoaded = true;
		}

		if (currentValidation == null) {
			throw new AppException("KNTA_Messages", "ERR_LOADING_VALIDATION");
		}

		// Retrieve baseFilename flag from validation
		baseFileName = currentValidation.getBaseFileNameFlag();

		// Set env_id or workflowId according to the env behavior
		String envBhv = currentValidation.getEnvBehavior().getCodeAsString();

		// STATIC takes the environment from the validation, TOKEN from the P_ENVIRONMENT
		// parameter, and any other behavior requires a workflow id.
		if ("STATIC".equals(envBhv)) {
			String envID = currentValidation.getAltEnv().getCodeAsString();
			if (ftpSessionPacket == null) {
				ftpSessionPacket = new FtpSessionPacket();
			}

			// Set envID and DB flag in FtpSessionPacket to be queried later
			ftpSessionPacket.setEnvironmentID(envID);
			ftpSessionPacket.setQueryFromDB(true);
		} else if ("TOKEN".equals(envBhv)) {
			if (ftpSessionPacket == null) {
				ftpSessionPacket = new FtpSessionPacket();
			}

			// no digit in envId means it is an environment name, not an id
			if (StringUtils.firstIndexOfDigit(envId, 0) == -1) {
				try {
					EnvironmentCapsule envCap = plugin.getEnvironmentCapsuleByName(envId);
					if (envCap == null) {
						throw new AppException("KNTA_Messages", "ERROR_LOADING_ENVIRONMENT");
					} else {
						// The environment name is replaced by its numeric id before it goes into
						// the packet.
						Integer realEnvId = (Integer) envCap.getFieldAt(EnvironmentCapsule.ENVIRONMENT_ID);
						if (realEnvId == null) {
							throw new AppException("KNTA_Messages", "ERROR_LOADING_ENVIRONMENT");
						}
						envId = realEnvId.toString();
					}
				} catch (RemoteException re) {
					throw new AppException("KNTA_Messages", "ERROR_LOADING_ENVIRONMENT");
				}
			}
			ftpSessionPacket.setEnvironmentID(envId);
			ftpSessionPacket.setQueryFromDB(true);
		} else {
			if (ftpSessionPacket == null) {
				ftpSessionPacket = new FtpSessionPacket();
			}

			// Set workflowId and DB flag in FtpSessionPacket to be queried later
			ftpSessionPacket.setQueryFromDB(true);
			if (workflowId == null) {
				throw new AppException("KNTA_Messages", "ERR_LOADING_VALIDATION");
			}
			ftpSessionPacket.setWorkflowID(workflowId);
		}

		if (fileLocation == null) {
			ftpSessionPacket.setHostOnEnvServer(false);
		} else if (fileLocation.equals("SERVER")) {
			ftpSessionPacket.setHostOnEnvServer(true);
		} else // everything other than server is client
		{
			ftpSessionPacket.setHostOnEnvServer(false);
		}

		String modPath = null;
		// For non-DEFAULT behavior, a base path from the request wins over the validation's path.
		// An empty request path is an error, while an empty validation path leaves the packet's
		// base path unchanged.
		if (!"DEFAULT".equals(envBhv)) {
			if (ftpSessionPacket.isHostOnEnvServer()) {
				String altSvrPath = null;

				if (serverBasePath != null) {
					if (serverBasePath.length() > 0) {
						ftpSessionPacket.setBasePath(serverBasePath);
					} else {
						throw new AppException("KNTA_Messages", "SERVER_BASE_PATH_EMPTY");
					}

				} else {
					altSvrPath = currentValidation.getAltSvrPath();

					if (!"".equals(altSvrPath)) {
						ftpSessionPacket.setBasePath(altSvrPath);
					}
				}
			} else {
				String altCliPath = null;

				if (clientBasePath != null) {

					if (clientBasePath.length() > 0) {
						ftpSessionPacket.setBasePath(clientBasePath);
					} else {
						throw new AppException("KNTA_Messages", "CLIENT_BASE_PATH_EMPTY");
					}
				} else {
					altCliPath = currentValidation.getAltCliPath();

					if (!"".equals(altCliPath)) {
						ftpSessionPacket.setBasePath(altCliPath);
					}
				}
			}
		}
	}

	public void setRequestParameters() throws AppException {
		serverBasePath = request.getParameter(SERVER_BASE_PATH);

		// Cull trailing slash from basePath if present, except for the root path
		if (serverBasePath != null && serverBasePath.endsWith("/") && serverBasePath.length() > 1) {
			serverBasePath = serverBasePath.substring(0, serverBasePath.length() - 1);
		}

		clientBasePath = request.getParameter(CLIENT_BASE_PATH);

		// Cull trailing slash from basePath if present, except for the root path
		if (clientBasePath != null && clientBasePath.endsWith("/") && clientBasePath.length() > 1) {
			clientBasePath = clientBasePath.substring(0, clientBasePath.length() - 1);
		}

		String tempStr = (request.getParameter(CHOOSER_TYPE));

		if (tempStr != null) {
			// A non-numeric CHOOSER_TYPE throws NumberFormatException. Without the parameter, the
			// file chooser type 1 is used.
			chooserType = Integer.parseInt(tempStr);
		} else {
			chooserType = 1;
		}

		fileType = request.getParameter(FILE_TYPE);
		// The parameter is a code string; only its code part is used as the file pattern.
		fileType = CodeString.decode(fileType).getCodeAsString();

		if (fileType == null || fileType.equals("")) {
			fileType = ".*";
		}

		fieldLabel = request.getParameter(FIELD_LABEL);

		isMulti = "Y".equals(request.getParameter(IS_MULTI));
		baseFileName = "Y".equals(request.getParameter("BASE_FILE_NAME"));
		fieldLabel = request.getParameter(FIELD_LABEL);
		validationId = request.getParameter(VALIDATION_ID);
		workflowId = request.getParameter(WORKFLOW_ID);
		envId = request.getParameter(P_ENVIRONMENT);

		subSubPath = request.getParameter(SUB_SUB_PATH);
		hostName = request.getParameter(HOST_NAME);
		basePath = request.getParameter(BASE_PATH);
		fileLocation = request.getParameter(P_FILE_LOCATION);
		// "server" in any case becomes "SERVER"; every other value, including empty, becomes
		// "CLIENT".
		if (fileLocation != null && !fileLocation.equals("")) {
			fileLocation = fileLocation.toUpperCase();
			if (!fileLocation.equals("SERVER")) {
				fileLocation = "CLIENT";
			}
		} else {
			fileLocation = "CLIENT";
		}
		cullText = request.getParameter(CULL_TEXT);

		if (cullText == null) {
			cullText = "";
		} else {
			cullText = cullText.trim();
		}

		subPath = request.getParameter(SUB_PATH);

		// For the directory chooser, a non-empty cullText replaces the sub path.
		if (chooserType == 2 && !cullText.equals("")) {
			subPath = cullText;
		}

		if (subPath == null) {
			subPath = "";
		}

		currentSelectedText = request.getParameter(CURRENT_SELECTED_TEXT);

		if (currentSelectedText == null) {
			currentSelectedText = "";
		}

		// loadData will delegate to loadSelectedData
		if ("Y".equals(request.getParameter(LOAD_SELECTED))) {
			// Only ever set to true here, so a later request without LOAD_SELECTED does not reset
			// it on the same controller.
			loadSelectedMode = true;
		}

		// The validation id is checked last, so all other fields are already set when this throws.
		if (WebUtils.isEmpty(validationId)) {
			throw new AppException("KNTA_Messages", "ERR_LOADING_VALIDATION");
		}
	}

	private FileDirChooserValuesBean createEmptyValuesBean() throws AppException {
		FileDirChooserValuesBean returnValue = new FileDirChooserValuesBean();

		if (chooserType == 2) {
			returnValue.setColumnHeaders(FileChooserPseudoCapsule.getDirHeaders());
		} else {
			returnValue.setColumnHeaders(FileChooserPseudoCapsule.getFileHeaders());
		}

		// This also runs loadValidationData, which may throw and reapplies the validation settings
		// to ftpSessionPacket.
		loadValidationData();
		return returnValue;
	}

	public boolean getIsMulti() {
		return this.isMulti;
	}

	public int getChooserType() {
		return this.chooserType;
	}

	public FtpSessionPacket getFtpSessionPacket() {
		return ftpSessionPacket;
	}

	public FtpSessionReturnPacket getFtpSessionReturnPacket() {
		return ftpSessionReturnPacket;
	}

	public void setBasePath(String s) {
		basePath = s;
	}

	public void setHostName(String s) {
		hostName = s;
	}

	public String getHostName() {
		return hostName;
	}

	public void setSubPath(String s) {
		subPath = s;
	}

	public String getBasePath() {
		return basePath;
	}

	public boolean getBaseFileName() {
		return baseFileName;
	}

	public String getSubPath() {
		return subPath;
	}

	public String getFileLocation() {
		return fileLocation;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
