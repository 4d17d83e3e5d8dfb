/*
 * Converts NewMarketInfoModel to and from JSON using Jackson's streaming parser and generator,
 * under LoganSquare's JsonMapper contract. parse walks one JSON object token by token and hands
 * each value to parseField. parseField matches the key against a fixed, case-sensitive set of
 * names and stores the value through the model's setters; keys it does not know are ignored.
 * serialize writes the model back out under the same keys. With writeStartAndEnd false it writes
 * bare fields, and the caller must already have opened an object with writeStartObject.
 */
package vn.elrotor.atradingsystem.models.market;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields of its own, so one instance can parse or write any number of models in turn.
 */
public final class NewMarketInfoModel$$JsonObjectMapper extends JsonMapper<NewMarketInfoModel> {

    @Override
    public NewMarketInfoModel parse(JsonParser jsonParser) throws IOException {
        // The model is created before the token check, so it is simply dropped when the input
        // turns out not to be an object.
        NewMarketInfoModel instance = new NewMarketInfoModel();
        // A freshly created parser has no current token yet. Advancing once here lets parse accept
        // either a fresh parser or one already positioned on START_OBJECT, such as an element
        // inside a list.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value that is not an object, such as an array, a scalar or JSON null, makes parse
        // return null. skipChildren consumes a whole array so the parser ends on its closing
        // token; for a scalar it does nothing.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // At the top of each pass the parser sits on a FIELD_NAME token. The name is read first,
        // then the parser is advanced so parseField always starts on the value token.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // This step discards any object or array value that parseField left unread. Example:
            // for {"x":{"y":1},"A1":2}, key "x" is unknown, so the parser still sits on
            // START_OBJECT, and skipChildren jumps to the matching END_OBJECT so the next pass
            // reads "A1". Arrays that parseField consumed end on END_ARRAY, where this call does
            // nothing.
            jsonParser.skipChildren();
        }
        // Keys absent from the JSON keep Java defaults: 0.0 for the double fields and null for
        // strings and arrays.
        return instance;
    }

    @Override
    public void parseField(NewMarketInfoModel instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("A1".equals(fieldName)) {
            instance.setA1(jsonParser.getValueAsDouble());
        } else if ("A10".equals(fieldName)) {
            // Array fields accept only a JSON array; any other value, including null or a lone
            // string, sets the field to null. Each element goes through getValueAsString(null), so
            // ["a", 5, null] becomes {"a", "5", null}: numbers turn into text and JSON null stays
            // null.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<String> list = new ArrayList<String>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(jsonParser.getValueAsString(null));
                }
                // The list grows element by element because the length is unknown until END_ARRAY;
                // it is then copied into an exactly sized array, so [] yields an empty array
                // rather than null.
                instance.setA10(list.toArray(new String[list.size()]));
            } else {
                instance.setA10(null);
            }
        } else if ("A11".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<String> list = new ArrayList<String>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(jsonParser.getValueAsString(null));
                }
                instance.setA11(list.toArray(new String[list.size()]));
            } else {
                instance.setA11(null);
            }
        } else if ("A12".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<String> list = new ArrayList<String>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(jsonParser.getValueAsString(null));
                }
                instance.setA12(list.toArray(new String[list.size()]));
            } else {
                instance.setA12(null);
            }
        } else if ("A13".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<String> list = new ArrayList<String>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(jsonParser.getValueAsString(null));
                }
                instance.setA13(list.toArray(new String[list.size()]));
            } else {
                instance.setA13(null);
            }
        } else if ("A2".equals(fieldName)) {
            // A2 is one of only two A-keys holding a number; every other A-key holds a string
            // array.
            instance.setA2(jsonParser.getValueAsDouble());
        } else if ("A3".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<String> list = new ArrayList<String>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(jsonParser.getValueAsString(null));
                }
                instance.setA3(list.toArray(new String[list.size()]));
            } else {
                instance.setA3(null);
            }
        } else if ("A4".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<String> list = new ArrayList<String>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(jsonParser.getValueAsString(null));
                }
                instance.setA4(list.toArray(new String[list.size()]));
            } else {
                instance.setA4(null);
            }
        } else if ("A5".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<String> list = new ArrayList<String>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(jsonParser.getValueAsString(null));
                }
                instance.setA5(list.toArray(new String[list.size()]));
            } else {
                instance.setA5(null);
            }
        } else if ("A6".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<String> list = new ArrayList<String>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(jsonParser.getValueAsString(null));
                }
                instance.setA6(list.toArray(new String[list.size()]));
            } else {
                instance.setA6(null);
            }
        } else if ("A7".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<String> list = new ArrayList<String>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(jsonParser.getValueAsString(null));
                }
                instance.setA7(list.toArray(new String[list.size()]));
            } else {
                instance.setA7(null);
            }
        } else if ("A8".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<String> list = new ArrayList<String>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(jsonParser.getValueAsString(null));
                }
                instance.setA8(list.toArray(new String[list.size()]));
            } else {
                instance.setA8(null);
            }
        } else if ("A9".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<String> list = new ArrayList<String>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(jsonParser.getValueAsString(null));
                }
                instance.setA9(list.toArray(new String[list.size()]));
            } else {
                instance.setA9(null);
            }
        } else if ("Cmd".equals(fieldName)) {
            // String fields use getValueAsString(null), so JSON null stores null and scalars are
            // turned into text, for example 42 becomes "42". An object or array value yields null,
            // and parse then skips its contents.
            instance.setCmd(jsonParser.getValueAsString(null));
        } else if ("id".equals(fieldName)) {
            instance.setId(jsonParser.getValueAsString(null));
        } else if ("key".equals(fieldName)) {
            instance.setKey(jsonParser.getValueAsString(null));
        } else if ("mdm".equals(fieldName)) {
            instance.setMdm(jsonParser.getValueAsString(null));
        } else if ("rtp".equals(fieldName)) {
            instance.setRtp(jsonParser.getValueAsString(null));
        } else if ("t1148".equals(fieldName)) {
            // The t-keys split between numeric and text values as each branch shows. A key sent
            // with the other kind of value is coerced by the getter used, not rejected.
            instance.setT1148(jsonParser.getValueAsDouble());
        } else if ("t1149".equals(fieldName)) {
            instance.setT1149(jsonParser.getValueAsDouble());
        } else if ("t20004".equals(fieldName)) {
            instance.setT20004(jsonParser.getValueAsString(null));
        } else if ("t20013".equals(fieldName)) {
            instance.setT20013(jsonParser.getValueAsDouble());
        } else if ("t20026".equals(fieldName)) {
            instance.setT20026(jsonParser.getValueAsDouble());
        } else if ("t270".equals(fieldName)) {
            instance.setT270(jsonParser.getValueAsDouble());
        } else if ("t271".equals(fieldName)) {
            instance.setT271(jsonParser.getValueAsDouble());
        } else if ("t30001".equals(fieldName)) {
            instance.setT30001(jsonParser.getValueAsString(null));
        } else if ("t30558".equals(fieldName)) {
            instance.setT30558(jsonParser.getValueAsDouble());
        } else if ("t30561".equals(fieldName)) {
            instance.setT30561(jsonParser.getValueAsDouble());
        } else if ("t30562".equals(fieldName)) {
            instance.setT30562(jsonParser.getValueAsDouble());
        } else if ("t30563".equals(fieldName)) {
            instance.setT30563(jsonParser.getValueAsDouble());
        } else if ("t30604".equals(fieldName)) {
            instance.setT30604(jsonParser.getValueAsString(null));
        } else if ("t30629".equals(fieldName)) {
            instance.setT30629(jsonParser.getValueAsString(null));
        } else if ("t30630".equals(fieldName)) {
            instance.setT30630(jsonParser.getValueAsString(null));
        } else if ("t30643".equals(fieldName)) {
            instance.setT30643(jsonParser.getValueAsDouble());
        } else if ("t30644".equals(fieldName)) {
            instance.setT30644(jsonParser.getValueAsDouble());
        } else if ("t30645".equals(fieldName)) {
            instance.setT30645(jsonParser.getValueAsDouble());
        } else if ("t30646".equals(fieldName)) {
            instance.setT30646(jsonParser.getValueAsDouble());
        } else if ("t336".equals(fieldName)) {
            instance.setT336(jsonParser.getValueAsDouble());
        } else if ("t381".equals(fieldName)) {
            instance.setT381(jsonParser.getValueAsDouble());
        } else if ("t387".equals(fieldName)) {
            instance.setT387(jsonParser.getValueAsDouble());
        } else if ("t55".equals(fieldName)) {
            // Unmatched keys fall through every branch with no effect; the value is then discarded
            // by skipChildren in parse.
            instance.setT55(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(NewMarketInfoModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Double fields are always written, even if never set. A model parsed from JSON without
        // "A1" therefore serializes with "A1": 0.0.
        jsonGenerator.writeNumberField("A1", object.getA1());
        // One local variable is reused for every array field, since each block finishes with it
        // before the next getter call.
        String[] values = object.getA10();
        // A null array omits the key entirely, so reading the output back leaves that field null
        // again. An empty array writes [] and reads back as an empty array.
        if (values != null) {
            jsonGenerator.writeFieldName("A10");
            jsonGenerator.writeStartArray();
            for (String item : values) {
                // Null elements are dropped, so the written array can be shorter than the model's.
                // {"a", null, "b"} is written as ["a","b"] and reads back with length 2.
                if (item != null) {
                    jsonGenerator.writeString(item);
                }
            }
            jsonGenerator.writeEndArray();
        }
        values = object.getA11();
        if (values != null) {
            jsonGenerator.writeFieldName("A11");
            jsonGenerator.writeStartArray();
            for (String item : values) {
                if (item != null) {
                    jsonGenerator.writeString(item);
                }
            }
            jsonGenerator.writeEndArray();
        }
        values = object.getA12();
        if (values != null) {
            jsonGenerator.writeFieldName("A12");
            jsonGenerator.writeStartArray();
            for (String item : values) {
                if (item != null) {
                    jsonGenerator.writeString(item);
                }
            }
            jsonGenerator.writeEndArray();
        }
        values = object.getA13();
        if (values != null) {
            jsonGenerator.writeFieldName("A13");
            jsonGenerator.writeStartArray();
            for (String item : values) {
                if (item != null) {
                    jsonGenerator.writeString(item);
                }
            }
            jsonGenerator.writeEndArray();
        }
        // A2 is written here, between A13 and A3, because it follows that string ordering of keys.
        jsonGenerator.writeNumberField("A2", object.getA2());
        values = object.getA3();
        if (values != null) {
            jsonGenerator.writeFieldName("A3");
            jsonGenerator.writeStartArray();
            for (String item : values) {
                if (item != null) {
                    jsonGenerator.writeString(item);
                }
            }
            jsonGenerator.writeEndArray();
        }
        values = object.getA4();
        if (values != null) {
            jsonGenerator.writeFieldName("A4");
            jsonGenerator.writeStartArray();
            for (String item : values) {
                if (item != null) {
                    jsonGenerator.writeString(item);
                }
            }
            jsonGenerator.writeEndArray();
        }
        values = object.getA5();
        if (values != null) {
            jsonGenerator.writeFieldName("A5");
            jsonGenerator.writeStartArray();
            for (String item : values) {
                if (item != null) {
                    jsonGenerator.writeString(item);
                }
            }
            jsonGenerator.writeEndArray();
        }
        values = object.getA6();
        if (values != null) {
            jsonGenerator.writeFieldName("A6");
            jsonGenerator.writeStartArray();
            for (String item : values) {
                if (item != null) {
                    jsonGenerator.writeString(item);
                }
            }
            jsonGenerator.writeEndArray();
        }
        values = object.getA7();
        if (values != null) {
            jsonGenerator.writeFieldName("A7");
            jsonGenerator.writeStartArray();
            for (String item : values) {
                if (item != null) {
                    jsonGenerator.writeString(item);
                }
            }
            jsonGenerator.writeEndArray();
        }
        values = object.getA8();
        if (values != null) {
            jsonGenerator.writeFieldName("A8");
            jsonGenerator.writeStartArray();
            for (String item : values) {
                if (item != null) {
                    jsonGenerator.writeString(item);
                }
            }
            jsonGenerator.writeEndArray();
        }
        values = object.getA9();
        if (values != null) {
            jsonGenerator.writeFieldName("A9");
            jsonGenerator.writeStartArray();
            for (String item : values) {
                if (item != null) {
                    jsonGenerator.writeString(item);
                }
            }
            jsonGenerator.writeEndArray();
        }
        // Null strings are omitted instead of written as JSON null. On reading back, the absent
        // key leaves the field at its default of null, so null survives a round trip.
        if (object.getCmd() != null) {
            jsonGenerator.writeStringField("Cmd", object.getCmd());
        }
        if (object.getId() != null) {
            jsonGenerator.writeStringField("id", object.getId());
        }
        if (object.getKey() != null) {
            jsonGenerator.writeStringField("key", object.getKey());
        }
        if (object.getMdm() != null) {
            jsonGenerator.writeStringField("mdm", object.getMdm());
        }
        if (object.getRtp() != null) {
            jsonGenerator.writeStringField("rtp", object.getRtp());
        }
        // As with A1 and A2, these doubles are written unconditionally, including default 0.0
        // values.
        jsonGenerator.writeNumberField("t1148", object.getT1148());
        jsonGenerator.writeNumberField("t1149", object.getT1149());
        if (object.getT20004() != null) {
            jsonGenerator.writeStringField("t20004", object.getT20004());
        }
        jsonGenerator.writeNumberField("t20013", object.getT20013());
        jsonGenerator.writeNumberField("t20026", object.getT20026());
        jsonGenerator.writeNumberField("t270", object.getT270());
        jsonGenerator.writeNumberField("t271", object.getT271());
        if (object.getT30001() != null) {
            jsonGenerator.writeStringField("t30001", object.getT30001());
        }
        jsonGenerator.writeNumberField("t30558", object.getT30558());
        jsonGenerator.writeNumberField("t30561", object.getT30561());
        jsonGenerator.writeNumberField("t30562", object.getT30562());
        jsonGenerator.writeNumberField("t30563", object.getT30563());
        if (object.getT30604() != null) {
            jsonGenerator.writeStringField("t30604", object.getT30604());
        }
        if (object.getT30629() != null) {
            jsonGenerator.writeStringField("t30629", object.getT30629());
        }
        if (object.getT30630() != null) {
            jsonGenerator.writeStringField("t30630", object.getT30630());
        }
        jsonGenerator.writeNumberField("t30643", object.getT30643());
        jsonGenerator.writeNumberField("t30644", object.getT30644());
        jsonGenerator.writeNumberField("t30645", object.getT30645());
        jsonGenerator.writeNumberField("t30646", object.getT30646());
        jsonGenerator.writeNumberField("t336", object.getT336());
        jsonGenerator.writeNumberField("t381", object.getT381());
        jsonGenerator.writeNumberField("t387", object.getT387());
        if (object.getT55() != null) {
            jsonGenerator.writeStringField("t55", object.getT55());
        }
        // The closing brace is written only when the opening one was, so the output stays balanced
        // in either mode.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
