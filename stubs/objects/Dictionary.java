// Stand-in for iText's PdfDictionary (com.itextpdf.kernel.pdf), as product.settings.LayoutProperties names it: a
// map from keys to values with only the getters and put it calls; a typed getter gives null when the value is
// missing or of another type.
package objects;

import java.util.HashMap;
import java.util.Map;

public class Dictionary extends Value {
    private final Map<Key, Value> map = new HashMap<>();

    public Dictionary() {
        super(null);
    }

    public Value get(Key key) {
        return map.get(key);
    }

    public Value put(Key key, Value value) {
        return map.put(key, value);
    }

    public Integer getAsInt(Key key) {
        Object v = raw(key);
        return v instanceof Number ? ((Number) v).intValue() : null;
    }

    public Float getAsFloat(Key key) {
        Object v = raw(key);
        return v instanceof Number ? ((Number) v).floatValue() : null;
    }

    public Boolean getAsBoolean(Key key) {
        Object v = raw(key);
        return v instanceof Boolean ? (Boolean) v : null;
    }

    public Key getAsKey(Key key) {
        Value v = map.get(key);
        return v instanceof Key ? (Key) v : null;
    }

    public ArrayValue getAsArray(Key key) {
        Value v = map.get(key);
        return v instanceof ArrayValue ? (ArrayValue) v : null;
    }

    private Object raw(Key key) {
        Value v = map.get(key);
        return v == null ? null : v.value();
    }
}
