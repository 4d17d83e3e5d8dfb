/*
 * Holds a single integer size for the navigation bar title.
 */
package vn.elrotor.atradingsystem.models.configurations;

public class SizeConfiguration {
    public int navigation_bar_title_font_size;
}
