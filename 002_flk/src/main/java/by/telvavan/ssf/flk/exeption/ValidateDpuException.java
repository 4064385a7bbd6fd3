package by.telvavan.ssf.flk.exeption;

/**
 * Исключения, возникающие при валидации данных ДПУ
 */
public class ValidateDpuException extends Exception {

    /**
     * Creates exception with specified message.
     *
     * @param msg exception message.
     */
    public ValidateDpuException(String msg) {
        super(msg);
    }

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;
}
