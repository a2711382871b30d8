package ir.lanveto.amin_library.whc.service.push;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A received push kept by ActivePushes until its notification is clicked. uri, when set, is the
 * deep link (see ValidUris) that the click opens.
 */
@DatabaseTable(tableName = "push_data")
public class PushData {
    @DatabaseField(columnName = "id", generatedId = true)
    private Integer id;
    @DatabaseField(columnName = "type")
    private PushType type;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "body")
    private String body;
    @DatabaseField(columnName = "uri")
    private String uri;

    public PushData() {
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getUri() {
        return uri;
    }
}
