/*
 * Renders notification rows from StandardResModel entries. The C4 code chooses the icon and
 * message text, and C4 together with C1 fetches a typed payload from NotificationManager. Each
 * bind clears the row, picks a branch by the C4 prefix (FAV, ORD, STK or CASH), and casts the
 * payload to the class for the exact code. It then builds text from localized strings and passes a
 * yyyyMMddHHmmss timestamp to DateTimeUtils.convert_to_HHmmss_with_colon. C2 picks the row
 * background, and clicks go to the abstract OnItemClicked with the bound position and model.
 * remove deletes an entry and rebinds the rows after it, so their captured positions stay right.
 */
package vn.elrotor.atradingsystem.adapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.base.global.NotificationManager;
import vn.elrotor.atradingsystem.models.notifymodels.FavGroupItem;
import vn.elrotor.atradingsystem.models.notifymodels.FavItem;
import vn.elrotor.atradingsystem.models.notifymodels.cash.CashDec;
import vn.elrotor.atradingsystem.models.notifymodels.cash.CashHld;
import vn.elrotor.atradingsystem.models.notifymodels.cash.CashInc;
import vn.elrotor.atradingsystem.models.notifymodels.cash.CashRle;
import vn.elrotor.atradingsystem.models.notifymodels.order.OrderCancel;
import vn.elrotor.atradingsystem.models.notifymodels.order.OrderMatch;
import vn.elrotor.atradingsystem.models.notifymodels.order.OrderNew;
import vn.elrotor.atradingsystem.models.notifymodels.order.OrderPia;
import vn.elrotor.atradingsystem.models.notifymodels.order.OrderReject;
import vn.elrotor.atradingsystem.models.notifymodels.order.OrderReject8;
import vn.elrotor.atradingsystem.models.notifymodels.stock.StkDec;
import vn.elrotor.atradingsystem.models.notifymodels.stock.StkHld;
import vn.elrotor.atradingsystem.models.notifymodels.stock.StkInc;
import vn.elrotor.atradingsystem.models.notifymodels.stock.StkRle;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

public abstract class NotificationRecyclerAdapter extends RecyclerView.Adapter<NotificationRecyclerAdapter.ViewHolder> {

    Context context;
    /**
     * This is the caller's own list, not a copy, so the edits made by remove are visible to the
     * caller too.
     */
    ArrayList<StandardResModel> notificationList;

