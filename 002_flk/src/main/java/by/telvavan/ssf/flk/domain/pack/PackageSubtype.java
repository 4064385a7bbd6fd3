/*
 * Lists package subtypes, each with a display name, a one-letter short name and a number, and
 * resolves them from a number, short name, display name or numeric string. The overloads that take
 * a PackageType accept only subtypes that type lists, checked through isTypeDoc. UNKNOWN marks an
 * unresolved subtype, and isNotValid tests for it.
 */
package by.telvavan.ssf.flk.domain.pack;

import org.apache.commons.lang3.StringUtils;

public enum PackageSubtype {
    SOURCE("Исходная", "И", 1),
    CANCEL("Отменяющая", "О", 2),
    PENSION("Назначение пенсии", "П", 3),
    REGISTRATION("Регистрация", "Р", 0),
    CHANGE("Изменение анкетных данных", "И", 5),
    RECOVERY("Восстановление свидетельства", "В", 6),

    /**
     * Fallback that most lookups return; because its number is -1, getByNum(-1) also resolves to
     * it.
     */
    UNKNOWN("", " ", -1);


    private final String name;
    private final String shortName;
    private final Integer number;


    PackageSubtype(String name, String shortName, Integer number) {
        this.name = name;
        this.shortName = shortName;
        this.number = number;
    }


    public static PackageSubtype getByNum(Integer num, PackageType type) {
        for (PackageSubtype value : PackageSubtype.values()) {
            // Both the number and membership in the type's subtype list must match; a null num
            // never equals a number and yields UNKNOWN.
            if (value.getNumber().equals(num) && type.isTypeDoc(value)) {
                return value;
            }
        }

        return PackageSubtype.UNKNOWN;
    }


    public static PackageSubtype getByNum(Integer num) {
        for (PackageSubtype value : PackageSubtype.values()) {
            if (value.getNumber().equals(num)) {
                return value;
            }
        }

        return PackageSubtype.UNKNOWN;
    }


    public static PackageSubtype getByName(String name, PackageType type) {
        if (!StringUtils.isBlank(name)) {
            for (PackageSubtype value : PackageSubtype.values()) {
                // SOURCE and CHANGE share a short name, so the type filter decides: for FIRST_PU
                // the letter resolves to CHANGE, and for SECOND_PU to SOURCE; the comparison
                // ignores case.
                if (value.getShortName().equalsIgnoreCase(name) && type.isTypeDoc(value)) {
                    return value;
                }
            }
        }

        return PackageSubtype.UNKNOWN;
    }



    public static PackageSubtype getByName(String name) {
        if (StringUtils.isBlank(name)) {
            return PackageSubtype.UNKNOWN;
        }

        for (PackageSubtype packageSubtype : PackageSubtype.values()) {
            if (packageSubtype.getName().equalsIgnoreCase(name)) {
                return packageSubtype;
            }
        }

        return null;
    }



    public static PackageSubtype getByNumber(String number) {
        if (StringUtils.isNotBlank(number)) {
            try {
                // A non-numeric string throws here and is caught, giving UNKNOWN; "3" resolves to
                // PENSION.
                Integer temp = Integer.valueOf(number);

                for (PackageSubtype value : PackageSubtype.values()) {
                    if (value.getNumber().equals(temp)) {
                        return value;
                    }
                }
            } catch (Exception e) {
                return PackageSubtype.UNKNOWN;
            }
        }

        return PackageSubtype.UNKNOWN;
    }



    public boolean isNotValid() {
        return this.equals(UNKNOWN);
    }



    public boolean isValid() {
        return !isNotValid();
    }


    @Override
    public String toString() {
        return name;
    }


    public String getName() {
        return name;
    }


    public String getShortName() {
        return shortName;
    }


    public Integer getNumber() {
        return number;
    }
}
