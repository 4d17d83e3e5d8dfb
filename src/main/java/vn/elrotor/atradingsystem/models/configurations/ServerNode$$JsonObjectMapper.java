/*
 * Reads and writes a ServerNode as a JSON object using a Jackson streaming parser and generator.
 * parse checks for an opening brace, then walks the keys, handing each key and its value token to
 * parseField, which fills the matching public field. The public_server and trading_server objects
 * are passed to the shared HostConfiguration mapper. serialize writes the same keys back and
 * leaves out null strings and null nested objects.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ServerNode$$JsonObjectMapper extends JsonMapper<ServerNode> {
  /**
   * Looked up once when the class loads, then used by both host fields for reading and writing.
   */
  private static final JsonMapper<HostConfiguration> HOSTCONFIGURATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(HostConfiguration.class);

  @Override
  public ServerNode parse(JsonParser jsonParser) throws IOException {
    ServerNode instance = new ServerNode();
    // A fresh parser has no current token yet, so it is advanced once. A parser already placed on
    // this value by an enclosing mapper is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Any other value, such as an array, a number or JSON null, is stepped over whole, and the
      // method returns null instead of a node.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Moves past any value that parseField did not consume. For {"index":3,"extra":{"a":1}}, the
      // unknown extra object is skipped to its closing brace. After a nested mapper, the parser
      // already sits on END_OBJECT and does not move.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ServerNode instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("icon".equals(fieldName)) {
      instance.icon = jsonParser.getValueAsString(null);
    }
    else if ("index".equals(fieldName)) {
      // Jackson coerces the value, so "7" becomes 7 and anything unconvertible becomes 0. If a key
      // repeats, the later value overwrites the earlier one.
      instance.index = jsonParser.getValueAsInt();
    }
    else if ("is_single_socket".equals(fieldName)) {
      instance.is_single_socket = jsonParser.getValueAsBoolean();
    }
    else if ("key_name".equals(fieldName)) {
      instance.key_name = jsonParser.getValueAsString(null);
    }
    else if ("location".equals(fieldName)) {
      instance.location = jsonParser.getValueAsString(null);
    }
    else if ("public_server".equals(fieldName)) {
      instance.publicServer = HOSTCONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("trading_server".equals(fieldName)) {
      instance.tradingServer = HOSTCONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(ServerNode object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.icon != null) {
      jsonGenerator.writeStringField("icon", object.icon);
    }
    // Both primitive fields are written on every call, so a default node still emits index 0 and
    // is_single_socket false.
    jsonGenerator.writeNumberField("index", object.index);
    jsonGenerator.writeBooleanField("is_single_socket", object.is_single_socket);
    if (object.key_name != null) {
      jsonGenerator.writeStringField("key_name", object.key_name);
    }
    if (object.location != null) {
      jsonGenerator.writeStringField("location", object.location);
    }
    if (object.publicServer != null) {
      jsonGenerator.writeFieldName("public_server");
      HOSTCONFIGURATION__JSONOBJECTMAPPER.serialize(object.publicServer, jsonGenerator, true);
    }
    if (object.tradingServer != null) {
      jsonGenerator.writeFieldName("trading_server");
      HOSTCONFIGURATION__JSONOBJECTMAPPER.serialize(object.tradingServer, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
