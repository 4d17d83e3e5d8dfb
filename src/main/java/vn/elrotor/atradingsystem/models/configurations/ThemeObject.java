/*
 * Groups one theme's buy and sell button settings, colors and icon.
 */
package vn.elrotor.atradingsystem.models.configurations;

public class ThemeObject {
    public ButtonConfiguration buyButtonConfig;
    public ColorConfiguration colors;
    public IconConfiguration icon;
    public ButtonConfiguration sellButtonConfig;
}
