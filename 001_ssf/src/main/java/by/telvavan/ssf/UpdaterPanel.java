/*
 * Swing panel that shows a patch note fetched over HTTP and, on request, replaces bin/dpu.jar with
 * a freshly downloaded jar. Construction builds the widgets and at once fetches the patch note;
 * that fetch first parses the XML config file into the static XPATH and DOCUMENT and reads the
 * proxy settings, and every later getSettingParam call depends on that parse. The update button
 * starts a SwingWorker that backs up the current jar (and, when configured, a database file) into
 * the "old" directory, downloads to a temporary jar, then moves it over the old one, restoring the
 * backup if the download or move fails. All HTTP calls share one helper that applies 5-second
 * timeouts and any proxy found earlier.
 */
package by.telvavan.ssf;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathException;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class UpdaterPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private ResourceBundle messages;
	private Logger log;
	/**
	 * Reused for both rows, so the second add inherits fill BOTH and weightx 1 from the first.
	 */
	private GridBagConstraints c = null;
	/**
	 * Resolved against the working directory; holds the jar backup and dated database backups.
	 */
	private String ARCHIVE_DIR_NAME = "old";
	private String uri;
	private JLabel jLabelCurrentJob;
	private JLabel jLabelLoading;
	private JScrollPane jScrollPane;
	private JEditorPane jEditorPane;
	private JProgressBar loadProgressBar;
	private JButton closeBtn;
	private JButton updateBtn;
	private Properties props;
	/**
	 * Stays null unless checkProxy finds proxyUse true and a non-blank host; while null, no
	 * explicit proxy is set on requests.
	 */
	private HttpHost proxyHttpHost = null;
	/**
	 * Pause in milliseconds after each backup, download and move step, so each status text stays
	 * visible.
	 */
	private int TIME_WAIT = 2000;
	/**
	 * Static, so shared by every instance; both stay null if the config file is absent, and
	 * getSettingParam then returns "".
	 */
	private static XPath XPATH;
	private static Document DOCUMENT;

	public UpdaterPanel(ResourceBundle messages, Properties props, String uri, Logger logger) {
		super(new GridBagLayout());
		this.messages = messages;
		this.props = props;
		this.uri = uri;
		this.log = logger;
		initComponents();
	}

	private void initComponents() {
		c = new GridBagConstraints();

		setBorder(BorderFactory.createTitledBorder(messages.getString("title")));
		((TitledBorder) getBorder()).setTitleFont(new Font("Arial", Font.BOLD, 14));

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		jScrollPane = new JScrollPane();
		jEditorPane = new JEditorPane();
		jEditorPane.setContentType("text/html");
		jEditorPane.setEditable(false);
		jScrollPane.setViewportView(jEditorPane);
		mainPanel.add(jScrollPane);
		jLabelLoading = new JLabel(messages.getString("currentJob.download"));
		mainPanel.add(jLabelLoading);
		loadProgressBar = new JProgressBar(0, 100);
		loadProgressBar.setValue(0);
		mainPanel.add(loadProgressBar);
		jLabelCurrentJob = new JLabel();
		mainPanel.add(jLabelCurrentJob);
		// The label differs by OS because the action differs: Windows launches dpu.exe before
		// exiting, other systems just exit.
		closeBtn = new JButton(SystemUtils.IS_OS_WINDOWS ? messages.getString("run.app") : messages.getString("close"));
		JPanel buttonPanel = new JPanel();
		updateBtn = new JButton(messages.getString("update"));
		buttonPanel.add(updateBtn);
		buttonPanel.add(closeBtn);
		// Both buttons are disabled so a second run cannot start; the worker re-enables only the
		// close button, on success or failure, and update stays disabled.
		updateBtn.addActionListener(event -> {
				runWorkerDownload();
				updateBtn.setEnabled(false);
				closeBtn.setEnabled(false);
		});

		closeBtn.addActionListener(event -> {
			if (SystemUtils.IS_OS_WINDOWS) {
				try {
					// Existence is checked under user.dir, while downloadRunFile writes and exec
					// runs the relative name "dpu.exe".
					File f = new File(System.getProperty("user.dir") + File.separator + "dpu.exe");
					if (!f.exists()) {
						downloadRunFile();
					}
					// Any exception from exec still ends in exit; downloadRunFile logs its own
					// failures instead of throwing.
					Runtime.getRuntime().exec("dpu.exe");
					System.exit(0);
				} catch (Exception e) {
					System.exit(0);
				}
			} else {
				System.exit(0);
			}
		});

		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		add(mainPanel, c);

		c.gridx = 0;
		c.gridy = 1;
		// The small weighty gives almost all extra vertical space to the main panel in row 0.
		c.weighty = 0.01;
		add(buttonPanel, c);
		
		// Runs during construction on the constructing thread, so the network call and its
		// timeouts delay the panel's creation.
		runDownloadPatchnote();
	}

	public void runDownloadPatchnote() {
		try {
			// Must precede checkProxy, which reads its settings through getSettingParam and so
			// needs DOCUMENT and XPATH.
			buildXPath(ConfigFile.getConfigFile());
			checkProxy();
			String url = props.getProperty("host.update") + props.getProperty("url.patchnote");
			log.info("GET : " + url);
			CloseableHttpResponse response = getCloseableHttpResponse(url);
			log.info("response patchnote successfully! StatusCode: " + response.getStatusLine().getStatusCode());
			// On a non-200 status the update is blocked and the status code and reason are shown;
			// the close button keeps its enabled default.
			if(response.getStatusLine().getStatusCode() != 200) {
				updateBtn.setEnabled(false);
				jEditorPane.setText(response.getStatusLine().getStatusCode() + "-" +response.getStatusLine().getReasonPhrase());
				jEditorPane.setBackground(Color.PINK);
				return;
			}
			
			// The body is decoded with the platform default charset, whatever the response
			// declares.
			String responsePatchnote = EntityUtils.toString(response.getEntity(), Charset.defaultCharset());
			jEditorPane.setText(responsePatchnote);
			jEditorPane.setCaretPosition(0);
		} catch (Exception e) {
			updateBtn.setEnabled(false);
			closeBtn.setEnabled(true);
			jEditorPane.setBackground(Color.PINK);
			log.severe(ExceptionUtils.getStackTrace(e));
			jEditorPane.setText(e.getMessage());
		}
	}

	private void buildXPath(File file) throws ParserConfigurationException, SAXException, IOException {
		// When the file is missing, the statics keep whatever they held before, null on a first
		// call.
		if (file.exists() && file.isFile()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// external entities are never needed in the config file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			DOCUMENT = builder.parse(file);
			XPathFactory xPathfactory = XPathFactory.newInstance();
			XPATH = xPathfactory.newXPath();
		}
	}

	public void runWorkerDownload() {
		// runDownload reports its own failures through showFailure; doInBackground only returns
		// null.
		SwingWorker<Object, Object> swingWorker = new SwingWorker<Object, Object>() {
			@Override
			protected Object doInBackground() throws Exception {
				runDownload();
				return null;
			}
		};
		swingWorker.execute();
	}

	private void runDownload() throws InterruptedException, IOException {
		// Both paths are relative to the working directory; the temp jar lets the old one stay in
		// place until the download completes.
		File newVersionTmp = new File("bin" + File.separator + "dpu_tmp.jar");
		File oldVersion = new File("bin" + File.separator + "dpu.jar");

		// A failed backup stops the run before anything is downloaded, so the installed jar is
		// untouched.
		try {
			makeBackup(oldVersion);
		} catch (IOException e) {
			showFailure(e);
			return;
		}
		try {
			download(newVersionTmp);
			jLabelCurrentJob.setText(messages.getString("currentJob.update"));
			// Replaces the installed jar in one move; after success the temp file no longer
			// exists.
			Files.move(newVersionTmp.toPath(), oldVersion.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Thread.sleep(TIME_WAIT);
			jLabelCurrentJob.setText(messages.getString("currentJob.successfully"));
			closeBtn.setEnabled(true);
		} catch (Exception e) {
			showFailure(e);
			restoreOldFile(oldVersion);
		}
	}

	private void showFailure(Exception e) {
		log.severe(ExceptionUtils.getStackTrace(e));
		jLabelCurrentJob.setText("");
		jEditorPane.setText(e.getMessage());
		jEditorPane.setBackground(Color.PINK);
		closeBtn.setEnabled(true);
	}

	private void makeBackup(File oldVersion) throws InterruptedException, IOException {
		File archiveDir = new File(ARCHIVE_DIR_NAME);

		if (!archiveDir.exists()) {
			// mkdir creates only the last path element, which suffices for the single-name
			// directory.
			archiveDir.mkdir();
			log.info("create new directory for backup " + ARCHIVE_DIR_NAME);
		}
		jLabelCurrentJob.setText(messages.getString("currentJob.copy.app"));
		// Overwrites any earlier backup jar, so only the most recent one is kept.
		Files.copy(oldVersion.toPath(), Paths.get(ARCHIVE_DIR_NAME, "dpu.jar"), StandardCopyOption.REPLACE_EXISTING);
		log.info("create backup dpu.jar successfully complited");
		Thread.sleep(TIME_WAIT);
		// getDbFile is called twice here, each call reading the settings again.
		if (getDbFile() != null) {
			jLabelCurrentJob.setText(messages.getString("currentJob.copy.db"));
			// Named by LocalDate.now() in ISO form plus "_data.db", so runs on the same day
			// overwrite one backup.
			Files.copy(getDbFile().toPath(), Paths.get(ARCHIVE_DIR_NAME, LocalDate.now() + "_data.db"),
					StandardCopyOption.REPLACE_EXISTING);
			log.info("create backup data.db successfully complited");
			Thread.sleep(TIME_WAIT);
		}
	}

	private void download(File newVersionTmp) throws IOException, InterruptedException {
		if (StringUtils.isEmpty(uri)) {
			throw new IOException(messages.getString("download.url.empty"));
		}
		log.info("try download dpu.jar from: " + uri);
		jLabelCurrentJob.setText(messages.getString("currentJob.loading.new"));
		CloseableHttpResponse response = getCloseableHttpResponse(uri);
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IOException(response.getStatusLine().getStatusCode() + "-" + response.getStatusLine().getReasonPhrase());
		}
		
		// Size in KB, at least 1 so the percentage never divides by zero; e.g. a Content-Length of
		// 5000000 gives 4882, of 500 gives 0 and then 1. With no header it stays 1.
		int contentLength = 1;
		Header firstHeader = response.getFirstHeader("Content-Length");
		if(firstHeader != null && firstHeader.getValue() != null) {
			log.info("Content-Length: " + firstHeader.getValue());
			contentLength = Math.max(1, Integer.parseInt(firstHeader.getValue()) / 1024);
		}
		
		jLabelLoading.setText(messages.getString("currentJob.download") + " 0/" + contentLength + " Kb");
		FileOutputStream fileOutputStream = new FileOutputStream(newVersionTmp);
		InputStream inputStream = response.getEntity().getContent();
		byte[] buf = new byte[4096];
		int read;
		while ((read = inputStream.read(buf)) != -1) {
			// Measured from the file before the current buffer is written, so it lags one buffer;
			// after three 4096-byte writes, 12288/1024 = 12 KB, and 12*100/4882 = 0 percent. When
			// contentLength is 1 the value exceeds 100 and the bar's model clamps it to its
			// maximum.
			int totalDownloaded = (int) newVersionTmp.length()/1024;
			loadProgressBar.setValue(totalDownloaded * 100 / contentLength);
			fileOutputStream.write(buf, 0, read);
			jLabelLoading.setText(messages.getString("currentJob.download") + " " + totalDownloaded + "/" + contentLength + " Kb");
		}
		// After the loop the file length covers every byte, so the final figure is exact.
		jLabelLoading.setText(messages.getString("currentJob.download") + " " + newVersionTmp.length()/1024 + "/" + contentLength + " Kb");
		loadProgressBar.setValue(100);
		inputStream.close();
		fileOutputStream.close();
		log.info("new version dpu.jar download successfully");
		Thread.sleep(TIME_WAIT);
	}

	private void restoreOldFile(File oldVersion) {
		try {
			// Copies the backup made by makeBackup; if that file is missing, the error text is
			// shown in the status label.
			Files.copy(Paths.get(ARCHIVE_DIR_NAME, "dpu.jar"), oldVersion.toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			log.info("restored preview version dpu.jar successfully");
		} catch (IOException e) {
			log.severe(e.getMessage());
			jLabelCurrentJob.setText(e.getMessage());
		}
	}

	private CloseableHttpResponse getCloseableHttpResponse(String url)
			throws ClientProtocolException, IOException {
		// system properties: the proxy credentials set in checkProxy
		CloseableHttpClient httpclient = HttpClients.createSystem();
		HttpGet httpGet = new HttpGet(url);
		// The User-Agent carries project.version from props and the OS name and version.
		httpGet.setHeader("User-Agent", "DPU updater " + props.getProperty("project.version") + ", " + SystemUtils.OS_NAME + " " + SystemUtils.OS_VERSION);
		RequestConfig defaultRequestConfig = RequestConfig.custom()
				.setSocketTimeout(5000)
				.setConnectTimeout(5000)
				.setConnectionRequestTimeout(5000)
				.build();
		httpGet.setConfig(defaultRequestConfig);

		// The explicit proxy is applied on a copy of the config, so the three 5-second timeouts
		// still hold.
		if (proxyHttpHost != null) {
			RequestConfig requestConfigProxy = RequestConfig.copy(defaultRequestConfig)
					.setProxy(proxyHttpHost)
					.build();
			httpGet.setConfig(requestConfigProxy);
		}
		return httpclient.execute(httpGet);
	}

	private File getDbFile() {
		// Returns a file only when the flag is "true", the path is non-blank and names an existing
		// regular file; otherwise null, and makeBackup skips the database copy.
		String useSqLite = getSettingParam("dpu.datasource.use-external-sqLite");
		if ("true".equalsIgnoreCase(useSqLite)) {
			String sqliteFilePth = getSettingParam("dpu.datasource.sqliteFilePth");
			if (StringUtils.isNotBlank(sqliteFilePth)) {
				File dbFile = new File(sqliteFilePth);
				if (dbFile.exists() && dbFile.isFile()) {
					return dbFile;
				}
			}
		}
		return null;
	}

	private void checkProxy() {
		String proxyUse = getSettingParam("DpuGuiPreferences.proxyUse");
		if ("true".equalsIgnoreCase(proxyUse)) {
			String proxyHost = getSettingParam("DpuGuiPreferences.proxyHost");
			String proxyPort = getSettingParam("DpuGuiPreferences.proxyPort");

			if (StringUtils.isNotBlank(proxyHost)) {
				// A blank or non-numeric port throws NumberFormatException here, which reaches the
				// catch in runDownloadPatchnote.
				proxyHttpHost = new HttpHost(proxyHost, Integer.parseInt(proxyPort));
			}
			
			// The auth block runs whenever auth is enabled, even if no proxy host was set above.
			if ("true".equalsIgnoreCase(getSettingParam("DpuGuiPreferences.auth.enable"))) {
				System.setProperty("http.proxyHost", proxyHost);
				System.setProperty("http.proxyPort", proxyPort);
				System.setProperty("http.proxyUser", getSettingParam("DpuGuiPreferences.auth.login"));
				try {
					// The password may be stored Base64-encoded or plain; if decoding throws, the
					// raw setting is used as is.
					String proxyPassword = new String(Base64.getDecoder().decode(getSettingParam("DpuGuiPreferences.auth.password")));
					System.setProperty("http.proxyPassword", proxyPassword);
				} catch (NullPointerException | IllegalArgumentException e) {
					System.setProperty("http.proxyPassword", getSettingParam("DpuGuiPreferences.auth.password"));
				}
			}
			log.info("System use proxy " + proxyHttpHost);
		}
	}

	private String getSettingParam(String paramName) {
		// An element that is absent also yields "", since the string value of an empty node set is
		// empty.
		if (XPATH == null || DOCUMENT == null) {
			return "";
		}
		try {
			// paramName becomes a path step; e.g. "DpuGuiPreferences.proxyUse" gives
			// /configuration/preferences/DpuGuiPreferences.proxyUse/text(), a dot being legal in
			// an element name.
			XPathExpression xPathExpression = XPATH.compile("/configuration/preferences/" + paramName + "/text()");
			String param = xPathExpression.evaluate(DOCUMENT, XPathConstants.STRING).toString();
			// password values are masked in the log
			log.info(paramName + ": " + (paramName.endsWith("password") ? "***" : param));
			return param;
		} catch (XPathException e) {
			log.severe(e.getMessage());
			return "";
		}
	}
	
	private void downloadRunFile() {
		try {
			File file = new File("dpu.exe");
			// The executable is fetched from host.update plus "/dpu.exe" through the same helper,
			// with its proxy and timeouts.
			InputStream is = getCloseableHttpResponse(props.getProperty("host.update") + "/dpu.exe").getEntity().getContent();

			if (is != null) {
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int read;
				while ((read = is.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, read);
				}
				is.close();
				fileOutputStream.close();
			}
		} catch (Exception e) {
			// Failures are only logged; the close handler then tries to run dpu.exe anyway.
			log.severe("Error load dpu.exe! " + e.getMessage());
		}
	}
}
