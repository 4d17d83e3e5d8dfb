/*
 * Converts SystemMessage objects to and from JSON by hand, using Jackson's streaming parser and
 * generator under LoganSquare's JsonMapper contract. parse walks one JSON object token by token
 * and hands each member to parseField. parseField matches the four keys exactly, case included,
 * calls the matching setter and ignores any other key. serialize writes the same four keys and
 * leaves out any whose value is null.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SystemMessage$$JsonObjectMapper extends JsonMapper<SystemMessage> {
  public SystemMessage parse(JsonParser jsonParser) throws IOException {
    SystemMessage instance = new SystemMessage();
    // A parser that has not started has no current token yet, so it is advanced once; a parser
    // already on the object's start is used as it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // A value that is not an object, such as an array, a string or null, is skipped whole and
      // yields null rather than an empty message.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField the parser sits on the value; skipChildren jumps past a nested object or
      // array so the next loop step reads the next key, and does nothing for scalars.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(SystemMessage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("ClientSeq".equals(fieldName)) {
      instance.setClientSeq(jsonParser.getValueAsString(null));
    }
    else if ("Code".equals(fieldName)) {
      instance.setCode(jsonParser.getValueAsString(null));
    }
    else if ("Message".equals(fieldName)) {
      instance.setMessage(jsonParser.getValueAsString(null));
    }
    else if ("MsgTp".equals(fieldName)) {
      instance.setMsgTp(jsonParser.getValueAsString(null));
    }
  }

  public void serialize(SystemMessage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getClientSeq() != null) {
      jsonGenerator.writeStringField("ClientSeq", object.getClientSeq());
    }
    if (object.getCode() != null) {
      jsonGenerator.writeStringField("Code", object.getCode());
    }
    if (object.getMessage() != null) {
      jsonGenerator.writeStringField("Message", object.getMessage());
    }
    if (object.getMsgTp() != null) {
      jsonGenerator.writeStringField("MsgTp", object.getMsgTp());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
