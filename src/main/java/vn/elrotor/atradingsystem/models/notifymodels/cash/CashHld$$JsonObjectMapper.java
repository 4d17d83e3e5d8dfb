/*
 * Reads and writes CashHld as a JSON object through Jackson's streaming parser and generator.
 * parse walks one object token by token and passes each key and its value to parseField, which
 * sets the matching property. serialize writes the same eight keys back. Keys match
 * case-sensitively, and the mapper keeps no state between calls.
 */
package vn.elrotor.atradingsystem.models.notifymodels.cash;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CashHld$$JsonObjectMapper extends JsonMapper<CashHld> {
    public CashHld parse(JsonParser jsonParser) throws IOException {
        CashHld object = new CashHld();
        // A new parser has no current token yet, so it is moved once onto the first token. A
        // parser that a caller has already placed on the opening brace is left there.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value that is not an object, such as an array or a plain string, is skipped whole
        // and gives null instead of a CashHld.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            // Skips an object or array value that parseField left unread, for example an unknown
            // key holding {"a":1}, so the loop resumes at the next key. For scalar values it does
            // nothing.
            jsonParser.skipChildren();
        }
        return object;
    }

    /**
     * Unknown keys are ignored, and a repeated key overwrites the earlier value.
     * getValueAsString(null) yields null for JSON null, objects and arrays.
     */
    public void parseField(CashHld object, String fieldName, JsonParser jsonParser) throws IOException {
        if ("AcntNo".equals(fieldName)) {
            object.setAcntNo(jsonParser.getValueAsString(null));
        } else if ("Amt".equals(fieldName)) {
            object.setAmt(jsonParser.getValueAsDouble());
        } else if ("MsgTp".equals(fieldName)) {
            object.setMsgTp(jsonParser.getValueAsString(null));
        } else if ("Note".equals(fieldName)) {
            object.setNote(jsonParser.getValueAsString(null));
        } else if ("SubNo".equals(fieldName)) {
            object.setSubNo(jsonParser.getValueAsString(null));
        } else if ("Time".equals(fieldName)) {
            object.setTime(jsonParser.getValueAsString(null));
        } else if ("TransDesc".equals(fieldName)) {
            object.setTransDesc(jsonParser.getValueAsString(null));
        } else if ("TransID".equals(fieldName)) {
            object.setTransID(jsonParser.getValueAsString(null));
        }
    }

    public void serialize(CashHld object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getAcntNo() != null) {
            jsonGenerator.writeStringField("AcntNo", object.getAcntNo());
        }
        // Amt is a primitive double and is always written, so an absent amount comes out as 0.0.
        // The null strings before and after it are left out.
        jsonGenerator.writeNumberField("Amt", object.getAmt());
        if (object.getMsgTp() != null) {
            jsonGenerator.writeStringField("MsgTp", object.getMsgTp());
        }
        if (object.getNote() != null) {
            jsonGenerator.writeStringField("Note", object.getNote());
        }
        if (object.getSubNo() != null) {
            jsonGenerator.writeStringField("SubNo", object.getSubNo());
        }
        if (object.getTime() != null) {
            jsonGenerator.writeStringField("Time", object.getTime());
        }
        if (object.getTransDesc() != null) {
            jsonGenerator.writeStringField("TransDesc", object.getTransDesc());
        }
        if (object.getTransID() != null) {
            jsonGenerator.writeStringField("TransID", object.getTransID());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
