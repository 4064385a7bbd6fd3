/*
 * Holds one record of a zu1 form as plain fields, with Lombok @Data generating accessors, equals,
 * hashCode and toString; Zu1MainData keeps these in a list.
 */
package by.telvavan.ssf.flk.models.inner.zu1;

import lombok.Data;

@Data
public class Zu1Data {
    private Integer num;
    private String  ils;
    private String  fzl;
    private String  izl;
    private String  ozl;
    private String  numMed;
    private String  dfromIns;
    private String  dfromMed;
    private String  dtoMed;
    private Integer prMed;
    private Integer prRel;
    private Integer prJoin;
    private String  ddog;
    private String  ndog;

}
