/*
 * All four callbacks default to doing nothing, so an implementer overrides only the ones it uses
 * and other calls are ignored.
 */
package unnamed;

/**
 * Common callbacks of the picker views (ItemsCallback) and the welcome presenter (StatusListener);
 * each implementer overrides the ones it takes part in.
 */
public interface BaseListener {
    default void showProgressDialog() {
    }

    default void hideProgressDialog() {
    }

    default void checkPermissions() {
    }

    default void skipUpgrade() {
    }
}
