package ir.lanveto.amin_library.whc.service.domain;

/**
 * Poll kinds sent under "type". No kind is read by the app.
 */
public enum PollType {
}
