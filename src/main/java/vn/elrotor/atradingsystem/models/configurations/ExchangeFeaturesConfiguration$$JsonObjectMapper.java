/*
 * Maps ExchangeFeaturesConfiguration to and from JSON with Jackson streaming under LoganSquare.
 * parse walks one object and sends each value to parseField. That method hands broker and customer
 * to their own mappers and builds tab_config from an array of items. serialize writes the same
 * three keys back. Nested values go through their mappers as complete objects, and any null field
 * is left out.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class ExchangeFeaturesConfiguration$$JsonObjectMapper extends JsonMapper<vn.elrotor.atradingsystem.models.configurations.ExchangeFeaturesConfiguration> {
  /**
   * These three mappers are fetched once at class load and reused by both parse and serialize.
   */
  private static final JsonMapper<vn.elrotor.atradingsystem.models.configurations.CustomerExchangeTabConfig> VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_CUSTOMEREXCHANGETABCONFIG__JSONOBJECTMAPPER = LoganSquare.mapperFor(vn.elrotor.atradingsystem.models.configurations.CustomerExchangeTabConfig.class);
  private static final JsonMapper<vn.elrotor.atradingsystem.models.configurations.BrokerExchangeTabConfig> VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_BROKEREXCHANGETABCONFIG__JSONOBJECTMAPPER = LoganSquare.mapperFor(vn.elrotor.atradingsystem.models.configurations.BrokerExchangeTabConfig.class);
  private static final JsonMapper<vn.elrotor.atradingsystem.models.configurations.ExchangeTabConfigItem> VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_EXCHANGETABCONFIGITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(vn.elrotor.atradingsystem.models.configurations.ExchangeTabConfigItem.class);

  @Override
  public vn.elrotor.atradingsystem.models.configurations.ExchangeFeaturesConfiguration parse(JsonParser jsonParser) throws IOException {
    vn.elrotor.atradingsystem.models.configurations.ExchangeFeaturesConfiguration instance = new vn.elrotor.atradingsystem.models.configurations.ExchangeFeaturesConfiguration();
    // Advances onto the first token if parsing starts from a fresh parser.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Returns null for a value that is not an object, after skipping past any nested array.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // After parseField, skipChildren passes over an unknown key's object or array value. Values
    // already consumed leave the parser on their closing token, so the call does nothing.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(vn.elrotor.atradingsystem.models.configurations.ExchangeFeaturesConfiguration instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("broker".equals(fieldName)) {
      // The nested mapper reads the whole object, or returns null when the value is not an object,
      // for example "broker": null.
      instance.broker = VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_BROKEREXCHANGETABCONFIG__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("customer".equals(fieldName)) {
      instance.customer = VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_CUSTOMEREXCHANGETABCONFIG__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("tab_config".equals(fieldName)) {
      // A non-object element is parsed as null and kept. An empty JSON array gives a zero-length
      // array, while a non-array value gives null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.List<vn.elrotor.atradingsystem.models.configurations.ExchangeTabConfigItem> collection = new ArrayList<vn.elrotor.atradingsystem.models.configurations.ExchangeTabConfigItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_EXCHANGETABCONFIGITEM__JSONOBJECTMAPPER.parse(jsonParser));
        }

        int parsedSize = collection.size();
        instance.tab_config = new vn.elrotor.atradingsystem.models.configurations.ExchangeTabConfigItem[parsedSize];
        collection.toArray(instance.tab_config);
      } else {
        instance.tab_config = null;
      }
    }
  }

  @Override
  public void serialize(vn.elrotor.atradingsystem.models.configurations.ExchangeFeaturesConfiguration instance, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // False lets an outer writer embed these keys in an object it has already started.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (instance.broker != null) {
      jsonGenerator.writeFieldName("broker");
      // Passing true makes the nested mapper wrap its fields in their own braces under the key
      // just written.
      VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_BROKEREXCHANGETABCONFIG__JSONOBJECTMAPPER.serialize(instance.broker, jsonGenerator, true);
    }

    if (instance.customer != null) {
      jsonGenerator.writeFieldName("customer");
      VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_CUSTOMEREXCHANGETABCONFIG__JSONOBJECTMAPPER.serialize(instance.customer, jsonGenerator, true);
    }

    vn.elrotor.atradingsystem.models.configurations.ExchangeTabConfigItem[] tab_config = instance.tab_config;
    if (tab_config != null) {
      jsonGenerator.writeFieldName("tab_config");
      jsonGenerator.writeStartArray();
      for (vn.elrotor.atradingsystem.models.configurations.ExchangeTabConfigItem tab_configItem : tab_config) {
        // Null items are not written, so the array on output can be shorter than in memory.
        if (tab_configItem != null) {
          VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_EXCHANGETABCONFIGITEM__JSONOBJECTMAPPER.serialize(tab_configItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
