/*
 * Declares an empty class that holds no fields or methods.
 */
package by.telvavan.ssf.flk.service.validation.pu3;

public class PensionControls {

}
