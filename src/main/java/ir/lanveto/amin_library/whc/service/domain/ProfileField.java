/*
 * One profile entry read from JSON: label, name, hint, type, required and editable flags, and a
 * value held as an array of strings. Only the value can be changed after parsing, through
 * setValue.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public class ProfileField {
    private static final String PROPERTY_FIELD_LABEL = "label";
    private static final String PROPERTY_FIELD_NAME = "name";
    private static final String PROPERTY_FIELD_TYPE = "type";
    private static final String PROPERTY_FIELD_VALUE = "value";
    private static final String PROPERTY_FIELD_REQUIRED = "required";
    private static final String PROPERTY_FIELD_USER_EDITABLE = "user_editable";
    private static final String PROPERTY_FIELD_HINT = "hint";

    @SerializedName(PROPERTY_FIELD_LABEL)
    private String label;

    @SerializedName(PROPERTY_FIELD_NAME)
    private String name;

    /**
     * Held as an array so one field can carry several strings; a missing JSON value leaves it
     * null.
     */
    @SerializedName(PROPERTY_FIELD_VALUE)
    private String[] value;

    @SerializedName(PROPERTY_FIELD_TYPE)
    private ProfileFieldType type;

    @SerializedName(PROPERTY_FIELD_REQUIRED)
    private boolean isRequired;

    @SerializedName(PROPERTY_FIELD_HINT)
    private String hint;

    @SerializedName(PROPERTY_FIELD_USER_EDITABLE)
    private boolean isUserEditable;

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this field; setValue swaps
     * in a new array reference.
     */
    public String[] getValue() {
        return value;
    }

    public void setValue(String[] newValue) {
        value = newValue;
    }

    public ProfileFieldType getType() {
        return type;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public boolean isUserEditable() {
        return isUserEditable;
    }

    public String getHint() {
        return hint;
    }

}
