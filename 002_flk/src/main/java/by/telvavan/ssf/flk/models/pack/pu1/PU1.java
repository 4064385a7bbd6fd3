/*
 * Holds one person's record for a package, keeping personal, identity-document and birthplace
 * details as raw strings next to the name and insurance fields inherited from AbstractPu. The
 * subtype can be set from a one-letter code or a full name, which getTypeFullName expands before
 * PackageSubtype looks it up. Callers can ask whether the fields that don't belong to a given
 * subtype are empty, and can null them with the matching clear method. toString builds an
 * underscore-joined name-and-number key.
 */
package by.telvavan.ssf.flk.models.pack.pu1;

import by.telvavan.ssf.flk.constants.PackageSubtype;
import by.telvavan.ssf.flk.models.pack.AbstractPu;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Objects;

public class PU1 extends AbstractPu {

    private static final Logger log = LoggerFactory.getLogger ( PU1.class );

    /**
     * Set by either setType overload; stays null until one of them is called.
     */
    private PackageSubtype type;
    /**
     * Parsed by eSex.getByName when given as a string, so blank input becomes EMPTY and unknown
     * input becomes ERROR rather than null.
     */
    private eSex sex;
    /**
     * Dates are kept as unparsed strings; the noExtraData checks treat one as absent when
     * StringDpuUtils.getDateOrNull yields null for it.
     */
    private String birthday;
    private String citizenship;
    private String address;
    private String postalCode;
    private String homePhoneNumber;
    private String workPhoneNumber;
    private String docSerial;
    private String docNumber;
    private String docPersonalNumber;
    private String docIssueDate;
    private String docIssuedBy;
    private String docBirthday;
    private String birthplaceCity;
    private String birthplaceRegion;
    private String birthplaceDistrict;
    private String birthplaceCountry;
    /**
     * Default label and file name, which the setters can replace.
     */
    private String packType = "ПУ-1";
    private String fileName = "PU1";

    /**
     * Expands a one-letter code to a subtype name first, so both codes and full names are
     * accepted.
     */
    public void setType(String type) {
        this.type = PackageSubtype.getByName ( getTypeFullName ( type ) );
    }

    /**
     * Returns null for null or empty input, the subtype name for a known single-letter code, and
     * otherwise the input unchanged.
     */
    private String getTypeFullName(String name) {

        if (StringUtils.isEmpty ( name )) {
            return null;
        }

        // Uppercasing lets a lower-case code letter match too.
        switch (
                name.toUpperCase ()
                ) {
            case "Р":
                return PackageSubtype.REGISTRATION.getName ();
            case "В":
                return PackageSubtype.RECOVERY.getName ();
            case "И":
                return PackageSubtype.CHANGE.getName ();
            // Anything else passes through as given, not uppercased, and is taken to be a full
            // name for PackageSubtype.getByName.
            default:
                return name;
        }
    }


    public void setType(PackageSubtype type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Each name part prefers the person's own value and falls back to the insurance value when
        // the own one is blank; the insurance number becomes an empty string when blank. For
        // example, own names A, B, C with a blank number give "A_B_C_". A fallback that is null
        // prints as "null".
        return String.join (
                "_",
                StringUtils.isNotBlank ( getLastName () ) ? getLastName () : getInsuranceLastName (),
                StringUtils.isNotBlank ( getFirstName () ) ? getFirstName () : getInsuranceFirstName (),
                StringUtils.isNotBlank ( getMiddleName () ) ? getMiddleName () : getInsuranceMiddleName (),
                StringUtils.isNotBlank ( getInsuranceNumber () ) ? getInsuranceNumber () : ""
        );
    }

    /**
     * True when sex is EMPTY and every personal, document and birthplace field is blank, with the
     * three date fields counting as blank when they don't parse.
     */
    public boolean noExtraDataForRecovery() {
        return sex.isEmpty ()
                && Objects.isNull ( StringDpuUtils.getDateOrNull ( birthday ) )
                && StringUtils.isBlank ( citizenship )
                && StringUtils.isBlank ( address )
                && StringUtils.isBlank ( postalCode )
                && StringUtils.isBlank ( homePhoneNumber )
                && StringUtils.isBlank ( workPhoneNumber )
                && StringUtils.isBlank ( docSerial )
                && StringUtils.isBlank ( docNumber )
                && StringUtils.isBlank ( docPersonalNumber )
                && Objects.isNull ( StringDpuUtils.getDateOrNull ( docIssueDate ) )
                && StringUtils.isBlank ( docIssuedBy )
                && Objects.isNull ( StringDpuUtils.getDateOrNull ( docBirthday ) )
                && StringUtils.isBlank ( birthplaceCity )
                && StringUtils.isBlank ( birthplaceRegion )
                && StringUtils.isBlank ( birthplaceDistrict )
                && StringUtils.isBlank ( birthplaceCountry );
    }

