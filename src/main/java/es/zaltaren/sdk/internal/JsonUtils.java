/*
 * Converts org.json arrays into plain Java lists. parseObjects turns each element into a map,
 * walking nested objects with two parallel stacks instead of recursion. Top-level maps are
 * HashMaps, while nested objects become LinkedHashMaps placed in their parent before they are
 * filled. parseStrings turns each element into its string form and rethrows parse failures
 * unchecked.
 */
package es.zaltaren.sdk.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    public static final Holder INSTANCE = new Holder();

    public static final List<Map<String, Object>> parseObjects(JSONArray array){
        final List arrayList = new ArrayList();

        int i = 0;


        for(int size = array.length(); i < size; ++i) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                Map map = null;
                if (jsonObject == null) {
                    map = (Map)(new HashMap());
                } else {
                    Map jsonMap = (Map)(new HashMap());
                    // The two stacks are always pushed and popped together, so each pending
                    // JSONObject is paired with the map that receives its keys.
                    Stack jsonObjectStack = new Stack();
                    Stack jsonMapStack = new Stack();
                    jsonObjectStack.push(jsonObject);
                    jsonMapStack.push(jsonMap);

                    while(!jsonObjectStack.isEmpty()) {
                        Object popedJSONObject = jsonObjectStack.pop();
                        Map currentMap = (Map)jsonMapStack.pop();
                        if (popedJSONObject instanceof JSONObject) {
                            JSONObject currentObject = (JSONObject)popedJSONObject;
                            Iterator keys = currentObject.keys();

                            while(keys.hasNext()) {
                                String key = (String)keys.next();
                                // Arrays and JSONObject.NULL are stored as returned by org.json;
                                // only nested objects are converted.
                                Object value = currentObject.get(key);
                                if (value instanceof JSONObject) {
                                    jsonObjectStack.push(value);
                                    // The empty map is placed in the parent now and filled when
                                    // its object is popped, so the nesting is kept without
                                    // recursion.
                                    value = (Object)(new LinkedHashMap());
                                    jsonMapStack.push(value);
                                }

                                currentMap.put(key, value);
                            }
                        }
                    }

                    map = jsonMap;
                }

                arrayList.add(map);
            } catch (JSONException e) {
                // entries that cannot be read are skipped
            }
        }

        return arrayList;
    }

    public static final List<String> parseStrings(JSONArray jsonArray) {
        try {
            List arrayList = new ArrayList();

            for(int i = 0; i < jsonArray.length(); ++i) {
                // toString renders any element type, so 3 becomes "3" and a nested object becomes
                // its JSON text.
                arrayList.add(jsonArray.get(i).toString());
            }

            return arrayList;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the JSONException escapes unchanged although the caller
        // declares no checked exception; the return type only lets callers write throw.
        throw (T) thrown;
    }

    public static final class Holder {
    }
}
