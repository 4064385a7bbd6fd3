/*
 * Unchecked exception whose message is kept both as the standard exception message and in a field
 * returned by getMsg.
 */
package by.telvavan.ssf.flk.exeption;

public class DuplicateExceptionInFile extends RuntimeException {

    private static final long serialVersionUID = 4381284132506927831L;

    private String msg;

    public DuplicateExceptionInFile(String msg) {
        super(msg);
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
