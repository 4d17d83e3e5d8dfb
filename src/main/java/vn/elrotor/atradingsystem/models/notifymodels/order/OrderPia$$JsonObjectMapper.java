/*
 * Converts OrderPia objects to and from JSON for LoganSquare with Jackson's streaming API. parse
 * walks one object, and parseField stores each of six recognised keys through its setter.
 * serialize writes those keys back. Every field is a string, so an instance with nothing set is
 * written as an empty object.
 */
package vn.elrotor.atradingsystem.models.notifymodels.order;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OrderPia$$JsonObjectMapper extends JsonMapper<OrderPia> {
  @Override
  public OrderPia parse(JsonParser jp) throws IOException {
    OrderPia instance = new OrderPia();
    // Reads the first token only if none has been read, so an already positioned parser is not
    // moved.
    if (jp.getCurrentToken() == null)jp.nextToken();
    // Non-object input, including JSON null, is skipped and gives null.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      // Skips over the rest of a nested value that was not read, so unknown object or array values
      // do not break the key loop.
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OrderPia instance, String fieldName, JsonParser jp) throws IOException {
    // Matching is exact and case-sensitive, and other keys are ignored. getValueAsString turns a
    // number into its text, such as 5 into "5", and a JSON null into null.
    if ("AcntNo".equals(fieldName)) {
      instance.setAcntNo(jp.getValueAsString((null)));
    } else if ("MsgTp".equals(fieldName)) {
      instance.setMsgTp(jp.getValueAsString((null)));
    } else if ("StkCd".equals(fieldName)) {
      instance.setStkCd(jp.getValueAsString((null)));
    } else if ("SubNo".equals(fieldName)) {
      instance.setSubNo(jp.getValueAsString((null)));
    } else if ("Time".equals(fieldName)) {
      instance.setTime(jp.getValueAsString((null)));
    } else if ("TransDesc".equals(fieldName)) {
      instance.setTransDesc(jp.getValueAsString((null)));
    }
  }

  @Override
  public void serialize(OrderPia object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    // With false, only the fields are written, for a caller that has opened the object itself.
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    // A null field leaves its key out entirely.
    if (object.getAcntNo() != null) {
      jgen.writeStringField("AcntNo", object.getAcntNo());
    }
    if (object.getMsgTp() != null) {
      jgen.writeStringField("MsgTp", object.getMsgTp());
    }
    if (object.getStkCd() != null) {
      jgen.writeStringField("StkCd", object.getStkCd());
    }
    if (object.getSubNo() != null) {
      jgen.writeStringField("SubNo", object.getSubNo());
    }
    if (object.getTime() != null) {
      jgen.writeStringField("Time", object.getTime());
    }
    if (object.getTransDesc() != null) {
      jgen.writeStringField("TransDesc", object.getTransDesc());
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
