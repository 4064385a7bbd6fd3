/*
 * Maps a Tariff to SOCIAL when tariff.isTariffSocStrah() is true, else OTHERS; getValue never
 * returns BAD.
 */
package by.telvavan.ssf.flk.constants.pu3enums;

import by.telvavan.ssf.flk.models.pack.pu3.types.Tariff;

public enum eTariffValues {
    SOCIAL, OTHERS, BAD;

    public static eTariffValues getValue(Tariff tariff) {
        return tariff.isTariffSocStrah() ? SOCIAL : OTHERS;
    }
}
