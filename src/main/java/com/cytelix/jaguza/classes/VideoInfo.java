package com.cytelix.jaguza.classes;

/**
 * Describes one video by id, title, duration in milliseconds and a selection flag, and precomputes
 * an "mm:ss" label from the duration when the object is built.
 */
public class VideoInfo {
    private int id;
    int duration;
    String title, displayDuration;
    boolean selected;
    public VideoInfo(int id, String title, int duration, boolean selected) {
        this.id = id;
        this.title = title;
        this.duration = duration;
        // Computed once here; duration has no setter, so the label cannot fall out of step with
        // it.
        this.displayDuration = durationInSeconds(duration);
        this.selected = selected;
    }

    /**
     * Truncates to whole seconds and pads each part to two digits: 125400 ms gives 125 s, 2 min 5
     * s, "02:05". Minutes are not wrapped into hours, so 3600000 ms gives "60:00".
     */
    public String durationInSeconds(int timeInMilliseconds) {
        int seconds = timeInMilliseconds / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        String secondsString = Integer.toString(seconds);
        String minutesString = Integer.toString(minutes);
        if (seconds < 10) {
            secondsString = "0" + Integer.toString(seconds);
        }
        if (minutes < 10) {
            minutesString = "0" + Integer.toString(minutes);
        }
        return minutesString + ":" + secondsString;
    }

    public String getDisplayDuration() {
        return displayDuration;
    }

    public int getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
