package app.translate.model;

/**
 * One translated entry, filled by Gson from the field "translatedText".
 */
public final class Translation {
    @com.google.gson.annotations.SerializedName("translatedText")
    private String text;

    public String getText(){
        return text;
    }
}
