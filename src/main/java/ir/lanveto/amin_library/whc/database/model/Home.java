package ir.lanveto.amin_library.whc.database.model;

import ir.lanveto.amin_library.whc.service.main.IService;

/**
 * One row of the home table, built from a server Page. UiCommons.isNewDataForHome compares the
 * Gson JSON of stored and server rows, so homeId is transient: the stored rows carry none of the
 * server's ids and only the content is compared.
 */
public class Home {
    private transient int homeId;
    private String title;
    private String body;
    private String link;
    private String header;
    private String image;
    private int viewType;

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Stores the server's image address for the file hash.
     */
    public void setImageWithHash(String hash) {
        this.image = IService.BASE_URL + IService.URL_FILE_HASH + hash;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getLink() {
        return link;
    }

    public String getHeader() {
        return header;
    }

    public String getImage() {
        return image;
    }

    /**
     * The view type as stored, compared with HomeViewType.toInt().
     */
    public int getViewTypeInt() {
        return viewType;
    }
}
