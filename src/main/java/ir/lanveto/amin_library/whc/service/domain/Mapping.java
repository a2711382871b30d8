/*
 * Groups per-area settings read by Gson from the keys blogs, thesis, student, research and lms
 * into their own types. Each section can be read and replaced through its getter and setter.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public class Mapping {
    /**
     * Any section missing from the JSON stays null, so callers check each getter's result before
     * use.
     */
    @SerializedName("blogs")
    private Blogs blogs;

    @SerializedName("thesis")
    private Thesis thesis;
    @SerializedName("student")
    private Student student;
    @SerializedName("research")
    private Research research;
    @SerializedName("lms")
    private Lms lms;

    public Thesis getThesis() {
        return thesis;
    }

    public void setThesis(Thesis thesis) {
        this.thesis = thesis;
    }

    public Research getResearch() {
        return research;
    }

    public void setResearch(Research research) {
        this.research = research;
    }

    public Blogs getBlogs() {
        return blogs;
    }

    public void setBlogs(Blogs blogs) {
        this.blogs = blogs;
    }

    public Lms getLms() {
        return lms;
    }

    public void setLms(Lms lms) {
        this.lms = lms;
    }

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    /**
     * These repeat the annotation keys for the five sections; keep each in step with its
     * SerializedName.
     */
    public static final String PROPERTY_USER_THESIS = "thesis";
    public static final String PROPERTY_USER_STUDENT = "student";
    public static final String PROPERTY_USER_BLOGS = "blogs";
    public static final String PROPERTY_USER_LMS = "lms";
    public static final String PROPERTY_USER_RESEARCH = "research";
}
