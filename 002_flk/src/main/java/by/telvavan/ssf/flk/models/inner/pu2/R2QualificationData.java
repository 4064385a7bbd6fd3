/*
 * Holds a flat set of string fields bound from JSON by Jackson, with Lombok generating the
 * accessors, value-based equality and toString.
 */
package by.telvavan.ssf.flk.models.inner.pu2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, and fields that are null
 * or empty strings are omitted when serializing.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class R2QualificationData {

    private String dfr22;

    private String dpr22;

    private String npr22;

    private String rzrd;

    private String ktgr;

    private String kls;
    private String klsgos;
}
