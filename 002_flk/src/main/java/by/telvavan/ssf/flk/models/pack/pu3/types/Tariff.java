/*
 * Holds three tariff rates (tarp, tarw and tars) and compares them by numeric value through
 * compareTo, so 6 and 6.0 match. equalsForDirectory loosens the match against a reference tariff
 * by letting tarp be higher by a whole 0 to 3. isTariffSocStrah and isTariffZero test fixed rate
 * patterns, and getTariffValue hands the tariff to eTariffValues for lookup. Lombok generates the
 * getters, setters, toString and the no-arg and all-args constructors.
 */
package by.telvavan.ssf.flk.models.pack.pu3.types;

import by.telvavan.ssf.flk.constants.pu3enums.eTariffType;
import by.telvavan.ssf.flk.constants.pu3enums.eTariffValues;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

  @Getter
  @Setter
  @ToString
  @NoArgsConstructor
  @AllArgsConstructor
  public class Tariff {
      private BigDecimal tarp;
      private BigDecimal tars;
      private BigDecimal tarw;

      /**
       * The arguments are taken in the order tarp, tarw, tars. The Lombok all-args constructor
       * takes its BigDecimal arguments in field order instead: tarp, tars, tarw.
       */
      public Tariff(Double tarp, Double tarw, Double tars) {
          setTarp(new BigDecimal(tarp));
          setTarw(new BigDecimal(tarw));
          setTars(new BigDecimal(tars));
      }

      /**
       * All three rates must match by value, and scale is ignored.
       */
      public boolean equals(Tariff arg){
          return getTarp().compareTo(arg.getTarp()) == 0 &&
                 getTarw().compareTo(arg.getTarw()) == 0 &&
                 getTars().compareTo(arg.getTars()) == 0;
      }

      public boolean equals(BigDecimal tarp, BigDecimal tarw, BigDecimal tars ){
          return  getTarp().compareTo(tarp) == 0 &&
                  getTarw().compareTo(tarw) == 0 &&
                  getTars().compareTo(tars) == 0;
      }

    /**
     *  Сравнение с тарифом справочника: при ненулевом tarp
     *  допускается превышение tarp справочника на 0..3
     */
    public boolean equalsForDirectory(Tariff arg){
        // When this tarp is zero, no tolerance applies and all three rates must match exactly.
        if(tarp.compareTo(BigDecimal.ZERO)==0) return equals(arg);
        BigDecimal temp = new BigDecimal(0).add(arg.getTarp());
        // For example, with a reference tarp of 28 and equal tarw and tars, a tarp of 30 matches
        // at the +2 step, while 32 does not match.
        return  equals(temp,arg.getTarw(),arg.getTars()) ||
                equals(temp.add(new BigDecimal(1)),arg.getTarw(),arg.getTars()) ||
                equals(temp.add(new BigDecimal(2)),arg.getTarw(),arg.getTars()) ||
                equals(temp.add(new BigDecimal(3)),arg.getTarw(),arg.getTars());
    }

      /**
       *  Тариф для выборки по соций страху
       */
      public boolean isTariffSocStrah(){
          // A null rate counts as zero here. The result is true only when tarw and tarp are zero
          // and tars is 6, for example 0, 0, 6.00.
          return  (tarw==null? BigDecimal.ZERO :tarw).compareTo(BigDecimal.ZERO)==0 &&
                  (tarp==null? BigDecimal.ZERO :tarp).compareTo(BigDecimal.ZERO)==0 &&
                  (tars==null? BigDecimal.ZERO :tars).compareTo(new BigDecimal(6))==0 ;
      }

      /**
       * Unlike isTariffSocStrah, a null rate gives false here. Any other eTariffType constant also
       * gives false.
       */
      public boolean isTariffZero(eTariffType tariff){
          switch (tariff){
              case WORK    : return getTarw()!=null && getTarw().compareTo(BigDecimal.ZERO)==0;
              case PENSION : return getTarp()!=null && getTarp().compareTo(BigDecimal.ZERO)==0;
              case SOCIAL  : return getTars()!=null && getTars().compareTo(BigDecimal.ZERO)==0;
              default: return false;
          }
      }

  /**
   * After clear, isTariffZero returns false for every type, and isTariffSocStrah returns false
   * because tars then counts as zero.
   */
  public void clear(){
    this.tarp = null;
    this.tars = null;
    this.tarw = null;
  }

  public eTariffValues getTariffValue(){
      return eTariffValues.getValue(this);
  }

}
