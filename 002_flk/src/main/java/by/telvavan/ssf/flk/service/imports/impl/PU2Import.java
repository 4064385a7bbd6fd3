/*
 * Turns a JSON byte array into an AbstractPackage of PU2 records. The bytes are parsed to a tree,
 * checked by Pu2ValidateNodeService and bound to SecondPuPack. When validateMeta is true, the
 * bound object is then checked for the expected version and for Bean Validation constraints before
 * any mapping happens. Header fields are copied onto the package, and each data entry becomes a
 * PU2 holding its R1 hire/dismissal pairs and its R2 positions and qualifications. Entries keep
 * their input order, and a repeated insurance number stops the whole import with a
 * DuplicateException.
 */
package by.telvavan.ssf.flk.service.imports.impl;

import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.exeption.DuplicateException;
import by.telvavan.ssf.flk.exeption.InvalidFormatException;
import by.telvavan.ssf.flk.mapper.NodeObjectMapper;
import by.telvavan.ssf.flk.models.inner.pu2.SecondPuData;
import by.telvavan.ssf.flk.models.inner.pu2.SecondPuPack;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pu2.DimissalInfo;
import by.telvavan.ssf.flk.models.pack.pu2.HireDismissInfo;
import by.telvavan.ssf.flk.models.pack.pu2.HireInfo;
import by.telvavan.ssf.flk.models.pack.pu2.PU2;
import by.telvavan.ssf.flk.models.pack.pu2.PU2R2;
import by.telvavan.ssf.flk.models.pack.pu2.PU2R2Position;
import by.telvavan.ssf.flk.models.pack.pu2.PU2R2Qualification;
import by.telvavan.ssf.flk.models.pack.pu2.QualificationCategory;
import by.telvavan.ssf.flk.models.pack.pu2.StatesQualificationCategory;
import by.telvavan.ssf.flk.service.validation.node.Pu2ValidateNodeService;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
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

public class PU2Import {

    private final static Logger log = LoggerFactory.getLogger(PU2Import.class);
    /**
     * Mapper used when validateMeta is true. Dates bind with the dd/MM/yyyy pattern and unknown
     * properties are ignored. A repeated key inside one JSON object is a parse error, and content
     * after the root value is rejected.
     */
    private static final ObjectMapper OBJECT_MAPPER_TO_VALIDATE = new ObjectMapper()
            .setDateFormat(new SimpleDateFormat("dd/MM/yyyy"))
            .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .enable(JsonParser.Feature.STRICT_DUPLICATE_DETECTION);
    /**
     * Mapper used when validateMeta is false; it carries the same four settings as the validating
     * mapper, so the two differ only in the NodeObjectMapper class.
     */
    private static final ObjectMapper OBJECT_MAPPER_TO_IMPORT = new NodeObjectMapper()
            .setDateFormat(new SimpleDateFormat("dd/MM/yyyy"))
            .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .enable(JsonParser.Feature.STRICT_DUPLICATE_DETECTION);

    /**
     * One node validator per importer instance, shared by every importData call made on that
     * instance.
     */
    private final Pu2ValidateNodeService validateNodeService = new Pu2ValidateNodeService();

