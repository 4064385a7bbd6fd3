/*
 * Plugs a field-name lookup backed by Pu3FieldNames into the shared BaseValidateNodeService
 * validation.
 */
package by.telvavan.ssf.flk.service.validation.node;

import by.telvavan.ssf.flk.constants.Pu3FieldNames;

public class Pu3ValidateNodeService extends BaseValidateNodeService {

    @Override
    protected String getRusFieldName(String fieldName, String structure) {
        // The structure argument is ignored, so only fieldName picks the result.
        return Pu3FieldNames.getNameByFieldName(fieldName);
    }
}
