/*
 * Pairs a Person with a Type. Both are given in the constructor and can be replaced later through
 * the setters.
 */
package ir.lanveto.amin_library.whc.database.model;

public class BookPersonTypes {
    private Person person;
    private Type type;

    public BookPersonTypes(Person person, Type type) {
        this.person = person;
        this.type = type;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Person getPerson() {
        return person;
    }

    public Type getType() {
        return type;
    }
}
