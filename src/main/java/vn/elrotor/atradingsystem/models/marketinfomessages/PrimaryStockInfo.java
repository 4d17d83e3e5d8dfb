/*
 * Plain holder for four string values with getters and setters; nothing here parses, stores or
 * checks them, so each field stays null until it is set.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

public class PrimaryStockInfo {
    String t55;
    String U8;
    String U9;
    String U10;

    public String getU9() {
        return U9;
    }

    public void setU9(String u9) {
        U9 = u9;
    }

    public String getT55() {
        return t55;
    }

    public void setT55(String t55) {
        this.t55 = t55;
    }

    public String getU8() {
        return U8;
    }

    public void setU8(String u8) {
        U8 = u8;
    }

    public String getU10() {
        return U10;
    }

    public void setU10(String u10) {
        U10 = u10;
    }
}
