package com.belrera.xkrjk.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/** RecyclerView adapter over a list; each item view is the binding class that onCreateView returns. */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.BindingHolder> {
    public ArrayList<T> data;
    public Context context;
    private OnItemClickListener<T> onItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    public static class BindingHolder extends RecyclerView.ViewHolder {
        public final ViewBinding binding;

        public BindingHolder(ViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public BaseAdapter(ArrayList<T> data) {
        this.data = data;
    }

    public abstract Class<? extends ViewBinding> onCreateView(ViewGroup parent, int viewType);

    public abstract void onBindView(ViewBinding binding, T item, int position, int currentListSize,
            ArrayList<T> currentList);

    public int getItemViewType(int position, T item) {
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public void addData(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(position, data.get(position));
    }

    @Override
    public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        BindingHolder holder = new BindingHolder(inflate(onCreateView(parent, viewType),
                LayoutInflater.from(context), parent));
        holder.itemView.setOnClickListener(view -> {
            int position = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(view, data.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BindingHolder holder, int position) {
        onBindView(holder.binding, data.get(position), position, data.size(), data);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /** Inflates the binding class that {@code owner} gives as the type argument of {@code base}. */
    @SuppressWarnings("unchecked")
    static <B extends ViewBinding> B inflate(Class<?> owner, Class<?> base, LayoutInflater inflater,
            ViewGroup parent) {
        while (owner.getSuperclass() != base) {
            owner = owner.getSuperclass();
        }
        Type type = ((ParameterizedType) owner.getGenericSuperclass()).getActualTypeArguments()[0];
        return (B) inflate((Class<? extends ViewBinding>) type, inflater, parent);
    }

    static ViewBinding inflate(Class<? extends ViewBinding> bindingClass, LayoutInflater inflater,
            ViewGroup parent) {
        try {
            if (parent == null) {
                return (ViewBinding) bindingClass.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            }
            return (ViewBinding) bindingClass.getMethod("inflate", LayoutInflater.class, ViewGroup.class,
                    boolean.class).invoke(null, inflater, parent, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
