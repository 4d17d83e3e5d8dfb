/*
 * Converts between UserFavorite and compact JSON objects whose keys c0 to c3 hold the user ID,
 * group ID, group name and exists flag. parse walks one object and routes each value through
 * parseField, and serialize writes the values back. The type and isChecked values are neither read
 * nor written.
 */
package vn.elrotor.atradingsystem.models.notifymodels;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UserFavorite$$JsonObjectMapper extends JsonMapper<UserFavorite> {
  @Override
  public UserFavorite parse(JsonParser jsonParser) throws IOException {
    UserFavorite instance = new UserFavorite();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object input returns null after skipping past it.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(UserFavorite instance, String fieldName, JsonParser jsonParser) throws IOException {
    // c1 is read with getValueAsInt, which also converts numeric strings, so "7" and 7 both give
    // 7, while JSON null or non-numeric text gives 0.
    if ("c3".equals(fieldName)) {
      instance.setExistsFlag(jsonParser.getValueAsString(null));
    } else if ("c1".equals(fieldName)) {
      instance.setGroupID(jsonParser.getValueAsInt());
    } else if ("c2".equals(fieldName)) {
      instance.setGroupName(jsonParser.getValueAsString(null));
    } else if ("c0".equals(fieldName)) {
      instance.setUserID(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(UserFavorite object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getExistsFlag() != null) {
      jsonGenerator.writeStringField("c3", object.getExistsFlag());
    }
    // groupID is a primitive, so it is always written, as 0 when it was never set, while the
    // string fields are omitted when null.
    jsonGenerator.writeNumberField("c1", object.getGroupID());
    if (object.getGroupName() != null) {
      jsonGenerator.writeStringField("c2", object.getGroupName());
    }
    if (object.getUserID() != null) {
      jsonGenerator.writeStringField("c0", object.getUserID());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
