/*
 * Converts between JSON objects and FavItem using the Jackson streaming API. parse walks one
 * object and passes each key and value to parseField, which copies the five known string keys
 * through the setters. serialize writes the non-null fields back under the same keys; keys are
 * case-sensitive and any others are skipped.
 */
package vn.elrotor.atradingsystem.models.notifymodels;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class FavItem$$JsonObjectMapper extends JsonMapper<FavItem> {
    @Override
    public FavItem parse(JsonParser jsonParser) throws IOException {
        FavItem instance = new FavItem();
        // Moves a parser that has not started yet onto its first token, so the same method works
        // whether or not the caller has already advanced it.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A top-level value that is not an object returns null instead of an empty FavItem.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Consumes nested object or array values whole, so the next iteration starts at a key.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(FavItem instance, String fieldName, JsonParser jsonParser) throws IOException {
        // Numbers and booleans arrive as their text, so {"StkCd": 123} stores "123"; JSON null,
        // objects and arrays store null.
        if ("FavID".equals(fieldName)) {
            instance.setFavID(jsonParser.getValueAsString(null));
        } else if ("MsgTp".equals(fieldName)) {
            instance.setMsgTp(jsonParser.getValueAsString(null));
        } else if ("StkCd".equals(fieldName)) {
            instance.setStkCd(jsonParser.getValueAsString(null));
        } else if ("Time".equals(fieldName)) {
            instance.setTime(jsonParser.getValueAsString(null));
        } else if ("UserID".equals(fieldName)) {
            instance.setUserID(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(FavItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getFavID() != null) {
            jsonGenerator.writeStringField("FavID", object.getFavID());
        }
        if (object.getMsgTp() != null) {
            jsonGenerator.writeStringField("MsgTp", object.getMsgTp());
        }
        if (object.getStkCd() != null) {
            jsonGenerator.writeStringField("StkCd", object.getStkCd());
        }
        if (object.getTime() != null) {
            jsonGenerator.writeStringField("Time", object.getTime());
        }
        if (object.getUserID() != null) {
            jsonGenerator.writeStringField("UserID", object.getUserID());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
