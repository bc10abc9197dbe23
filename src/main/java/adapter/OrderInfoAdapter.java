/*
 * Lists orders in a RecyclerView and opens an order's detail screen on tap. The tag given to the
 * constructor fixes the mode for all rows. Mode 0 shows the right-hand panel. Mode 1 shows a check
 * box whose state is kept in each OrderInfo, so a selection survives scrolling and can be read
 * back from the list. onBindViewHolder fills the time, places and pay status, then picks the tap
 * action from the order type. Type "0" first calls findUserDetail, which asks the server for the
 * customer's details and then starts the detail screen with them. Types "1" and "2" start the
 * detail screen directly with only the order id.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welverex.haoniu.app_dj_driver.OrderDetialActivity;
import com.welverex.haoniu.app_dj_driver.R;

import entry.OrderInfo;
import entry.OtherUserInfo;

import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.L;
import utils.StringUtils;
import utils.ToastUtils;

/**
 * Description:
 * 普通订单适配器
 */
public class OrderInfoAdapter extends RecyclerView.Adapter<OrderInfoAdapter.ViewHolder> {

    private Context mContext;
    private List<OrderInfo> infos;
    /**
     * Display mode, fixed at construction: 0 for plain rows and 1 for selectable rows. Any other
     * value changes neither panel's visibility on bind.
     */
    private int tag = 0;

    public OrderInfoAdapter(Context context, List<OrderInfo> data, int tag) {
        this.mContext = context;
        this.infos = data;
        this.tag = tag;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_orderinfo, parent, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Kept final because the click and check listeners created below capture it.
        final OrderInfo info = infos.get(position);
        if (holder instanceof ViewHolder) {
            if (info.getAddOrderTime() != null && !StringUtils.isEmpty(info.getAddOrderTime())) {
                holder.tvTime.setText(info.getAddOrderTime());
            } else {
                holder.tvTime.setText("");
            }
            if (info.getStartPlaceName() != null && !StringUtils.isEmpty(info.getStartPlaceName())) {
                holder.tvStartPlace.setText(info.getStartPlaceName());
            } else {
                holder.tvStartPlace.setText("");
            }
            if (info.getDriveEndName() != null && !StringUtils.isEmpty(info.getDriveEndName())) {
                holder.tvEndPlace.setText(info.getDriveEndName());
            } else {
                holder.tvEndPlace.setText("");
            }
            // Status 9 reads as paid and 8 as awaiting payment. Every other status, including
            // unknown codes, is shown as still on the trip.
            if (info.getOrderStatus()==9){
                holder.tvPayStatue.setText("已支付");
            }else if (info.getOrderStatus()==8){
                holder.tvPayStatue.setText("待支付");
            }else {
                holder.tvPayStatue.setText("行程中...");
            }
            // The close label is hidden on every bind, whatever the order.
            holder.tvClose.setVisibility(View.GONE);

            if (tag == 0) {
                holder.rlRight.setVisibility(View.VISIBLE);
                holder.rlCheckBox.setVisibility(View.GONE);
            } else if (tag == 1) {
                holder.rlRight.setVisibility(View.GONE);
                holder.rlCheckBox.setVisibility(View.VISIBLE);
                // 复用的视图仍带着上一条数据的监听, 先解除再恢复勾选状态
                holder.checkBox.setOnCheckedChangeListener(null);
                // Restoring from info.isCheck() rather than from the view keeps the mark with the
                // order, not with the reused row. An order checked at position 3 stays checked
                // after scrolling away and back.
                if (info.isCheck()){
                    holder.checkBox.setChecked(true);
                }else {
                    holder.checkBox.setChecked(false);
                }
            }

            //订单类型判断
            // Cleared first, so a recycled row whose type is empty or unknown keeps no listener or
            // label of the last order.
            holder.llOrderInfoA.setOnClickListener(null);
            holder.tvOrderType.setVisibility(View.GONE);
            if (info.getOrderType() != null && !StringUtils.isEmpty(info.getOrderType())) {
                // For type "0" the badge stays hidden and the tap goes through a network lookup
                // before navigation. Types "1" and "2" differ only in the badge text.
                if (info.getOrderType().equals("0")) {
                    holder.llOrderInfoA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            findUserDetail(info);
                        }
                    });
                    holder.tvOrderType.setVisibility(View.GONE);
                } else if (info.getOrderType().equals("1")) {
                    holder.tvOrderType.setText("(报单)");
                    holder.tvOrderType.setVisibility(View.VISIBLE);
                    holder.llOrderInfoA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The detail screen gets only "orderId" here; the "otherUserInfo"
                            // extra is sent only on the type "0" path.
                            bundle.putString("orderId", info.getOrderId());
                            mContext.startActivity(new Intent(mContext, OrderDetialActivity.class).putExtras(bundle));
                        }
                    });
                } else if (info.getOrderType().equals("2")) {
                    holder.tvOrderType.setText("(系统下单)");
                    holder.tvOrderType.setVisibility(View.VISIBLE);
                    holder.llOrderInfoA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", info.getOrderId());
                            mContext.startActivity(new Intent(mContext, OrderDetialActivity.class).putExtras(bundle));
                        }
                    });

                }
            }

            // Attached after setChecked, so restoring the state above does not write back into
            // info; from here on each user toggle updates the order. It is set in both modes,
            // though in mode 0 the check box's panel is hidden.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    info.setCheck(isChecked);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime, tvStartPlace, tvEndPlace, tvClose, tvOrderType,tvPayStatue;
        CheckBox checkBox;
        RelativeLayout rlRight, rlCheckBox;
        LinearLayout llOrderInfoA;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTime = (TextView) itemView.findViewById(R.id.tvTimeO);
            tvStartPlace = (TextView) itemView.findViewById(R.id.tvStartO);
            tvEndPlace = (TextView) itemView.findViewById(R.id.tvEndO);
            tvPayStatue=(TextView) itemView.findViewById(R.id.tvPayStatueOA);
            tvClose = (TextView) itemView.findViewById(R.id.tvCloseO);
            tvOrderType = (TextView) itemView.findViewById(R.id.tvOrderTypeAO);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBoxO);
            rlRight = (RelativeLayout) itemView.findViewById(R.id.rlRight);
            rlCheckBox = (RelativeLayout) itemView.findViewById(R.id.rlCheckBox);
            llOrderInfoA = (LinearLayout) itemView.findViewById(R.id.llOrderInfoA);
        }
    }

    /**
     * 查询用户的详情
     */
    private void findUserDetail(final OrderInfo orderInfo) {
        // The request sends the order's userId with the type "user".
        Map<String, Object> map = new HashMap<>();
        map.put("userId", orderInfo.getUserId());
        map.put("type", "user");
        ApiClient.requestNetHandle(mContext, AppConfig.request_findUserDetail, "请求数据中...", map, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                // A null or empty reply does nothing: no screen opens and no message shows.
                // Otherwise the JSON is parsed into OtherUserInfo and passed to the detail screen
                // as a serializable extra, together with the order id.
                if (result != null && !StringUtils.isEmpty(result)) {
                    L.d("TAG", "查询用户详情:" + result);
                    OtherUserInfo otherUserInfo = JSON.parseObject(result, OtherUserInfo.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("otherUserInfo", otherUserInfo);
                    bundle.putString("orderId", orderInfo.getOrderId());
                    mContext.startActivity(new Intent(mContext, OrderDetialActivity.class).putExtras(bundle));
                }
            }

            @Override
            public void onFailure(String error) {
                // A failure only shows the error text as a toast, and the detail screen is not
                // opened.
                ToastUtils.showTextToast(mContext, error);
            }
        });
    }

}
