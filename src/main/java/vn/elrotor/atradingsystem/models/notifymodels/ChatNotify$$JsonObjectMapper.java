/*
 * Converts between JSON objects and ChatNotify instances using the Jackson streaming API. parse
 * walks one object key by key and hands each value to parseField, which copies the seven known
 * string keys onto the instance through its setters. serialize writes the non-null fields back
 * under the same key names; keys are matched case-sensitively and unknown ones are ignored.
 */
package vn.elrotor.atradingsystem.models.notifymodels;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ChatNotify$$JsonObjectMapper extends JsonMapper<ChatNotify> {
    @Override
    public ChatNotify parse(JsonParser jsonParser) throws IOException {
        ChatNotify instance = new ChatNotify();
        // A parser that has read nothing yet has no current token, so it is advanced once; this
        // lets callers pass a parser whether or not they have already positioned it.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything other than an object, such as an array or a bare string, yields null, and
        // skipChildren leaves the parser past an array's contents.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // skipChildren steps over a nested object or array value that parseField did not
            // consume, so the next nextToken lands on the following key; for scalar values it does
            // nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(ChatNotify instance, String fieldName, JsonParser jsonParser) throws IOException {
        // getValueAsString(null) returns the text of strings, numbers and booleans, and null for
        // JSON null, objects and arrays, so {"Time": 20} stores "20". If a key repeats, the later
        // value wins.
        if ("Content".equals(fieldName)) {
            instance.setContent(jsonParser.getValueAsString(null));
        } else if ("MdmTp".equals(fieldName)) {
            instance.setMdmTp(jsonParser.getValueAsString(null));
        } else if ("MsgTp".equals(fieldName)) {
            instance.setMsgTp(jsonParser.getValueAsString(null));
        } else if ("ReadYN".equals(fieldName)) {
            instance.setReadYN(jsonParser.getValueAsString(null));
        } else if ("ReciverID".equals(fieldName)) {
            instance.setReciverID(jsonParser.getValueAsString(null));
        } else if ("Sender".equals(fieldName)) {
            instance.setSender(jsonParser.getValueAsString(null));
        } else if ("Time".equals(fieldName)) {
            instance.setTime(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(ChatNotify object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // Passing false lets a caller write these fields into an object it has already opened;
        // null fields are left out rather than written as JSON null.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getContent() != null) {
            jsonGenerator.writeStringField("Content", object.getContent());
        }
        if (object.getMdmTp() != null) {
            jsonGenerator.writeStringField("MdmTp", object.getMdmTp());
        }
        if (object.getMsgTp() != null) {
            jsonGenerator.writeStringField("MsgTp", object.getMsgTp());
        }
        if (object.getReadYN() != null) {
            jsonGenerator.writeStringField("ReadYN", object.getReadYN());
        }
        if (object.getReciverID() != null) {
            jsonGenerator.writeStringField("ReciverID", object.getReciverID());
        }
        if (object.getSender() != null) {
            jsonGenerator.writeStringField("Sender", object.getSender());
        }
        if (object.getTime() != null) {
            jsonGenerator.writeStringField("Time", object.getTime());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
