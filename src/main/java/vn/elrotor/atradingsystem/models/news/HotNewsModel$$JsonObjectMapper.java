/*
 * Converts JSON objects to HotNewsModel instances and back through the model's public getters and
 * setters for the sixteen string properties c0 to c15. parse walks one object and hands each value
 * to parseField, which matches the key and stores it, while serialize writes each non-null
 * property as a string field. Unknown keys are ignored when reading, and properties absent from
 * the input keep the values set by the model's no-argument constructor.
 */
package vn.elrotor.atradingsystem.models.news;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class HotNewsModel$$JsonObjectMapper extends JsonMapper<HotNewsModel> {
	@Override
	public HotNewsModel parse(JsonParser jsonParser) throws IOException {
		HotNewsModel instance = new HotNewsModel();
		// A fresh parser has no current token yet, so it is advanced once; when called mid-stream
		// the parser already sits on the value and stays there.
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// Anything other than an object, a JSON null included, is skipped along with any nested
		// content so the caller's parser stays aligned, and yields null instead of a model.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		// Each pass starts on a field name: read it, step onto its value, store it, then
		// skipChildren jumps past an object or array value, so the next nextToken lands on the
		// following key. For example {"c0":"A","x":[1,2],"c3":null} sets c0 to "A", passes over x
		// entirely and sets c3 to null.
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(HotNewsModel instance, String fieldName, JsonParser jsonParser) throws IOException {
		// getValueAsString(null) gives the text of a string, number or boolean and null for a JSON
		// null, object or array, so a key explicitly set to null overwrites the constructor's
		// default.
		if ("c0".equals(fieldName)) {
			instance.setC0(jsonParser.getValueAsString(null));
		} else if ("c1".equals(fieldName)) {
			instance.setC1(jsonParser.getValueAsString(null));
		} else if ("c10".equals(fieldName)) {
			instance.setC10(jsonParser.getValueAsString(null));
		} else if ("c11".equals(fieldName)) {
			instance.setC11(jsonParser.getValueAsString(null));
		} else if ("c12".equals(fieldName)) {
			instance.setC12(jsonParser.getValueAsString(null));
		} else if ("c13".equals(fieldName)) {
			instance.setC13(jsonParser.getValueAsString(null));
		} else if ("c14".equals(fieldName)) {
			instance.setC14(jsonParser.getValueAsString(null));
		} else if ("c15".equals(fieldName)) {
			instance.setC15(jsonParser.getValueAsString(null));
		} else if ("c2".equals(fieldName)) {
			instance.setC2(jsonParser.getValueAsString(null));
		} else if ("c3".equals(fieldName)) {
			instance.setC3(jsonParser.getValueAsString(null));
		} else if ("c4".equals(fieldName)) {
			instance.setC4(jsonParser.getValueAsString(null));
		} else if ("c5".equals(fieldName)) {
			instance.setC5(jsonParser.getValueAsString(null));
		} else if ("c6".equals(fieldName)) {
			instance.setC6(jsonParser.getValueAsString(null));
		} else if ("c7".equals(fieldName)) {
			instance.setC7(jsonParser.getValueAsString(null));
		} else if ("c8".equals(fieldName)) {
			instance.setC8(jsonParser.getValueAsString(null));
		} else if ("c9".equals(fieldName)) {
			instance.setC9(jsonParser.getValueAsString(null));
		}
	}

	@Override
	public void serialize(HotNewsModel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		// With writeStartAndEnd false only the fields are written, so a caller can emit them
		// inside an object it opened itself; keys come out as c0, c1, c10 to c15, then c2 to c9.
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		// Null properties are left out rather than written as JSON null, so reading the output
		// back leaves them at the constructor defaults instead of null.
		if (object.getC0() != null) {
			jsonGenerator.writeStringField("c0", object.getC0());
		}
		if (object.getC1() != null) {
			jsonGenerator.writeStringField("c1", object.getC1());
		}
		if (object.getC10() != null) {
			jsonGenerator.writeStringField("c10", object.getC10());
		}
		if (object.getC11() != null) {
			jsonGenerator.writeStringField("c11", object.getC11());
		}
		if (object.getC12() != null) {
			jsonGenerator.writeStringField("c12", object.getC12());
		}
		if (object.getC13() != null) {
			jsonGenerator.writeStringField("c13", object.getC13());
		}
		if (object.getC14() != null) {
			jsonGenerator.writeStringField("c14", object.getC14());
		}
		if (object.getC15() != null) {
			jsonGenerator.writeStringField("c15", object.getC15());
		}
		if (object.getC2() != null) {
			jsonGenerator.writeStringField("c2", object.getC2());
		}
		if (object.getC3() != null) {
			jsonGenerator.writeStringField("c3", object.getC3());
		}
		if (object.getC4() != null) {
			jsonGenerator.writeStringField("c4", object.getC4());
		}
		if (object.getC5() != null) {
			jsonGenerator.writeStringField("c5", object.getC5());
		}
		if (object.getC6() != null) {
			jsonGenerator.writeStringField("c6", object.getC6());
		}
		if (object.getC7() != null) {
			jsonGenerator.writeStringField("c7", object.getC7());
		}
		if (object.getC8() != null) {
			jsonGenerator.writeStringField("c8", object.getC8());
		}
		if (object.getC9() != null) {
			jsonGenerator.writeStringField("c9", object.getC9());
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
