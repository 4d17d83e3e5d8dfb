/*
 * Plain holder of button border color, border width, alpha and radius.
 */
package vn.elrotor.atradingsystem.models.configurations;

public class ButtonAttrsConfiguration {
    public String border_color;
    public int border_width;
    public int alpha;
    public int radius;
}
