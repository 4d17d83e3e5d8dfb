/*
 * Common settings with one string, clt_version, null when not present.
 */
package vn.elrotor.atradingsystem.models.configurations;

public class CommonAppSettings {
    public String clt_version;
}
