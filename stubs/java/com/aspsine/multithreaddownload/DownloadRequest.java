// Stand-in for the MultiThreadDownload library (com.aspsine.multithreaddownload), written for this app.
package com.aspsine.multithreaddownload;

import java.io.File;

/**
 * What to download (uri) and where to put it (folder/name).
 */
public class DownloadRequest {

    private final String uri;
    private final File folder;
    private final String name;

    private DownloadRequest(Builder builder) {
        uri = builder.uri;
        folder = builder.folder;
        name = builder.name.toString();
    }

    public String getUri() {
        return uri;
    }

    public File getFolder() {
        return folder;
    }

    public String getName() {
        return name;
    }

    public static class Builder {

        private String uri;
        private File folder;
        private CharSequence name;

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public Builder setName(CharSequence name) {
            this.name = name;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
