/*
 * Holds one validation error together with two position indices, optional field and structure
 * names, and a message built once at construction from the error's template and params. Callers
 * read it through the getters, toString or getInfo.
 */
package by.telvavan.ssf.flk.service.validation.util;

public class ValidationResult {

    private by.telvavan.ssf.flk.Error error;
    private Integer idx;
    private Integer jdx;
    private String fieldName;
    private String structureName;
    private String detailMessage;
    private String[] params;

    /**
     * With no indices given, idx is 0 and jdx stays null.
     */
    public ValidationResult(by.telvavan.ssf.flk.Error error, String... params) {
        this.params = params;
        this.error = error;
        this.idx = 0;
        setDetailMessage(error, params);
    }

    public ValidationResult(by.telvavan.ssf.flk.Error error, Integer idx, String... params) {
        this.params = params;
        this.error = error;
        this.idx = idx;
        setDetailMessage(error, params);
    }

    public ValidationResult(by.telvavan.ssf.flk.Error error, Integer idx, Integer jdx, String... params) {
        this.params = params;
        this.error = error;
        this.idx = idx;
        this.jdx = jdx;
        setDetailMessage(error, params);
    }

    public ValidationResult(String structureName, String fieldName, by.telvavan.ssf.flk.Error error, Integer idx, Integer jdx, String... params) {
        this.params = params;
        this.error = error;
        this.idx = idx;
        this.jdx = jdx;
        this.fieldName = fieldName;
        this.structureName = structureName;
        setDetailMessage(error, params);
    }

    public by.telvavan.ssf.flk.Error getError() {
        return error;
    }

    /**
     * The detail message is not rebuilt here, so it still reflects the error given to the
     * constructor.
     */
    public void setError(by.telvavan.ssf.flk.Error error) {
        this.error = error;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public Integer getJdx() {
        return jdx;
    }

    public void setJdx(Integer jdx) {
        this.jdx = jdx;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    /**
     * Formats the template with params; if formatting throws, for example on a placeholder with no
     * matching argument, the raw template is kept.
     */
    private void setDetailMessage(final by.telvavan.ssf.flk.Error error, final String... params) {
        try {
            detailMessage = String.format(error.getMsg(), (Object[]) params);
        } catch (Exception e) {
            detailMessage = error.getMsg();
        }
    }

    /**
     * Returns the same array that was passed to the constructor, not a copy.
     */
    public String[] getParams() {
        return params;
    }

    @Override
    public String toString() {
        return detailMessage;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getStructureName() {
        return structureName;
    }

    /**
     * Semicolon-joined summary in which unset values appear as null, e.g. idx 2 with nothing else
     * set gives 2;null;null;null;message.
     */
    public String getInfo() { return String.join(";", String.valueOf(idx), String.valueOf(jdx), fieldName, structureName, detailMessage); }
}
