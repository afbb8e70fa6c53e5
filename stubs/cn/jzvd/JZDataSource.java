// Stand-in for the JiaoZi video player (cn.jzvd): the data source handed to a player, a URL with a
// title and whether it loops.
package cn.jzvd;

public class JZDataSource {
    public String url;
    public String title;
    public boolean looping;

    public JZDataSource(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public Object getCurrentUrl() {
        return url;
    }
}
