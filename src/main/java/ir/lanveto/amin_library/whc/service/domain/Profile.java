package ir.lanveto.amin_library.whc.service.domain;

/**
 * The profile the server returns for the logged-in user.
 */
public class Profile extends UserProfile {
}
