package ir.lanveto.amin_library.whc.service.push.model;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

/**
 * A row of the Parse class "Message". MyApplication registers this subclass before Parse starts.
 */
@ParseClassName("Message")
public class ParseMessage extends ParseObject {

    public String getTitle() {
        return getString("title");
    }

    public String getLead() {
        return getString("lead");
    }

    public String getBody() {
        return getString("body");
    }

    /**
     * The "date" column holds the date as display text.
     */
    public String getDate() {
        return getString("date");
    }

    public long getViewCount() {
        return getLong("viewCount");
    }

    public ParseFile getPicture() {
        return getParseFile("picture");
    }
}
