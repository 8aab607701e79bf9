/*
 * Holds a map given through setSourceMap and hands that same instance back from each build call,
 * or null if the setter was never called or was given null.
 */
package braberix.shaded.com.braberix.config;

import braberix.shaded.com.braberix.common.type.Builder;

import java.util.Map;

public class MapBuilder implements Builder<Map<Object, Object>> {

    private Map<Object,Object> mSourceMap = null;

    public void setSourceMap(Map<Object, Object> sourceMap) {
        mSourceMap = sourceMap;
    }

    @Override
    public Map<Object, Object> build() {
        // Returns the source map itself, not a copy
        return mSourceMap;
    }

}