    public NotificationRecyclerAdapter(Context context, ArrayList<StandardResModel> notificationList) {
        this.context = context;
        this.notificationList = notificationList;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        // Position and model are captured as finals for the click listener. The position stays
        // correct only because remove rebinds every later row.
        final int position = pos;
        final StandardResModel notification = notificationList.get(position);

        // msgCd holds C4 for the exact-code tests, while the surrounding branch is chosen by
        // prefix.
        String msgCd = notification.getC4();
        // Recycled holders still show the previous row's icon and text, so everything is cleared
        // first. A code with a known prefix but no matching exact code ends up with the icon set
        // and empty text.
        holder.ivThumb.setImageDrawable(null);
        holder.tvContent.setText("");
        holder.tvTimer.setText("");
        // FAVGRP_* and FAV_* codes both start with FAV, so this one branch separates them by exact
        // code below.
        if (notification.getC4().startsWith("FAV")) {
            holder.ivThumb.setImageDrawable(context.getDrawable(R.drawable.ic_notify_favourite));
            // Any exception here is printed, for example a ClassCastException when the payload
            // class does not match the code. The row then keeps whatever text was set before the
            // throw, which is often none.
            try {
                Object notiObj = NotificationManager.getInstance().getNotificationObj(notification.getC4(), notification.getC1());
                if (msgCd.equals("FAVGRP_NEW") || msgCd.equals("FAVGRP_NM") || msgCd.equals("FAVGRP_DEL")) {
                    FavGroupItem item = (FavGroupItem) notiObj;
                    // The payload's own MsgTp, not msgCd, picks the text, so a group code whose
                    // payload carries a different type leaves the row blank.
                    if (item.getMsgTp().equals("FAVGRP_NEW")) {
                        holder.tvContent.setText(context.getString(R.string.noti_content_add_fav_group) + " " + item.getFavNm());
                        holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(item.getTime(), "yyyyMMddHHmmss"));
                    } else if (item.getMsgTp().equals("FAVGRP_NM")) {
                        holder.tvContent.setText(context.getString(R.string.noti_content_rename_fav_group) + " " + item.getFavNm());
                        holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(item.getTime(), "yyyyMMddHHmmss"));
                    } else if (item.getMsgTp().equals("FAVGRP_DEL")) {
                        holder.tvContent.setText(context.getString(R.string.noti_content_remove_fav_group) + " " + item.getFavNm());
                        holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(item.getTime(), "yyyyMMddHHmmss"));
                    }
                } else if (msgCd.equals("FAV_NEW") || msgCd.equals("FAV_DEL")) {
                    FavItem item = (FavItem) notiObj;

                    // As with groups, the payload's MsgTp decides the text, and an unmatched type
                    // leaves the content empty.
                    if (item.getMsgTp().equals("FAV_NEW")) {
                        holder.tvContent.setText(context.getString(R.string.noti_content_add_fav_item) + " " + item.getStkCd());
                        holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(item.getTime(), "yyyyMMddHHmmss"));
                    } else if (item.getMsgTp().equals("FAV_DEL")) {
                        holder.tvContent.setText(context.getString(R.string.noti_content_remove_fav_item) + " " + item.getStkCd());
                        holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(item.getTime(), "yyyyMMddHHmmss"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notification.getC4().startsWith("ORD")) {
            holder.ivThumb.setImageDrawable(context.getDrawable(R.drawable.ic_notify_order));
            try {
                Object notiObj = NotificationManager.getInstance().getNotificationObj(notification.getC4(), notification.getC1());
                if (msgCd.equals("ORD_NEW")) {
                    OrderNew orderNew = (OrderNew) notiObj;
                    // Content reads as the order_new label, the SellBuy value, a comma, the
                    // noti_shl_upcase label and the order number, a period, then the stock_symbol
                    // label and the stock code.
                    String orderState = orderNew.getSellBuy(), orderNo = String.valueOf(orderNew.getOrdNo()), stockCode = orderNew.getStkCd();
                    holder.tvContent.setText(context.getString(R.string.noti_content_order_new) + " " + orderState +
                            ", " + context.getString(R.string.noti_shl_upcase) + " " + orderNo + ". " +
                            context.getString(R.string.stock_symbol) + " " + stockCode);
                    holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(orderNew.getTime(), "yyyyMMddHHmmss"));
                } else if (msgCd.equals("ORD_REJ")) {
                    OrderReject orderReject = (OrderReject) notiObj;
                    // Same layout as a new order, with a period and the order_reject_reason label
                    // plus RejReason appended at the end.
                    String orderNo = String.valueOf(orderReject.getOrdNo()), state = orderReject.getSellBuy(), stockCode = orderReject.getStkCd(), rejReson = orderReject.getRejReason();
                    holder.tvContent.setText(context.getString(R.string.noti_content_order_reject) + " " + state +
                            ", " + context.getString(R.string.noti_shl_upcase) + " " + orderNo + ". " +
                            context.getString(R.string.stock_symbol) + " " + stockCode + ". " +
                            context.getString(R.string.order_reject_reason) + " " + rejReson);
                    holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(orderReject.getTime(), "yyyyMMddHHmmss"));
                } else if (msgCd.equals("ORD_REJ8")) {
                    OrderReject8 orderReject8 = (OrderReject8) notiObj;
                    // The type-1 text is the default, and only a reject type of exactly 2 swaps in
                    // the type-2 text, so any other value reads as type 1.
                    String rejNote = orderReject8.getNote(), ordNo = String.valueOf(orderReject8.getOrdNo()), stkCd = orderReject8.getStkCd(), rejRson;
                    rejRson = context.getString(R.string.noti_content_order_reject_8_type_1) + " " + rejNote;

                    if (orderReject8.getRejectType() == 2) {
                        rejRson = context.getString(R.string.noti_content_order_reject_8_type_2) + " " + rejNote;
                    }
                    holder.tvContent.setText(rejRson + ", " + context.getString(R.string.noti_shl_upcase) + " " + ordNo + ". " + context.getString(R.string.stock_symbol) + " " + stkCd + ".");
                    holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(orderReject8.getTime(), "yyyyMMddHHmmss"));
                } else if (msgCd.equals("ORD_MTH")) {
                    OrderMatch orderMatch = (OrderMatch) notiObj;
                    // OrdNoB is used when nonzero and OrdNoS otherwise; for example, OrdNoB 0 and
                    // OrdNoS 456 show 456.
                    int ordNo = orderMatch.getOrdNoB() != 0 ? orderMatch.getOrdNoB() : orderMatch.getOrdNoS();

                    // Price and quantity both go through formatSeparatorGroup, each introduced by
                    // its own label.
                    holder.tvContent.setText(context.getString(R.string.noti_content_order_match) + " " +
                            context.getString(R.string.noti_shl_upcase) + " " + ordNo + ". " + context.getString(R.string.stock_symbol) + " " + orderMatch.getStkCd() + ". " +
                            context.getString(R.string.match_price) + " " + StringUtils.formatSeparatorGroup(orderMatch.getMthPri()) + ". " +
                            context.getString(R.string.match_quantity) + " " + StringUtils.formatSeparatorGroup(orderMatch.getMthQty()));
                    holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(orderMatch.getTime(), "yyyyMMddHHmmss"));
                } else if (msgCd.equals("ORD_CNL")) {
                    OrderCancel orderCancel = (OrderCancel) notiObj;
                    String ordNo = String.valueOf(orderCancel.getOrdNo()), stkCd = orderCancel.getStkCd();
                    holder.tvContent.setText(context.getString(R.string.noti_content_order_cancel) + " " + context.getString(R.string.noti_shl_upcase) + " " + ordNo + ". " + context.getString(R.string.stock_symbol) + " " + stkCd + ". ");
                    holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(orderCancel.getTime(), "yyyyMMddHHmmss"));
                } else if (msgCd.equals("ORD_PIA")) {
                    OrderPia orderPia = (OrderPia) notiObj;
                    // Example: TransDesc "Fee", AcntNo 1234 and SubNo 1 give "Fee 1234.1".
                    String content = orderPia.getTransDesc() + " " + orderPia.getAcntNo() + "." + orderPia.getSubNo();
                    holder.tvContent.setText(content);
                    holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(orderPia.getTime(), "yyyyMMddHHmmss"));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (notification.getC4().startsWith("STK")) {
            holder.ivThumb.setImageDrawable(context.getDrawable(R.drawable.ic_notify_stock));
            try {
                Object notiObj = NotificationManager.getInstance().getNotificationObj(notification.getC4(), notification.getC1());
                // The four STK branches differ only in payload class. Qty is converted with
                // doubleValue before being passed to formatSeparatorGroup.
                if (msgCd.equals("STK_INC")) {
                    StkInc stkInc = (StkInc) notiObj;
                    holder.tvContent.setText(stkInc.getTransDesc() + ", " + context.getString(R.string.quantity_short) + " " + StringUtils.formatSeparatorGroup(stkInc.getQty().doubleValue()));
                    holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(stkInc.getTime(), "yyyyMMddHHmmss"));
                } else if (msgCd.equals("STK_DEC")) {
                    StkDec stkDec = (StkDec) notiObj;
                    holder.tvContent.setText(stkDec.getTransDesc() + ", " + context.getString(R.string.quantity_short) + " " + StringUtils.formatSeparatorGroup(stkDec.getQty().doubleValue()));
                    holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(stkDec.getTime(), "yyyyMMddHHmmss"));
                } else if (msgCd.equals("STK_HLD")) {
                    StkHld stkHld = (StkHld) notiObj;
                    holder.tvContent.setText(stkHld.getTransDesc() + ", " + context.getString(R.string.quantity_short) + " " + StringUtils.formatSeparatorGroup(stkHld.getQty().doubleValue()));
                    holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(stkHld.getTime(), "yyyyMMddHHmmss"));
                } else if (msgCd.equals("STK_RLE")) {
                    StkRle stkRle = (StkRle) notiObj;
                    holder.tvContent.setText(stkRle.getTransDesc() + ", " + context.getString(R.string.quantity_short) + " " + StringUtils.formatSeparatorGroup(stkRle.getQty().doubleValue()));
                    holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(stkRle.getTime(), "yyyyMMddHHmmss"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (notification.getC4().startsWith("CASH")) {
            holder.ivThumb.setImageDrawable(context.getDrawable(R.drawable.ic_notify_money));
            try {
                Object notiObj = NotificationManager.getInstance().getNotificationObj(notification.getC4(), notification.getC1());
                // The four CASH branches differ only in payload class, and each shows TransDesc,
                // the cash_amount label and the formatted Amt.
                if (msgCd.equals("CASH_INC")) {
                    CashInc cashInc = (CashInc) notiObj;
                    holder.tvContent.setText(cashInc.getTransDesc() + ", " + context.getString(R.string.cash_amount) + " " + StringUtils.formatSeparatorGroup(cashInc.getAmt()));
                    holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(cashInc.getTime(), "yyyyMMddHHmmss"));
                } else if (msgCd.equals("CASH_DEC")) {
                    CashDec cashDec = (CashDec) notiObj;
                    holder.tvContent.setText(cashDec.getTransDesc() + ", " + context.getString(R.string.cash_amount) + " " + StringUtils.formatSeparatorGroup(cashDec.getAmt()));
                    holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(cashDec.getTime(), "yyyyMMddHHmmss"));
                } else if (msgCd.equals("CASH_HLD")) {
                    CashHld cashHld = (CashHld) notiObj;
                    holder.tvContent.setText(cashHld.getTransDesc() + ", " + context.getString(R.string.cash_amount) + " " + StringUtils.formatSeparatorGroup(cashHld.getAmt()));
                    holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(cashHld.getTime(), "yyyyMMddHHmmss"));
                } else if (msgCd.equals("CASH_RLE")) {
                    CashRle cashRle = (CashRle) notiObj;
                    holder.tvContent.setText(cashRle.getTransDesc() + ", " + context.getString(R.string.cash_amount) + " " + StringUtils.formatSeparatorGroup(cashRle.getAmt()));
                    holder.tvTimer.setText(DateTimeUtils.convert_to_HHmmss_with_colon(cashRle.getTime(), "yyyyMMddHHmmss"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // update unread background
        if (notification.getC2().equals("N")) {
            // Only the exact value "N" gets this color, and every other value gets the normal
            // background. Setting it in both branches stops a recycled row from keeping an old
            // color.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.unreadNotifyRow));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.viewBackgroundColor));
        }

        // The listener is replaced on every bind, so a recycled row never reports the item it
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClicked(position, notification);
            }
        });

    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_user_item, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Example: removing position 2 from 5 entries leaves 4, so notifyItemRangeChanged(2, 2)
     * rebinds rows 2 and 3, and their listeners capture the new positions. An out-of-range
     * position throws from ArrayList.remove before either notify call.
     */
    public void remove(int position) {
        notificationList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, notificationList.size() - position);
    }

    /**
     * Receives the position captured at bind time together with the bound model.
     */
    public abstract void OnItemClicked(int pos, StandardResModel standardResModel);

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvContent;
        private TextView tvTimer;
        private ImageView ivThumb;

        public ViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused on every later bind.
            ivThumb = (ImageView)itemView.findViewById(R.id.ivThumb);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            tvTimer = (TextView) itemView.findViewById(R.id.tvTimer);
        }
    }
}
