/*
 * Names the message headers used on the socket. Each constant carries the text that toString
 * returns and that equalsName compares against exactly.
 */
package vn.elrotor.atradingsystem.utils;

public enum SocketHeader {
    REQ_MSG("REQ_MSG"),
    REQ_RT("REQ_RT"),
    MKT_INFO_REQ("MKT_INFO_REQ"),
    MKT_TOP("MKT_TOP");

    private final String value;

    SocketHeader(String value) {
        this.value = value;
    }

    public boolean equalsName(String otherName) {
        return value.equals(otherName);
    }

    public String toString() {
        return this.value;
    }
}
