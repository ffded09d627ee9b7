package unnamed;

/**
 * A row of the account centre menu (MenuAdapter).
 */
public interface AdapterItem extends ListItem2 {
}
