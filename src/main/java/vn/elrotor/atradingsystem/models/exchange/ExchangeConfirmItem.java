/*
 * Holds one title and content text pair in public fields, set by the two-argument constructor or
 * the setters. The no-argument constructor leaves both null.
 */
package vn.elrotor.atradingsystem.models.exchange;

/**
 * One title/content row of a confirmation dialog (read by ExchangeConfirmRecyclerAdapter).
 */
public class ExchangeConfirmItem {
    public String title;
    public String content;

    public ExchangeConfirmItem() {
    }

    public ExchangeConfirmItem(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
