/*
 * Declares callbacks that report a swiped or moved list item with its RecyclerView, view type,
 * positions and data item.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;
import item.DataItem;

public interface ItemTouchCallback
{
    void onItemSwiped(RecyclerView recyclerView, int viewType, int position, DataItem item);

    void onItemMoved(RecyclerView recyclerView, int viewType, int source, int target, DataItem item);
}
