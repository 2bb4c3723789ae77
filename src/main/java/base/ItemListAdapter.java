package base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.viewbinding.ViewBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Spinner adapter: the inflater makes a row binding, the binder fills it with the item.
 */
public class ItemListAdapter<T, B extends ViewBinding> extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private final List<T> items;
    private final Function2<? super LayoutInflater, ? super ViewGroup, ? extends B> inflater;
    private final Function2<? super T, ? super B, Unit> binder;

    public ItemListAdapter(Context context, List<T> items, Function2<? super LayoutInflater, ? super ViewGroup, ? extends B> inflater, Function2<? super T, ? super B, Unit> binder) {
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
        this.inflater = inflater;
        this.binder = binder;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        B binding;
        if (convertView != null && convertView.getTag() instanceof ViewBinding) {
            binding = (B) convertView.getTag();
        } else {
            binding = inflater.invoke(layoutInflater, parent);
            binding.getRoot().setTag(binding);
        }
        binder.invoke(items.get(position), binding);
        return binding.getRoot();
    }
}
