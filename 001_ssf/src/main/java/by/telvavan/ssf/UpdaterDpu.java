/*
 * Starts a Swing window for an updater and sets up file logging first. The main method loads the
 * classpath properties and attaches an appending file handler to the shared logger. It then takes
 * an optional first argument as the URI and builds the frame on the event dispatch thread. The
 * localized message bundle, the properties, the URI and the logger are handed together to
 * UpdaterPanel, which fills the frame.
 */
package by.telvavan.ssf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class UpdaterDpu {
	private static final String APPLICATION_PROPERTIES = "application.properties";
	private static Properties props = new Properties();
	private static Logger log = null;
	private static String uri;
	
	static {
		// The format (date, time, level padded to 7 characters, message) must be set before any
		// SimpleFormatter is created, since it is read when the formatter is built.
		System.setProperty("java.util.logging.SimpleFormatter.format",
				"[%1$tF %1$tT] [%4$-7s] %5$s %n"); 
		log = Logger.getLogger("UpdaterDpu");
	}

	public static void main(String[] args) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try (InputStream resourceStream = loader.getResourceAsStream(APPLICATION_PROPERTIES)) {
			props.load(resourceStream);
			// The handler appends to the file, and the log directory must already exist. If it
			// throws, the catch skips the lines below and the logger keeps logging to the console.
			FileHandler handler = new FileHandler(System.getProperty("user.dir") + File.separator + "log" + File.separator + "updater.log", true);
			handler.setFormatter(new SimpleFormatter());
			
			log.setUseParentHandlers(false);
			log.addHandler(handler);
			log.setLevel(Level.INFO);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// With no arguments, the URI stays null and is passed on as null.
		if (args.length > 0) {
			uri = args[0];
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Locale curLocale = Locale.getDefault();
				ResourceBundle messages = ResourceBundle.getBundle("messages", curLocale);
				createAndShowGUI(messages, uri);
			}
		});
	}

	private static void createAndShowGUI(ResourceBundle messages, String uri) {
		try {
			UIManager.put("swing.boldMetal", Boolean.FALSE);
			// If setting the look and feel fails, the error is ignored and the default look stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
		JFrame frame = new JFrame(messages.getString("title"));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		UpdaterPanel contentPane = new UpdaterPanel(messages, props, uri, log);
		frame.setContentPane(contentPane);
		// Must come before pack, since a frame that is already displayable cannot change its
		// decoration.
		frame.setUndecorated(true);
		frame.pack();
		// Overrides the packed size with a fixed 640 by 400.
		frame.setSize(640, 400);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

}
