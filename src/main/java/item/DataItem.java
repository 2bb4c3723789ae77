package item;

/**
 * An item shown by an AdapterDelegate.
 */
public interface DataItem {
}
