/*
 * Button border color, border width, alpha and radius, filled from JSON by its mapper.
 */
package vn.elrotor.atradingsystem.models.configurations;

public class ButtonConfiguration {
    public String border_color;
    public int border_width;
    public int alpha;
    public int radius;
}