    /**
     * Nulls the same fields that noExtraDataForRecovery checks, sex included.
     */
    public void clearFieldsForRecovery() {
        sex = null;
        birthday = null;
        citizenship = null;
        address = null;
        postalCode = null;
        homePhoneNumber = null;
        workPhoneNumber = null;
        docSerial = null;
        docNumber = null;
        docPersonalNumber = null;
        docIssueDate = null;
        docIssuedBy = null;
        docBirthday = null;
        birthplaceCity = null;
        birthplaceRegion = null;
        birthplaceDistrict = null;
        birthplaceCountry = null;
    }

    /**
     * True when the inherited insurance number and insurance names are blank and the insurance
     * issue date does not parse.
     */
    public boolean noExtraDataForRegistration() {
        return StringUtils.isBlank ( insuranceNumber )
                && StringUtils.isBlank ( insuranceFirstName )
                && StringUtils.isBlank ( insuranceLastName )
                && StringUtils.isBlank ( insuranceMiddleName )
                && Objects.isNull ( StringDpuUtils.getDateOrNull ( insuranceIssuedDate ) );
    }

    /**
     * Nulls the same insurance fields that noExtraDataForRegistration checks.
     */
    public void clearFieldsForRegistration() {
        insuranceNumber = null;
        insuranceFirstName = null;
        insuranceLastName = null;
        insuranceMiddleName = null;
        insuranceIssuedDate = null;
    }

    /**
     * A blank value gives EMPTY and an unrecognised one gives ERROR, so the field is never null
     * after this call.
     */
    public void setSex(String sex) {
        this.sex = eSex.getByName ( sex );
    }

    public void setSex(eSex sex) {
        this.sex = sex;
    }

    public PackageSubtype getType() {
        return type;
    }

    public eSex getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCitizenship() {
        return citizenship;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getHomePhoneNumber() {
        return homePhoneNumber;
    }

    public String getWorkPhoneNumber() {
        return workPhoneNumber;
    }

    public String getDocSerial() {
        return docSerial;
    }

    public String getDocNumber() {
        return docNumber;
    }

    public String getDocPersonalNumber() {
        return docPersonalNumber;
    }

    public String getDocIssueDate() {
        return docIssueDate;
    }

    public String getDocIssuedBy() {
        return docIssuedBy;
    }

    public String getDocBirthday() {
        return docBirthday;
    }

    public String getBirthplaceCity() {
        return birthplaceCity;
    }

    public String getBirthplaceRegion() {
        return birthplaceRegion;
    }

    public String getBirthplaceDistrict() {
        return birthplaceDistrict;
    }

    public String getBirthplaceCountry() {
        return birthplaceCountry;
    }

    public String getPackType() {
        return packType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCitizenship(String citizenship) {
        this.citizenship = citizenship;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setHomePhoneNumber(String homePhoneNumber) {
        this.homePhoneNumber = homePhoneNumber;
    }

    public void setWorkPhoneNumber(String workPhoneNumber) {
        this.workPhoneNumber = workPhoneNumber;
    }

    public void setDocSerial(String docSerial) {
        this.docSerial = docSerial;
    }

    public void setDocNumber(String docNumber) {
        this.docNumber = docNumber;
    }

    public void setDocPersonalNumber(String docPersonalNumber) {
        this.docPersonalNumber = docPersonalNumber;
    }

    public void setDocIssueDate(String docIssueDate) {
        this.docIssueDate = docIssueDate;
    }

    public void setDocIssuedBy(String docIssuedBy) {
        this.docIssuedBy = docIssuedBy;
    }

    public void setDocBirthday(String docBirthday) {
        this.docBirthday = docBirthday;
    }

    public void setBirthplaceCity(String birthplaceCity) {
        this.birthplaceCity = birthplaceCity;
    }

    public void setBirthplaceRegion(String birthplaceRegion) {
        this.birthplaceRegion = birthplaceRegion;
    }

    public void setBirthplaceDistrict(String birthplaceDistrict) {
        this.birthplaceDistrict = birthplaceDistrict;
    }

    public void setBirthplaceCountry(String birthplaceCountry) {
        this.birthplaceCountry = birthplaceCountry;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }



}
