/*
 * Directory model holding one subdivision name; Lombok generates its accessors.
 */
package by.telvavan.ssf.flk.models.directory;

import by.telvavan.ssf.flk.models.pack.CommonObject;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and hash use only nameSubdivision and ignore fields inherited from CommonObject.
 */
@Data
@ToString
@EqualsAndHashCode(callSuper = false)
public class SubdivisionName extends CommonObject {
    private String nameSubdivision;
}
