/*
 * Holds the icon settings as nine nullable strings, each keyed by a splash, login or tab bar name.
 */
package vn.elrotor.atradingsystem.models.configurations;

public class IconConfiguration {
    public String tabbar_home;
    public String tabbar_news;
    public String image_splash_loading;
    public String login_logo;
    public String login_user_pass;
    public String tabbar_exchange_features;
    public String tabbar_watchlist;
    public String login_user_id;
    public String tabbar_account;
}
