/*
 * Converts ConstConfiguration to and from JSON using Jackson's streaming parser and generator,
 * plugged into LoganSquare. parse walks one JSON object key by key and hands each value to
 * parseField, which fills the matching public field. The server node list is passed element by
 * element to the ServerNode mapper. serialize writes the fields back in a fixed order and leaves
 * out any that are null. Keys this code does not name are ignored on read.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ConstConfiguration$$JsonObjectMapper extends JsonMapper<vn.elrotor.atradingsystem.models.configurations.ConstConfiguration> {
  /**
   * Looked up once when the class is initialised, then shared by every call that reads or writes
   * list elements.
   */
  private static final JsonMapper<vn.elrotor.atradingsystem.models.configurations.ServerNode> VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_SERVERNODE__JSONOBJECTMAPPER = LoganSquare.mapperFor(vn.elrotor.atradingsystem.models.configurations.ServerNode.class);

  @Override
  public vn.elrotor.atradingsystem.models.configurations.ConstConfiguration parse(JsonParser jsonParser) throws IOException {
    vn.elrotor.atradingsystem.models.configurations.ConstConfiguration instance = new vn.elrotor.atradingsystem.models.configurations.ConstConfiguration();
    // A fresh parser has no current token yet, so one step forward reaches the value. A caller
    // already positioned on the object skips this step.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null or an array, yields null. skipChildren
    // first moves past an array or object, so the caller's parser stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a key, steps onto its value and lets parseField consume it. skipChildren
    // then jumps over an object or array that parseField left unread, for example an unknown key
    // holding {"a":1}. After a consumed array the parser already sits on END_ARRAY, so the call
    // does nothing.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(vn.elrotor.atradingsystem.models.configurations.ConstConfiguration instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("copyright".equals(fieldName)) {
      // getValueAsString gives the text of a string, number or boolean, and null for a JSON null,
      // object or array.
      instance.copyright = jsonParser.getValueAsString(null);
    } else if ("home_url".equals(fieldName)) {
      instance.home_url = jsonParser.getValueAsString(null);
    } else if ("login_id_default".equals(fieldName)) {
      instance.login_id_default = jsonParser.getValueAsString(null);
    } else if ("release_notes".equals(fieldName)) {
      instance.release_notes = jsonParser.getValueAsString(null);
    } else if ("risk_url".equals(fieldName)) {
      instance.risk_url = jsonParser.getValueAsString(null);
    } else if ("sec_code".equals(fieldName)) {
      instance.sec_code = jsonParser.getValueAsString(null);
    } else if ("server_node_list".equals(fieldName)) {
      // An element that is not an object is parsed as null and still added, so [{...}, null] gives
      // a two-item list. A value that is not an array, including JSON null, sets the list to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<vn.elrotor.atradingsystem.models.configurations.ServerNode> collection1 = new ArrayList<vn.elrotor.atradingsystem.models.configurations.ServerNode>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_SERVERNODE__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.server_node_list = collection1;
      } else {
        instance.server_node_list = null;
      }
    } else if ("store_url".equals(fieldName)) {
      instance.store_url = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(vn.elrotor.atradingsystem.models.configurations.ConstConfiguration instance, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller that has already opened an object write these fields inside it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (instance.copyright != null) {
      jsonGenerator.writeStringField("copyright", instance.copyright);
    }
    if (instance.home_url != null) {
      jsonGenerator.writeStringField("home_url", instance.home_url);
    }
    if (instance.login_id_default != null) {
      jsonGenerator.writeStringField("login_id_default", instance.login_id_default);
    }
    if (instance.release_notes != null) {
      jsonGenerator.writeStringField("release_notes", instance.release_notes);
    }
    if (instance.risk_url != null) {
      jsonGenerator.writeStringField("risk_url", instance.risk_url);
    }
    if (instance.sec_code != null) {
      jsonGenerator.writeStringField("sec_code", instance.sec_code);
    }
    List<vn.elrotor.atradingsystem.models.configurations.ServerNode> lslist = instance.server_node_list;
    if (lslist != null) {
      jsonGenerator.writeFieldName("server_node_list");
      jsonGenerator.writeStartArray();
      for (vn.elrotor.atradingsystem.models.configurations.ServerNode lslistItem : lslist) {
        // Null entries are dropped, so the two-item list above is written back with one node.
        if (lslistItem != null) {
          VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_SERVERNODE__JSONOBJECTMAPPER.serialize(lslistItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (instance.store_url != null) {
      jsonGenerator.writeStringField("store_url", instance.store_url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
