/*
 * Plain record of a book as received from the server, with one String per attribute and matching
 * getters and setters. Every value is text, including those named id, page_count, library_id and
 * the time fields, so this class never parses or validates anything. Conversion to numbers or
 * dates happens wherever the fields are read, and that code must cope with null and non-numeric
 * strings. There are no SerializedName annotations, so a name-based mapper such as Gson uses the
 * snake_case field names themselves as JSON keys.
 */
package ir.lanveto.amin_library.whc.service.domain;

public class BookServer {

    /**
     * Renaming any of these fields changes the key it is read from or written to under field-name
     * mapping, so each spelling must stay aligned with the server data.
     */
    private String id;
    private String name;
    private String author;
    private String publisher;
    private String language;
    private String digital_number;
    private String date;
    private String date_type;
    private String volume;
    private String subject;
    private String link;
    private String library_id;
    private String page_count;
    /**
     * Kept as raw text with no tie to LibraryFormat. A caller that wants that enum must first
     * parse it to an int, and Integer.parseInt throws on an empty or non-numeric string.
     */
    private String format;
    private String description;
    private String details;
    private String access_type;
    /**
     * Time-like fields stay in whatever string form the source supplies; no format is assumed
     * here.
     */
    private String created_time;
    private String created_user_id;
    private String modified_time;
    private String modified_user_id;
    private String deleted_time;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getLanguage() {
        return language;
    }

    public String getDigital_number() {
        return digital_number;
    }

    public String getDate() {
        return date;
    }

    public String getDate_type() {
        return date_type;
    }

    public String getVolume() {
        return volume;
    }

    public String getSubject() {
        return subject;
    }

    public String getLink() {
        return link;
    }

    public String getLibrary_id() {
        return library_id;
    }

    public String getPage_count() {
        return page_count;
    }

    public String getFormat() {
        return format;
    }

    public String getDescription() {
        return description;
    }

    public String getDetails() {
        return details;
    }

    public String getAccess_type() {
        return access_type;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getCreated_user_id() {
        return created_user_id;
    }

    public String getModified_time() {
        return modified_time;
    }

    public String getModified_user_id() {
        return modified_user_id;
    }

    public String getDeleted_time() {
        return deleted_time;
    }

    /**
     * Setters overwrite without checks, so null is accepted for every field.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setDigital_number(String digital_number) {
        this.digital_number = digital_number;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDate_type(String date_type) {
        this.date_type = date_type;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLibrary_id(String library_id) {
        this.library_id = library_id;
    }

    public void setPage_count(String page_count) {
        this.page_count = page_count;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setAccess_type(String access_type) {
        this.access_type = access_type;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public void setCreated_user_id(String created_user_id) {
        this.created_user_id = created_user_id;
    }

    public void setModified_time(String modified_time) {
        this.modified_time = modified_time;
    }

    public void setModified_user_id(String modified_user_id) {
        this.modified_user_id = modified_user_id;
    }

    public void setDeleted_time(String deleted_time) {
        this.deleted_time = deleted_time;
    }
}
