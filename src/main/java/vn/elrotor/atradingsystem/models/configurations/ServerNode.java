/*
 * Holds one server entry, with its display details and two host configurations.
 */
package vn.elrotor.atradingsystem.models.configurations;

public class ServerNode {
    public String icon;
    public int index;
    public boolean is_single_socket;
    public String key_name;
    public String location;
    public HostConfiguration publicServer;
    public HostConfiguration tradingServer;

    /**
     * Neither field is read or written by the JSON mapper.
     */
    public double delayTime;
    public boolean isSelected;
}
