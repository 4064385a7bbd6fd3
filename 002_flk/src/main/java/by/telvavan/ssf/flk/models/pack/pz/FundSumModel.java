/*
 * Holds five BigDecimal fund amounts; Lombok @Data generates accessors, equals, hashCode and
 * toString.
 */
package by.telvavan.ssf.flk.models.pack.pz;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class FundSumModel {
    private BigDecimal vpl4Fund;
    private BigDecimal bln4Fund;
    private BigDecimal wst4Fund;
    private BigDecimal vzn4Fund;
    private BigDecimal upl4Fund;
}
