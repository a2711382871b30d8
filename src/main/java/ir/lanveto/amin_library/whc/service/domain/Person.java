package ir.lanveto.amin_library.whc.service.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A user reference whose identity is the numeric id alone.
 */
public class Person {
    @SerializedName("id")
    private long id;
    @SerializedName("username")
    private String userName;
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    /**
     * Stays false when "is_friend" is missing from the JSON.
     */
    @SerializedName("is_friend")
    private boolean isFriend;

    //region Properties
    private static final String PROPERTY_PERSON_ID = "id";
    private static final String PROPERTY_PERSON_USERNAME = "username";
    private static final String PROPERTY_PERSON_NAME = "name";
    private static final String PROPERTY_IS_FRIEND = "is_friend";
    private static final String PROPERTY_PERSON_GENDER = "gender";
    private static final String PROPERTY_CIRCLES = "collections";
    public static final String PROPERTY_URL = "url";
    public static final String PROPERTY_POST_RULES = "roles";
    private static final String PROPERTY_USER_IN_GROUP_STATUS = "user_status";
    //endregion

    public String getUrl() {
        return url;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isFriend() {
        return isFriend;
    }

    /**
     * Compares by id only. Instances built with createFromUserName all have id 0 and so compare
     * equal to each other.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Person) {
            Person person = (Person) obj;
            return person.getId() == this.getId();
        }
        return false;
    }

    /**
     * Returns null when no name came from the JSON or the instance was built with a create method.
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * Returns an instance of {@code Person} with the specified numeric ID.
     *
     * @param id Numeric ID of a Person.
     * @return An instance of {@code Person} initialized with only the given ID.
     */
    public static Person createFromId(long id) {
        // All other fields keep their defaults: null strings and false for isFriend.
        Person person = new Person();
        person.id = id;
        return person;
    }

    /**
     * Returns an instance of {@code Person} with the specified username.
     *
     * @param userName userName of a Person.
     * @return An instance of {@code Person} initialized with only the given username.
     */
    public static Person createFromUserName(String userName) {
        // The id stays 0, which affects equals.
        Person person = new Person();
        person.userName = userName;
        return person;
    }
}
