package vn.elrotor.atradingsystem.base.global;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.models.marketinfomessages.Announcement;
import vn.elrotor.atradingsystem.models.notifymodels.ChatNotify;
import vn.elrotor.atradingsystem.models.notifymodels.FavGroupItem;
import vn.elrotor.atradingsystem.models.notifymodels.FavItem;
import vn.elrotor.atradingsystem.models.notifymodels.NotificationModel;
import vn.elrotor.atradingsystem.models.notifymodels.cash.CashDec;
import vn.elrotor.atradingsystem.models.notifymodels.cash.CashHld;
import vn.elrotor.atradingsystem.models.notifymodels.cash.CashInc;
import vn.elrotor.atradingsystem.models.notifymodels.cash.CashRle;
import vn.elrotor.atradingsystem.models.notifymodels.order.OrderAdv;
import vn.elrotor.atradingsystem.models.notifymodels.order.OrderCancel;
import vn.elrotor.atradingsystem.models.notifymodels.order.OrderMatch;
import vn.elrotor.atradingsystem.models.notifymodels.order.OrderModify;
import vn.elrotor.atradingsystem.models.notifymodels.order.OrderNew;
import vn.elrotor.atradingsystem.models.notifymodels.order.OrderPia;
import vn.elrotor.atradingsystem.models.notifymodels.order.OrderReject;
import vn.elrotor.atradingsystem.models.notifymodels.order.OrderReject8;
import vn.elrotor.atradingsystem.models.notifymodels.stock.StkDec;
import vn.elrotor.atradingsystem.models.notifymodels.stock.StkHld;
import vn.elrotor.atradingsystem.models.notifymodels.stock.StkInc;
import vn.elrotor.atradingsystem.models.notifymodels.stock.StkRle;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.EnumUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;

/**
 * Single holder of the in-app notification list, the per-conversation chat history and the unread
 * badge count. Every change is broadcast on the default EventBus.
 */
public class NotificationManager implements ALTPresenter.OnALTPresenterResponse {
  private static NotificationManager instance;
  private String TAG = NotificationManager.class.getSimpleName();
  private Context appContext;
  /**
   * Random per instance, so processResData only treats a response as the unread-count reply if it
   * carries this key.
   */
  private String KEY_GET_NUMBER_OF_NOTIFY = StringUtils.random();
  private ArrayList<NotificationModel> notificationModels = new ArrayList<>();
  private int totalUnreadNotify = 0;
  private LinkedHashMap<String, ArrayList<ChatNotify>> chatHistoriesMap = new LinkedHashMap<>();
  private ArrayList<ChatNotify> allChatNotifies = new ArrayList<>();


  public static NotificationManager getInstance() {
    if (instance == null) {
      instance = new NotificationManager();
    }
    return instance;
  }

  /**
   * Only the first context is kept. Later calls are ignored.
   */
  public void init(Context context) {

    if (appContext == null) {
      appContext = context;
    }
  }

  public void getNotifyNumberService() {
    ALTPresenter altPresent1 = new ALTPresenterImpl(appContext, null, this);
    // The request asks the service for the unread count, and the reply is applied in
    // processResData.
    String[] params = {"1"};


    IOServiceHandle ioServiceHandleKey1 = new IOServiceHandle(appContext, KEY_GET_NUMBER_OF_NOTIFY, SocketHeader.REQ_MSG.toString(), "ALTqCommon01", "ALTqCommon01_NotifyMgt", params);
    altPresent1.sendRequest(ioServiceHandleKey1);
  }

  /**
   * Groups chats by conversation key while also keeping one flat list of every chat. The
   * LinkedHashMap keeps conversations in the order they first appeared.
   */
  private void appendChatNotification(String key, ChatNotify chatNotify) {
    if (!chatHistoriesMap.containsKey(key)) {
      chatHistoriesMap.put(key, new ArrayList<>());
    }
    chatHistoriesMap.get(key).add(chatNotify);
    allChatNotifies.add(chatNotify);
  }

