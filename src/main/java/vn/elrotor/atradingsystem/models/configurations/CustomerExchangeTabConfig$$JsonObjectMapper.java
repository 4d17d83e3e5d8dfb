/*
 * Maps CustomerExchangeTabConfig to and from JSON through LoganSquare with Jackson streaming.
 * parse steps through one object and lets parseField fill tab_1, tab_2 and tab_3. Each tab is read
 * as a JSON array of exchange item settings that the ExchangeItemConfiguration mapper parses, then
 * copied into a fixed-size Java array. serialize writes each non-null tab back as a JSON array of
 * objects. Absent tabs and JSON null tabs both stay null and are omitted on output. Unknown keys
 * are skipped.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class CustomerExchangeTabConfig$$JsonObjectMapper extends JsonMapper<vn.elrotor.atradingsystem.models.configurations.CustomerExchangeTabConfig> {
  /**
   * Element mapper shared by all three tabs for both parsing and writing. It is fetched once when
   * the class loads.
   */
  private static final JsonMapper<vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration> VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_EXCHANGEITEMCONFIGURATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration.class);

  @Override
  public vn.elrotor.atradingsystem.models.configurations.CustomerExchangeTabConfig parse(JsonParser jsonParser) throws IOException {
    vn.elrotor.atradingsystem.models.configurations.CustomerExchangeTabConfig instance = new vn.elrotor.atradingsystem.models.configurations.CustomerExchangeTabConfig();
    // Moves onto the first token when the caller has not advanced the parser yet.
    if (jsonParser.getCurrentToken() == null) {
        jsonParser.nextToken();
    }
    // A non-object value returns null. Any nested content is skipped first so the parser is left
    // after it.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // skipChildren after parseField discards an object or array under an unknown key. For the tab
    // keys, the array has already been read up to END_ARRAY, so it has no effect.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(vn.elrotor.atradingsystem.models.configurations.CustomerExchangeTabConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("tab_1".equals(fieldName)) {
      // A non-object element, such as null, is parsed as null and kept in the list. So [{...},
      // null] gives an array of length 2 whose last slot is null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.List<vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration> collection = new ArrayList<vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_EXCHANGEITEMCONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser));
        }

        // Sizing the array to the list lets toArray fill it in place. "tab_1": [] gives an empty
        // array, which differs from the null left by "tab_1": null or a missing key.
        int parsedSize = collection.size();
        instance.tab_1 = new vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration[parsedSize];
        collection.toArray(instance.tab_1);
      } else {
        instance.tab_1 = null;
      }
    } else if ("tab_2".equals(fieldName)) {
      // Same steps as tab_1, writing into tab_2.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.List<vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration> collection = new ArrayList<vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_EXCHANGEITEMCONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser));
        }

        int parsedSize = collection.size();
        instance.tab_2 = new vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration[parsedSize];
        collection.toArray(instance.tab_2);
      } else {
        instance.tab_2 = null;
      }
    } else if ("tab_3".equals(fieldName)) {
      // Same steps as tab_1, writing into tab_3.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.List<vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration> collection = new ArrayList<vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection.add(VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_EXCHANGEITEMCONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser));
        }

        int parsedSize = collection.size();
        instance.tab_3 = new vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration[parsedSize];
        collection.toArray(instance.tab_3);
      } else {
        instance.tab_3 = null;
      }
    }
  }

  @Override
  public void serialize(vn.elrotor.atradingsystem.models.configurations.CustomerExchangeTabConfig instance, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // False lets an enclosing mapper place these fields in an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration[] tab_1 = instance.tab_1;
    // Writes the key only when the tab exists, so a null tab leaves no key while an empty array
    // still writes "tab_1":[].
    if (tab_1 != null) {
      jsonGenerator.writeFieldName("tab_1");
      jsonGenerator.writeStartArray();
      for (vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration tab_1Item : tab_1) {
        // Null slots are skipped, so the length-2 array above is written with one element. Each
        // element opens and closes its own object.
        if (tab_1Item != null) {
          VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_EXCHANGEITEMCONFIGURATION__JSONOBJECTMAPPER.serialize(tab_1Item, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    // Same handling as tab_1 for tab_2.
    vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration[] tab_2 = instance.tab_2;
    if (tab_2 != null) {
      jsonGenerator.writeFieldName("tab_2");
      jsonGenerator.writeStartArray();
      for (vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration tab_2Item : tab_2) {
        if (tab_2Item != null) {
          VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_EXCHANGEITEMCONFIGURATION__JSONOBJECTMAPPER.serialize(tab_2Item, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    // Same handling as tab_1 for tab_3.
    vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration[] tab_3 = instance.tab_3;
    if (tab_3 != null) {
      jsonGenerator.writeFieldName("tab_3");
      jsonGenerator.writeStartArray();
      for (vn.elrotor.atradingsystem.models.configurations.ExchangeItemConfiguration tab_3Item : tab_3) {
        if (tab_3Item != null) {
          VN_ELROTOR_ATRADINGSYSTEM_MODELS_CONFIGURATIONS_EXCHANGEITEMCONFIGURATION__JSONOBJECTMAPPER.serialize(tab_3Item, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
