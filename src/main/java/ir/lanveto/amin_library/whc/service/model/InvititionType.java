/*
 * Enum whose toString returns its string value: "all" for ALL and a numeric string for each other
 * constant.
 */
package ir.lanveto.amin_library.whc.service.model;

public enum InvititionType {

    ALL("all"),ROSHD("631"),HELLI("606"),PAJHOOHESHI("607");

    private final String value;

    private InvititionType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
