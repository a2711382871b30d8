package ir.lanveto.amin_library;

import ir.lanveto.amin_library.stubserver.LibraryServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's part of a test run: starts the library stub server once, before any Robolectric
 * sandbox loads IService, and points the app at it through the "library.url" setting. The Parse
 * server is started outside the JVM (stubs/parse/start.sh) and handed in as "parse.url".
 */
public class StubServers extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        start();
    }

    public static synchronized void start() {
        if (System.getProperty("library.url") == null) {
            System.setProperty("library.url", LibraryServer.start(0).baseUrl());
        }
    }
}
