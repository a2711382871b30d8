/*
 * Score and star summary of a profile, filled either by Gson from JSON or through the full
 * constructor. Every field also has a setter, so the object can change after creation. The score
 * and both star colours are held as strings and passed through without parsing or checks.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public class ProfileDetails {

    private static final String PROPERTY_SCORE = "score";
    private static final String PROPERTY_SCORE_TITLE = "score_title";
    private static final String PROPERTY_STAR_COUNT = "star_count";
    private static final String PROPERTY_HS_COLOR = "highest_star_color";
    private static final String PROPERTY_HS_COUNT = "highest_star_count";
    private static final String PROPERTY_LS_COLOR = "lowest_star_color";
    private static final String PROPERTY_LS_COUNT = "lowest_star_count";

    @SerializedName(PROPERTY_SCORE)
    private String score;

    @SerializedName(PROPERTY_SCORE_TITLE)
    private String scoreTitle;

    /**
     * starCount is stored independently of highestStarCount and lowestStarCount; nothing here
     * relates or totals them.
     */
    @SerializedName(PROPERTY_STAR_COUNT)
    private int starCount;

    @SerializedName(PROPERTY_HS_COLOR)
    private String highestStarColor;

    @SerializedName(PROPERTY_HS_COUNT)
    private int highestStarCount;

    @SerializedName(PROPERTY_LS_COLOR)
    private String lowestStarColor;

    @SerializedName(PROPERTY_LS_COUNT)
    private int lowestStarCount;

    /**
     * Leaves the string fields null and the counts at zero; Gson can use it to create the object
     * before assigning fields from JSON.
     */
    public ProfileDetails() {
        // empty constructor
    }

    /**
     * Assigns each argument to its field without validation, so counts may be negative and strings
     * may be null.
     */
    public ProfileDetails(String score, String scoreTitle, int starCount, String highestStarColor, int highestStarCount, String lowestStarColor, int lowestStarCount) {
        this.score = score;
        this.scoreTitle = scoreTitle;
        this.starCount = starCount;
        this.highestStarColor = highestStarColor;
        this.highestStarCount = highestStarCount;
        this.lowestStarColor = lowestStarColor;
        this.lowestStarCount = lowestStarCount;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScoreTitle() {
        return scoreTitle;
    }

    public void setScoreTitle(String scoreTitle) {
        this.scoreTitle = scoreTitle;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public String getHighestStarColor() {
        return highestStarColor;
    }

    public void setHighestStarColor(String highestStarColor) {
        this.highestStarColor = highestStarColor;
    }

    public int getHighestStarCount() {
        return highestStarCount;
    }

    public void setHighestStarCount(int highestStarCount) {
        this.highestStarCount = highestStarCount;
    }

    public String getLowestStarColor() {
        return lowestStarColor;
    }

    public void setLowestStarColor(String lowestStarColor) {
        this.lowestStarColor = lowestStarColor;
    }

    public int getLowestStarCount() {
        return lowestStarCount;
    }

    public void setLowestStarCount(int lowestStarCount) {
        this.lowestStarCount = lowestStarCount;
    }

}
