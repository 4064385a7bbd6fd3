/*
 * Lists portal document kinds, each with a display name, a text encoding name, a file extension
 * and a portal type label; ANY has all four empty.
 */
package by.telvavan.ssf.flk.constants;

/**
 * Все документы Соцстраха
 */
public enum PortalDocType {

    /**
     * PPS alone names UTF-8; FOUR_FOND and SIXTH_PU name windows-1251, and only FOUR_FOND has
     * extension XML.
     */
    PPS ("ППС", "UTF-8", "TXT", "Перечень ППС"),
    FOUR_FOND ("4-Фонд", "windows-1251", "XML", "4-Фонд"),
    SIXTH_PU ("Форма ПУ-6", "windows-1251", "TXT", "ПУ-6"),
    ANY("", "", "", "");

    PortalDocType(String name, String encoding, String fileExtension, String portalType) {
        this.name = name;
        this.encoding = encoding;
        this.fileExtension = fileExtension;
        this.portalType = portalType;
    }

    private final String name;

    public String getName() {
        return name;
    }

    private final String encoding;

    public String getEncoding() {
        return encoding;
    }

    private final String fileExtension;

    public String getFileExtension() {
        return fileExtension;
    }

    private final String portalType;

    public String getPortalType() {
        return portalType;
    }

}
