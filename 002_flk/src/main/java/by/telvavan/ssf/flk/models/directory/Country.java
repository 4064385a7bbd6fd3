package by.telvavan.ssf.flk.models.directory;

import lombok.Data;

/**
 * Страна (элемент списка countryList справочников портала)
 */
@Data
public class Country {
}
