/*
 * Converts between JSON objects and TextNotify using the Jackson streaming API. parse loops over
 * the keys of one object and delegates each value to parseField, which sets the seven known string
 * fields through the setters. serialize emits the non-null fields under the same case-sensitive
 * keys, and unrecognised input keys are dropped.
 */
package vn.elrotor.atradingsystem.models.notifymodels;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TextNotify$$JsonObjectMapper extends JsonMapper<TextNotify> {
    @Override
    public TextNotify parse(JsonParser jsonParser) throws IOException {
        TextNotify instance = new TextNotify();
        // Lets the method accept a parser the caller has not yet advanced, as well as one already
        // sitting on the opening brace.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Input that is not an object, such as a JSON array or null, gives a null result rather
        // than an empty instance; skipChildren moves past the whole value.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // After parseField, skipChildren jumps over a nested object or array value in full, so
            // a key like "Content": {...} cannot derail the loop; it does nothing for scalars.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(TextNotify instance, String fieldName, JsonParser jsonParser) throws IOException {
        // Values are read with getValueAsString(null): strings stay as they are, a number such as
        // "Level": 2 becomes "2", and JSON null or a nested structure becomes null. A repeated key
        // keeps its last value.
        if ("Content".equals(fieldName)) {
            instance.setContent(jsonParser.getValueAsString(null));
        } else if ("Level".equals(fieldName)) {
            instance.setLevel(jsonParser.getValueAsString(null));
        } else if ("MsgTp".equals(fieldName)) {
            instance.setMsgTp(jsonParser.getValueAsString(null));
        } else if ("ReadYN".equals(fieldName)) {
            instance.setReadYN(jsonParser.getValueAsString(null));
        } else if ("Sender".equals(fieldName)) {
            instance.setSender(jsonParser.getValueAsString(null));
        } else if ("Time".equals(fieldName)) {
            instance.setTime(jsonParser.getValueAsString(null));
        } else if ("Title".equals(fieldName)) {
            instance.setTitle(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(TextNotify object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // With writeStartAndEnd false, only the fields are written, for embedding in an object the
        // caller has opened; fields that are null are omitted entirely.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getContent() != null) {
            jsonGenerator.writeStringField("Content", object.getContent());
        }
        if (object.getLevel() != null) {
            jsonGenerator.writeStringField("Level", object.getLevel());
        }
        if (object.getMsgTp() != null) {
            jsonGenerator.writeStringField("MsgTp", object.getMsgTp());
        }
        if (object.getReadYN() != null) {
            jsonGenerator.writeStringField("ReadYN", object.getReadYN());
        }
        if (object.getSender() != null) {
            jsonGenerator.writeStringField("Sender", object.getSender());
        }
        if (object.getTime() != null) {
            jsonGenerator.writeStringField("Time", object.getTime());
        }
        if (object.getTitle() != null) {
            jsonGenerator.writeStringField("Title", object.getTitle());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
