/*
 * Gson data model for a page that maps seven JSON keys, held in the PROPERTY constants, onto
 * fields with plain getters and setters. Most keys carry a "page-" prefix, but the file hash comes
 * from "file-hash" and the view type key mixes a hyphen with an underscore. Each constant must
 * match the server's JSON text exactly, or Gson leaves that field at its default.
 */
package ir.lanveto.amin_library.whc.service.model;

import com.google.gson.annotations.SerializedName;

public class Page {

    private static final String PROPERTY_PAGE_TITLE = "page-title";
    private static final String PROPERTY_PAGE_VIEW_TYPE = "page-view_type";
    private static final String PROPERTY_PAGE_LINK = "page-link";
    private static final String PROPERTY_PAGE_HEADER = "page-header";
    private static final String PROPERTY_PAGE_BODY = "page-body";
    private static final String PROPERTY_PAGE_ID = "page-id";
    private static final String PROPERTY_PAGE_FILE_HASH = "file-hash";

    @SerializedName(PROPERTY_PAGE_TITLE)
    private String pageTitle;
    /**
     * An int, so a missing or null "page-view_type" leaves it at 0 rather than null.
     */
    @SerializedName(PROPERTY_PAGE_VIEW_TYPE)
    private int viewType;
    @SerializedName(PROPERTY_PAGE_LINK)
    private String pageLink;
    @SerializedName(PROPERTY_PAGE_HEADER)
    private String pageHeader;
    @SerializedName(PROPERTY_PAGE_BODY)
    private String pageBody;
    @SerializedName(PROPERTY_PAGE_ID)
    private String pageId;
    @SerializedName(PROPERTY_PAGE_FILE_HASH)
    private String fileHash;

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getPageLink() {
        return pageLink;
    }

    public void setPageLink(String pageLink) {
        this.pageLink = pageLink;
    }

    public String getPageHeader() {
        return pageHeader;
    }

    public void setPageHeader(String pageHeader) {
        this.pageHeader = pageHeader;
    }

    public String getPageBody() {
        return pageBody;
    }

    public void setPageBody(String pageBody) {
        this.pageBody = pageBody;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }
}
