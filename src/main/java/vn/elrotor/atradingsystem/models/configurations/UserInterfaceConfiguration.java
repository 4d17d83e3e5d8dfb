/*
 * Root of the interface settings: resources, size and theme, each of which may be null.
 */
package vn.elrotor.atradingsystem.models.configurations;

public class UserInterfaceConfiguration {
    public ResourcesConfiguration resources;
    public SizeConfiguration size;
    public ThemeConfiguration theme;
}
