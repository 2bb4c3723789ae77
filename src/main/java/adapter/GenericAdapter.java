package adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import viewholder.ItemViewHolder;

/**
 * RecyclerView adapter over a list: the inflater makes each row's binding, the binder fills it
 * with (item, position, binding).
 */
public class GenericAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
    private List<T> items = new ArrayList<>();
    private Function3<? super T, ? super Integer, ? super ViewBinding, Unit> binder;
    private Function1<? super ViewGroup, ? extends ViewBinding> inflater;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public Function3<? super T, ? super Integer, ? super ViewBinding, Unit> getBinder() {
        return binder;
    }

    public void setBinder(Function3<? super T, ? super Integer, ? super ViewBinding, Unit> binder) {
        this.binder = binder;
    }

    public void setInflater(Function1<? super ViewGroup, ? extends ViewBinding> inflater) {
        this.inflater = inflater;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.invoke(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        if (binder != null) binder.invoke(items.get(position), position, holder.getBinding());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
