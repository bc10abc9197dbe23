/*
 * Shows wallet transactions in a RecyclerView. onBindViewHolder writes the time and description of
 * the entry at a position, formats its amount with a sign, and picks the icon and amount colour
 * from the detail type. The list comes from the constructor, and getItemCount reports its size.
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

import entry.WalletInfo;

import java.util.List;

import utils.StringUtils;

/**
 * Description:
 * 钱包适配器
 */
public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.ViewHolder> {

    private Context mContext;
    private List<WalletInfo> infos;

    public WalletAdapter(Context context, List<WalletInfo> data) {
        this.mContext = context;
        this.infos = data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_wallet, parent, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        WalletInfo info = infos.get(position);
        if (holder instanceof ViewHolder) {
            // Time and content are each written when non-empty and cleared otherwise.
            if (info.getAddTime() != null && !StringUtils.isEmpty(info.getAddTime())) {
                holder.tvTime.setText(info.getAddTime());
            } else {
                holder.tvTime.setText("");
            }
            if (info.getDetailContent() != null && !StringUtils.isEmpty(info.getDetailContent())) {
                holder.tvType.setText(info.getDetailContent());
            } else {
                holder.tvType.setText("");
            }
            // The amount string is parsed only to test its sign: "12.5" shows as "+12.5", and "-8"
            // keeps its own minus as "-8". A string that does not parse throws
            // NumberFormatException from the bind, and null throws NullPointerException.
            if (Double.parseDouble(info.getDetailNumber())>=0){
                holder.tvMoney.setText("+"+info.getDetailNumber());
            }else {
                holder.tvMoney.setText(""+info.getDetailNumber());
            }
            // Types 0 and 5 share the gray style. Type 1 gets blue with its own icon, 2 and 3
            // share another icon in blue, and 4 is shown in red. Any other type sets neither icon
            // nor colour on this bind.
            if (info.getDetailType() == 0||info.getDetailType()==5) {
                // The icon is set as the view's background, not its image source.
                holder.ivImage.setBackgroundResource(R.mipmap.img_gift2);
                // Colours are resolved through the context given to the constructor, not through
                // the parent view's context.
                holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.colorGrayText68));
            } else if (info.getDetailType() == 1) {
                holder.ivImage.setBackgroundResource(R.mipmap.img_gift1);
                holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.colorBlueBg));
            } else if (info.getDetailType() == 2||info.getDetailType()==3) {
                holder.ivImage.setBackgroundResource(R.mipmap.img_gift3);
                holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.colorBlueBg));
            } else if (info.getDetailType() == 4) {
                holder.ivImage.setBackgroundResource(R.mipmap.img_gift4);
                holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.colorRed));
            }
        }
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime, tvType, tvMoney;

        ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTime = (TextView) itemView.findViewById(R.id.tvTimeAW);
            tvType = (TextView) itemView.findViewById(R.id.tvTiXianAW);
            tvMoney = (TextView) itemView.findViewById(R.id.tvMoneyAW);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImageAW);

        }
    }
}
