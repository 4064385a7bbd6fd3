/*
 * Holds one validation failure: the Error, an index idx, an optional second index jdx, the raw
 * params, and a detail message built once at construction by filling the error's message template
 * with those params.
 */
package by.telvavan.ssf.flk.validation.util;

import by.telvavan.ssf.flk.Error;

public class ValidationResult {
    private Error error;
    private Integer idx;
    private Integer jdx;
    private String detailMessage;
    private String[] params;

    /**
     * This form leaves jdx null.
     */
    public ValidationResult(Error error, Integer idx,String... params) {
        this.params = params;
        this.error = error;
        this.idx = idx;
        try {
            // With template "%s is empty" and params {"Name"}, the message is "Name is empty"; if
            // the template needs more arguments than given, String.format throws and the catch
            // keeps the raw template.
            this.detailMessage = String.format(error.getMsg(), params);
        } catch (Exception ex) {
            this.detailMessage = error.getMsg();
        }
    }

    public ValidationResult(Error error, Integer idx, Integer jdx, String... params) {
        this.params = params;
        this.error = error;
        this.idx = idx;
        this.jdx = jdx;
        try {
            this.detailMessage = String.format(error.getMsg(), params);
        } catch (Exception ex) {
            this.detailMessage = error.getMsg();
        }
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    /**
     * Unboxing idx here throws NullPointerException when it was constructed as null.
     */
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

    public String[] getParams() {
        return params;
    }

    @Override
    public String toString() {
        return detailMessage;
    }
}
