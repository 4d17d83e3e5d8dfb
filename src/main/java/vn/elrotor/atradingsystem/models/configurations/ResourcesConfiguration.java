/*
 * Holds the main banner and logo strings read from JSON.
 */
package vn.elrotor.atradingsystem.models.configurations;

public class ResourcesConfiguration {
    public String main_banner;
    public String main_logo;
}
