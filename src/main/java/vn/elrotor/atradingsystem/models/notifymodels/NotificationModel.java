package vn.elrotor.atradingsystem.models.notifymodels;

/**
 * One entry of the in-app notification list: text and time as shown.
 */
public class NotificationModel {
    private String content;
    private String time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
