/*
 * Carries the portal-side state of a package, on top of the fields inherited from CommonObject.
 * That state is the portal id and ticket, status, package and document type, file id and name, and
 * the send date. Lombok generates accessors and toString.
 */
package by.telvavan.ssf.flk.models;

import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.constants.PortalDocType;
import by.telvavan.ssf.flk.constants.PortalStatus;
import by.telvavan.ssf.flk.models.pack.CommonObject;
import by.telvavan.ssf.flk.serializer.LocalDateDeserializer;
import by.telvavan.ssf.flk.serializer.LocalDateSerializer;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.time.LocalDate;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Data
@ToString
public class PortalObject extends CommonObject {

    private Integer portalId;
    private PortalStatus portalStatus;
    private PackageType packageType;
    private String portalTicket;
    private Integer fileId;
    private String filename;

    /**
     * sendDate is written and read through the project's own LocalDate serializer and
     * deserializer, so its JSON form is set by those classes rather than by Jackson defaults.
     */
    @JsonSerialize(using = LocalDateSerializer.class)
    @JsonDeserialize(using = LocalDateDeserializer.class)
    private LocalDate sendDate;

    private PortalDocType portalDocType;
}
