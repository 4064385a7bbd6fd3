package by.telvavan.ssf.flk.mapper;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Mapper of the validation path: the pack is read into a tree ({@code readTree}), checked
 * by the node service and converted into the DTO ({@code convertValue}) that is then
 * checked by javax.validation. The callers add the date format and the parser features.
 */
public class ValidateObjectMapper extends ObjectMapper {
}
