/*
 * Generic wrapper for a search response's entities list. Because T is erased, Gson needs the full
 * parameterized type to build the elements as T.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchListResult<T> {

    private static final String PROPERTY_SEARCH_RESULT = "entities";

    @SerializedName(PROPERTY_SEARCH_RESULT)
    private List<T> searchResult;

    public List<T> getSearchResult() {
        return searchResult;
    }

}