  /**
   * Counts the announcement as unread before building its text. This method catches nothing, so a
   * malformed field throws to the caller after the count has already gone up.
   */
  void addNotification(Announcement value) {
    totalUnreadNotify++;

    String strBuySellType = appContext.getString(R.string.buy_order);
    String strCancelOrAnnounceType = appContext.getString(R.string.announcement_notification);

    // "S" selects the sell label. Any other value keeps the buy label.
    if (value.getU14().toUpperCase().equals("S")) {
      strBuySellType = appContext.getString(R.string.sell_order);
    }

    // "C" marks a cancelled announcement. Any other value is treated as a new one.
    if (value.getU19().toUpperCase().equals("C")) {
      strCancelOrAnnounceType = appContext.getString(R.string.cancel_announcement);
    }

    NotificationModel notificationModel = new NotificationModel();
    String getNotifyContent = strCancelOrAnnounceType + " " + strBuySellType + " ";
    getNotifyContent += appContext.getString(R.string.from_member) + " " + value.getU18() + ". ";
    // The symbol is the third "|" field, so "A|B|C" gives "C". A value with fewer than three
    // fields throws.
    getNotifyContent += appContext.getString(R.string.stock_symbol) + " " + value.getU8().split("\\|")[2].trim() + ". ";
    getNotifyContent += appContext.getString(R.string.price) + " " + StringUtils.formatSeparatorGroup(value.getU16()) + ". ";
    getNotifyContent += appContext.getString(R.string.volume) + " " + StringUtils.formatSeparatorGroup(value.getU17()) + ". ";
    getNotifyContent += appContext.getString(R.string.please_contact) + " " + value.getU15();
    notificationModel.setContent(getNotifyContent);
    notificationModel.setTime(value.getT399());

    addNotification(notificationModel);
    EventBus.getDefault().post(value);
  }

  private void addNotification(NotificationModel notificationModel) {
    // Inserted at index 0, so the list stays newest first.
    notificationModels.add(0, notificationModel);
  }

  /**
   * Only parses the payload. It neither counts nor posts anything. Types not listed here, such as
   * ORD_MOD, ORD_ADV and CHAT, return null.
   */
  public Object getNotificationObj(String sMsgTp, String sData) throws Exception {
    if (sMsgTp.equals("FAVGRP_NEW") || sMsgTp.equals("FAVGRP_NM") || sMsgTp.equals("FAVGRP_DEL")) {
      return FavGroupItem.getFavGroupItem(sData);

    } else if (sMsgTp.equals("FAV_NEW") || sMsgTp.equals("FAV_DEL")) {
      return FavItem.getFavItem(sData);

    } else if (sMsgTp.equals("ORD_NEW")) {
      return OrderNew.getOrderNew(sData);

    } else if (sMsgTp.equals("ORD_REJ")) {
      return OrderReject.getOrderReject(sData);

    } else if (sMsgTp.equals("ORD_REJ8")) {
      return OrderReject8.getOrderReject8(sData);

    } else if (sMsgTp.equals("ORD_MTH")) {
      return OrderMatch.getOrderMatch(sData);

    } else if (sMsgTp.equals("ORD_CNL")) {
      return OrderCancel.getOrderCancel(sData);

    } else if (sMsgTp.equals("ORD_PIA")) {
      return OrderPia.getOrderPia(sData);

    } else if (sMsgTp.equals("STK_INC")) {
      return StkInc.getStkInc(sData);

    } else if (sMsgTp.equals("STK_DEC")) {
      return StkDec.getStkInc(sData);

    } else if (sMsgTp.equals("STK_HLD")) {
      return StkHld.getStkHld(sData);

    } else if (sMsgTp.equals("STK_RLE")) {
      return StkRle.getStkRle(sData);

    } else if (sMsgTp.equals("CASH_INC")) {
      return CashInc.getCashInc(sData);

    } else if (sMsgTp.equals("CASH_DEC")) {
      return CashDec.getCashDec(sData);

    } else if (sMsgTp.equals("CASH_HLD")) {
      return CashHld.getCashHld(sData);

    } else if (sMsgTp.equals("CASH_RLE")) {
      return CashRle.getCashHld(sData);
    }
    return null;
  }

