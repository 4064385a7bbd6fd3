/*
 * Implements Zu1Import by parsing a JSON byte array into Zu1MainData and mapping it to an
 * AbstractPackage of Zu1 records. The bytes are read to a tree, checked by Zu1ValidateNodeService
 * and bound to Zu1MainData. When validateMeta is true, validateDocument then checks the bound
 * object before any package field is set. Header values go onto the package, each data entry goes
 * through map, and every IOException along the way is rethrown as an unchecked RuntimeException.
 */
package by.telvavan.ssf.flk.service.imports.impl;

import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.exeption.InvalidFormatException;
import by.telvavan.ssf.flk.mapper.NodeObjectMapper;
import by.telvavan.ssf.flk.mapper.ValidateObjectMapper;
import by.telvavan.ssf.flk.models.inner.zu1.Zu1Data;
import by.telvavan.ssf.flk.models.inner.zu1.Zu1MainData;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.zu1.Zu1;
import by.telvavan.ssf.flk.service.imports.Zu1Import;
import by.telvavan.ssf.flk.service.validation.node.Zu1ValidateNodeService;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Zu1ImportImpl implements Zu1Import {

    private static final Logger log = LoggerFactory.getLogger(Zu1ImportImpl.class);
    /**
     * Validating mapper, chosen when validateMeta is true. It is a ValidateObjectMapper with the
     * dd/MM/yyyy date pattern and ignored unknown properties, and it rejects duplicate keys and
     * trailing content.
     */
    private static final ObjectMapper OBJECT_MAPPER_TO_VALIDATE = new ValidateObjectMapper()
            .setDateFormat(new SimpleDateFormat("dd/MM/yyyy"))
            .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .enable(JsonParser.Feature.STRICT_DUPLICATE_DETECTION);
    /**
     * Import mapper with the same four settings, differing only in its NodeObjectMapper class.
     */
    private static final ObjectMapper OBJECT_MAPPER_TO_IMPORT = new NodeObjectMapper()
            .setDateFormat(new SimpleDateFormat("dd/MM/yyyy"))
            .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .enable(JsonParser.Feature.STRICT_DUPLICATE_DETECTION);

    private final Zu1ValidateNodeService validateNodeService = new Zu1ValidateNodeService();

    @Override
    public AbstractPackage<Zu1> importData(byte[] data, boolean validateMeta) {
        try {
            ObjectMapper mapper = validateMeta ? OBJECT_MAPPER_TO_VALIDATE : OBJECT_MAPPER_TO_IMPORT;
            // набор предварительных проверок
            JsonNode jsonNode = mapper.readTree(data);
            validateNodeService.validateNode(jsonNode, "", validateMeta);

            Zu1MainData zu1MainData = mapper.convertValue(jsonNode, Zu1MainData.class);
            validateDocument(validateMeta, zu1MainData);

            AbstractPackage<Zu1> pack = new AbstractPackage<>();
            pack.setPackageType(PackageType.ZU1);
            // The package version is fixed to "1.0", the same literal that validateDocument
            // requires in the file.
            pack.setVer("1.0");

            pack.setName(zu1MainData.getPck());
            pack.setForm(zu1MainData.getForma());
            pack.setFormDate(zu1MainData.getDdoc());
            pack.setAlias(zu1MainData.getPck());
            pack.setOrganizationName(StringDpuUtils.toCyrillic(zu1MainData.getPlat()));
            pack.setPhone(zu1MainData.getTel());
            pack.setUnp(zu1MainData.getUnp());
            // The package unpf is String.valueOf of the header unpf, while each record's unpf is
            // built from nkplr in map.
            pack.setUnpf(String.valueOf(zu1MainData.getUnpf()));
            pack.setNkplr(zu1MainData.getNkplr());

            List<Zu1Data> exportZu1Data = zu1MainData.getData();
            if (CollectionUtils.isNotEmpty(exportZu1Data)) {
                // The record count comes from the header ndoc field, not from the size of the data
                // list, and is set only when data is present.
                pack.setCountData(String.valueOf(zu1MainData.getNdoc()));
                pack.setData(
                        exportZu1Data.stream()
                                .map(zu1Data -> map(zu1Data, zu1MainData, pack))
                                .collect(Collectors.toList())
                );
            }
            return pack;
        } catch (IOException e) {
            log.error(e.getMessage());
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Builds one Zu1 from a data entry. Each call also sets the package subtype from the header
     * type, so with N entries it is set N times to the same value, and with no entries it is never
     * set.
     */
    private Zu1 map(Zu1Data source, Zu1MainData zu1MainData, AbstractPackage<Zu1> pack) {
        Zu1 target = new Zu1();
        target.setNum(source.getNum());
        int type = zu1MainData.getType();
        target.setType(type);
        pack.setPackageSubtype(PackageSubtype.getByNum(type));

        target.setIls(source.getIls());
        // The ils value is stored twice, as ils and as insuranceNumber, with no conversion.
        target.setInsuranceNumber(source.getIls());
        target.setFzl(source.getFzl());
        target.setIzl(source.getIzl());
        target.setOzl(source.getOzl());
        target.setNumMed(source.getNumMed());
        target.setDfromIns(source.getDfromIns());
        target.setDfromMed(source.getDfromMed());
        target.setDtoMed(source.getDtoMed());
        target.setPrMed(source.getPrMed());
        target.setPrRel(source.getPrRel());
        target.setPrJoin(source.getPrJoin());
        target.setDdog(source.getDdog());
        target.setNdog(source.getNdog());
        // The record unpf comes from the header nkplr via integerToString, not from the header
        // unpf.
        target.setUnpf(StringDpuUtils.integerToString(zu1MainData.getNkplr()));
        return target;
    }

    /**
     * Does nothing when validateMeta is false. Otherwise the version must be exactly "1.0": "1.1"
     * or a missing (null) version throws InvalidFormatException. After that, all Bean Validation
     * messages are joined one per line into a single IOException, which importData turns into a
     * RuntimeException.
     */
    private void validateDocument(boolean validateMeta, Zu1MainData zu1MainData) throws IOException {
        if (validateMeta) {
            if (!"1.0".equals(zu1MainData.getVer())) {
                throw new InvalidFormatException("Неверная версия файла! " +
                        "Актуальная - \"1.0\", в файле указана - \"" + zu1MainData.getVer() + "\"", "", 0);
            }
            // A new default ValidatorFactory is built on each validating call.
            Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
            Set<ConstraintViolation<Zu1MainData>> violations = validator.validate(zu1MainData);
            StringBuilder builder = new StringBuilder();
            for (ConstraintViolation<Zu1MainData> constraintViolation : violations) {
                log.trace("error: " + constraintViolation.getMessage());
                builder.append(constraintViolation.getMessage()).append("\n");
            }
            if (!violations.isEmpty()) {
                throw new IOException(builder.toString());
            }
        }
    }

}
