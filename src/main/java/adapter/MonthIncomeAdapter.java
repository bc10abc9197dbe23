/*
 * Shows one row per monthly income summary in a RecyclerView. The constructor keeps the caller's
 * list, and getItemCount reports its size. onCreateViewHolder inflates a full-width row and caches
 * its two text views in ViewHolder. onBindViewHolder copies the month and income of the entry at a
 * position into those views. Because the adapter holds the caller's list itself, changes to that
 * list appear only after the adapter is notified.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welverex.haoniu.app_dj_driver.R;

import entry.MonthIncomeInfo;

import java.util.List;

import utils.StringUtils;

/**
 * Description:
 * 收益月总结适配器
 */
public class MonthIncomeAdapter extends RecyclerView.Adapter<MonthIncomeAdapter.ViewHolder> {

    private Context mContext;
    private List<MonthIncomeInfo> infos;

    public MonthIncomeAdapter(Context context, List<MonthIncomeInfo> data) {
        this.mContext = context;
        this.infos = data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_monthincome, parent, false);
        // Replacing the layout params makes each row fill the parent's width and wrap its content
        // height, whatever the inflated root declared.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        MonthIncomeInfo info = infos.get(position);
        if (holder instanceof ViewHolder) {
            // The month is written when non-empty and cleared otherwise. Income always gets a " 元"
            // suffix, so 1200 shows as "1200 元".
            if (info.getMonth()!=null&&!StringUtils.isEmpty(info.getMonth())){
                holder.tvTime.setText(info.getMonth());
            }else {
                holder.tvTime.setText("");
            }
            holder.tvMoney.setText(info.getIncome()+" 元");

        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size bounds the positions passed to onBindViewHolder.
        return infos.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime, tvMoney;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTime = (TextView) itemView.findViewById(R.id.tvDateMI);
            tvMoney = (TextView) itemView.findViewById(R.id.tvMoneyMonthMI);

        }
    }
}
