/*
 * JNA binding to the native checklib library, exposing two file-check calls and a version query.
 */
package by.telvavan.ssf.flk.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public interface Checklib extends Library {

    /**
     * The library is loaded when the interface initializes, and the synchronized wrapper makes
     * concurrent callers share one lock.
     */
    Checklib INSTANCE = (Checklib) Native.synchronizedLibrary(Native.load("checklib", Checklib.class));
    
    /**
     * Native code can write back a pointer and an int through the two by-reference arguments.
     */
    int CHECKFILE_FOR_WEBSERVICE_EX(String p_part, byte[] p_body, int size, String p_clspath, String shortclasspath, PointerByReference AnswerPointer, IntByReference size_Answer);

    int CHECKFILE_FOR_WEBSERVICE_SALARY(String p_part, byte[] p_body, int size, byte[] p_salarysdpu, int size_salarysdpu, String shortclasspath, PointerByReference AnswerPointer, IntByReference size_Answer);

    String GET_VERSION();

}
