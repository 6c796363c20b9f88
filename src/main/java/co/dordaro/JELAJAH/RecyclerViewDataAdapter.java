/*
 * Turns a list of sections into vertical rows, each with a title and a nested horizontal
 * RecyclerView. Binding a row gives its inner list a new layout manager and a new
 * SectionListDataAdapter over that section's items, so the cards come entirely from the section
 * model.
 */
package co.dordaro.JELAJAH;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.dordaro.R;

import java.util.ArrayList;

/**
 * One row per section: its title over a horizontal list of its cards.
 */
public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {

    /**
     * Held by reference, so changes to the caller's list show once the caller notifies this
     * adapter.
     */
    private ArrayList<SectionDataModel> dataList;
    private Context mContext;

    public RecyclerViewDataAdapter(Context context, ArrayList<SectionDataModel> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ItemRowHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, int i) {
        SectionDataModel section = dataList.get(i);
        holder.itemTitle.setText(section.getHeaderTitle());
        // A recycled row gets a new inner layout manager and adapter on every bind, so cards from
        // the section it showed before do not carry over.
        holder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.recycler_view_list.setAdapter(new SectionListDataAdapter(mContext, section.getAllItemsInSection()));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ItemRowHolder extends RecyclerView.ViewHolder {
        TextView itemTitle;
        RecyclerView recycler_view_list;

        ItemRowHolder(View view) {
            super(view);
            itemTitle = view.findViewById(R.id.itemTitle);
            recycler_view_list = view.findViewById(R.id.recycler_view_list);
        }
    }
}
