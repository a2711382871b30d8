/*
 * Gson-mapped data for a form description: a list of ProfileInfoFields entries, a help text and
 * the label of the send button, read from the JSON keys form_fields, form_help and
 * send_button_text.
 */
package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

public class UpdateProfileInfoFields {
    /**
     * The key constants are public so that other code can name the same JSON keys the annotations
     * use.
     */
    public static final String PROPERTY_FORM_FIELDS = "form_fields";
    public static final String PROPERTY_FORM_HELP = "form_help";
    public static final String PROPERTY_SEND_BUTTON_TEXT = "send_button_text";

    @SerializedName(PROPERTY_FORM_FIELDS)
    private java.util.List<ProfileInfoFields> formFields;
    @SerializedName(PROPERTY_FORM_HELP)
    private String formHelp;
    @SerializedName(PROPERTY_SEND_BUTTON_TEXT)
    private String sendButtonText;

    public java.util.List<ProfileInfoFields> getFormFields() {
        return formFields;
    }

    public void setFormFields(java.util.List<ProfileInfoFields> formFields) {
        this.formFields = formFields;
    }

    public String getFormHelp() {
        return formHelp;
    }

    public void setFormHelp(String formHelp) {
        this.formHelp = formHelp;
    }

    public String getSendButtonText() {
        return sendButtonText;
    }

    public void setSendButtonText(String sendButtonText) {
        this.sendButtonText = sendButtonText;
    }
}
