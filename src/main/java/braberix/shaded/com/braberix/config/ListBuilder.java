/*
 * Copies the list set by setSourceList into a new ArrayList on each build call; the copy is
 * shallow, so items are shared, but adding to or removing from the result leaves the source list
 * alone.
 */
package braberix.shaded.com.braberix.config;

import braberix.shaded.com.braberix.common.type.Builder;

import java.util.ArrayList;
import java.util.List;

public class ListBuilder implements Builder<List<Object>> {

    private List<?> mSourceList = null;


    public void setSourceList(List<?> sourceList) {
        mSourceList = sourceList;
    }

    @Override
    public List<Object> build() {
        // With no source list set, build gives null rather than an empty list.
        if (mSourceList == null) {
            return null;
        }
        int srcListSize = mSourceList.size();
        List<Object> buildList = new ArrayList<Object>(srcListSize);
        for (Object item : mSourceList) {
            buildList.add(item);
        }
        return buildList;
    }

}
