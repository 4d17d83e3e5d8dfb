/*
 * Holds one tab's settings as read from an entry of the tab_config array.
 */
package vn.elrotor.atradingsystem.models.configurations;

public class ExchangeTabConfigItem {
    public String class_name;
    public int index;
    public boolean isView;
    public String title;
}
