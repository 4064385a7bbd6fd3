/*
 * Turns a JSON payload of a second-type PU package into an AbstractPackage of PU2 records. The
 * bytes are parsed into ExportSecondPuPack, then optionally checked for version "3.0" and for
 * bean-validation constraints. Header fields are then copied onto the package, and each data entry
 * is rebuilt as a PU2 with its hire/dismissal rows, positions and qualifications. Person entries
 * are gathered in order, and a repeated insurance number stops the import with DuplicateException.
 */
package by.telvavan.ssf.flk.service.imports;

import by.telvavan.ssf.flk.domain.pack.AbstractPackage;
import by.telvavan.ssf.flk.domain.pack.PackageSubtype;
import by.telvavan.ssf.flk.domain.pack.pu2.DimissalInfo;
import by.telvavan.ssf.flk.domain.pack.pu2.HireDismissInfo;
import by.telvavan.ssf.flk.domain.pack.pu2.HireInfo;
import by.telvavan.ssf.flk.domain.pack.pu2.PU2;
import by.telvavan.ssf.flk.domain.pack.pu2.PU2R2;
import by.telvavan.ssf.flk.domain.pack.pu2.PU2R2Position;
import by.telvavan.ssf.flk.domain.pack.pu2.PU2R2Qualification;
import by.telvavan.ssf.flk.domain.pack.pu2.QualificationCategory;
import by.telvavan.ssf.flk.domain.pack.pu2.StatesQualificationCategory;
import by.telvavan.ssf.flk.domain.pack.pu2.integration.ExportSecondPu;
import by.telvavan.ssf.flk.domain.pack.pu2.integration.ExportSecondPuPack;
import by.telvavan.ssf.flk.exeption.DuplicateException;
import by.telvavan.ssf.flk.exeption.InvalidFormatException;
import by.telvavan.ssf.flk.service.validation.util.StringValidation;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-instance state; ImportService keeps one instance and calls importData on it.
 */
public class PU2Import {

    private static final Logger log = LoggerFactory.getLogger(PU2Import.class);


    /**
     * Shared by all instances. Trailing content after the root JSON value makes readValue throw,
     * and so do repeated field names within one object. Date fields are parsed with the pattern
     * from StringValidation.
     */
    private static ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .setDateFormat(new SimpleDateFormat(StringValidation.LOCAL_DATE_PATTERN))
            .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
            .enable(JsonParser.Feature.STRICT_DUPLICATE_DETECTION);

