/*
 * The kind of change, add, remove or edit, that most events carry.
 */
package ir.lanveto.amin_library.whc.content;

public enum  DataChange {
    ADD,
    REMOVE,
    EDIT
}
