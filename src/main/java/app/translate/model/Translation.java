package app.translate.model;

/**
 * One translated entry. Gson fills text only from a JSON field named "text".
 */
public final class Translation {
    private String text;

    public String getText(){
        return text;
    }
}
