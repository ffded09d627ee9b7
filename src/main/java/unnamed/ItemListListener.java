package unnamed;

/**
 * The item list callbacks of the add watermark and video album screens (onOverlayItemsLoaded,
 * onItemsLoaded, ... and onMediaInfoLoaded), as ActivityListener declares them.
 */
public interface ItemListListener extends ActivityListener {
}
