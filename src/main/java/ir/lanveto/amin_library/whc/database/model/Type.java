package ir.lanveto.amin_library.whc.database.model;

/**
 * The role a Person has for a book (a row of the Types table), paired with it in BookPersonTypes.
 */
public class Type {
}