    /**
     * With validateMeta false, neither the version nor the constraints are checked, and the object
     * is mapped exactly as parsed.
     */
    protected AbstractPackage<PU2> importData (byte[] data, boolean validateMeta) throws DuplicateException, IOException {


        // Parsing happens before any check, so malformed JSON fails with Jackson's IOException
        // whatever validateMeta is.
        ExportSecondPuPack exportSecondPuPack = OBJECT_MAPPER.readValue(data, ExportSecondPuPack.class);

        if (validateMeta) {
            // The version must be exactly the string 3.0, so "3" or "3.00" fail here before any
            // constraint check runs.
            if (!exportSecondPuPack.getVer().equals("3.0")) {
                throw new InvalidFormatException("Неверная версия файла!!! Актуальная - \"3.0\", в файле указана - \"" + exportSecondPuPack.getVer() + "\"", "",   0);
            }
            // A fresh validator factory is built on every call that checks metadata.
            Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
            Set<ConstraintViolation<ExportSecondPuPack>> constraintViolations = validator.validate(exportSecondPuPack);
            // All violation messages are collected, one per line, so the single IOException
            // reports every broken constraint at once rather than just the first.
            StringBuilder builder = new StringBuilder();
            for (ConstraintViolation<ExportSecondPuPack> constraintViolation : constraintViolations) {
                log.trace("error: " + constraintViolation.getMessage());
                builder.append(constraintViolation.getMessage()).append("\n");
            }
            if (!constraintViolations.isEmpty()) {
                throw new IOException(builder.toString());
            }
        }
        // Name and alias both take the pck value; the organization name is passed through
        // toCyrillic.
        AbstractPackage<PU2>  secondPuPack = new AbstractPackage<>();
            secondPuPack.setName(exportSecondPuPack.getPck());
            secondPuPack.setForm(exportSecondPuPack.getForma());
            secondPuPack.setFormDate(exportSecondPuPack.getDdoc());
            secondPuPack.setQuarter(exportSecondPuPack.getKv());
            secondPuPack.setAlias(exportSecondPuPack.getPck());
            secondPuPack.setOrganizationName(StringValidation.toCyrillic(exportSecondPuPack.getPlat()));
            secondPuPack.setPhone(exportSecondPuPack.getTel());
            // Only type 2 marks a revoking package; any other value, for example 1 or 0, gives
            // SOURCE.
            secondPuPack.setPackageSubtype(exportSecondPuPack.getType() == 2 ? PackageSubtype.REVOKE : PackageSubtype.SOURCE);
            secondPuPack.setUnp(exportSecondPuPack.getUnp());
            secondPuPack.setUnpf(exportSecondPuPack.getUnpf());
            // Year arrives as a string and is parsed, so "2023" becomes 2023; a non-numeric value
            // throws NumberFormatException.
            secondPuPack.setYear(Integer.parseInt(exportSecondPuPack.getYear()));
        // With null or empty data, setData is skipped and the package is returned with only its
        // header fields set here.
        if (CollectionUtils.isNotEmpty(exportSecondPuPack.getData())) {
            List<PU2> pu2List = new ArrayList<>();
            // Each person entry is built fully, nested rows included, before the duplicate check,
            // so a duplicate is found only after its own rows are mapped.
            for (ExportSecondPu exportSecondPu : exportSecondPuPack.getData()) {
                    PU2 pu2 = new PU2();
                    List<HireDismissInfo> hireDismissInfo = new ArrayList<>();

                    List<PU2R2> pu2R2List = new ArrayList<>();

                    // Each r1 row becomes one HireDismissInfo that pairs its hire part (employment
                    // date, order date and number, part-time code) with its dismissal part. Every
                    // date goes through StringValidation.getDateOrNull.
                    if (CollectionUtils.isNotEmpty(exportSecondPu.getR1())) {
                        exportSecondPu.getR1().forEach(exportHireDismissInfo -> {
                            HireDismissInfo dismissInfo = new HireDismissInfo();

                            HireInfo hireInfo = new HireInfo();
                            hireInfo.setEmploymentDate(StringValidation.getDateOrNull(exportHireDismissInfo.getDfr1()));
                            hireInfo.setOrderDate(StringValidation.getDateOrNull(exportHireDismissInfo.getDpr11()));
                            hireInfo.setOrderNumber(exportHireDismissInfo.getNpr11());
                            hireInfo.setPartTimeJobCode(exportHireDismissInfo.getSovm());

                            DimissalInfo dimissalInfo = new DimissalInfo();
                            dimissalInfo.setDismissDate(StringValidation.getDateOrNull(exportHireDismissInfo.getDto1()));
                            dimissalInfo.setDismissGroundsCode(exportHireDismissInfo.getKoduv1());
                            dimissalInfo.setOrderDate(StringValidation.getDateOrNull(exportHireDismissInfo.getDpr12()));
                            dimissalInfo.setOrderNumber(exportHireDismissInfo.getNpr12());

                            dismissInfo.setHireInfo(hireInfo);
                            dismissInfo.setDimissalInfo(dimissalInfo);
                            hireDismissInfo.add(dismissInfo);

                        });
                    }
                    // Each r2 entry becomes a PU2R2 carrying the position code, names and
                    // part-time code, plus nested lists built from r22 and r23.
                    if (CollectionUtils.isNotEmpty(exportSecondPu.getR2())) {

                        exportSecondPu.getR2().forEach(exportR2 -> {

                            PU2R2 pu2R2 = new PU2R2();

                            pu2R2.setPositionCode(exportR2.getProf2());
                            pu2R2.setNamePosition(exportR2.getNameprf());
                            pu2R2.setNameSubdivision(exportR2.getPodr());
                            pu2R2.setPartTimeCode(exportR2.getSovm());


                            // Both lists are created before the checks and always attached, so a
                            // position without r22 or r23 rows gets empty lists rather than null.
                            List<PU2R2Position> pu2_R_2PositionList = new ArrayList<>();
                            List<PU2R2Qualification> pu2R2_QualificationList = new ArrayList<>();

                            // Each r22 row gives a position-level hire and dismissal pair, built
                            // the same way as the r1 rows but with kod as the part-time code.
                            if (CollectionUtils.isNotEmpty(exportR2.getR22())) {

                                exportR2.getR22().forEach(exportR2_2 -> {
                                    PU2R2Position pu2_R_2Position = new PU2R2Position();
                                    HireInfo hireInfo = new HireInfo();
                                    hireInfo.setEmploymentDate(StringValidation.getDateOrNull(exportR2_2.getDfr3()));
                                    hireInfo.setOrderDate(StringValidation.getDateOrNull(exportR2_2.getDpr31()));
                                    hireInfo.setOrderNumber(exportR2_2.getNpr31());
                                    hireInfo.setPartTimeJobCode(exportR2_2.getKod());
                                    pu2_R_2Position.setHireInfo(hireInfo);

                                    DimissalInfo dimissalInfo = new DimissalInfo();
                                    dimissalInfo.setDismissDate(StringValidation.getDateOrNull(exportR2_2.getDto3()));
                                    dimissalInfo.setOrderDate(StringValidation.getDateOrNull(exportR2_2.getDpr32()));
                                    dimissalInfo.setOrderNumber(exportR2_2.getNpr32());
                                    dimissalInfo.setDismissGroundsCode(exportR2_2.getKoduv3());
                                    pu2_R_2Position.setDimissalInfo(dimissalInfo);
                                    pu2_R_2PositionList.add(pu2_R_2Position);

                                });

                            }

                            // Each r23 row splits into the assignment record (date, order date,
                            // order number) and the held grades: discharge, category, work class
                            // and civil servant class.
                            if (CollectionUtils.isNotEmpty(exportR2.getR23())) {

                                exportR2.getR23().forEach(exportR2_3 -> {
                                    PU2R2Qualification pu2R2_Qualification = new PU2R2Qualification();

                                    QualificationCategory qualificationCategory = new QualificationCategory();
                                    qualificationCategory.setAssignmentDate(StringValidation.getDateOrNull(exportR2_3.getDfr22()));
                                    qualificationCategory.setOrderDate(StringValidation.getDateOrNull(exportR2_3.getDpr22()));
                                    qualificationCategory.setOrderNumber(exportR2_3.getNpr22());
                                    pu2R2_Qualification.setQualificationCategory(qualificationCategory);


                                    StatesQualificationCategory states = new StatesQualificationCategory();
                                    states.setDischarge(exportR2_3.getRzrd());
                                    states.setCategory(exportR2_3.getKtgr());
                                    states.setWorkClass(exportR2_3.getKls());
                                    states.setCivilServantClass(exportR2_3.getKlsgos());
                                    pu2R2_Qualification.setStatesQualificationCategory(states);

                                    pu2R2_QualificationList.add(pu2R2_Qualification);

                                });

                            }

                            pu2R2.setPu2R2Position(pu2_R_2PositionList);
                            pu2R2.setPu2R2Qualification(pu2R2_QualificationList);

                            pu2R2List.add(pu2R2);
                        });

                    }
                    // Names go through toCyrillic and the insurance number through toLatin before
                    // the duplicate check, so the comparison sees the converted number.
                    pu2.setFirstName(StringValidation.toCyrillic(exportSecondPu.getIzl()));
                    pu2.setLastName(StringValidation.toCyrillic(exportSecondPu.getFzl()));
                    pu2.setInsuranceNumber(StringValidation.toLatin(exportSecondPu.getIls()));
                    pu2.setMiddleName(StringValidation.toCyrillic(exportSecondPu.getOzl()));
                    pu2.setHireDismissInfo(hireDismissInfo);
                    pu2.setPu2R2List(pu2R2List);

                    // Reject a repeated insurance number unless it is the temporary one
                    if (pu2List.stream().anyMatch(secondPuOld ->
                            StringUtils.isNotBlank(pu2.getInsuranceNumber())
                                    && StringUtils.isNotBlank(secondPuOld.getInsuranceNumber())
                                    && !StringValidation.TEMPORARY_NUMBER.equalsIgnoreCase(pu2.getInsuranceNumber())
                                    && pu2.getInsuranceNumber().equalsIgnoreCase(secondPuOld.getInsuranceNumber()))) {
                        // Only entries already added to pu2List are compared, so the second
                        // occurrence throws and stops the whole import. Case is ignored, so
                        // ab1234567 after AB1234567 fails, while blank numbers never clash.
                        throw new DuplicateException(pu2.getInsuranceNumber());
                    }
                    // Data entries keep their input order in the resulting list.
                    pu2List.add(pu2);
            }
                secondPuPack.setData(pu2List);
        }
        return secondPuPack;
    }

}
