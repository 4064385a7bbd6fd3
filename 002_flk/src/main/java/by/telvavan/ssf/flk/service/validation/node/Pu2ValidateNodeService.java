/*
 * Plugs a field-name lookup backed by Pu2FieldNames into the shared BaseValidateNodeService
 * validation.
 */
package by.telvavan.ssf.flk.service.validation.node;

import by.telvavan.ssf.flk.constants.Pu2FieldNames;

public class Pu2ValidateNodeService extends BaseValidateNodeService {

    @Override
    protected String getRusFieldName(String fieldName, String structure) {
        // Unlike the Pu3 and Zu1 services, this one passes structure on with the field name.
        return Pu2FieldNames.getNameByJsonField(fieldName, structure);
    }
}
