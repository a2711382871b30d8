// Stand-in for the AppIntro library (com.github.paolorotolo.appintro), written for this app.
package com.github.paolorotolo.appintro.model;

/**
 * What one intro slide shows. Typefaces are asset paths such as "fonts/x.ttf".
 */
public class SliderPage {

    private CharSequence description;
    private int imageDrawable;
    private int bgColor;
    private String titleTypeface;
    private String descTypeface;

    public CharSequence getDescription() {
        return description;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Kept for a slide title; the stand-in's slides show none.
     */
    public void setTitleTypeface(String titleTypeface) {
        this.titleTypeface = titleTypeface;
    }

    public String getDescTypeface() {
        return descTypeface;
    }

    public void setDescTypeface(String descTypeface) {
        this.descTypeface = descTypeface;
    }
}
