// Stand-in for Ad Astra's UrlContent, so the mod runs here without Ad Astra: a flag's picture link.
package earth.terrarium.adastra.common.blockentities.flag.content;

public record UrlContent(String url) {
    public static UrlContent of(String url) {
        return new UrlContent(url);
    }
}
