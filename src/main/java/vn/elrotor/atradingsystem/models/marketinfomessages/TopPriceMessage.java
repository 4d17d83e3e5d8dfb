/*
 * Holds one price message with string fields, double seq and subseq, an int t555 and a list of
 * TopPriceItem entries, filled from JSON through LoganSquare and its generated mapper. The two
 * factory methods parse one object or an array and then pad each message's item list to three
 * entries, using blank items whose t556 is set from a counter. compareTo orders messages by seq.
 */
package vn.elrotor.atradingsystem.models.marketinfomessages;

import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;

import java.util.ArrayList;
import java.util.List;

public class TopPriceMessage implements Comparable {
    public static final String TAG = TopPriceMessage.class.getSimpleName();
    String t52;
    double seq;
    String U6;
    String U7;
    String U8;
    double subseq;
    String t1331;
    String t388;
    String t425;
    String t55;
    int t555;
    /**
     * Starts as an empty list from the constructor; parsing replaces it with the TP array, or with
     * null when TP is present but not an array.
     */
    ArrayList<TopPriceItem> topPriceItems;

    public TopPriceMessage() {
        topPriceItems = new ArrayList<>();
    }

    public String getU7() {
        return U7;
    }

    public void setU7(String u7) {
        U7 = u7;
    }

    public String getT55() {
        return t55;
    }

    public void setT55(String t55) {
        this.t55 = t55;
    }

    public String getT388() {
        return t388;
    }

    public void setT388(String t388) {
        this.t388 = t388;
    }

    public String getT425() {
        return t425;
    }

    public void setT425(String t425) {
        this.t425 = t425;
    }

    public int getT555() {
        return t555;
    }

    public void setT555(int t555) {
        this.t555 = t555;
    }

    public String getT1331() {
        return t1331;
    }

    public void setT1331(String t1331) {
        this.t1331 = t1331;
    }

    public ArrayList<TopPriceItem> getTopPriceItems() {
        return topPriceItems;
    }

    public void setTopPriceItems(ArrayList<TopPriceItem> topPriceItems) {
        this.topPriceItems = topPriceItems;
    }

    public String getT52() {
        return t52;
    }

    public void setT52(String t52) {
        this.t52 = t52;
    }

    public double getSeq() {
        return seq;
    }

    public void setSeq(double seq) {
        this.seq = seq;
    }

    public String getU6() {
        return U6;
    }

    public void setU6(String u6) {
        U6 = u6;
    }

    public String getU8() {
        return U8;
    }

    public void setU8(String u8) {
        U8 = u8;
    }

    public double getSubseq() {
        return subseq;
    }

    public void setSubseq(double subseq) {
        this.subseq = subseq;
    }

