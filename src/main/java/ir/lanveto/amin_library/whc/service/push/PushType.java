package ir.lanveto.amin_library.whc.service.push;

/**
 * Kind of a stored push (the "type" column of PushData).
 */
public enum PushType {
    Message
}
