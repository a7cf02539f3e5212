/*
 * Runs an Excel report as a server command. parse reads the template path from the command line
 * and the report's key=value parameter lines from a result set; execute then fills that template
 * and writes the workbook to the report directory. execute first calls prepareData, which pushes
 * every parameter plus submission details read from the database into the exporter and sets the
 * report id, user id, output name and output directory fields. Optional preprocessor,
 * postprocessor and streaming classes named in the parameters are then loaded by reflection and
 * run in that order. parse must run before execute, because params is only set there.
 */
package com.solbevex.rpt.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.ParameterizedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.execution.BaseCommand;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ObjectStorageIntegrationAapterAgent;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.melsaro.itg.common.excel.exporter.ExcelReportExcelExporter;
import com.melsaro.itg.common.excel.exporter.data.DashboardDatasourceDataProvider;
import com.melsaro.itg.common.excel.exporter.data.ExcelReportDataPreprocessor;
import com.melsaro.itg.common.excel.exporter.data.ExcelReportPerformanceLogger;
import com.melsaro.itg.common.excel.exporter.data.ExcelReportStreamData;
import com.melsaro.itg.common.excel.exporter.data.ExcelReportWorkbookPostprocessor;
import com.melsaro.itg.common.excel.exporter.data.ExcelReportsUtils;
import com.melsaro.itg.common.excel.exporter.data.ExternalDBJDBCLazyExecutorProvider;
import com.melsaro.itg.common.excel.exporter.data.JNDIDatasourceJDBCLazyExecutor;
import com.melsaro.itg.common.excel.exporter.data.PpmDbJDBCLazyExecutor;
import com.melsaro.itg.common.excel.service.model.ExcelWorkbook;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class KSCRunExcelReportCommand extends BaseCommand {

	/**
	 * Keys under which execute hands these database helpers to the template scripts through
	 * exporter.addData.
	 */
	public static final String REPORTING_DB_BEAN_NAME = "reportingdb";
	public static final String VERTICA_DB_BEAN_NAME = "verticadb";
	public static final String PPM_DB_BEAN_NAME = "ppmdb";
	public static final String DEFAULT_LARGE_DATA_NAME = "largeData";
	public static final String EXTERNAL_DB_BEAN_NAME = "externaldb";
	public static final String DATASOURCE_PROVIDER_BEAN_NAME = "datasources";
	
	//command parameters constants
	private static final String DATA_PREPROCESSOR_CLASS = "DATA_PREPROCESSOR_CLASS";
	private static final String REPORT_POSTPROCESSOR_CLASS = "REPORT_POSTPROCESSOR_CLASS";
	/**
	 * Read with Boolean.parseBoolean, so a missing value means false and only "true" in any letter
	 * case turns the style on.
	 */
	private static final String AUTO_SET_LARGE_DATA_STYLE = "AUTO_SET_LARGE_DATA_STYLE";
	private static final String REPORT_STREAM_DATA_CLASS = "REPORT_STREAM_DATA_CLASS";
	/**
	 * Its value replaces largeDataObjectName, which is the name passed to generateWorkbook.
	 */
	private static final String LARGE_DATA_PARAMETER = "LARGE_DATA_OBJECT_NAME";
	//the excel template path to be used by this command
	private String excelTemplatePath;
	/**
	 * Includes the leading dot, e.g. ".xlsx". It replaces ".html" in the output name and is used
	 * to detect debug file names.
	 */
	private String excelExtension;
	//the report id in the reports registry table
	private String reportID;
	//The user ID that submitted this report
	private String userID;
	//the name of the output file without the directory
	private String outFilename;
	//the directory to write the output to
	private String outDir;
	
	/**
	 * Stays "largeData" unless the parameters set LARGE_DATA_OBJECT_NAME.
	 */
	private String largeDataObjectName = DEFAULT_LARGE_DATA_NAME;
	//the locale parameter of the report
	private String submissionLanguage;
	//all parameters of this report
	private Properties params;
	//measures performance of each report step
	private ExcelReportPerformanceLogger perfLogger = new ExcelReportPerformanceLogger();
	
    //the start time of the report
    private long reportStartTime = System.currentTimeMillis();

    
    protected static Logger logger = LogManager.getLogger(KSCRunExcelReportCommand.class);
    
    // may be overriden by implementing classes
    public boolean isTimeable()
    {
        return true;
    }

	//loads the command and all its parameters.
	public void parse(String command, ResultSet rs) throws ParseException, SQLException {
		perfLogger.start("Parsing command");
		logger.log(LogLevel.DEBUG, "KSCRunSpreadSheetReportCommand.parse(): parsing " + command);
		// The tokens are only counted here. Fewer than two means the command name has no template
		// path after it.
		CLStringTokenizer st = new CLStringTokenizer(command, ' ');
		if (st.countTokens() < 2)
			throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), ResourceUtil.getValue("KNTA_Messages", "REPORT_JSP_NULL"));
		String baseCmdString = st.nextToken();              //the command itself
		
		// everything after the command itself is the template path
		excelTemplatePath = command.substring(baseCmdString.length()).trim();
		logger.log(LogLevel.DEBUG, "KSCRunExcelReportCommand.parse(): EXCEL_TEMPLATE_PATH = " + excelTemplatePath);
		// A path without a dot has no extension to derive, so it is rejected the same way as an
		// empty one.
		if (excelTemplatePath == null || excelTemplatePath.equals("") || excelTemplatePath.indexOf('.') < 0) {
			throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), ResourceUtil.getValue("KNTA_Messages", "REPORT_JSP_NULL"));
		} else {
			// Cuts at the last dot, so "reports.v2/sales.xlsx" gives ".xlsx" rather than
			// ".v2/sales.xlsx".
			excelExtension = excelTemplatePath.substring(excelTemplatePath.lastIndexOf('.')).trim();
			StringBuffer paramList = new StringBuffer();
			
			// Reads the remaining step rows until either end marker, or until the rows run out if
			// there is no marker.
			while (rs.next()) {
				String parameterPair = rs.getString("cmd_step").trim();
				if ((parameterPair.startsWith("ksc_end_report_parameters")) || (parameterPair.startsWith("ksc_end_of_parameters"))) {
					logger.log(LogLevel.DEBUG, "KSCRunSpreadSheetReportCommand.parse(): got end-of-params");
					break;
				}
				// here we escape the "\" characters as the properties files consider them escapes and expect extra one.
				parameterPair = StringUtils.replaceString(parameterPair, "\\", "\\\\");
				// After the doubling above, a value such as C:\tmp is written as C:\\tmp.
				// Properties.load reads that back as C:\tmp instead of treating \t as an escape.
				paramList = paramList.append(parameterPair + "\n");
			}
			
			// load the collected parameter lines with the standard Properties loader
			try {
				params = new Properties();
				params.load(new StringReader(paramList.toString()));
			} catch (IOException ioe) {
				throw new ParseException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), ResourceUtil.getValue("KNTA_Messages", "ERROR_PARSING_PARAMETER") + paramList.toString());
			}
			perfLogger.stop();
		}
	}
	
	/**
	 * Report failures do not escape as exceptions. Any Throwable marks the results failed and
	 * records the exception, the finally block cleans up in both cases, and the performance report
	 * is printed afterwards either way.
	 */
	public ExecutionResults execute() throws AppException {

		exeLog.println(ResourceUtil.getValue("KNTA_Messages", "RUNNING_REPORT") + " " + excelTemplatePath);
		// Only writes the probed template locations to the execution log. The exporter resolves
		// the template on its own.
		printTemplateLocationDebugInfo(exeLog, excelTemplatePath);
		ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
		
		// These helpers are created before the try so that the finally block can dispose them even
		// if building the exporter fails.
		PpmDbJDBCLazyExecutor ppmdb = new PpmDbJDBCLazyExecutor(perfLogger);
		JNDIDatasourceJDBCLazyExecutor reportingdb = new JNDIDatasourceJDBCLazyExecutor("ReportingDS", perfLogger);
        JNDIDatasourceJDBCLazyExecutor verticadb = new JNDIDatasourceJDBCLazyExecutor("VerticaDS", perfLogger);
		DashboardDatasourceDataProvider datasources = new DashboardDatasourceDataProvider(perfLogger);
		ExternalDBJDBCLazyExecutorProvider externaldbProvider=new ExternalDBJDBCLazyExecutorProvider(perfLogger);
		
		try {
			ExcelReportExcelExporter exporter = new ExcelReportExcelExporter(excelTemplatePath);

			perfLogger.start("Preparing Data");
			// prepare report data
			//adding data to be used by the BeanShell scripts in the report template.
			prepareData(exporter);
			exporter.addData("utils", new ExcelReportsUtils());
			exporter.addData(PPM_DB_BEAN_NAME, ppmdb);
			exporter.addData(REPORTING_DB_BEAN_NAME, reportingdb);
			exporter.addData(VERTICA_DB_BEAN_NAME, verticadb);
			exporter.addData(EXTERNAL_DB_BEAN_NAME,externaldbProvider);
			exporter.addData(DATASOURCE_PROVIDER_BEAN_NAME, datasources);
			// Runs after prepareData, which needs params, so parse must already have run.
			exporter.setAutoSetStyle(Boolean.parseBoolean(params.getProperty(AUTO_SET_LARGE_DATA_STYLE)));
			perfLogger.stop();
		
			//set the report starting point in the performance logger
			perfLogger.setReportId(reportID);
			
			// the following method will preprocess the data before generating the report if a data preprocessor class was provided 
			customPreprocessData(exporter);

			// Must run before generateWorkbook, which receives the resulting name.
			updateLargeDataName();
			
			perfLogger.start("Generating Excel Document");
			
			// The two values are joined with no separator, so REPORT_DIR must end with one, e.g.
			// "/var/reports/" + "sales.xlsx".
			String filename = outDir + outFilename;
			//fill the template with the loaded data if provided
			perfLogger.start("Filling Excel Template");
			// When debug mode was set in prepareData, the postprocessor and streaming steps below
			// are skipped and this workbook is written as generated.
			ExcelWorkbook wb = exporter.generateWorkbook(largeDataObjectName);
			perfLogger.stop();

			//check if we are not on debug mode to run the post processor and streaming class
			if(!exporter.isDebugEnabled()) {
				//postprocess the generated workbook if a postprocessor was provided
				customPostprocessWorkbook(exporter, wb);
				//stream data to workbook if a stream data class was defined
				wb = customStreamData(exporter, wb);
			}

			perfLogger.start("Writing XSLX file");
			//write the output to the report directory and populate the result's file
			FileOutputStream fos = new FileOutputStream(filename);
			// The stream is closed and the workbook disposed in finally, so a streaming wrapper's
			// temp files are removed even when write fails.
			try {
				wb.write(fos);
			}finally{
				fos.close();
				wb.dispose();
			}
			// Uploads a copy of the written local file under the key "reports/" + outFilename. The
			// local file is kept.
			if (ObjectStorageIntegrationAapterAgent.isObjectStorageIntegration()) {
				FileInputStream stream = null;
				try {
					File file = new File(filename);
					stream = new FileInputStream(file);
					ObjectStorageIntegrationAapterAgent.getAdapter().writeFile(stream, "reports/"+outFilename);
				} finally {
					// closeQuietly accepts a null stream, which is the case when opening the file
					// failed.
					IOUtils.closeQuietly(stream);
				}
			}
			perfLogger.stop();
			
			//if we got here, then the report execution was successful
			exeResults.succeed();

		} catch (Throwable t) {

			//if we got here, then the report execution failed 
			exeResults.fail();
			logger.log(LogLevel.DEBUG, "KSCRunJspReportCommand.execute(): Exception, logging an error");
			logger.error("Error while running Excel Report with template " + excelTemplatePath, t);
			// The execution log gets only the message. The full stack trace goes to the server
			// logger above.
			exeLog.eprintln("Error running report: " + t.getMessage());
			exeResults.setExceptionFailure(t);
		} finally {
			try {
				// Runs on success and failure alike. Its errors are swallowed so that the
				// disposals below always run.
				Server.getServerImpl().getReportRegistry().cleanupReport(reportID);
			} catch (Throwable t) {
				//no need to log anything really
			}
			ppmdb.dispose();
			reportingdb.dispose();
            verticadb.dispose();
			externaldbProvider.disposeAll();
			datasources.dispose();
		}

		// print the performance report to the execution log
		exeLog.println(perfLogger.getPerformanceReport());
		return exeResults;
	}

	/**
	 * Probes for the template first under the EXCEL_TEMPLATES_PATH server property, or under
	 * conf/custom_excel_templates/ when that property is blank. Only if the file is missing there
	 * does it try conf/excel_templates/. The method only logs; it chooses nothing.
	 */
	private void printTemplateLocationDebugInfo(ExecutionLog exeLog, String excelTemplatePath) {
		excelTemplatePath = excelTemplatePath.replace("\\", "/");//for backward compatibility

		String templateFolderPath = ServerConfigAgent.getServerProperty("EXCEL_TEMPLATES_PATH");
		if(org.apache.commons.lang.StringUtils.isBlank(templateFolderPath)){
			 templateFolderPath = ServerConfigAgent.getAbsoluteFilePath("conf/custom_excel_templates/");
		}

		// The replaced local copy is used, so "sub\r.xlsx" is probed as "sub/r.xlsx".
		File templateFile = new File(templateFolderPath+"/"+excelTemplatePath);
		exeLog.print("Looking for template in: " + templateFile.getAbsolutePath());
		if(templateFile.exists() && !templateFile.isDirectory()) {
			exeLog.println(" - Template file found.");
		} else {
			exeLog.println(" - Template file Not Found.");
			templateFile = new File(ServerConfigAgent.getAbsoluteFilePath("conf/excel_templates/"+excelTemplatePath));
			exeLog.print("Looking for template in: " + templateFile.getAbsolutePath());
			if(templateFile.exists() && !templateFile.isDirectory()) {
				exeLog.println(" - Template file found.");
			} else {
				exeLog.println(" - Template file Not Found.");
			}
		}
		// Logs the configured folder, not the file that was found.
		logger.debug("Using Excel template at path: " + templateFolderPath);
	}

	/**
	 * Runs only when REPORT_POSTPROCESSOR_CLASS is set. The class needs a public no-arg
	 * constructor and must implement ExcelReportWorkbookPostprocessor. The native workbook must be
	 * an XSSFWorkbook or the cast throws. The workbook is changed in place, so the caller keeps
	 * the same ExcelWorkbook.
	 */
	private void customPostprocessWorkbook(ExcelReportExcelExporter exporter, ExcelWorkbook ewb) throws Exception {
		if (params != null && params.containsKey(REPORT_POSTPROCESSOR_CLASS)){
			perfLogger.start("Running custom workbook Postprocessor");
			XSSFWorkbook wb = (XSSFWorkbook)ewb.getNativeWorkbook();
			String workbookPostProcessorClassName = params.getProperty(REPORT_POSTPROCESSOR_CLASS);
			logger.debug("loading Excel Reports workbook post Processor class " + workbookPostProcessorClassName);
			ExcelReportWorkbookPostprocessor wbPostprocessor = (ExcelReportWorkbookPostprocessor) Class.forName(workbookPostProcessorClassName).newInstance();
			wbPostprocessor.init(exporter);
			wbPostprocessor.processWorkbook(wb);
			perfLogger.stop();
		}
	}
	
	/**
	 * Returns ewb unchanged when REPORT_STREAM_DATA_CLASS is absent. Otherwise it wraps the
	 * generated workbook for streaming, lets the named class write rows through the wrapper, and
	 * returns a new ExcelWorkbook backed by it, which execute then writes and disposes.
	 */
	private ExcelWorkbook customStreamData(ExcelReportExcelExporter exporter, ExcelWorkbook ewb) throws Exception {
		if (params != null && params.containsKey(REPORT_STREAM_DATA_CLASS)){
			perfLogger.start("Running Excel report custom data streaming");
			XSSFWorkbook wb = (XSSFWorkbook)ewb.getNativeWorkbook();
			String streamDataClassName = params.getProperty(REPORT_STREAM_DATA_CLASS);
			logger.debug("loading Excel Reports workbook Stream Data class " + streamDataClassName);
			ExcelReportStreamData streamData = (ExcelReportStreamData) Class.forName(streamDataClassName).newInstance();
			streamData.init(exporter);
			//we will stream the data to this temp book, with 10 rows of "window size", "window size" is how many row will be kept in memory
			//rows out of this window will be flushed out to disk.
			//any xssf control set is lost by this wrapper workbook. if you need to control headers... etc you need to do it in this method NOT by regular poi api
			//i.e. freezed rows will not stay freezed
			final SXSSFWorkbook tempBook = new SXSSFWorkbook(wb, 10);
			// Compressed temp files use less disk for large streamed sheets, at some CPU cost.
			tempBook.setCompressTempFiles(true);
			
			try {
				streamData.streamDataToWorkbook(tempBook);
			} catch (Exception e) {
				// On this path execute never receives the wrapper and never reaches its own
				// dispose call. This is the only place the wrapper's temp files are removed.
				tempBook.dispose();
				throw new RuntimeException("Error when streaming data to the Excel Report", e);
			}
			perfLogger.stop();
			// getNativeWorkbook on this wrapper returns the SXSSFWorkbook, so any later code that
			// casts it to XSSFWorkbook would fail.
			return new ExcelWorkbook() {
				@Override
				public void write(OutputStream os) {
					// IOException is wrapped because this write override declares no checked
					// exception. execute's catch of Throwable still reports it.
					try {
						tempBook.write(os);
					} catch (IOException e) {
						//runtime so it doesn't mess the API
						throw new RuntimeException(e);
					}
				}
				@Override
				public void dispose() {
					tempBook.dispose();
				}
				@Override
				public Object getNativeWorkbook() {
					return tempBook;
				}
			};
		}
		return ewb;
	}
	
	/**
	 * An empty LARGE_DATA_OBJECT_NAME value still replaces the default, because only the presence
	 * of the key is checked.
	 */
	private void updateLargeDataName() {
		if (params != null && params.containsKey(LARGE_DATA_PARAMETER)){
			largeDataObjectName = params.getProperty(LARGE_DATA_PARAMETER);
		}
	}
	
	/**
	 * Runs only when DATA_PREPROCESSOR_CLASS is set. It runs after every data item and helper has
	 * been added and before the workbook is generated, and it receives the exporter through init.
	 */
	private void customPreprocessData(ExcelReportExcelExporter exporter) throws Exception {
		if (params != null && params.containsKey(DATA_PREPROCESSOR_CLASS)){
			perfLogger.start("Running custom Data Preprocessor");
			String dataProcessorClassName = params.getProperty(DATA_PREPROCESSOR_CLASS);
			logger.debug("loading Excel Reports Data Processor class " + dataProcessorClassName);
			ExcelReportDataPreprocessor dataPreprocessor = (ExcelReportDataPreprocessor) Class.forName(dataProcessorClassName).newInstance();
			dataPreprocessor.init(exporter);
			dataPreprocessor.preprocessData();
			perfLogger.stop();
		}
	}
	
	/**
	 * Asks the server to cancel the report only when an id has been recorded from the parameters.
	 * Any failure is ignored.
	 */
	public void destroy() {
		logger.log(LogLevel.DEBUG, "KSCRunSpreadSheetReportCommand.destroy() called");
		try {
			if ((reportID != null) && !reportID.equals(""))
				Server.getServerImpl().cancelReport(reportID);
		} catch (Throwable t) {
			//no need to log anything really
		}
	}
	
	//loads the submitter and all the report parameters, used for data prefetch
	protected void prepareData(ExcelReportExcelExporter exporter)throws AppException, SQLException {

		// Adds data in this order: the template path, every command parameter (validateParam also
		// records REPORT_ID, USER_ID and OUT_FILENAME), the submission details from
		// loadParameters, and then any missing user, file name or language taken from the
		// submission row. The REPORT_ID check comes only after loadParameters has already queried
		// with that id.
		ISIntegrityServerImpl serverImpl = Server.getServerImpl();
		DBSession dbSession = null;
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			// This session's connection is hard-closed and the session released in finally,
			// whatever the outcome.
			dbSession = serverImpl.getNewDBSession();
			conn = dbSession.getConnection();
			
			exporter.addData("TEMPLATE_PATH", excelTemplatePath);
			
			Enumeration e = this.params.propertyNames();
			while(e.hasMoreElements()){
				String paramName = (String)e.nextElement();
				String paramValue = validateParam(paramName);
				exporter.addData(paramName, paramValue);
			}

			// This local map shadows the params field, which is why the field is reached as
			// this.params below.
			Map<String, Object> params = loadParameters(conn);
			exporter.addAllData(params);
			
			if ((reportID == null) || reportID.equals("")) {
				logger.log(LogLevel.DEBUG, "KSCRunSpreadSheetReportCommand.prepareData(): reportID was null");
				throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "No Report ID provided.");
			}
			// This branch runs if any of the three values is missing. Only inside it are USER_ID,
			// OUT_FILENAME and SUBMISSION_LANGUAGE added to the exporter, the extension forced
			// onto the file name, and debug mode checked.
			if ((userID == null) || userID.equals("") || (outFilename == null) || outFilename.equals("") || (submissionLanguage == null) || submissionLanguage.equals("")) {
				logger.log(LogLevel.DEBUG, "KSCRunSpreadSheetReportCommand.prepareData(): userID or filename was null");
				ps = conn.prepareStatement("select created_by, report_name, submission_language " + "  from knta_report_submissions where report_submission_id = ?");
				ps.setLong(1, Long.valueOf(reportID));
				rs = ps.executeQuery();
				rs.next();
				if ((userID == null) || userID.equals("")) {
					logger.log(LogLevel.DEBUG, "KSCRunJspReportCommand.preparePostData(): userID was null");
					userID = rs.getString(1);
				}
				exporter.addData("USER_ID", userID);
				if ((outFilename == null) || outFilename.equals("")){ 
					logger.log(LogLevel.DEBUG, "KSCRunJspReportCommand.preparePostData(): filename was null");
					outFilename = rs.getString(2);
				}
				
				// The name is rewritten and saved back to the submission row even when it came
				// from the parameters.
				outFilename = forceOutputFileExcelExtension(conn, reportID, outFilename);
				exporter.addData("OUT_FILENAME", outFilename);
				
				// if the DEBUG parameter is true or the output file name ends with _debug, we will run the report in debug mode
				if("true".equalsIgnoreCase(this.params.getProperty("DEBUG")) || (outFilename != null && outFilename.endsWith("_debug" + excelExtension) )){
					exporter.setDebugMode(true);
				}
				
				if ((submissionLanguage == null) || submissionLanguage.equals("")) {
					logger.log(LogLevel.DEBUG, "KSCRunJspReportCommand.preparePostData(): submissionLanguage was null");
					submissionLanguage = rs.getString(3);
				}
				exporter.addData("SUBMISSION_LANGUAGE", submissionLanguage);
			}
			// Collects all missing names into one message. With both missing it reads "No value
			// provided for User ID, Output Filename."
			String errMsg = null;
			if ((userID == null) || userID.equals(""))
				errMsg = "User ID";
			if ((outFilename == null) || outFilename.equals(""))
				if (errMsg == null)
					errMsg = "Output Filename";
				else
					errMsg = errMsg + ", Output Filename";
			if (errMsg != null)
				throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "COMMAND_PARSE_ERROR"), "No value provided for " + errMsg + ".");
			// The output directory is read only after every check has passed.
			outDir = com.solbevex.core.server.Server.getStringServerProperty("REPORT_DIR");
		} finally {
			try {
				if (ps != null) {
					ps.close();
					ps = null;
				}
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (conn != null) {
					// Cleanup errors are ignored so that they do not replace an exception already
					// thrown from the try block.
					DBUtils.hardClose(conn);
				}
				serverImpl.releaseDBSession(dbSession);
			} catch (Exception e) {
				//cleanup failures are ignored
			}
		}
	}
	
	/**
	 * Replaces every ".html" in the name with the template extension and saves the result to the
	 * submission row, committing on the given connection. For example, "sales.html" with ".xlsx"
	 * becomes "sales.xlsx"; a name without ".html" is saved unchanged. reportId must parse as a
	 * long, or Long.valueOf throws NumberFormatException.
	 */
	private String forceOutputFileExcelExtension(Connection conn, String reportId, String oldFilename) throws SQLException {
		if (oldFilename == null) {
			throw new RuntimeException("Tried to submit an Excel report with null output file name");
		}
		String excelFileName = oldFilename.replace(".html", excelExtension);

		PreparedStatement ps =null;
		try {
			ps = conn.prepareStatement("update knta_report_submissions set report_name = ? where report_submission_id = ?");
			ps.setString(1, excelFileName);
			ps.setLong(2, Long.valueOf(reportId));
			ps.executeUpdate();
			conn.commit();
			return excelFileName;
		} finally{
			if(ps != null){
				ps.close();
			}
		}
	}

	/**
	 * Builds the report metadata for templates: RPT_TIMESTAMP, RPT_DESCRIPTION, P_REPORT_TITLE,
	 * the RPT_SUBMITTER fields, and a value plus a visible value for each parameter token. A
	 * missing submission or report-type row, or any SQLException, becomes a RuntimeException.
	 */
	private Map<String, Object> loadParameters(Connection conn) {
		Map<String, Object> params = new HashMap<String, Object>();

		try {
			String query1 = "SELECT * FROM KNTA_REPORT_SUBMISSIONS WHERE REPORT_SUBMISSION_ID=:reportId";
			ParameterizedStatement ps1 = new ParameterizedStatement(conn, query1);   
			ps1.setString("reportId", reportID);
			// rs1 stays on the submission row, which the rs3 loop below reads again for each
			// parameter column.
			ResultSet rs1 = ps1.executeQuery();
			int reportTypeId = 0;
			int paramSetContextId=0;
			int userId=0;
			// Get basic information - report type, start time and submitter
			if (rs1.next()) {
				reportTypeId = rs1.getInt("REPORT_TYPE_ID");
				userId = rs1.getInt("CREATED_BY");
				params.put("RPT_TIMESTAMP", rs1.getTimestamp("CREATION_DATE"));
				paramSetContextId= rs1.getInt("PARAMETER_SET_CONTEXT_ID");
				} else {
					logger.log(LogLevel.ERROR, "loadParameters failed to load submitter and timestamp.");
					throw new RuntimeException("NO result found in Solbevex_report_submissions where report_id is " + reportID);
				}
				
			//get report description and title
			String query2 = "SELECT DESCRIPTION, REPORT_TYPE_NAME TITLE from KNTA_REPORT_TYPES where REPORT_TYPE_ID = :reportTypeId";
			ParameterizedStatement ps2 = new ParameterizedStatement(conn, query2);
			ps2.setInt("reportTypeId", reportTypeId);
			ResultSet rs2 = ps2.executeQuery();
			String reportTypeTitle = null;
			if (rs2.next()) {
				params.put("RPT_DESCRIPTION", rs2.getString(1));
				reportTypeTitle = rs2.getString(2);
			} else {
				logger.log(LogLevel.ERROR, "loadParameters failed to load description and title.");
				throw new RuntimeException("NO result found in Solbevex_report_TYPES");
			}
			
			//get udf names, visible flags, and values
			String query3 = "SELECT PARAMETER_TOKEN, PARAMETER_COLUMN_NUMBER, MULTI_FLAG FROM KNTA_PARAMETER_SET_FIELDS WHERE PARAMETER_SET_CONTEXT_ID = :paramSetContextId ";
			ParameterizedStatement ps3 = new ParameterizedStatement(conn, query3);
			ps3.setInt("paramSetContextId", paramSetContextId);
			ResultSet rs3 = ps3.executeQuery();
			while(rs3.next()) {
				String token = rs3.getString(1);
				// A PARAMETER_COLUMN_NUMBER of 3 with token P_REGION reads column PARAMETER3 into
				// P_REGION and VISIBLE_PARAMETER3 into VP_REGION.
				String fieldName = "PARAMETER"+rs3.getString(2);
				String vFieldName = "VISIBLE_"+fieldName;
				String fieldValue = rs1.getString(fieldName);
				String vFieldValue = rs1.getString(vFieldName);
				// A parameter whose stored value is null is skipped entirely, including its
				// visible value.
				if (fieldValue != null) {
					params.put(token, fieldValue);
					params.put("V" + token, vFieldValue);		
				}
			}
			
			//store report title
			params.put("P_REPORT_TITLE", reportTypeTitle);
			
			//get the report submitter
			query2 = "SELECT username, first_name, last_name from knta_users where user_id =:param1";
			ps2 = new ParameterizedStatement(conn, query2);
			ps2.setInt("param1", userId);
			rs2 = ps2.executeQuery();
			// If several user rows match, the last one wins. With none, the submitter keys are
			// left out.
			while(rs2.next()) {
				params.put("RPT_SUBMITTER",rs2.getString(1));
				params.put("RPT_SUBMITTER_FIRST", rs2.getString(2));
				params.put("RPT_SUBMITTER_LAST", rs2.getString(3));
			}
			rs1 = null;
			rs2 = null;
			rs3 = null;
			ps1.close();
			ps1 = null;
			ps2.close();
			ps2 = null;
			ps3.close();
			ps3 = null;
		} catch (SQLException sqle) {
			logger.log(LogLevel.ERROR, sqle);
			throw new RuntimeException(sqle);	
		}		
		return params;
	}
	
	// reads a parameter value and records the report id, user id and output file name
	protected String validateParam(String name) {
		// Strips quotes and trims the value. For REPORT_ID, USER_ID and OUT_FILENAME it also
		// stores the value in the matching field. OUT_FILENAME returns null, so prepareData first
		// adds that key with a null value, and the final name is added later only in its fallback
		// branch.
		String value = StringUtils.stripQuotes(params.getProperty(name));

		value = value.trim();

		if (name.equals("REPORT_ID")) {
			reportID = value;
			logger.log(LogLevel.DEBUG, "KSCRunSpreadSheetReportCommand.validateParam(): got reportID = " + reportID);
		} else if (name.equals("USER_ID")) {
			userID = value;
			logger.log(LogLevel.DEBUG, "KSCRunSpreadSheetReportCommand.validateParam(): got userID = " + userID);
		} else if (name.equals("OUT_FILENAME")) {
			outFilename = value;
			logger.log(LogLevel.DEBUG, "KSCRunSpreadSheetReportCommand.validateParam(): got outFile = " + outFilename);
			return null;
		} else {
			logger.log(LogLevel.DEBUG, "KSCRunSpreadSheetReportCommand.validateParam(): param " + name + " = "+value);
		}

		return value;
	}

	
}
