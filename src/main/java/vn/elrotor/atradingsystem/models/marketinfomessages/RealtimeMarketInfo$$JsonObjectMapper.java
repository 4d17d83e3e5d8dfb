/*
 * Reads and writes the two-member JSON envelope RealtimeMarketInfo with Jackson streaming, using
 * the same token walk as the IndexInfo mapper. parse steps through one object, parseField copies
 * MsgTp and Data as strings, and serialize writes each one only when it is not null. Unknown
 * members are skipped, and a non-object input gives null.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class RealtimeMarketInfo$$JsonObjectMapper extends JsonMapper<RealtimeMarketInfo> {

  @Override
  public RealtimeMarketInfo parse(JsonParser jsonParser) throws IOException {
    RealtimeMarketInfo object = new RealtimeMarketInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(RealtimeMarketInfo object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("Data".equals(fieldName)) {
      // Data is read as a string. If the JSON holds an object or array here, getValueAsString
      // gives null and parse then skips the nested content, so structured data must arrive encoded
      // as text.
      object.setData(jsonParser.getValueAsString(null));
    } else if ("MsgTp".equals(fieldName)) {
      object.setMsgTp(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(RealtimeMarketInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getData() != null) {
      jsonGenerator.writeStringField("Data", object.getData());
    }
    if (object.getMsgTp() != null) {
      jsonGenerator.writeStringField("MsgTp", object.getMsgTp());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
