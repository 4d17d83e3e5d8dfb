package vn.elrotor.atradingsystem.models.market;

/**
 * This model is for detecting if current Market data have missing data or not
 */
public class MarketDataStatus {
    /**
     * This public field is shared by everyone who holds this instance, and it starts false on each
     * new one.
     */
    public boolean isRegetDone = false; //Marking it have a re-get or not.
}
