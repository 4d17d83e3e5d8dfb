package vn.elrotor.atradingsystem.utils;

public class Consts {
    /**
     * Shared request sequence: every REQ_MSG and MKT_INFO_REQ increments it before use.
     */
    public static int clientSeq;
}
