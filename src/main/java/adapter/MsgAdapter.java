/*
 * Shows one row per message in a RecyclerView. The constructor keeps the caller's list.
 * onCreateViewHolder inflates a full-width row whose ViewHolder caches the time, content and type
 * text views. onBindViewHolder fills them from the message at the given position. Every field is
 * set on each bind, either with a value or with an empty string, so reused rows never keep old
 * text. getItemCount returns the list's size, which bounds the positions that get bound.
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

import entry.MsgInfo;

import java.util.List;

import utils.StringUtils;

/**
 * Description:
 * 消息适配器
 */
public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ViewHolder> {

    private Context mContext;
    private List<MsgInfo> infos;

    public MsgAdapter(Context context, List<MsgInfo> data) {
        this.mContext = context;
        this.infos = data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_msg, parent, false);
        // Full-width, wrap-content params replace whatever the inflated root had, so each message
        // row spans the list.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // get throws IndexOutOfBoundsException if the list shrank and the adapter was not notified
        // before this bind.
        MsgInfo info = infos.get(position);
        if (holder instanceof ViewHolder) {
            // Content and time are each written when non-empty and cleared otherwise, so a
            // recycled row shows nothing of the last message.
            if (info.getMsgContent()!=null&&!StringUtils.isEmpty(info.getMsgContent())){
                holder.tvMsg.setText(info.getMsgContent());
            }else {
                holder.tvMsg.setText("");
            }
            if (info.getMsgTime()!=null&&!StringUtils.isEmpty(info.getMsgTime())){
                holder.tvTime.setText(info.getMsgTime());
            }else {
                holder.tvTime.setText("");
            }
            // Type code 0 shows the recharge label, 1 the cashback label and 2 the withdrawal
            // label; any other code shows none.
            if (info.getMsgType()==0){
                holder.tvType.setText("充值消息");
            }else if (info.getMsgType()==1){
                holder.tvType.setText("返现消息");
            }else if (info.getMsgType()==2){
                holder.tvType.setText("提现消息");
            }else {
                holder.tvType.setText("");
            }

        }
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }


    /**
     * Looks up the three text views once per inflated row, so binding does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime, tvMsg, tvType;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTime = (TextView) itemView.findViewById(R.id.tvDateAM);
            tvMsg = (TextView) itemView.findViewById(R.id.tvMsgAM);
            tvType = (TextView) itemView.findViewById(R.id.tvMsgTypeAM);

        }
    }
}
