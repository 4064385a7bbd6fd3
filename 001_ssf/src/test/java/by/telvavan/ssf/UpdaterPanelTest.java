/*
 * Tests the updater panel end to end against two in-process HTTP servers on free localhost ports:
 * one serves the patch notes and the new jar, the other acts as a proxy that asks for Basic
 * credentials. Each test prepares the run's working directory with bin/dpu.jar, log/ and
 * config.xml, builds an UpdaterPanel from the messages bundle, the packaged application.properties
 * with host.update pointed at the local server, and an optional download URI. Components are then
 * found by type and by their bundle text. The update runs off the test thread, so update() clicks
 * the button and polls until the close button is enabled. The servers, FILES and PROXIED are
 * static and shared by every test, while workingFolder resets the disk and the proxy properties
 * before each one.
 */
package by.telvavan.ssf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.function.Predicate;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** The updater, run in surefire's working directory (see pom.xml) against servers started here. */
class UpdaterPanelTest {
	/**
	 * The same bundle feeds the panel and the assertions, so button and label lookups match
	 * whatever text the messages file holds.
	 */
	private static final ResourceBundle MSG = ResourceBundle.getBundle("messages");
	/**
	 * Paths.get("") resolves against user.dir, the same directory ConfigFile uses, so the
	 * config.xml and bin/ written here are the ones the panel reads.
	 */
	private static final Path WORK = Paths.get("").toAbsolutePath();
	private static final byte[] OLD_JAR = "old dpu.jar".getBytes();
	/**
	 * 12 bytes repeated 500 times gives 6000 bytes, which the progress label is expected to report
	 * as 5/5 Kb.
	 */
	private static final byte[] NEW_JAR = "new dpu.jar ".repeat(500).getBytes();
	/**
	 * Response bodies keyed by request path; a path with no entry gets a 404 with an empty body.
	 */
	private static final Map<String, byte[]> FILES = new HashMap<>();
	/**
	 * One entry per request the proxy accepted: the request URI and the credentials header,
	 * compared in goesThroughProxyFromSettings.
	 */
	private static final List<String> PROXIED = new ArrayList<>();
	private static HttpServer server;
	private static HttpServer proxy;

