/*
 * Keeps one shared, lazily loaded copy of the reference directories parsed from JSON. The data
 * comes either from bytes passed to the first getInstance call or from the classpath resource
 * /directories.json. The lookup methods all go through getDirectories(), which reads the resource
 * on first use when nothing is loaded. The private readers log and swallow failures, so
 * directories can stay null and a later call tries again. recordFileDirectories writes a
 * pretty-printed copy into the project's source resources, but only when classes are not loaded
 * from a jar.
 */
package by.telvavan.ssf.flk.service;

import by.telvavan.ssf.flk.models.directory.DimissCause;
import by.telvavan.ssf.flk.models.directory.Directories;
import by.telvavan.ssf.flk.models.directory.Rank;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectoryInstance {

    private static final Logger log = LoggerFactory.getLogger(DirectoryInstance.class);

    /**
     * Both getInstance overloads create and publish this under the class lock, so only the first
     * call decides how the directories are loaded.
     */
    private static volatile DirectoryInstance instance = null;
    private Directories directories;
    /**
     * Parsing rejects extra content after the top-level value and repeated keys within an object,
     * while unknown properties are silently ignored.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .enable(JsonParser.Feature.STRICT_DUPLICATE_DETECTION);

    public DirectoryInstance() {
    }

    private DirectoryInstance(byte[] directory) {
        readDirectories(directory);
    }

    public static DirectoryInstance getInstance() {
        synchronized (DirectoryInstance.class) {
            if (instance == null) {
                instance = new DirectoryInstance();
            }
            return instance;
        }
    }

    /**
     * The bytes are used only when no instance exists yet. On any later call they are ignored and
     * the existing instance is returned unchanged.
     */
    public static DirectoryInstance getInstance(byte[] directory) {
        synchronized (DirectoryInstance.class) {
            if (instance == null) {
                instance = new DirectoryInstance(directory);
            }
            return instance;
        }
    }

    /**
     * Loads from the classpath resource on first use. If that read fails this returns null, and
     * the next call tries again.
     */
    public Directories getDirectories() {
        if (directories == null) {
            readDirectories();
        }
        return directories;
    }

    public void setDirectories(Directories directories) {
        this.directories = directories;
    }

    /**
     * Unlike the private readers, a parse failure here reaches the caller unchecked instead of
     * being logged, and the previous directories stay in place.
     */
    @SneakyThrows
    public void setDirectories(byte[] data) {
        this.directories = OBJECT_MAPPER.readValue(data, Directories.class);
    }

    /**
     * Rereads only the classpath resource. It replaces the loaded directories on success and keeps
     * them on failure.
     */
    public void reloadDirectories() {
        readDirectories();
    }

    /**
     * Only ranks with a non-empty index code count, and their codes come back in the order of the
     * ranks list.
     */
    public List<String> getCivilServantCodes() {
        return getDirectories()
                .getRanks()
                .stream()
                .filter(rank -> StringUtils.isNotEmpty(rank.getIndexCode()))
                .map(Rank::getCode)
                .collect(Collectors.toList());
    }

    /**
     * Returns a new empty Rank instead of null when directories are missing or no rank with a
     * non-empty index code matches. The first match in list order wins.
     */
    public Rank getCivilServantByCode(String code) {
        return Optional.ofNullable(getDirectories())
                .map(Directories::getRanks)
                .map(Collection::stream)
                .orElseGet(Stream::empty)
                .filter(rank -> StringUtils.isNotEmpty(rank.getIndexCode()))
                .filter(rank -> rank.getCode().equals(code))
                .findFirst()
                .orElseGet(Rank::new);
    }

    /**
     * Returns null, not an empty list, when the directories could not be loaded.
     */
    public List<DimissCause> getDismissCauses() {
        return Optional.ofNullable(getDirectories())
                .map(Directories::getDimissCauses)
                .orElse(null);
    }

    private void readDirectories() {
        try {
            directories = OBJECT_MAPPER.readValue(loadDirectory(), Directories.class);
        } catch (Exception e) {
            log.error("Error read directories.json!", e);
        }
    }

    /**
     * A null array falls back to the classpath resource. Failures are logged by message only,
     * leaving directories as it was.
     */
    private void readDirectories(byte[] directory) {
        try {
            if (directory == null)
                directory = loadDirectory();
            directories = OBJECT_MAPPER.readValue(directory, Directories.class);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }

    private byte[] loadDirectory() throws IOException {
        return IOUtils.toByteArray(getClass().getResourceAsStream("/directories.json"));
    }

    /**
     * For writing directories in resource folder
     *
     * @param directories directories to write
     */
    public void recordFileDirectories(Directories directories) {
        try {
            // This is the directory or jar the class was loaded from; writing proceeds only for a
            // directory.
            URL location = DirectoryInstance.class.getProtectionDomain().getCodeSource().getLocation();
            if (isNotStartedFromJar(location)) {
                log.info("RECORD directories.json");
                String pathToDirectories = getPathToDirectories(location);
                if (StringUtils.isNotEmpty(pathToDirectories)) {
                    File file = new File(pathToDirectories);
                    if (!file.exists())
                        file.createNewFile();
                    Writer writer = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8);
                    writer.write(OBJECT_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(directories));
                    writer.close();
                }
            }
        } catch (IOException | URISyntaxException e) {
            log.error(e.getMessage(), e);
        }
    }

    private boolean isNotStartedFromJar(URL urlLocation) {
        if (urlLocation != null) {
            String location = urlLocation.getPath().toLowerCase();
            log.info("PATH TO RECORD DIRECTORIES {}", location);
            // The path is lowercased first, so ".JAR" also matches. Both a plain jar path and a
            // nested jar URL ending in ".jar!/" are treated as jars.
            return !location.endsWith(".jar!/") && !location.endsWith(".jar");
        }
        return false;
    }

    private String getPathToDirectories(URL location) throws URISyntaxException {
        // A location of /work/app/target/classes/ gives parent /work/app/target and then
        // /work/app. The file therefore becomes /work/app/src/main/resources/directories.json.
        String urlWithoutFile = new File(location.toURI()).getParentFile().getParent();
        return urlWithoutFile + File.separator + "src" + File.separator + "main" + File.separator + "resources" + File.separator + "directories.json";
    }
}
