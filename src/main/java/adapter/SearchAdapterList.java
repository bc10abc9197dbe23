/*
 * Lists PoiItem search results and reports taps to a listener. onBindViewHolder writes the title
 * and an address line for each item and attaches a click handler to its row. The handler forwards
 * the row view and position to whatever listener was set through setOnItemClickListener, so the
 * caller maps the position back into its own list. Taps before a listener is set are ignored.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.welverex.haoniu.app_dj_driver.R;

import java.util.List;

import utils.StringUtils;

/**
 * Description:
 *
 * POI搜索适配器
 */
public class SearchAdapterList extends RecyclerView.Adapter<SearchAdapterList.ViewHolder> {

    private Context mContext;
    private List<PoiItem> items;
    private onRecyclerViewItemClickListener itemClickListener = null;

    public SearchAdapterList(Context context, List<PoiItem> results) {
        this.mContext = context;
        this.items = results;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_poisearch, parent, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        PoiItem item = items.get(position);
        if (holder instanceof ViewHolder) {
            holder.tvNameSearch.setText(item.getTitle());
            // The snippet is preferred as the address line. When it is null or empty, the item's
            // direction is shown instead, so a result with no snippet shows its direction text.
            if (item.getSnippet() != null && !StringUtils.isEmpty(item.getSnippet())) {
                holder.tvAddressSearch.setText(item.getSnippet());
            } else {
                holder.tvAddressSearch.setText(item.getDirection());
            }

            //列表单击事件
            holder.llPoi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time, not at bind time, so a listener set after the rows are
                    // bound still receives taps.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces any earlier listener; passing null stops tap reports.
     */
    public void setOnItemClickListener(
            onRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the tapped row view and the position it was bound at.
     */
    public interface onRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvNameSearch, tvAddressSearch;
        LinearLayout llPoi;

        public ViewHolder(View itemView) {
            super(itemView);

            tvNameSearch = (TextView) itemView.findViewById(R.id.tvNameSearch);
            tvAddressSearch = (TextView) itemView.findViewById(R.id.tvAddressSearch);
            llPoi = (LinearLayout) itemView.findViewById(R.id.llPoi);
        }
    }
}
