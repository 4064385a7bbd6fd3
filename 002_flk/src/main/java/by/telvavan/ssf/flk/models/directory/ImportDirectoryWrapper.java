/*
 * Mutable Lombok data holder with one list per directory record type, including insured persons,
 * OKIG and DimissCause entries. Jackson can fill it field by field through the generated setters.
 */
package by.telvavan.ssf.flk.models.directory;

import by.telvavan.ssf.flk.models.InsuredPerson;

import com.fasterxml.jackson.annotation.JsonAlias;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Data
@ToString
public class ImportDirectoryWrapper {
    /**
     * Every list starts empty, so a list absent from the input reads as an empty list rather than
     * null when the object comes from the no-argument constructor.
     */
    @Setter(AccessLevel.PUBLIC)
    @Getter(AccessLevel.PUBLIC)
    private List<Country> countryList = new ArrayList<>();

    @Setter(AccessLevel.PUBLIC)
    @Getter(AccessLevel.PUBLIC)
    private List<ActivityType> activityTypeList = new ArrayList<>();

    /**
     * On reading, Jackson accepts this list under either key spelling; on writing, it uses the
     * field name lowSalaryList.
     */
    @Setter(AccessLevel.PUBLIC)
    @JsonAlias({"lowSalaryList", "lowSolaryList"})
    @Getter(AccessLevel.PUBLIC)
    private List<LowSalary> lowSalaryList = new ArrayList<>();

    @Setter(AccessLevel.PUBLIC)
    @Getter(AccessLevel.PUBLIC)
    private List<Rate> rateList = new ArrayList<>();

    @Setter(AccessLevel.PUBLIC)
    @Getter(AccessLevel.PUBLIC)
    private List<AverageSalary> averageSalaryList = new ArrayList<>();

    @Setter(AccessLevel.PUBLIC)
    @Getter(AccessLevel.PUBLIC)
    private List<InsuredPerson> insuredPersonList = new ArrayList<>();

    @Setter(AccessLevel.PUBLIC)
    @Getter(AccessLevel.PUBLIC)
    private List<Okig> okigList = new ArrayList<>();

    @Setter(AccessLevel.PUBLIC)
    @Getter(AccessLevel.PUBLIC)
    private List<DimissCause> dimissCauses = new ArrayList<>();
}
