package ir.lanveto.amin_library.whc.service.domain;

/**
 * Message kinds sent under "type". No kind is read by the app.
 */
public enum MessageType {
}
