/*
 * Unchecked exception for a malformed input line that stores the line text, the message and a line
 * number.
 */
package by.telvavan.ssf.flk.exeption;

public class InvalidFormatException extends RuntimeException {
    private static final long serialVersionUID = 4381284132506927831L;

    private final String line;

    private final String msg;

    private final int linerNumber;

    public InvalidFormatException(String msg, String line, int linerNumber) {
        // Example: line "abc" with msg "bad" gives getMessage() "abc\nbad".
        super(line + "\n" + msg);
        this.line = line;
        this.msg = msg;
        this.linerNumber = linerNumber;
    }

    public String getLine() {
        return line;
    }

    public String getMsg() {
        return msg;
    }

    public int getLinerNumber() {
        return linerNumber;
    }
}
