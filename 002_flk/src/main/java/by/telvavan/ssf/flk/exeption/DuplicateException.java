package by.telvavan.ssf.flk.exeption;

/**
 * Исключение параметра при создании нового поля, если оно уже существует
 */
public class DuplicateException extends Exception {

    /**
     * Creates exception with specified message.
     *
     * @param msg exception message
     */
    public DuplicateException(String msg) {
        super(msg);
    }

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;
}
