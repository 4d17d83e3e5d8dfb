/*
 * Plain holder of configuration strings and a server node list, which its JSON mapper reads and
 * writes.
 */
package vn.elrotor.atradingsystem.models.configurations;

import java.util.ArrayList;

public class ConstConfiguration {
    public String copyright;
    public String home_url;
    public String login_id_default;
    public String release_notes;
    public String risk_url;
    public String sec_code;
    public ArrayList<ServerNode> server_node_list;
    public String store_url;

}
