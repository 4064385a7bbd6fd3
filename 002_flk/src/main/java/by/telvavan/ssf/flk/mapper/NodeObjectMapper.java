package by.telvavan.ssf.flk.mapper;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Mapper of the import path (no meta validation): the pack is read into a tree
 * ({@code readTree}), the node service turns every scalar into text, then the tree is
 * converted into the DTO ({@code convertValue}), so text must coerce to numbers
 * (the Jackson default). The callers add the date format and the parser features.
 */
public class NodeObjectMapper extends ObjectMapper {
}
