/*
 * Sex values with a short code, used to match input, and a description returned by toString. Blank
 * input maps to EMPTY and unknown input maps to ERROR.
 */
package by.telvavan.ssf.flk.models.pack.pu1;

import org.apache.commons.lang3.StringUtils;

public enum eSex {

    MEN ( "М", "Мужчина" ),
    WOMEN ( "Ж", "Женщина" ),
    EMPTY ( "", null ),
    ERROR ( "", "Ошибка" );

    private final String name;
    private final String description;

    eSex(String name, String description) {
        this.name = name;
        this.description = description;
    }


    /**
     * A blank name returns EMPTY before the loop runs, so the empty codes of EMPTY and ERROR never
     * match there. Matching ignores case.
     */
    public static eSex getByName(String name) {

        if (StringUtils.isBlank ( name )) {
            return EMPTY;
        }

        for (
                eSex value : values ()
            ) {
            if (value.getName ().equalsIgnoreCase ( name )) {
                return value;
            }
        }

        return ERROR;
    }

    @Override
    public String toString() {
        // Null for EMPTY.
        return description;
    }

    public String getName() {
        return name;
    }

    public boolean isEmpty() {
        return this.equals ( EMPTY );
    }

    public boolean isNotValid() {
        return this.equals ( EMPTY ) || this.equals ( ERROR );
    }

    boolean isValid() {
        return !isNotValid ();
    }

    public boolean isError() {
        return this.equals ( ERROR );
    }
}
