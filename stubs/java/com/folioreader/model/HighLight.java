// Stand-in for the FolioReader EPUB reader library (com.folioreader), written for this app.
package com.folioreader.model;

/**
 * A highlight in a book. The plain stand-in reader makes none.
 */
public interface HighLight {

    enum HighLightAction {
        NEW, DELETE, MODIFY
    }
}
