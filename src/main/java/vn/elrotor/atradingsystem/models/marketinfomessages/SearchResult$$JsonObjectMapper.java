/*
 * Converts SearchResult objects to and from JSON using Jackson's streaming parser and generator.
 * parse walks one JSON object key by key and passes each value to parseField. parseField fills the
 * matching property through the realmSet$ accessors, and serialize writes the non-null string
 * properties back under the same keys. The keys c0, c1, c2 and c5 carry symbol, name, type and
 * exchange, while id and thumbnailUrl keep their own names. lastActionTime and isRemovable have no
 * key here, so they are never read from JSON or written to it.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SearchResult$$JsonObjectMapper extends JsonMapper<SearchResult> {
  @Override
  public SearchResult parse(JsonParser jsonParser) throws IOException {
    SearchResult instance = new SearchResult();
    // A parser that has not been advanced yet has no current token, so it steps onto the first
    // token before checking for an object.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any top-level value other than an object, such as a JSON null or an array, is skipped whole
    // and yields null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField the parser sits on the value. For an object or array under an unknown
      // key, this jumps to its closing token so the next nextToken lands on a field name or
      // END_OBJECT.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SearchResult instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Key matching is exact and case-sensitive, and unmatched keys fall through untouched.
    // getValueAsString(null) gives null for a JSON null and for non-scalar values, and gives the
    // text of a number, e.g. 12 becomes "12".
    if ("c5".equals(fieldName)) {
      instance.realmSet$exchange(jsonParser.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      instance.realmSet$id(jsonParser.getValueAsString(null));
    } else if ("c1".equals(fieldName)) {
      instance.realmSet$name(jsonParser.getValueAsString(null));
    } else if ("c0".equals(fieldName)) {
      instance.realmSet$symbol(jsonParser.getValueAsString(null));
    } else if ("thumbnailUrl".equals(fieldName)) {
      instance.realmSet$thumbnailUrl(jsonParser.getValueAsString(null));
    } else if ("c2".equals(fieldName)) {
      instance.realmSet$type(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(SearchResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the fields are written into an object the caller has already
    // opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.realmGet$exchange() != null) {
      jsonGenerator.writeStringField("c5", object.realmGet$exchange());
    }
    if (object.realmGet$id() != null) {
      jsonGenerator.writeStringField("id", object.realmGet$id());
    }
    if (object.realmGet$name() != null) {
      jsonGenerator.writeStringField("c1", object.realmGet$name());
    }
    if (object.realmGet$symbol() != null) {
      jsonGenerator.writeStringField("c0", object.realmGet$symbol());
    }
    if (object.realmGet$thumbnailUrl() != null) {
      jsonGenerator.writeStringField("thumbnailUrl", object.realmGet$thumbnailUrl());
    }
    if (object.realmGet$type() != null) {
      jsonGenerator.writeStringField("c2", object.realmGet$type());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