	@BeforeAll
	static void startServers() throws Exception {
		FILES.put("/patchnote.html", "<html><body><h2>Версия 1.0.1</h2></body></html>".getBytes(StandardCharsets.UTF_8));
		FILES.put("/dpu.jar", NEW_JAR);
		// Port 0 lets the system pick a free port; the tests read it back through
		// getAddress().getPort().
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = FILES.get(ex.getRequestURI().getPath());
			// The notes body is encoded as UTF-8, and the header declares that charset, so the
			// Cyrillic heading the test searches for can be decoded as written.
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			send(ex, body == null ? 404 : 200, body == null ? new byte[0] : body);
		});
		// Until a Proxy-Authorization header is present, the proxy answers 407 with a Basic
		// challenge; after that it records the request and returns a fixed body whatever URL was
		// asked for.
		proxy = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		proxy.createContext("/", ex -> {
			String auth = ex.getRequestHeaders().getFirst("Proxy-Authorization");
			if (auth == null) {
				ex.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"proxy\"");
				send(ex, 407, new byte[0]);
				return;
			}
			// A client talking to a proxy puts the absolute URL in the request line, so the
			// recorded URI includes scheme and host.
			PROXIED.add(ex.getRequestURI() + " " + auth);
			send(ex, 200, "notes via proxy".getBytes());
		});
		server.start();
		proxy.start();
	}

	@AfterAll
	static void stopServers() {
		server.stop(0);
		proxy.stop(0);
	}

	@BeforeEach
	void workingFolder() throws Exception {
		// Sorting paths in reverse order puts children before their parents, so files are deleted
		// before their folders, and each test checks only the backups it made itself.
		if (Files.exists(WORK.resolve("old"))) {
			try (Stream<Path> old = Files.walk(WORK.resolve("old"))) {
				old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		Files.createDirectories(WORK.resolve("bin"));
		Files.createDirectories(WORK.resolve("log"));
		// Rewritten every time because other tests replace or delete this jar.
		Files.write(WORK.resolve("bin/dpu.jar"), OLD_JAR);
		// Empty preferences: no proxy and no external database unless a test writes its own
		// config.
		writeConfig(Map.of());
		// Clears the JVM-wide HTTP proxy properties so a proxy configured in one test does not
		// carry over into the next.
		Stream.of("http.proxyHost", "http.proxyPort", "http.proxyUser", "http.proxyPassword").forEach(System::clearProperty);
	}

	@Test
	void showsNotesAndErrorsOnPink() throws Exception {
		// A null download URI is enough for the notes; they are fetched from host.update plus
		// url.patchnote.
		UpdaterPanel panel = panel(props("http://localhost:" + server.getAddress().getPort()), null);
		assertTrue(text(panel).contains("Версия 1.0.1"));
		assertTrue(button(panel, "update").isEnabled());

		Properties missing = props("http://localhost:" + server.getAddress().getPort());
		// Pointing url.patchnote at a path the server lacks must put the 404 status in the editor,
		// colour it pink and leave the update button disabled.
		missing.setProperty("url.patchnote", "/missing.html");
		panel = panel(missing, null);
		assertTrue(text(panel).contains("404"));
		assertEquals(Color.PINK, editor(panel).getBackground());
		assertFalse(button(panel, "update").isEnabled());
	}

	@Test
	void replacesJarAndKeepsOldOne() throws Exception {
		UpdaterPanel panel = update(uri("/dpu.jar"));
		assertArrayEquals(NEW_JAR, Files.readAllBytes(WORK.resolve("bin/dpu.jar")));
		assertArrayEquals(OLD_JAR, Files.readAllBytes(WORK.resolve("old/dpu.jar")));
		// find returns null when nothing matches, so these assert that both the success label and
		// the final size label exist.
		assertTrue(find(panel, JLabel.class, l -> MSG.getString("currentJob.successfully").equals(l.getText())) != null);
		assertTrue(find(panel, JLabel.class, l -> (MSG.getString("currentJob.download") + " 5/5 Kb").equals(l.getText())) != null);
	}

	@Test
	void failureShowsErrorAndKeepsOldJar() throws Exception {
		// Without a download URI, the panel must show download.url.empty and leave bin/dpu.jar
		// untouched, with no bin/dpu_tmp.jar left behind.
		UpdaterPanel panel = update(null);
		assertTrue(text(panel).contains(MSG.getString("download.url.empty")));
		assertEquals(Color.PINK, editor(panel).getBackground());
		assertArrayEquals(OLD_JAR, Files.readAllBytes(WORK.resolve("bin/dpu.jar")));
		assertFalse(Files.exists(WORK.resolve("bin/dpu_tmp.jar")));

		// With the jar to be replaced gone, even a valid download must end in the pink error
		// state.
		Files.delete(WORK.resolve("bin/dpu.jar"));
		assertEquals(Color.PINK, editor(update(uri("/dpu.jar"))).getBackground());
	}

	@Test
	void copiesExternalDatabase() throws Exception {
		Path db = Files.write(WORK.resolve("dpu.db"), "sqlite data".getBytes());
		// An external SQLite file in the config makes the update also copy that file into old/
		// under the current date with a _data.db suffix.
		writeConfig(Map.of("dpu.datasource.use-external-sqLite", "true", "dpu.datasource.sqliteFilePth", db.toString()));
		update(uri("/dpu.jar"));
		assertArrayEquals(Files.readAllBytes(db), Files.readAllBytes(WORK.resolve("old/" + LocalDate.now() + "_data.db")));
		assertArrayEquals(NEW_JAR, Files.readAllBytes(WORK.resolve("bin/dpu.jar")));
	}

	@Test
	void goesThroughProxyFromSettings() throws Exception {
		// The password is stored Base64-encoded in the config; the proxy must receive it decoded,
		// joined with the login in a Basic header.
		writeConfig(Map.of("DpuGuiPreferences.proxyUse", "true", "DpuGuiPreferences.proxyHost", "localhost",
				"DpuGuiPreferences.proxyPort", String.valueOf(proxy.getAddress().getPort()),
				"DpuGuiPreferences.auth.enable", "true", "DpuGuiPreferences.auth.login", "user",
				"DpuGuiPreferences.auth.password", Base64.getEncoder().encodeToString("secret".getBytes())));
		// The host uses the reserved .invalid domain, so the notes can arrive only through the
		// proxy.
		UpdaterPanel panel = panel(props("http://dpu-update.invalid"), null);
		assertTrue(text(panel).contains("notes via proxy"));
		// Only requests that carry credentials are recorded, so the list holds exactly the one
		// authenticated request for the notes.
		assertEquals(List.of("http://dpu-update.invalid/patchnote.html Basic "
				+ Base64.getEncoder().encodeToString("user:secret".getBytes())), PROXIED);
	}

	/**
	 * Waits up to 300 × 100 ms = 30 s for the close button to become enabled; the assertion after
	 * the loop fails the test on timeout.
	 */
	private static UpdaterPanel update(String uri) throws Exception {
		UpdaterPanel panel = panel(props("http://localhost:" + server.getAddress().getPort()), uri);
		button(panel, "update").doClick();
		for (int i = 0; i < 300 && !button(panel, "close").isEnabled(); i++) {
			Thread.sleep(100);
		}
		assertTrue(button(panel, "close").isEnabled());
		return panel;
	}

	private static UpdaterPanel panel(Properties props, String uri) {
		return new UpdaterPanel(MSG, props, uri, Logger.getLogger("UpdaterDpu"));
	}

	/**
	 * Starts from the packaged properties so keys such as url.patchnote keep their values; only
	 * host.update is replaced.
	 */
	private static Properties props(String host) throws Exception {
		Properties props = new Properties();
		try (InputStream in = UpdaterPanelTest.class.getResourceAsStream("/application.properties")) {
			props.load(in);
		}
		props.setProperty("host.update", host);
		return props;
	}

	private static String uri(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	private static void writeConfig(Map<String, String> prefs) throws Exception {
		StringBuilder xml = new StringBuilder("<configuration><preferences>");
		// Each key becomes a child element of /configuration/preferences; keys and values are
		// inserted without escaping.
		prefs.forEach((k, v) -> xml.append('<').append(k).append('>').append(v).append("</").append(k).append('>'));
		Files.writeString(WORK.resolve("config.xml"), xml.append("</preferences></configuration>"));
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws java.io.IOException {
		// HttpServer treats -1 as "no body" and 0 as a chunked body of unknown length, so an empty
		// array is sent as -1.
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static JEditorPane editor(UpdaterPanel panel) {
		// Takes the first JEditorPane in the tree; the notes and error text are read from it.
		return find(panel, JEditorPane.class, e -> true);
	}

	private static String text(UpdaterPanel panel) throws Exception {
		return editor(panel).getDocument().getText(0, editor(panel).getDocument().getLength());
	}

	private static JButton button(UpdaterPanel panel, String key) {
		// Buttons are told apart by their text, looked up in the bundle by key such as "update" or
		// "close".
		return find(panel, JButton.class, b -> MSG.getString(key).equals(b.getText()));
	}

	/**
	 * Depth-first search that tests each component before its children and returns the first match
	 * of the given type, or null when none matches.
	 */
	private static <T extends Component> T find(Container parent, Class<T> type, Predicate<T> test) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			T found = c instanceof Container ? find((Container) c, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
