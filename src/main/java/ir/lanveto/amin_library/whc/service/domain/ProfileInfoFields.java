package ir.lanveto.amin_library.whc.service.domain;

/**
 * One field of the profile update form, in the shape of ProfileField.
 */
public class ProfileInfoFields extends ProfileField {
}
