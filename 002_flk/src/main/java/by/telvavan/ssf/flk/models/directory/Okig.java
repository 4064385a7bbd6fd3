package by.telvavan.ssf.flk.models.directory;

import lombok.Data;

/**
 * Код ОКИГ (элемент списка okigList справочников портала)
 */
@Data
public class Okig {
}
