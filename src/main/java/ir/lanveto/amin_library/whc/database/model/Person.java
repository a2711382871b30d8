package ir.lanveto.amin_library.whc.database.model;

/**
 * A person (writer) of a book. The same record as service.domain.Person, whose name is the
 * person's name.
 */
public class Person extends ir.lanveto.amin_library.whc.service.domain.Person {

    public String getPersonName() {
        return getName();
    }
}