    /**
     * Parses, then gives the item list three entries when it had 0, 1 or 2: parsed items keep
     * their order at the front and new default items fill the rest. The fillers' t556 restarts
     * from 0 in each case, so two parsed items get one filler with t556=0 and one parsed item gets
     * fillers 0 and 1. Lists of three or more are left as they are.
     */
    public static TopPriceMessage getMesTopNPrice(String jsonTopNPrice) throws Exception {
        // The raw JSON goes to the debug log before parsing.
        Log.d(TAG, jsonTopNPrice);
        TopPriceMessage messageTopPrice = LoganSquare.parse(jsonTopNPrice, TopPriceMessage.class);
        // A null list, which comes from TP being null in the JSON, is treated like an empty one
        // and becomes three fillers with t556 0, 1 and 2.
        if (messageTopPrice.getTopPriceItems() == null || messageTopPrice.getTopPriceItems().size() == 0) {
            ArrayList<TopPriceItem> newListTopPriceItems = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                TopPriceItem topPriceItem = new TopPriceItem();
                topPriceItem.setT556(i);
                newListTopPriceItems.add(topPriceItem);
            }

            messageTopPrice.setTopPriceItems(newListTopPriceItems);
        } else if (messageTopPrice.getTopPriceItems().size() == 1) {
            // The first parsed item is put into the new list by reference, not copied.
            ArrayList<TopPriceItem> newListTopPriceItems = new ArrayList<>();
            newListTopPriceItems.add(messageTopPrice.getTopPriceItems().get(0));

            for (int i = 0; i < 2; i++) {
                TopPriceItem topPriceItem = new TopPriceItem();
                topPriceItem.setT556(i);
                newListTopPriceItems.add(topPriceItem);
            }

            messageTopPrice.setTopPriceItems(newListTopPriceItems);
        } else if (messageTopPrice.getTopPriceItems().size() == 2) {
            ArrayList<TopPriceItem> newListTopPriceItems = new ArrayList<>();
            newListTopPriceItems.add(messageTopPrice.getTopPriceItems().get(0));
            newListTopPriceItems.add(messageTopPrice.getTopPriceItems().get(1));

            for (int i = 0; i < 1; i++) {
                TopPriceItem topPriceItem = new TopPriceItem();
                topPriceItem.setT556(i);
                newListTopPriceItems.add(topPriceItem);
            }

            messageTopPrice.setTopPriceItems(newListTopPriceItems);
        }
        return messageTopPrice;
    }

    /**
     * Applies the same padding to every message of a parsed array, in place; the list returned is
     * the one LoganSquare built, and an empty array returns an empty list.
     */
    public static List<TopPriceMessage> getTopPriceMessages(String jsonTopNPrice) throws Exception {
        List<TopPriceMessage> messageTopPrices = LoganSquare.parseList(jsonTopNPrice, TopPriceMessage.class);
        for (int i = 0; i < messageTopPrices.size(); i++) {
            TopPriceMessage topPriceMessage = messageTopPrices.get(i);
            if (topPriceMessage.getTopPriceItems() == null || topPriceMessage.getTopPriceItems().size() == 0) {
                ArrayList<TopPriceItem> newListTopPriceItems = new ArrayList<>();
                for (int j = 0; j < 3; j++) {
                    TopPriceItem topPriceItem = new TopPriceItem();
                    topPriceItem.setT556(j);
                    newListTopPriceItems.add(topPriceItem);
                }

                topPriceMessage.setTopPriceItems(newListTopPriceItems);
            } else if (topPriceMessage.getTopPriceItems().size() == 1) {
                ArrayList<TopPriceItem> newListTopPriceItems = new ArrayList<>();
                newListTopPriceItems.add(topPriceMessage.getTopPriceItems().get(0));

                for (int j = 0; j < 2; j++) {
                    TopPriceItem topPriceItem = new TopPriceItem();
                    topPriceItem.setT556(j);
                    newListTopPriceItems.add(topPriceItem);
                }

                topPriceMessage.setTopPriceItems(newListTopPriceItems);
            } else if (topPriceMessage.getTopPriceItems().size() == 2) {
                ArrayList<TopPriceItem> newListTopPriceItems = new ArrayList<>();
                newListTopPriceItems.add(topPriceMessage.getTopPriceItems().get(0));
                newListTopPriceItems.add(topPriceMessage.getTopPriceItems().get(1));

                for (int j = 0; j < 1; j++) {
                    TopPriceItem topPriceItem = new TopPriceItem();
                    topPriceItem.setT556(j);
                    newListTopPriceItems.add(topPriceItem);
                }

                topPriceMessage.setTopPriceItems(newListTopPriceItems);
            }
        }
        return messageTopPrices;
    }

    /**
     * Compares by seq cut to an int, so fractions are dropped: seq 5.9 against 3.2 gives 5 - 3 =
     * 2, and 4.1 against 4.8 gives 0, which counts as equal. Passing anything other than a
     * TopPriceMessage throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        int compareSeq = (int) ((TopPriceMessage) o).getSeq();
        return (int) this.seq - compareSeq;
    }
}
