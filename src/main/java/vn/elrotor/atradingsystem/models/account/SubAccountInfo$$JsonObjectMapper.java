/*
 * Maps SubAccountInfo to and from JSON for LoganSquare, linking only five fields to the short keys
 * c0, c1, c2, c21 and c22. parse walks the tokens of one JSON object and hands each key to
 * parseField, while serialize writes those same five fields whenever they are non-null. Every
 * other field of SubAccountInfo keeps its constructor value when parsed and is never written.
 */
package vn.elrotor.atradingsystem.models.account;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SubAccountInfo$$JsonObjectMapper extends JsonMapper<SubAccountInfo> {
    @Override // com.bluelinelabs.logansquare.JsonMapper
    public SubAccountInfo parse(JsonParser jsonParser) throws IOException {
        SubAccountInfo object = new SubAccountInfo();
        // A fresh parser has no current token yet, so it is advanced once to reach the opening
        // brace.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Input that is not an object, such as an array or a bare value, has any children skipped
        // and gives null instead of an object.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Moves from the field name to its value before parseField reads it.
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            // If the value was an object or array, as with an unknown key, this skips past it so
            // the next loop step lands on the next field name.
            jsonParser.skipChildren();
        }
        return object;
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void serialize(SubAccountInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // With false, only the fields are written, so a caller can place them inside an object it
        // has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.get_01AcntNo() != null) {
            jsonGenerator.writeStringField("c0", object.get_01AcntNo());
        }
        if (object.get_02SubNo() != null) {
            jsonGenerator.writeStringField("c1", object.get_02SubNo());
        }
        if (object.get_03AcntNm() != null) {
            jsonGenerator.writeStringField("c2", object.get_03AcntNm());
        }
        if (object.get_22BrkMgnBrch() != null) {
            jsonGenerator.writeStringField("c21", object.get_22BrkMgnBrch());
        }
        if (object.get_23BrkMgnAgc() != null) {
            jsonGenerator.writeStringField("c22", object.get_23BrkMgnAgc());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }

    @Override // com.bluelinelabs.logansquare.JsonMapper
    public void parseField(SubAccountInfo object, String fieldName, JsonParser jsonParser) throws IOException {
        // Keys not listed here are ignored. getValueAsString(null) turns a JSON null or an object
        // or array value into null, and number or boolean values into their text.
        if ("c0".equals(fieldName)) {
            object.set_01AcntNo(jsonParser.getValueAsString(null));
        } else if ("c1".equals(fieldName)) {
            object.set_02SubNo(jsonParser.getValueAsString(null));
        } else if ("c2".equals(fieldName)) {
            object.set_03AcntNm(jsonParser.getValueAsString(null));
        } else if ("c21".equals(fieldName)) {
            object.set_22BrkMgnBrch(jsonParser.getValueAsString(null));
        } else if ("c22".equals(fieldName)) {
            object.set_23BrkMgnAgc(jsonParser.getValueAsString(null));
        }
    }
}
