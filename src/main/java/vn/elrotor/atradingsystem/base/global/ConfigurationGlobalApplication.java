/*
 * Loads the app's JSON configuration from an asset once at application start and keeps it in the
 * application object, next to many appearance and feature settings, for the rest of the app to
 * read. onCreate runs the parent's setup first. It then reads the "active" key, parses the shared
 * "common" section and the section named by "active" with LoganSquare, and attaches the common
 * part to the parsed profile. The other fields are plain state: colors, icon names, button
 * metrics, flags and lists that nothing here assigns except their setters. Callers should use
 * getAppConfig or getClientVersion only after onCreate has run.
 */
package vn.elrotor.atradingsystem.base.global;

import com.bluelinelabs.logansquare.LoganSquare;

import java.util.ArrayList;

import org.json.JSONObject;

import vn.elrotor.atradingsystem.models.configurations.ApplicationConfiguaration;
import vn.elrotor.atradingsystem.models.configurations.CommonAppSettings;
import vn.elrotor.atradingsystem.utils.StringUtils;

/**
 * Extends BaseLocaleApplication, so the configuration load runs on top of whatever that class sets
 * up in its own onCreate. Fields have package access, so code in the same package and subclasses
 * can also write them directly and bypass the setters.
 */
public class ConfigurationGlobalApplication extends BaseLocaleApplication {
  /**
   * Log tag built from the simple class name. It is an instance field, not static or final, so
   * each instance holds its own copy and it can be reassigned.
   */
  String TAG = ConfigurationGlobalApplication.class.getSimpleName();

  /**
   * Parsed profile chosen by the "active" key, with its common member replaced by the separately
   * parsed "common" section. It stays null if any step of onCreate throws before it is assigned.
   */
  ApplicationConfiguaration appConfig;

  /**
   * Name of the active profile. It comes from the JSON "active" value and is used as the key of
   * the section to parse. Changing it later through setsActive does not reparse appConfig.
   */
  String sActive;
  /**
   * Only its setter assigns this, so it is null until a caller sets it; onCreate does not fill it
   * from the configuration.
   */
  String sCopyright;

  /**
   * Held as a String despite its prefix, and null until setiSplashLoadingType is called.
   */
  String iSplashLoadingType;

  /**
   * Starts as an empty string rather than null, so callers can read it without a null check until
   * a real default login ID is set.
   */
  String loginIDDefault = "";

  /*
  * common settings
  * */
  boolean isRealtimeProtocol = false;
  /**
   * These flags all start false and stockAdditionalOption starts at 1. onCreate does not copy them
   * from the parsed common settings, so they keep these defaults until their setters are called.
   */
  boolean isBankingConnection = false;
  boolean isQuickOrder = false;
  boolean isFinanceForBroker = false;
  boolean isSharingCode = false;
  int stockAdditionalOption = 1;

  /*
  * App Configuration's internal data
  * */

  String loginBgColor;
  /**
   * Colors are kept as strings and this class never parses them. Their format is whatever callers
   * pass through the setters, and each stays null until then.
   */
  String loginTextColor;
  String loginUnderlineColor;

  String sNavigationBarColor;
  String sNavigationTitleColor;
  String sPrimaryColor;
  String sBottomSheetColor;
  String sSecondaryColor;
  String sThirtyColor;
  String sDialogBackgroundColor;
  String placeHolderColor;
  String registerTextColor;
  String forgetPassTextColor;
  String copyrightColor;
  String tabbarBgColor;

  String sEvenRowColor;
  String sOddRowColor;

  String buyColor;
  String buyColorPressed;
  String sellColor;
  String sellColorPressed;

  String sectionHeaderColor;
  String sectionTextColor;
  String homeCategoryColor;
  String favDropdownItemColor;

  /**
   * Image and icon entries hold names as strings, not resource IDs, so turning a name into a
   * drawable is left to whoever reads it.
   */
  String sSplashLoadingImage;
  String sIconLoginLogo;
  String sIcLoginUsername;
  String sIcLoginUserPass;

