/*
 * Declares the callbacks a list adapter uses to create and bind item view holders and to react to
 * item insertions and removals.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import item.DataItem;
import viewholder.ItemViewHolder;

public interface AdapterDelegate
{
	ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup viewGroup);

	void bindViewHolder(ItemViewHolder holder, DataItem item, int position);

	void onItemInserted(int position, DataItem item);

	void onItemRemoved(int position, DataItem item);
}
