package config;

/**
 * Addresses of the app's server. The API base comes from the system property "cloud.api.base"
 * (default http://127.0.0.1:8080/), so a run can point the app at its own server. The H5 pages
 * (invite, help, agreement, privacy) are pages under the same base.
 */
public class AppConfig {
    public static final String BASE_URL_PROPERTY = "cloud.api.base";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    /**
     * Always ends with "/", as Retrofit requires of a base url.
     */
    public static String getBaseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return base.endsWith("/") ? base : base + "/";
    }

    public static String getH5Url() {
        return getBaseUrl() + "h5/invite";
    }

    public static String getHelpUrl() {
        return getBaseUrl() + "h5/help";
    }

    public static String buildHelpUrl(String deviceId) {
        return getHelpUrl() + "?deviceId=" + deviceId;
    }

    public static String getAgreement() {
        return getBaseUrl() + "h5/agreement";
    }

    public static String getPrivacy() {
        return getBaseUrl() + "h5/privacy";
    }
}
