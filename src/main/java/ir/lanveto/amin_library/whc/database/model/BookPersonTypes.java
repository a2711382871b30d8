package ir.lanveto.amin_library.whc.database.model;

/**
 * Pairs one Person with one Type. Both can be replaced after construction.
 */
public class BookPersonTypes {
    private Person pesron;
    private Type type;

    public BookPersonTypes(Person pesron, Type type) {
        this.pesron = pesron;
        this.type = type;
    }

    public void setPesron(Person pesron) {
        this.pesron = pesron;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Person getPesron() {
        return pesron;
    }

    public Type getType() {
        return type;
    }
}
