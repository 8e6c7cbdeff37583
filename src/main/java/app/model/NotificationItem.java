/*
 * Holds a notification's date, title and description as strings. Date and title have getters,
 * while the description can only be set.
 */
package app.model;

public class NotificationItem {

    private String date;
    private String title;
    private String description;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
