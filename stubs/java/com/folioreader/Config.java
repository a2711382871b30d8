// Stand-in for the FolioReader EPUB reader library (com.folioreader), written for this app.
package com.folioreader;

/**
 * Reader settings. The plain stand-in reader only keeps them; its WebView scrolls both ways.
 */
public class Config {

    public enum AllowedDirection {
        VERTICAL_AND_HORIZONTAL
    }

    private AllowedDirection allowedDirection = AllowedDirection.VERTICAL_AND_HORIZONTAL;

    public AllowedDirection getAllowedDirection() {
        return allowedDirection;
    }

    public Config setAllowedDirection(AllowedDirection allowedDirection) {
        this.allowedDirection = allowedDirection;
        return this;
    }
}
