/*
 * Holds one record of a pack: four strings plus the r1 and r2 lists, serialized with null fields
 * left out.
 */
package by.telvavan.ssf.flk.models.inner.pu2;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * With NON_NULL, empty strings and empty lists are still written out.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SecondPuData {

    String ils;

    String fzl;

    String izl;

    String ozl;
    List<HireDismissInfoData> r1;
    List<PU2R2Data> r2;
}
