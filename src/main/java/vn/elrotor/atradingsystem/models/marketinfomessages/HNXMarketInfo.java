/*
 * Pairs a StockInfo with a TopPriceMessage in one holder, filled either through the two-argument
 * constructor or through the setters; the no-argument constructor leaves both null.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

public class HNXMarketInfo {

    private StockInfo stockInfo;
    private TopPriceMessage topPriceMessage;

    public HNXMarketInfo() {
    }

    public HNXMarketInfo(StockInfo stockInfo, TopPriceMessage topPriceMessage) {
        this.stockInfo = stockInfo;
        this.topPriceMessage = topPriceMessage;
    }

    public StockInfo getStockInfo() {
        return stockInfo;
    }

    public void setStockInfo(StockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    public TopPriceMessage getTopPriceMessage() {
        return topPriceMessage;
    }

    public void setTopPriceMessage(TopPriceMessage topPriceMessage) {
        this.topPriceMessage = topPriceMessage;
    }
}