    /**
     * Returns a package whose data list keeps the input order of data entries; setData is not
     * called when the data array is absent or empty. Parse errors and constraint violations
     * surface as IOException, a repeated insurance number as DuplicateException, and a non-numeric
     * year as NumberFormatException.
     */
    public AbstractPackage<PU2> importData(byte[] data, boolean validateMeta) throws DuplicateException, IOException {

        ObjectMapper mapper = validateMeta ? OBJECT_MAPPER_TO_VALIDATE : OBJECT_MAPPER_TO_IMPORT;
        // набор предварительных проверок
        JsonNode jsonNode = mapper.readTree(data);
        // The tree is checked before binding, so structural problems are reported from the raw
        // node rather than from a failed conversion.
        validateNodeService.validateNode(jsonNode, "", validateMeta);
        // конвертация в обьект
        SecondPuPack exportSecondPuPack = mapper.convertValue(jsonNode, SecondPuPack.class);
        if (validateMeta) {
            // The version must equal PackageType.SECOND_PU.getVer() exactly; any other value
            // aborts with a message quoting both the expected and the found version.
            if (!exportSecondPuPack.getVer().equals(PackageType.SECOND_PU.getVer())) {
                throw new InvalidFormatException("Неверная версия файла! " +
                        "Актуальная - \"" + PackageType.SECOND_PU.getVer() + "\", " +
                        "в файле указана - \"" + exportSecondPuPack.getVer() + "\"", "", 0);
            }

            // A new default ValidatorFactory is built on every validating call.
            Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
            Set<ConstraintViolation<SecondPuPack>> constraintViolations = validator.validate(exportSecondPuPack);
            // All violation messages are joined one per line, so the caller sees every failed
            // constraint at once rather than only the first; Set iteration order decides the line
            // order.
            StringBuilder builder = new StringBuilder();
            for (ConstraintViolation<SecondPuPack> constraintViolation : constraintViolations){
                log.trace("error: " + constraintViolation.getMessage());
                builder.append(constraintViolation.getMessage()).append("\n");
            }
            if (!constraintViolations.isEmpty()){
                throw new IOException(builder.toString());
            }
        }
        AbstractPackage<PU2> secondPuPack = new AbstractPackage<>();

        secondPuPack.setPackageType(PackageType.SECOND_PU);
        secondPuPack.setName(exportSecondPuPack.getPck());
        secondPuPack.setForm(exportSecondPuPack.getForma());
        secondPuPack.setFormDate(exportSecondPuPack.getDdoc());
        secondPuPack.setQuarter(exportSecondPuPack.getKv());
        // Name and alias both come from the same pck value.
        secondPuPack.setAlias(exportSecondPuPack.getPck());
        secondPuPack.setOrganizationName(StringDpuUtils.toCyrillic(exportSecondPuPack.getPlat()));
        secondPuPack.setPhone(exportSecondPuPack.getTel());
        // Only type 2 marks a cancelling package; any other value, for example 1 or 3, gives
        // SOURCE.
        secondPuPack.setPackageSubtype(exportSecondPuPack.getType() == 2 ? PackageSubtype.CANCEL : PackageSubtype.SOURCE);
        secondPuPack.setUnp(exportSecondPuPack.getUnp());
        secondPuPack.setUnpf(exportSecondPuPack.getUnpf());
        // The year arrives as a string; a value such as "abc", or null, makes Integer.parseInt
        // throw NumberFormatException after all validation has already passed.
        secondPuPack.setYear(Integer.parseInt(exportSecondPuPack.getYear()));
        if (CollectionUtils.isNotEmpty(exportSecondPuPack.getData())) {
            List<PU2> pu2List = new ArrayList<>();
            for (SecondPuData exportSecondPu : exportSecondPuPack.getData()) {
                PU2 pu2 = new PU2();
                // Both lists start empty, so a PU2 without R1 or R2 entries gets empty lists
                // rather than null.
                List<HireDismissInfo> hireDismissInfo = new ArrayList<>();
                List<PU2R2> pu2R2List = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(exportSecondPu.getR1())) {
                    // Each R1 entry yields one HireDismissInfo whose hire and dismissal halves are
                    // both created, even when the entry's dismissal fields are empty; every date
                    // goes through getStringDate together with the validateMeta flag.
                    exportSecondPu.getR1().forEach(exportHireDismissInfo -> {
                        HireDismissInfo dismissInfo = new HireDismissInfo();
                        HireInfo hireInfo = new HireInfo();
                        hireInfo.setEmploymentDate(StringDpuUtils.getStringDate(exportHireDismissInfo.getDfr1(), validateMeta));
                        hireInfo.setOrderDate(StringDpuUtils.getStringDate(exportHireDismissInfo.getDpr11(), validateMeta));
                        hireInfo.setOrderNumber(exportHireDismissInfo.getNpr11());
                        hireInfo.setPartTimeJobCode(exportHireDismissInfo.getSovm());

                        DimissalInfo dimissalInfo = new DimissalInfo();
                        dimissalInfo.setDismissDate(StringDpuUtils.getStringDate(exportHireDismissInfo.getDto1(), validateMeta));
                        dimissalInfo.setDismissGroundsCode(exportHireDismissInfo.getKoduv1());
                        dimissalInfo.setOrderDate(StringDpuUtils.getStringDate(exportHireDismissInfo.getDpr12(), validateMeta));
                        dimissalInfo.setOrderNumber(exportHireDismissInfo.getNpr12());
                        dismissInfo.setHireInfo(hireInfo);
                        dismissInfo.setDimissalInfo(dimissalInfo);
                        hireDismissInfo.add(dismissInfo);
                    });
                }
                if (CollectionUtils.isNotEmpty(exportSecondPu.getR2())) {
                    // Each R2 entry becomes one PU2R2. Its R22 entries become positions and its
                    // R23 entries become qualifications, and each list stays empty when its source
                    // is missing.
                    exportSecondPu.getR2().forEach(exportR2 -> {
                        PU2R2 pu2R2 = new PU2R2();
                        pu2R2.setPositionCode(exportR2.getProf2());
                        pu2R2.setNamePosition(exportR2.getNameprf());
                        pu2R2.setNameSubdivision(exportR2.getPodr());
                        pu2R2.setPartTimeCode(exportR2.getSovm());
                        List<PU2R2Position> pu2_R_2PositionList = new ArrayList<>();
                        List<PU2R2Qualification> pu2R2_QualificationList = new ArrayList<>();
                        if (CollectionUtils.isNotEmpty(exportR2.getR22())) {
                            exportR2.getR22().forEach(exportR2_2 -> {
                                PU2R2Position pu2_R_2Position = new PU2R2Position();
                                HireInfo hireInfo = new HireInfo();
                                hireInfo.setEmploymentDate(StringDpuUtils.getStringDate(exportR2_2.getDfr3(), validateMeta));
                                hireInfo.setOrderDate(StringDpuUtils.getStringDate(exportR2_2.getDpr31(), validateMeta));
                                hireInfo.setOrderNumber(exportR2_2.getNpr31());
                                // The R22 kod value fills the part-time job code of the hire part.
                                hireInfo.setPartTimeJobCode(exportR2_2.getKod());
                                pu2_R_2Position.setHireInfo(hireInfo);
                                DimissalInfo dimissalInfo = new DimissalInfo();
                                dimissalInfo.setDismissDate(StringDpuUtils.getStringDate(exportR2_2.getDto3(), validateMeta));
                                dimissalInfo.setOrderDate(StringDpuUtils.getStringDate(exportR2_2.getDpr32(), validateMeta));
                                dimissalInfo.setOrderNumber(exportR2_2.getNpr32());
                                dimissalInfo.setDismissGroundsCode(exportR2_2.getKoduv3());
                                pu2_R_2Position.setDimissalInfo(dimissalInfo);
                                pu2_R_2PositionList.add(pu2_R_2Position);
                            });
                        }
                        if (CollectionUtils.isNotEmpty(exportR2.getR23())) {
                            exportR2.getR23().forEach(exportR2_3 -> {
                                PU2R2Qualification pu2R2_Qualification = new PU2R2Qualification();
                                QualificationCategory qualificationCategory = new QualificationCategory();
                                qualificationCategory.setAssignmentDate(StringDpuUtils.getStringDate(exportR2_3.getDfr22(), validateMeta));
                                qualificationCategory.setOrderDate(StringDpuUtils.getStringDate(exportR2_3.getDpr22(), validateMeta));
                                qualificationCategory.setOrderNumber(exportR2_3.getNpr22());
                                pu2R2_Qualification.setQualificationCategory(qualificationCategory);
                                // The rzrd, ktgr, kls and klsgos values are copied unchanged into
                                // a separate StatesQualificationCategory, next to the dated
                                // QualificationCategory.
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
                // Names are converted with toCyrillic and the insurance number with toLatin before
                // storage, so the duplicate check below compares converted numbers.
                pu2.setFirstName(StringDpuUtils.toCyrillic(exportSecondPu.getIzl()));
                pu2.setLastName(StringDpuUtils.toCyrillic(exportSecondPu.getFzl()));
                pu2.setInsuranceNumber(StringDpuUtils.toLatin(exportSecondPu.getIls()));
                pu2.setMiddleName(StringDpuUtils.toCyrillic(exportSecondPu.getOzl()));
                pu2.setHireDismissInfo(hireDismissInfo);
                pu2.setPu2R2List(pu2R2List);
                // Compares the new record against every record already accepted, ignoring case;
                // blank numbers on either side and the excluded literal never count as a match.
                // Example: entries numbered "ab1" and then "AB1" make the second throw
                // DuplicateException, while two entries with blank numbers are both kept. The scan
                // is linear per record, so the loop is quadratic in the number of entries.
                boolean match = pu2List.stream().anyMatch(
                        secondPuOld -> StringUtils.isNotBlank(pu2.getInsuranceNumber()) && StringUtils.isNotBlank(secondPuOld.getInsuranceNumber())
                                && !"00000000000000".equalsIgnoreCase(pu2.getInsuranceNumber()) && pu2.getInsuranceNumber().equalsIgnoreCase(secondPuOld.getInsuranceNumber())
                );
                if (match) {
                    throw new DuplicateException(pu2.getInsuranceNumber());
                }
                // The record is added only after the duplicate check, so it is never compared
                // against itself.
                pu2List.add(pu2);
            }
            secondPuPack.setData(pu2List);
        }
        return secondPuPack;
    }

}
