/*
 * Maps a BrokerExchangeTabConfig to and from a JSON object with three optional arrays, "tab_1",
 * "tab_2" and "tab_3". Each array element is handed to the ExchangeItemConfiguration mapper. parse
 * loops over the keys and lets parseField build each array. serialize writes each non-null array
 * back.
 */
package vn.elrotor.atradingsystem.models.configurations;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class BrokerExchangeTabConfig$$JsonObjectMapper extends JsonMapper<BrokerExchangeTabConfig> {
  private static final JsonMapper<ExchangeItemConfiguration> EXCHANGE_ITEM_CONFIGURATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(ExchangeItemConfiguration.class);

  @Override
  public BrokerExchangeTabConfig parse(JsonParser jsonParser) throws IOException {
    BrokerExchangeTabConfig instance = new BrokerExchangeTabConfig();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as a JSON null, is skipped and yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For a tab whose value is not an array, the value is still unread at this point, so this
      // skips it whole.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BrokerExchangeTabConfig instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("tab_1".equals(fieldName)) {
      // The three branches below are identical except for the field they fill.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ExchangeItemConfiguration> collection1 = new ArrayList<ExchangeItemConfiguration>();
        // Each turn advances to the first token of the next element. The element mapper reads up
        // to that element's END_OBJECT, so the next nextToken lands on the following element or on
        // END_ARRAY.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {

          // A JSON null element makes the element mapper return null, and that null is kept in the
          // list. For example, [{}, null] gives an array of length 2 whose second slot is null.
          ExchangeItemConfiguration collection1Element = EXCHANGE_ITEM_CONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser);

          collection1.add(collection1Element);
        }
        // The array is sized to the list, so an empty JSON array gives a zero-length array, not
        // null.
        instance.tab_1 = collection1.toArray(new ExchangeItemConfiguration[collection1.size()]);
      } else {
        // A JSON null, or any value that is not an array, leaves the tab null.
        instance.tab_1 = null;
      }
    } else if ("tab_2".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ExchangeItemConfiguration> collection1 = new ArrayList<ExchangeItemConfiguration>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {

          ExchangeItemConfiguration collection1Element = EXCHANGE_ITEM_CONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser);

          collection1.add(collection1Element);
        }
        instance.tab_2 = collection1.toArray(new ExchangeItemConfiguration[collection1.size()]);
      } else {
        instance.tab_2 = null;
      }
    } else if ("tab_3".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ExchangeItemConfiguration> collection1 = new ArrayList<ExchangeItemConfiguration>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {

          ExchangeItemConfiguration collection1Element = EXCHANGE_ITEM_CONFIGURATION__JSONOBJECTMAPPER.parse(jsonParser);

          collection1.add(collection1Element);
        }
        instance.tab_3 = collection1.toArray(new ExchangeItemConfiguration[collection1.size()]);
      } else {
        instance.tab_3 = null;
      }
    }
  }

  @Override
  public void serialize(BrokerExchangeTabConfig object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null tabs are left out entirely, while an empty array is written as [].
    ExchangeItemConfiguration[] lista1 = object.tab_1;
    if (lista1 != null) {
      jsonGenerator.writeFieldName("tab_1");
      jsonGenerator.writeStartArray();

      for (ExchangeItemConfiguration element1 : lista1) {
        // Null elements are dropped when writing. The parsed [{}, null] from above is therefore
        // written back with one element.
        if (element1 != null) {
          EXCHANGE_ITEM_CONFIGURATION__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }
    ExchangeItemConfiguration[] lista2 = object.tab_2;
    if (lista2 != null) {
      jsonGenerator.writeFieldName("tab_2");
      jsonGenerator.writeStartArray();

      for (ExchangeItemConfiguration element2 : lista2) {
        if (element2 != null) {
          EXCHANGE_ITEM_CONFIGURATION__JSONOBJECTMAPPER.serialize(element2, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }
    ExchangeItemConfiguration[] lista3 = object.tab_3;
    if (lista3 != null) {
      jsonGenerator.writeFieldName("tab_3");
      jsonGenerator.writeStartArray();

      for (ExchangeItemConfiguration element3 : lista3) {
        if (element3 != null) {
          EXCHANGE_ITEM_CONFIGURATION__JSONOBJECTMAPPER.serialize(element3, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
