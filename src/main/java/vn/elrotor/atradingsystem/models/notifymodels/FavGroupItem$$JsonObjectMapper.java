/*
 * Converts between JSON objects and FavGroupItem using the Jackson streaming API. parse reads one
 * object key by key and passes each value to parseField, and serialize writes the non-null fields
 * back. Both spellings "FavNM" and "FavNm" feed the same setter, so either one in the input fills
 * the name, and on output the name is written under both.
 */
package vn.elrotor.atradingsystem.models.notifymodels;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class FavGroupItem$$JsonObjectMapper extends JsonMapper<FavGroupItem> {
    @Override
    public FavGroupItem parse(JsonParser jsonParser) throws IOException {
        FavGroupItem instance = new FavGroupItem();
        // Advances a parser that has not read anything yet, so the start-object check below sees
        // the first token.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A non-object value produces null, and skipChildren leaves the parser past an array or
        // object so an enclosing reader can continue.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips any nested object or array value that parseField left unread, which keeps the
            // loop aligned on keys.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(FavGroupItem instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("FavID".equals(fieldName)) {
            instance.setFavID(jsonParser.getValueAsString(null));
        } else if ("FavNM".equals(fieldName)) {
            instance.setFavNm(jsonParser.getValueAsString(null));
        } else if ("FavNm".equals(fieldName)) {
            instance.setFavNm(jsonParser.getValueAsString(null));
        } else if ("MsgTp".equals(fieldName)) {
            instance.setMsgTp(jsonParser.getValueAsString(null));
        } else if ("Time".equals(fieldName)) {
            instance.setTime(jsonParser.getValueAsString(null));
        } else if ("UserID".equals(fieldName)) {
            instance.setUserID(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(FavGroupItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getFavID() != null) {
            jsonGenerator.writeStringField("FavID", object.getFavID());
        }
        if (object.getFavNm() != null) {
            jsonGenerator.writeStringField("FavNM", object.getFavNm());
        }
        if (object.getFavNm() != null) {
            jsonGenerator.writeStringField("FavNm", object.getFavNm());
        }
        if (object.getMsgTp() != null) {
            jsonGenerator.writeStringField("MsgTp", object.getMsgTp());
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
