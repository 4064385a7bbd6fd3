/*
 * Plugs a field-name lookup backed by Zu1FieldNames into the shared BaseValidateNodeService
 * validation.
 */
package by.telvavan.ssf.flk.service.validation.node;

import by.telvavan.ssf.flk.constants.Zu1FieldNames;

public class Zu1ValidateNodeService extends BaseValidateNodeService {

    @Override
    protected String getRusFieldName(String fieldName, String structure) {
        // The structure argument is ignored, so only fieldName picks the result.
        return Zu1FieldNames.getNameByJsonField(fieldName);
    }
}
