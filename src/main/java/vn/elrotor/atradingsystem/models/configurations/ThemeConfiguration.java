/*
 * Pairs a dark theme and a light theme, either of which may be null.
 */
package vn.elrotor.atradingsystem.models.configurations;

public class ThemeConfiguration {
    public ThemeObject darkTheme;
    public ThemeObject lightTheme;
}
