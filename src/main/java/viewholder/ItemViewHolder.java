/*
 * Holds one row's view binding so an adapter can reach its views later; the binding's root becomes
 * the holder's itemView.
 */
package viewholder;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * RecyclerView holder for one row's view binding.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    private final ViewBinding binding;

    public ItemViewHolder(ViewBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public ViewBinding getBinding() {
        return binding;
    }
}