  /*  Tabbar Icon name */
  String sIconTabbarHome;
  String sIconTabbarOrder;
  String sIconTabbarNoti;
  String sIconTabbarAccount;

  // Main Menu Aka More Menu Item
  String sIconMainMenuBg;
  String sIconFavList;
  String sIconBoard;
  String sIconStockInfo;
  String sIconNomalOrder;
  String sIconOrderList;
  String sIconEarlyOrder;
  String sIconOrderMore;
  String sIconPayment;
  String sIconOnlineBanking;
  String sIconAdvLending;
  String sIconFinanceMore;
  String sIconAdditionalStockRelease;
  String sIconAssetInfo;
  String sIconExchangeStatement;
  String sIconRightsInfo;
  String sIconChatMessage;
  String sIconQuickBuy;
  String sIconQuickSell;

  /**
   * Numeric styling values use boxed Double, so an unset value is null, not 0.0. Unboxing a getter
   * result into a double before the setter has run throws NullPointerException.
   */
  Double navBarTitleFontSiz;

  /**
   * The login, history and continue button groups share one shape: a background color, a pressed
   * color, alpha, corner radius, border width and border color.
   */
  String btnLoginBgColor;
  String btnLoginBgColorPressed;
  Double btnLoginBgColorAlpha;
  Double btnLoginBgCornerRadius;
  Double btnLoginBorderWidth;
  String btnLoginBorderColor;


  String historyBtnBgColor;
  String historyBtnBgColorPressed;
  Double historyBtnBgColorAlpha;
  Double historyBtnCornerRadius;
  Double historyBtnBorderWidth;
  String historyBtnBorderColor;

  String continueBtnBgColor;
  String continueBtnBgColorPressed;
  Double continueBtnBgColorAlpha;
  Double continueBtnCornerRadius;
  Double continueBtnBorderWidth;
  String continueBtnBorderColor;

  /**
   * The buy and sell groups have no unpressed background color field of their own. The buyColor
   * and sellColor fields above are the only plain buy and sell colors in this class.
   */
  String buyBtnBgColorPressed;
  Double buyBtnBgColorAlpha;
  Double buyBtnCornerRadius;
  Double buyBtnBorderWidth;
  String buyBtnBorderColor;

  String sellBtnBgColorPressed;
  Double sellBtnBgColorAlpha;
  Double sellBtnCornerRadius;
  Double sellBtnBorderWidth;
  String sellBtnBorderColor;


  /**
   * Only the setters assign these lists, so both are null until set.
   */
  ArrayList<String> ipAddressList;
  ArrayList<String> languageList;

  /**
   * Returns null if onCreate has not run yet or its parse failed before the assignment. Otherwise
   * it returns the same object on every call, so changes made through it are seen by every caller.
   */
  public ApplicationConfiguaration getAppConfig() {
    return appConfig;
  }

