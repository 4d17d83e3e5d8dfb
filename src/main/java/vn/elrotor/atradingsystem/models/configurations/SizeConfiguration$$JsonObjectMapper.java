/*
 * Reads and writes a SizeConfiguration with the same key loop as the other mappers. parseField
 * assigns nothing, so the skipChildren call in parse passes over each value. serialize writes at
 * most an empty pair of braces.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SizeConfiguration$$JsonObjectMapper extends JsonMapper<SizeConfiguration> {
  @Override
  public SizeConfiguration parse(JsonParser jsonParser) throws IOException {
    SizeConfiguration instance = new SizeConfiguration();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Input that is not an object, including JSON null, returns null rather than an instance.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested objects or arrays under any key, so the loop always resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SizeConfiguration instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  @Override
  public void serialize(SizeConfiguration object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // When writeStartAndEnd is false, the call writes nothing at all.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
