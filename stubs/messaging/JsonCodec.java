/*
 * Stand-in for the Flutter embedding, which no registry serves: the JSON codec of the channels. Decoding
 * gives objects as Map, arrays as List, whole numbers as Integer (Long past its range) and null
 * for JSON null; a call's outcome is encoded as [value] on success and [code, message, details]
 * on error.
 */
package messaging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonCodec {
    public static final JsonCodec INSTANCE = new JsonCodec();

    public Object decode(String message) throws JSONException {
        return unwrap(new JSONTokener(message).nextValue());
    }

    public String encodeSuccess(Object value) {
        return new JSONArray().put(JSONObject.wrap(value)).toString();
    }

    public String encodeError(String code, String message, Object details) {
        return new JSONArray().put(code).put(message).put(JSONObject.wrap(details)).toString();
    }

    private static Object unwrap(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, unwrap(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) list.add(unwrap(array.get(i)));
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