  /**
   * The order matters: the "active" name is read before the profile, because it is the key of the
   * section to parse. Common settings are parsed before the profile and attached after it.
   */
  @Override
  public void onCreate() {
    // Runs the parent setup first, so whatever BaseLocaleApplication prepares is in place before
    // the configuration is read.
    super.onCreate();
    // Reads the asset text through the base context. The path is fixed, so picking a different
    // profile means changing the file's "active" value, not this code.
    String appConfigStr = StringUtils.loadJSONFromAsset(getBaseContext(), "configurations/App_V2_RealConfiguration.json");
    try {
      // Any exception in this block, such as invalid JSON or a missing key, ends up in the catch.
      // The catch only prints the stack trace, so startup goes on with whatever fields were set
      // before the failure.
      JSONObject jsonObject = new JSONObject(appConfigStr);
      // getString throws if "active" is absent. That leaves both sActive and appConfig null.
      sActive = jsonObject.getString("active");
      // getString on a nested object returns its JSON text, which is the input LoganSquare.parse
      // takes here. If this parse fails, appConfig is never assigned, even when the profile
      // section itself is valid.
      CommonAppSettings commonAppSettings = LoganSquare.parse(jsonObject.getString("common"), CommonAppSettings.class);
      // Example: if "active" holds "demo", the "demo" section is parsed. If the file has no "demo"
      // key, sActive is already set but appConfig stays null.
      appConfig = LoganSquare.parse(jsonObject.getString(sActive), ApplicationConfiguaration.class);
      // Overwrites any common value the profile parse produced, so the top-level "common" section
      // is the one callers see.
      appConfig.common = commonAppSettings;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public String getsActive() {
    return sActive;
  }

  /**
   * Only stores the new name. appConfig keeps the profile parsed in onCreate until the application
   * is created again.
   */
  public void setsActive(String sActive) {
    this.sActive = sActive;
  }

  public String getLoginIDDefault() {
    return loginIDDefault;
  }

  public void setLoginIDDefault(String loginIDDefault) {
    this.loginIDDefault = loginIDDefault;
  }

  public String getsCopyright() {
    return sCopyright;
  }

  public void setsCopyright(String sCopyright) {
    this.sCopyright = sCopyright;
  }

  /**
   * Reads through appConfig.common, so it throws NullPointerException if onCreate did not build
   * appConfig.
   */
  public String getClientVersion() {
    return appConfig.common.clt_version;
  }

  public String getiSplashLoadingType() {
    return iSplashLoadingType;
  }

  /**
   * Stored as given, with no check against any set of loading types.
   */
  public void setiSplashLoadingType(String iSplashLoadingType) {
    this.iSplashLoadingType = iSplashLoadingType;
  }

  public boolean isRealtimeProtocol() {
    return isRealtimeProtocol;
  }

  /**
   * Changes only the in-memory flag. Nothing here saves it, so it starts false again when a new
   * application object is created.
   */
  public void setRealtimeProtocol(boolean realtimeProtocol) {
    isRealtimeProtocol = realtimeProtocol;
  }

  public boolean isBankingConnection() {
    return isBankingConnection;
  }

  /**
   * Same as the other flag setters: in memory only, reset to false when a new application object
   * is created.
   */
  public void setBankingConnection(boolean bankingConnection) {
    isBankingConnection = bankingConnection;
  }

  public boolean isQuickOrder() {
    return isQuickOrder;
  }

  public void setQuickOrder(boolean quickOrder) {
    isQuickOrder = quickOrder;
  }

  public boolean isFinanceForBroker() {
    return isFinanceForBroker;
  }

  public void setFinanceForBroker(boolean financeForBroker) {
    isFinanceForBroker = financeForBroker;
  }

  public boolean isSharingCode() {
    return isSharingCode;
  }

  public void setSharingCode(boolean sharingCode) {
    isSharingCode = sharingCode;
  }

  /**
   * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
   * what every later caller sees.
   */
  public ArrayList<String> getIpAddressList() {
    return ipAddressList;
  }

  /**
   * Keeps the caller's list reference as is, without copying it, so later changes the caller makes
   * show through getIpAddressList.
   */
  public void setIpAddressList(ArrayList<String> ipAddressList) {
    this.ipAddressList = ipAddressList;
  }

  public ArrayList<String> getLanguageList() {
    return languageList;
  }

  /**
   * Same as setIpAddressList: the reference is stored as is, so the caller and this class share
   * one list.
   */
  public void setLanguageList(ArrayList<String> languageList) {
    this.languageList = languageList;
  }

  /**
   * Starts at 1, the field's initializer, until setStockAdditionalOption changes it.
   */
  public int getStockAdditionalOption() {
    return stockAdditionalOption;
  }

  /**
   * No range check: any int is stored, including zero and negative values.
   */
  public void setStockAdditionalOption(int stockAdditionalOption) {
    this.stockAdditionalOption = stockAdditionalOption;
  }

  public String getLoginBgColor() {
    return loginBgColor;
  }

  /**
   * Stored without validation. A malformed color string only shows up, if at all, where a caller
   * parses it.
   */
  public void setLoginBgColor(String loginBgColor) {
    this.loginBgColor = loginBgColor;
  }

  public String getLoginTextColor() {
    return loginTextColor;
  }

  public void setLoginTextColor(String loginTextColor) {
    this.loginTextColor = loginTextColor;
  }

  public String getLoginUnderlineColor() {
    return loginUnderlineColor;
  }

  public void setLoginUnderlineColor(String loginUnderlineColor) {
    this.loginUnderlineColor = loginUnderlineColor;

  }

  public String getsNavigationBarColor() {
    return sNavigationBarColor;
  }

  public void setsNavigationBarColor(String sNavigationBarColor) {
    this.sNavigationBarColor = sNavigationBarColor;
  }

  public String getsNavigationTitleColor() {
    return sNavigationTitleColor;
  }

  public void setsNavigationTitleColor(String sNavigationTitleColor) {
    this.sNavigationTitleColor = sNavigationTitleColor;
  }

  public String getsPrimaryColor() {
    return sPrimaryColor;
  }

  public void setsPrimaryColor(String sPrimaryColor) {
    this.sPrimaryColor = sPrimaryColor;
  }

  public String getsBottomSheetColor() {
    return sBottomSheetColor;
  }

  public void setsBottomSheetColor(String sBottomSheetColor) {
    this.sBottomSheetColor = sBottomSheetColor;
  }

  public String getsSecondaryColor() {
    return sSecondaryColor;
  }

  public void setsSecondaryColor(String sSecondaryColor) {
    this.sSecondaryColor = sSecondaryColor;
  }

  public String getsThirtyColor() {
    return sThirtyColor;
  }

  public void setsThirtyColor(String sThirtyColor) {
    this.sThirtyColor = sThirtyColor;
  }

  public String getsDialogBackgroundColor() {
    return sDialogBackgroundColor;
  }

  public void setsDialogBackgroundColor(String sDialogBackgroundColor) {
    this.sDialogBackgroundColor = sDialogBackgroundColor;
  }

  public String getPlaceHolderColor() {
    return placeHolderColor;
  }

  public void setPlaceHolderColor(String placeHolderColor) {
    this.placeHolderColor = placeHolderColor;
  }

  public String getRegisterTextColor() {
    return registerTextColor;
  }

  public void setRegisterTextColor(String registerTextColor) {
    this.registerTextColor = registerTextColor;
  }

  public String getForgetPassTextColor() {
    return forgetPassTextColor;
  }

  public void setForgetPassTextColor(String forgetPassTextColor) {
    this.forgetPassTextColor = forgetPassTextColor;
  }

  public String getCopyrightColor() {
    return copyrightColor;
  }

  public void setCopyrightColor(String copyrightColor) {
    this.copyrightColor = copyrightColor;
  }

  public String getTabbarBgColor() {
    return tabbarBgColor;
  }

  public void setTabbarBgColor(String tabbarBgColor) {
    this.tabbarBgColor = tabbarBgColor;
  }

  /**
   * Even and odd row colors are independent fields. Setting one does not set the other, so a
   * caller that sets only one leaves the other null.
   */
  public String getsEvenRowColor() {
    return sEvenRowColor;
  }

  public void setsEvenRowColor(String sEvenRowColor) {
    this.sEvenRowColor = sEvenRowColor;
  }

  public String getsOddRowColor() {
    return sOddRowColor;
  }

  public void setsOddRowColor(String sOddRowColor) {
    this.sOddRowColor = sOddRowColor;
  }

  public String getBuyColor() {
    return buyColor;
  }

  public void setBuyColor(String buyColor) {
    this.buyColor = buyColor;
  }

  public String getBuyColorPressed() {
    return buyColorPressed;
  }

  public void setBuyColorPressed(String buyColorPressed) {
    this.buyColorPressed = buyColorPressed;
  }

  public String getSellColor() {
    return sellColor;
  }

  public void setSellColor(String sellColor) {
    this.sellColor = sellColor;
  }

  public String getSellColorPressed() {
    return sellColorPressed;
  }

  public void setSellColorPressed(String sellColorPressed) {
    this.sellColorPressed = sellColorPressed;
  }

  public String getSectionHeaderColor() {
    return sectionHeaderColor;
  }

  public void setSectionHeaderColor(String sectionHeaderColor) {
    this.sectionHeaderColor = sectionHeaderColor;
  }

  public String getSectionTextColor() {
    return sectionTextColor;
  }

  public void setSectionTextColor(String sectionTextColor) {
    this.sectionTextColor = sectionTextColor;
  }

  public String getHomeCategoryColor() {
    return homeCategoryColor;
  }

  public void setHomeCategoryColor(String homeCategoryColor) {
    this.homeCategoryColor = homeCategoryColor;
  }

  public String getFavDropdownItemColor() {
    return favDropdownItemColor;
  }

  public void setFavDropdownItemColor(String favDropdownItemColor) {
    this.favDropdownItemColor = favDropdownItemColor;
  }

  /**
   * Only its setter assigns this, so it is null after onCreate, like the other icon and image
   * names.
   */
  public String getsSplashLoadingImage() {
    return sSplashLoadingImage;
  }

  public void setsSplashLoadingImage(String sSplashLoadingImage) {
    this.sSplashLoadingImage = sSplashLoadingImage;
  }

  public String getsIconLoginLogo() {
    return sIconLoginLogo;
  }

  public void setsIconLoginLogo(String sIconLoginLogo) {
    this.sIconLoginLogo = sIconLoginLogo;
  }

  public String getsIcLoginUsername() {
    return sIcLoginUsername;
  }

  public void setsIcLoginUsername(String sIcLoginUsername) {
    this.sIcLoginUsername = sIcLoginUsername;
  }

  public String getsIcLoginUserPass() {
    return sIcLoginUserPass;
  }

  public void setsIcLoginUserPass(String sIcLoginUserPass) {
    this.sIcLoginUserPass = sIcLoginUserPass;
  }

  /**
   * Tab bar icon names have separate fields per tab, so each one must be set on its own. An unset
   * tab returns null.
   */
  public String getsIconTabbarHome() {
    return sIconTabbarHome;
  }

  public void setsIconTabbarHome(String sIconTabbarHome) {
    this.sIconTabbarHome = sIconTabbarHome;
  }

  public String getsIconTabbarOrder() {
    return sIconTabbarOrder;
  }

  public void setsIconTabbarOrder(String sIconTabbarOrder) {
    this.sIconTabbarOrder = sIconTabbarOrder;
  }

  public String getsIconTabbarNoti() {
    return sIconTabbarNoti;
  }

  public void setsIconTabbarNoti(String sIconTabbarNoti) {
    this.sIconTabbarNoti = sIconTabbarNoti;
  }

  public String getsIconTabbarAccount() {
    return sIconTabbarAccount;
  }

  public void setsIconTabbarAccount(String sIconTabbarAccount) {
    this.sIconTabbarAccount = sIconTabbarAccount;
  }

  /**
   * The main menu background name is stored next to the menu icon names but is a separate value.
   * None of these are filled in by onCreate.
   */
  public String getsIconMainMenuBg() {
    return sIconMainMenuBg;
  }

  public void setsIconMainMenuBg(String sIconMainMenuBg) {
    this.sIconMainMenuBg = sIconMainMenuBg;
  }

  public String getsIconFavList() {
    return sIconFavList;
  }

  public void setsIconFavList(String sIconFavList) {
    this.sIconFavList = sIconFavList;
  }

  public String getsIconBoard() {
    return sIconBoard;
  }

  public void setsIconBoard(String sIconBoard) {
    this.sIconBoard = sIconBoard;
  }

  public String getsIconStockInfo() {
    return sIconStockInfo;
  }

  public void setsIconStockInfo(String sIconStockInfo) {
    this.sIconStockInfo = sIconStockInfo;
  }

  public String getsIconNomalOrder() {
    return sIconNomalOrder;
  }

  public void setsIconNomalOrder(String sIconNomalOrder) {
    this.sIconNomalOrder = sIconNomalOrder;
  }

  public String getsIconOrderList() {
    return sIconOrderList;
  }

  public void setsIconOrderList(String sIconOrderList) {
    this.sIconOrderList = sIconOrderList;
  }

  public String getsIconEarlyOrder() {
    return sIconEarlyOrder;
  }

  public void setsIconEarlyOrder(String sIconEarlyOrder) {
    this.sIconEarlyOrder = sIconEarlyOrder;
  }

  public String getsIconOrderMore() {
    return sIconOrderMore;
  }

  public void setsIconOrderMore(String sIconOrderMore) {
    this.sIconOrderMore = sIconOrderMore;
  }

  public String getsIconPayment() {
    return sIconPayment;
  }

  public void setsIconPayment(String sIconPayment) {
    this.sIconPayment = sIconPayment;
  }

  public String getsIconOnlineBanking() {
    return sIconOnlineBanking;
  }

  public void setsIconOnlineBanking(String sIconOnlineBanking) {
    this.sIconOnlineBanking = sIconOnlineBanking;
  }

  public String getsIconAdvLending() {
    return sIconAdvLending;
  }

  public void setsIconAdvLending(String sIconAdvLending) {
    this.sIconAdvLending = sIconAdvLending;
  }

  public String getsIconFinanceMore() {
    return sIconFinanceMore;
  }

  public void setsIconFinanceMore(String sIconFinanceMore) {
    this.sIconFinanceMore = sIconFinanceMore;
  }

  public String getsIconAdditionalStockRelease() {
    return sIconAdditionalStockRelease;
  }

  public void setsIconAdditionalStockRelease(String sIconAdditionalStockRelease) {
    this.sIconAdditionalStockRelease = sIconAdditionalStockRelease;
  }

  public String getsIconAssetInfo() {
    return sIconAssetInfo;
  }

  public void setsIconAssetInfo(String sIconAssetInfo) {
    this.sIconAssetInfo = sIconAssetInfo;
  }

  public String getsIconExchangeStatement() {
    return sIconExchangeStatement;
  }

  public void setsIconExchangeStatement(String sIconExchangeStatement) {
    this.sIconExchangeStatement = sIconExchangeStatement;
  }

  public String getsIconRightsInfo() {
    return sIconRightsInfo;
  }

  public void setsIconRightsInfo(String sIconRightsInfo) {
    this.sIconRightsInfo = sIconRightsInfo;
  }

  public String getsIconChatMessage() {
    return sIconChatMessage;
  }

  public void setsIconChatMessage(String sIconChatMessage) {
    this.sIconChatMessage = sIconChatMessage;
  }

  public String getsIconQuickBuy() {
    return sIconQuickBuy;
  }

  public void setsIconQuickBuy(String sIconQuickBuy) {
    this.sIconQuickBuy = sIconQuickBuy;
  }

  public String getsIconQuickSell() {
    return sIconQuickSell;
  }

  public void setsIconQuickSell(String sIconQuickSell) {
    this.sIconQuickSell = sIconQuickSell;
  }

  /**
   * Returns null rather than 0.0 until the setter runs.
   */
  public Double getNavBarTitleFontSiz() {
    return navBarTitleFontSiz;
  }

  public void setNavBarTitleFontSiz(Double navBarTitleFontSiz) {
    this.navBarTitleFontSiz = navBarTitleFontSiz;
  }

  public String getBtnLoginBgColor() {
    return btnLoginBgColor;
  }

  public void setBtnLoginBgColor(String btnLoginBgColor) {
    this.btnLoginBgColor = btnLoginBgColor;
  }

  public String getBtnLoginBgColorPressed() {
    return btnLoginBgColorPressed;
  }

  public void setBtnLoginBgColorPressed(String btnLoginBgColorPressed) {
    this.btnLoginBgColorPressed = btnLoginBgColorPressed;
  }

  public Double getBtnLoginBgColorAlpha() {
    return btnLoginBgColorAlpha;
  }

  /**
   * No clamping or check: any Double, including null, is stored as given.
   */
  public void setBtnLoginBgColorAlpha(Double btnLoginBgColorAlpha) {
    this.btnLoginBgColorAlpha = btnLoginBgColorAlpha;
  }

  public Double getBtnLoginBgCornerRadius() {
    return btnLoginBgCornerRadius;
  }

  /**
   * Negative or null radii are accepted unchanged. Any limit has to be applied where the value is
   * used.
   */
  public void setBtnLoginBgCornerRadius(Double btnLoginBgCornerRadius) {
    this.btnLoginBgCornerRadius = btnLoginBgCornerRadius;
  }

  public Double getBtnLoginBorderWidth() {
    return btnLoginBorderWidth;
  }

  public void setBtnLoginBorderWidth(Double btnLoginBorderWidth) {
    this.btnLoginBorderWidth = btnLoginBorderWidth;
  }

  public String getBtnLoginBorderColor() {
    return btnLoginBorderColor;
  }

  public void setBtnLoginBorderColor(String btnLoginBorderColor) {
    this.btnLoginBorderColor = btnLoginBorderColor;

  }

  /**
   * The history button fields mirror the login button fields one for one. Each getter returns null
   * until its own setter is called.
   */
  public String getHistoryBtnBgColor() {
    return historyBtnBgColor;
  }

  public void setHistoryBtnBgColor(String historyBtnBgColor) {
    this.historyBtnBgColor = historyBtnBgColor;
  }

  public String getHistoryBtnBgColorPressed() {
    return historyBtnBgColorPressed;
  }

  public void setHistoryBtnBgColorPressed(String historyBtnBgColorPressed) {
    this.historyBtnBgColorPressed = historyBtnBgColorPressed;
  }

  /**
   * Boxed like the other alpha values, so null means "not set" and unboxing it throws.
   */
  public Double getHistoryBtnBgColorAlpha() {
    return historyBtnBgColorAlpha;
  }

  public void setHistoryBtnBgColorAlpha(Double historyBtnBgColorAlpha) {
    this.historyBtnBgColorAlpha = historyBtnBgColorAlpha;
  }

  public Double getHistoryBtnCornerRadius() {
    return historyBtnCornerRadius;
  }

  public void setHistoryBtnCornerRadius(Double historyBtnCornerRadius) {
    this.historyBtnCornerRadius = historyBtnCornerRadius;
  }

  public Double getHistoryBtnBorderWidth() {
    return historyBtnBorderWidth;
  }

  public void setHistoryBtnBorderWidth(Double historyBtnBorderWidth) {
    this.historyBtnBorderWidth = historyBtnBorderWidth;
  }

  public String getHistoryBtnBorderColor() {
    return historyBtnBorderColor;
  }

  public void setHistoryBtnBorderColor(String historyBtnBorderColor) {
    this.historyBtnBorderColor = historyBtnBorderColor;
  }

  /**
   * The continue button fields follow the same pattern as the login and history groups. Each has
   * its own setter and no shared defaults.
   */
  public String getContinueBtnBgColor() {
    return continueBtnBgColor;
  }

  public void setContinueBtnBgColor(String continueBtnBgColor) {
    this.continueBtnBgColor = continueBtnBgColor;
  }

  public String getContinueBtnBgColorPressed() {
    return continueBtnBgColorPressed;
  }

  public void setContinueBtnBgColorPressed(String continueBtnBgColorPressed) {
    this.continueBtnBgColorPressed = continueBtnBgColorPressed;
  }

  /**
   * Null until set. Callers need their own fallback before converting it to a primitive.
   */
  public Double getContinueBtnBgColorAlpha() {
    return continueBtnBgColorAlpha;
  }

  public void setContinueBtnBgColorAlpha(Double continueBtnBgColorAlpha) {
    this.continueBtnBgColorAlpha = continueBtnBgColorAlpha;
  }

  public Double getContinueBtnCornerRadius() {
    return continueBtnCornerRadius;
  }

  public void setContinueBtnCornerRadius(Double continueBtnCornerRadius) {
    this.continueBtnCornerRadius = continueBtnCornerRadius;
  }

  public Double getContinueBtnBorderWidth() {
    return continueBtnBorderWidth;
  }

  public void setContinueBtnBorderWidth(Double continueBtnBorderWidth) {
    this.continueBtnBorderWidth = continueBtnBorderWidth;
  }

  public String getContinueBtnBorderColor() {
    return continueBtnBorderColor;
  }

  public void setContinueBtnBorderColor(String continueBtnBorderColor) {
    this.continueBtnBorderColor = continueBtnBorderColor;
  }

  public String getBuyBtnBgColorPressed() {
    return buyBtnBgColorPressed;
  }

  public void setBuyBtnBgColorPressed(String buyBtnBgColorPressed) {
    this.buyBtnBgColorPressed = buyBtnBgColorPressed;
  }

  /**
   * Boxed Double: null until setBuyBtnBgColorAlpha runs, and it throws NullPointerException if
   * unboxed before that.
   */
  public Double getBuyBtnBgColorAlpha() {
    return buyBtnBgColorAlpha;
  }

  public void setBuyBtnBgColorAlpha(Double buyBtnBgColorAlpha) {
    this.buyBtnBgColorAlpha = buyBtnBgColorAlpha;
  }

  public Double getBuyBtnCornerRadius() {
    return buyBtnCornerRadius;
  }

  public void setBuyBtnCornerRadius(Double buyBtnCornerRadius) {
    this.buyBtnCornerRadius = buyBtnCornerRadius;
  }

  public Double getBuyBtnBorderWidth() {
    return buyBtnBorderWidth;
  }

  /**
   * Stored as given with no lower bound, so zero or negative widths pass through.
   */
  public void setBuyBtnBorderWidth(Double buyBtnBorderWidth) {
    this.buyBtnBorderWidth = buyBtnBorderWidth;
  }

  public String getBuyBtnBorderColor() {
    return buyBtnBorderColor;
  }

  public void setBuyBtnBorderColor(String buyBtnBorderColor) {
    this.buyBtnBorderColor = buyBtnBorderColor;

  }

  public String getSellBtnBgColorPressed() {
    return sellBtnBgColorPressed;
  }

  public void setSellBtnBgColorPressed(String sellBtnBgColorPressed) {
    this.sellBtnBgColorPressed = sellBtnBgColorPressed;
  }

  /**
   * Same as the buy alpha: null until its setter runs, with no range check on what is stored.
   */
  public Double getSellBtnBgColorAlpha() {
    return sellBtnBgColorAlpha;
  }

  public void setSellBtnBgColorAlpha(Double sellBtnBgColorAlpha) {
    this.sellBtnBgColorAlpha = sellBtnBgColorAlpha;
  }

  public Double getSellBtnCornerRadius() {
    return sellBtnCornerRadius;
  }

  public void setSellBtnCornerRadius(Double sellBtnCornerRadius) {
    this.sellBtnCornerRadius = sellBtnCornerRadius;
  }

  public Double getSellBtnBorderWidth() {
    return sellBtnBorderWidth;
  }

  public void setSellBtnBorderWidth(Double sellBtnBorderWidth) {
    this.sellBtnBorderWidth = sellBtnBorderWidth;
  }

  public String getSellBtnBorderColor() {
    return sellBtnBorderColor;
  }

  public void setSellBtnBorderColor(String sellBtnBorderColor) {
    // As with every setter here, the value is kept only in this application instance and is not
    // written back to the configuration file.
    this.sellBtnBorderColor = sellBtnBorderColor;

  }
}
