// Stand-in for the FolioReader EPUB reader library (com.folioreader), written for this app.
package com.folioreader.util;

import com.folioreader.model.HighLight;

public interface OnHighlightListener {

    void onHighlight(HighLight highlight, HighLight.HighLightAction type);
}
