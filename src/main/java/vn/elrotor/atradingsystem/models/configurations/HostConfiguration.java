/*
 * Holds the host address list read from the ip_address JSON array.
 */
package vn.elrotor.atradingsystem.models.configurations;

public class HostConfiguration {
    public String[] ip_address;
}