  /**
   * For each known type: parse the payload, bump the count and post a NotifyObject, then post the
   * parsed object itself. A parse failure is caught below, so that message is dropped without
   * being counted.
   */
  public void addNotification(String sMsgTp, String sData) {
    Log.d(TAG, "addNotification" + " sMsgTp: " + sMsgTp + " -- " + "sData: " + sData);
    try {
      if (sMsgTp.equals("FAV_NEW")) {
        FavItem value = FavItem.getFavItem(sData);
        increaseNotifyNumber("FAV_NEW", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("FAV_DEL")) {
        FavItem value = FavItem.getFavItem(sData);
        increaseNotifyNumber("FAV_DEL", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("FAVGRP_NEW")) {
        FavGroupItem value = FavGroupItem.getFavGroupItem(sData);
        increaseNotifyNumber("FAVGRP_NEW", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("FAVGRP_NM")) {
        FavGroupItem value = FavGroupItem.getFavGroupItem(sData);
        increaseNotifyNumber("FAVGRP_NM", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("FAVGRP_DEL")) {
        FavGroupItem value = FavGroupItem.getFavGroupItem(sData);
        increaseNotifyNumber("FAVGRP_DEL", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("ORD_NEW")) {
        OrderNew value = OrderNew.getOrderNew(sData);
        increaseNotifyNumber("ORD_NEW", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("ORD_REJ")) {
        OrderReject value = OrderReject.getOrderReject(sData);
        increaseNotifyNumber("ORD_REJ", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("ORD_REJ8")) {
        OrderReject8 value = OrderReject8.getOrderReject8(sData);
        increaseNotifyNumber("ORD_REJ8", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("ORD_MTH")) {
        OrderMatch value = OrderMatch.getOrderMatch(sData);
        increaseNotifyNumber("ORD_MTH", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("ORD_CNL")) {
        OrderCancel value = OrderCancel.getOrderCancel(sData);
        increaseNotifyNumber("ORD_CNL", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("ORD_MOD")) {
        OrderModify value = OrderModify.getOrderModify(sData);
        increaseNotifyNumber("ORD_MOD", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("ORD_ADV")) {
        OrderAdv value = OrderAdv.getOrderAdv(sData);
        increaseNotifyNumber("ORD_ADV", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("ORD_PIA")) {
        // ORD_PIA messages are not notified
      } else if (sMsgTp.equals("STK_INC")) {
        StkInc value = StkInc.getStkInc(sData);
        increaseNotifyNumber("STK_INC", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("STK_DEC")) {
        StkDec value = StkDec.getStkInc(sData);
        increaseNotifyNumber("STK_DEC", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("STK_HLD")) {
        StkHld value = StkHld.getStkHld(sData);
        increaseNotifyNumber("STK_HLD", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("STK_RLE")) {
        StkRle value = StkRle.getStkRle(sData);
        increaseNotifyNumber("STK_RLE", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("CASH_INC")) {
        CashInc value = CashInc.getCashInc(sData);
        increaseNotifyNumber("CASH_INC", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("CASH_DEC")) {
        CashDec value = CashDec.getCashDec(sData);
        increaseNotifyNumber("CASH_DEC", value);
        EventBus.getDefault().post(value);


      } else if (sMsgTp.equals("CASH_HLD")) {
        CashHld value = CashHld.getCashHld(sData);
        increaseNotifyNumber("CASH_HLD", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("CASH_RLE")) {
        CashRle value = CashRle.getCashHld(sData);
        increaseNotifyNumber("CASH_RLE", value);
        EventBus.getDefault().post(value);

      } else if (sMsgTp.equals("CHAT")) {
        // Chats sent by the current user are neither added to the list nor counted as unread.
        ChatNotify chatNotify = ChatNotify.getChatNotify(sData);
        UserInfoItem userInfoItem = AccountHelper.getInstance().getUserInfo();
        if (!chatNotify.getSender().equals(userInfoItem.getC0())) {
          NotificationModel notificationModel = new NotificationModel();
          notificationModel.setContent(chatNotify.getSender() + ": " + chatNotify.getContent());

          String timeString = DateTimeUtils.convert_to_HHmmss_with_colon(chatNotify.getTime(), "yyyyMMddHHmmss");
          notificationModel.setTime(timeString);

          addNotification(notificationModel);
        }
      
        // Customers keep a single conversation key. Other user types get one key per counterpart:
        // their own id plus the other party's id.
        if (AccountHelper.getInstance().getUserInfo().getC2().equals(EnumUtils.UserType.CUSTOMER.toString())) {
          appendChatNotification(AccountHelper.getInstance().getUserInfo().getC24() + "-" + AccountHelper.getInstance().getUserInfo().getC0(), chatNotify);
        }else {
          // Chats addressed to "all" never reach chatHistoriesMap or allChatNotifies.
          if (!chatNotify.getReciverID().toLowerCase().equals("all")) {
            if (AccountHelper.getInstance().getUserInfo().getC0().equals(chatNotify.getSender())) {
              /** Sender is me */
              appendChatNotification(AccountHelper.getInstance().getUserInfo().getC0() + "-" + chatNotify.getReciverID(), chatNotify);
            } else {
              /** Receiver is me */
              appendChatNotification(AccountHelper.getInstance().getUserInfo().getC0() + "-" + chatNotify.getSender(), chatNotify);
            }
          } else {
            new Thread(new Runnable() {
              @Override
              public void run() {

              }
            }).start();
          }
        }
        
        // The chat count rises without a NotifyObject being posted, so badge listeners only see
        // the new total on the next count event.
        if(! chatNotify.getSender().equals(AccountHelper.getInstance().getUserInfo().getC0())) {
          totalUnreadNotify++;
        }

        EventBus.getDefault().post(chatNotify);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The event carries the type and the parsed object, so subscribers can act on the kind of
   * notification as well as the new total.
   */
  void increaseNotifyNumber(String sMsgTp, Object obj) {
    totalUnreadNotify++;
    NotifyObject notifyObject = new NotifyObject(sMsgTp, obj, totalUnreadNotify);
    EventBus.getDefault().post(notifyObject);
  }

  void setNotifyNumberService(StandardResModel standardResModel) {
    // The server's count replaces the local one. A non-numeric value throws NumberFormatException,
    // which processResData catches.
    totalUnreadNotify = Integer.parseInt(standardResModel.getC0());
    NotifyObject notifyObject = new NotifyObject(null, null, totalUnreadNotify);
    EventBus.getDefault().post(notifyObject);
  }

  @Override
  public void onResponse(SocketServiceResponse response) {
    processResData(response);
  }

  @Override
  public void onResponseAfterTimeout(SocketServiceResponse response) {
    // Late replies are applied just like on-time ones. onTimeout does nothing, so a missed reply
    // leaves the current count unchanged.
    processResData(response);
  }

  @Override
  public void onTimeout() {

  }

  private void processResData(SocketServiceResponse socketServiceResponse) {
    StandardResModel standardResModel = null;
    // "1" means success. On failure the message is logged whatever the request key was.
    if (socketServiceResponse.getF6Result().equals("1")) {
      if (socketServiceResponse.getOptionalKey().equals(KEY_GET_NUMBER_OF_NOTIFY)) {
        Log.d(TAG, "KEY_GET_NUMBER_OF_NOTIFY: " + socketServiceResponse.getF3Data());
        try {
          ArrayList<StandardResModel> standardResModels = StandardResModel.getStandardResModels(socketServiceResponse.getF3Data());
          // An empty result list throws here, and the catch leaves the count unchanged.
          standardResModel = standardResModels.get(0);
          setNotifyNumberService(standardResModel);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    } else {
      Log.d(TAG, "KEY_GET_NUMBER_OF_NOTIFY: " + socketServiceResponse.getF5Message());
    }
  }

  public int getUnreadNotify() {
    return totalUnreadNotify;
  }

  public void decreaseNotifyNumber() {
    totalUnreadNotify--;
    // Clamped so the badge never goes below zero.
    if (totalUnreadNotify < 0) {
      totalUnreadNotify = 0;
    }

    NotifyObject notifyObject = new NotifyObject(null, null, totalUnreadNotify);
    EventBus.getDefault().post(notifyObject);
  }

  /**
   * Unlike the other count changes, this posts no event, so subscribers keep showing the old total
   * until the next update.
   */
  public void resetNotifyNumber() {
    totalUnreadNotify = 0;
  }

  /**
   * Inner, non-static class, so instances belong to a NotificationManager. Type and object are
   * null when only the total changed.
   */
  public class NotifyObject {
    String type;
    Object object;
    int totalUnread;

    public NotifyObject(String type, Object object, int totalUnread) {
      this.type = type;
      this.object = object;
      this.totalUnread = totalUnread;
    }

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public Object getObject() {
      return object;
    }

    public void setObject(Object object) {
      this.object = object;
    }

    public int getTotalUnread() {
      return totalUnread;
    }

    public void setTotalUnread(int totalUnread) {
      this.totalUnread = totalUnread;
    }
  }

}
