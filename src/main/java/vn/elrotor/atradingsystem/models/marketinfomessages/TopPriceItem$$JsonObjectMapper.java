/*
 * Maps TopPriceItem to and from JSON with Jackson's streaming calls in LoganSquare's JsonMapper
 * form; TopPriceMessage's mapper also uses it for each element of its TP array. parseField reads
 * t132, t1321, t133 and t1331 as doubles and t556 as an int. serialize always writes all five as
 * numbers, so zeros from missing input come back out as 0.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TopPriceItem$$JsonObjectMapper extends JsonMapper<TopPriceItem> {
  public TopPriceItem parse(JsonParser jsonParser) throws IOException {
    TopPriceItem instance = new TopPriceItem();
    // Only a parser that has not started is advanced; when this is called for an array element,
    // the parser is already on START_OBJECT.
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
      parseField(instance, fieldName, jsonParser);
      // Skips nested values under any key so the loop resumes at the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(TopPriceItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("t132".equals(fieldName)) {
      // A value that cannot be read as a number, JSON null included, sets 0.0.
      instance.setT132(jsonParser.getValueAsDouble());
    }
    else if ("t1321".equals(fieldName)) {
      instance.setT1321(jsonParser.getValueAsDouble());
    }
    else if ("t133".equals(fieldName)) {
      instance.setT133(jsonParser.getValueAsDouble());
    }
    else if ("t1331".equals(fieldName)) {
      instance.setT1331(jsonParser.getValueAsDouble());
    }
    else if ("t556".equals(fieldName)) {
      instance.setT556(jsonParser.getValueAsInt());
    }
  }

  public void serialize(TopPriceItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("t132", object.getT132());
    jsonGenerator.writeNumberField("t1321", object.getT1321());
    jsonGenerator.writeNumberField("t133", object.getT133());
    jsonGenerator.writeNumberField("t1331", object.getT1331());
    jsonGenerator.writeNumberField("t556", object.getT556());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
