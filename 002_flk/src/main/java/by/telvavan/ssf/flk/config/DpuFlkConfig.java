/*
 * Loads application.properties from the classpath into a static Properties object through a lazily
 * created singleton. Callers obtain the instance with getInstance and then read values by key with
 * getProperty.
 */
package by.telvavan.ssf.flk.config;

import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpuFlkConfig {

    private static final Logger log = LoggerFactory.getLogger(DpuFlkConfig.class);

    private static DpuFlkConfig INSTANCE;
    private static Properties prop = new Properties();

    private DpuFlkConfig() {
        try {
            try (InputStream input = getClass().getClassLoader().getResourceAsStream("application.properties")) {
                prop.load(input);
                log.trace("loaded file application.properties");
            }
        } catch (Exception e) {
            // A missing resource or a read failure is only logged here, so the properties stay
            // empty and every lookup returns null.
            log.error(e.getMessage());
        }

    }

    /**
     * getInstance - get instance config
     *
     * @return instance
     */
    public static DpuFlkConfig getInstance() {
        DpuFlkConfig localInstance = INSTANCE;
        if (localInstance == null) {
            synchronized (DpuFlkConfig.class) {
                // Re-reading the field inside the lock makes a thread that waited reuse the
                // instance another thread created, instead of loading the file a second time.
                localInstance = INSTANCE;
                if (localInstance == null) {
                    INSTANCE = localInstance = new DpuFlkConfig();
                }
            }
        }
        return localInstance;
    }


    /**
     * getProperty - getter of property by name
     *
     * @param name name of property
     * @return property related of name
     */
    public String getProperty(String name) {
        // Returns null for a key that is absent.
        return prop.getProperty(name);
    }
}
