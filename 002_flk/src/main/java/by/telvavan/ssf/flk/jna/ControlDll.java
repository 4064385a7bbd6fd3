/*
 * Wraps the native pack-checking library behind a lazily created singleton. The constructor copies
 * the bundled default salary resource to the temp directory and caches its bytes in a static
 * field. Both `checkPack` overloads fall back to that default when the caller gives no usable
 * salary. One overload passes salary bytes, the other a file path. Each returns the library's
 * UTF-8 answer text only when the error code is non-zero, and an empty string otherwise.
 */
package by.telvavan.ssf.flk.jna;

import com.sun.jna.Platform;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ControlDll {
    private final static Logger log = LoggerFactory.getLogger(ControlDll.class);
    
    /**
     * Declared volatile so the double-checked locking in `getInstance` never hands out a partly
     * constructed object.
     */
    private static volatile ControlDll instance;

    private static String SALARY_NAME_IN_JAR = "salary.sdpu";
    /**
     * A separator is inserted only on non-Windows platforms, so on Windows the name is joined
     * directly onto the tmpdir value.
     */
    private static String SALARY_DEFAULT_PATH = System.getProperty("java.io.tmpdir") + (Platform.isWindows() ? "" : File.separator) + SALARY_NAME_IN_JAR;
    /**
     * Filled once by `copyDefaultSalaryFromJar` during construction; the check methods and
     * `getDefaultSalary` read it.
     */
    private static byte[] SALARY_DEFAULT_BYTE;

    /**
     * The first check runs without the lock for speed; the second, inside the lock, stops two
     * racing threads from each building an instance and copying the resource twice.
     */
    public static ControlDll getInstance() {
        ControlDll localInstance = instance;
        if (localInstance == null) {
            synchronized (ControlDll.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new ControlDll();
                }
            }
        }
        return localInstance;
    }

    private ControlDll() {
        log.trace("create new ControlDll()");
        copyDefaultSalaryFromJar();
    }

    /**
     * Decodes the cached default salary bytes with the platform default charset.
     */
    public String getDefaultSalary() {
        return new String(SALARY_DEFAULT_BYTE);
    }

    /**
     * On a link failure the error message is returned in place of a version, so the log prefix in
     * the check methods is always a string.
     */
    public String getVersion() {
        try {
            return Checklib.INSTANCE.GET_VERSION();
        }catch (UnsatisfiedLinkError e) {
            log.error(e.getMessage());
            return e.getMessage();
        }
    }

    public String checkPack(String packName, byte[] packData, byte[] salaryData, String shortClassPath){
        return checkPackImpl(packName, packData, salaryData, shortClassPath);
    }

    public String checkPack(String packName, byte[] packData, String pathToSalary, String shortClassPath){
        String retVal = "";
        StringBuilder logging = new StringBuilder("checklib (ver. " + getVersion() + "); errorCode=");
        PointerByReference answer = new PointerByReference();
        IntByReference sizeAnswer = new IntByReference();
        // The path is resolved first, so an empty, null or missing path reaches the library as the
        // temp-directory default.
        int errorCode = Checklib.INSTANCE.CHECKFILE_FOR_WEBSERVICE_EX(packName, packData, packData.length, checkPathToSalaryFile(pathToSalary), shortClassPath, answer, sizeAnswer);
        logging.append(errorCode);
        if(errorCode != 0) {
            // The answer is read only when `errorCode` is non-zero, taking exactly `sizeAnswer`
            // bytes from the native pointer; a zero code yields "".
            retVal = new String(answer.getValue().getByteArray(0, sizeAnswer.getValue()), Charset.forName("UTF-8"));
            logging.append("; answer=").append(retVal);
        }
        log.debug(logging.toString());
        return retVal;
    }


    private String checkPackImpl(String packName, byte[] packData, byte[] salaryData, String shortClassPath){
        String retVal = "";
        StringBuilder logging = new StringBuilder("checklib (ver. " + getVersion() + "); errorCode=");
        PointerByReference answer = new PointerByReference();
        IntByReference sizeAnswer = new IntByReference();
        // When `salaryData` is null, the cached default bytes and their own length are passed, so
        // the pointer and length always describe the same array.
        int errorCode = Checklib.INSTANCE.CHECKFILE_FOR_WEBSERVICE_SALARY(
                packName, packData, packData.length, (salaryData != null) ? salaryData : SALARY_DEFAULT_BYTE,
                (salaryData != null) ? salaryData.length : SALARY_DEFAULT_BYTE.length, shortClassPath, answer, sizeAnswer);
        logging.append(errorCode);
        if(errorCode != 0) {
            retVal = new String(answer.getValue().getByteArray(0, sizeAnswer.getValue()), Charset.forName("UTF-8"));
            logging.append("; answer=").append(retVal);
        }
        log.debug(logging.toString());
        return retVal;
    }

    private void copyDefaultSalaryFromJar() {
        try {
            InputStream resourceAsStream = this.getClass().getResourceAsStream("/" + SALARY_NAME_IN_JAR);
            // `REPLACE_EXISTING` lets each process overwrite a copy left from an earlier run; the
            // bytes are then read back from that file. On IOException only a log entry is written.
            Files.copy(resourceAsStream, Paths.get(SALARY_DEFAULT_PATH), StandardCopyOption.REPLACE_EXISTING);
            SALARY_DEFAULT_BYTE = Files.readAllBytes(Paths.get(SALARY_DEFAULT_PATH));
            log.debug("Copy salary.sdpu from jar. DEFAULT_PATH_SALARY=" + SALARY_DEFAULT_PATH + "; SALARY_DEFAULT_BYTE.length=" + SALARY_DEFAULT_BYTE.length);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Yields the default path in three cases: "" gives it directly, "/x/missing.sdpu" gives it
     * with a warning, and null gives it via the caught NullPointerException from `isEmpty`.
     */
    private String checkPathToSalaryFile(String pathToSalary) {
        try {
            if (pathToSalary.isEmpty()) {
                return SALARY_DEFAULT_PATH;
            }
            File fileSalary = new File(pathToSalary);
            if (!fileSalary.exists()) {
                pathToSalary = SALARY_DEFAULT_PATH;
                log.warn("File " + fileSalary.getPath() + " not exist! " + "pathToSalary=" + pathToSalary);
            }
        } catch (NullPointerException e) {
            log.warn(e.getMessage());
            pathToSalary = SALARY_DEFAULT_PATH;
        }
        log.debug("active pathToSalary: " + pathToSalary);
        return pathToSalary;
    }

}
