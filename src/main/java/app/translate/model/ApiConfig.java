/*
 * Holds the endpoint base URL and API key as static strings, read through getters on the single
 * INSTANCE.
 */
package app.translate.model;

public final class ApiConfig {

    private static String baseUrl="https://translation.googleapis.com/language/translate/v2/";
    private static String apiKey="YOUR_API_KEY";

    public static final ApiConfig INSTANCE=new ApiConfig();
    private ApiConfig(){}

    public String getBaseUrl(){
        return baseUrl;
    }
    public String getApiKey(){
        return apiKey;
    }
}
