/*
 * Builds two shared mappers once at class load and returns the same instances on every call. The
 * second is a copy of the first with one mix-in added, so the two share the first one's settings.
 */
package com.calterex.internal.mesh.client.impl;

import com.calterex.internal.mesh.client.api.model.CSRModelMessage;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The two Jackson mappers of the REST layer. Both ignore unknown properties when reading, since the
 * models carry getter-only "modelname" and "messagename" and the server may add fields.
 */
public class JsonUtil {

    /**
     * Static fields initialize in textual order, so this field must stay above the copy made from
     * it. Turning off FAIL_ON_UNKNOWN_PROPERTIES lets a read skip any field that no model
     * declares.
     */
    private static final ObjectMapper jsonMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Leaves out "modelname" and "messagename", which only stored actions carry.
     */
    private static final ObjectMapper ignoranceSerializerJsonMapper = jsonMapper.copy()
            .addMixIn(CSRModelMessage.class, ModelNamesIgnored.class);

    /**
     * A mix-in whose only role is its annotation. Because it is added to the copy only, it applies
     * to CSRModelMessage in that mapper and leaves jsonMapper unchanged.
     */
    @JsonIgnoreProperties({"modelname", "messagename"})
    private abstract static class ModelNamesIgnored {
    }

    /**
     * Mapper for every reply and for ActionSetActionRequest bodies (modelname/messagename kept).
     */
    public static ObjectMapper getJsonMapper() {
        return jsonMapper;
    }

    /**
     * Mapper for the other request bodies (modelname/messagename left out).
     */
    public static ObjectMapper getIgnoranceSerializerJsonMapper() {
        return ignoranceSerializerJsonMapper;
    }
}
