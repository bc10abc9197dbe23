/*
 * Shows reward records in a RecyclerView. onCreateViewHolder inflates a full-width row and caches
 * its views. onBindViewHolder writes the time, amount and reward kind of the entry at a position.
 * getItemCount reports the size of the list passed to the constructor.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welverex.haoniu.app_dj_driver.R;

import entry.RewardInfo;

import java.util.List;

import utils.StringUtils;

/**
 * Description:
 * 奖励适配器
 */
public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.ViewHolder> {

    private Context mContext;
    private List<RewardInfo> infos;

    public RewardAdapter(Context context, List<RewardInfo> data) {
        this.mContext = context;
        this.infos = data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_reward, parent, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        RewardInfo info = infos.get(position);
        if (holder instanceof ViewHolder) {
            // The time is written when non-empty and cleared otherwise.
            if (info.getAddTime() != null && !StringUtils.isEmpty(info.getAddTime())) {
                holder.tvTime.setText(info.getAddTime());
            } else {
                holder.tvTime.setText("");
            }
            // The amount always gets a "+ " prefix with no sign check, so 50 shows as "+ 50".
            holder.tvMoney.setText("+ " + info.getRewardNumber());
            // Type 0 gets the 单笔奖励 label and type 1 the 报单奖励 label. For any other type, the label
            // is not written on this bind.
            if (info.getRewardType() == 0) {
                holder.tvType.setText("单笔奖励");
            } else if (info.getRewardType() == 1) {
                holder.tvType.setText("报单奖励");
            }

        }
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime, tvType, tvMoney;
        /**
         * Found in the constructor but not touched when binding.
         */
        ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTime = (TextView) itemView.findViewById(R.id.tvTimeAR);
            tvType = (TextView) itemView.findViewById(R.id.tvTiXianAR);
            tvMoney = (TextView) itemView.findViewById(R.id.tvMoneyAR);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImageAR);

        }
    }
}
