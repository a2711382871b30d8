/*
 * Enum whose toString gives a numeric string code, "1" through "9" in declaration order, in place
 * of the constant's name.
 */
package ir.lanveto.amin_library.whc.service.model;

public enum DowloadItemType {

    BEFOR_PDF("1"),BEFOR_EPUB("2"),BEFOR_AUDIO("3"),INPROGRESS_PDF("4"),INPROGRESS_EPUB("5"),INPROGRESS_AUDIO("6"),READ_PDF("7"),READ_EPUB("8"),PLAY_AUDIO("9");

    private final String value;

    private DowloadItemType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
