/*
 * Holds one list row: its title, download URL, download status and row type, changed by
 * LightMusicActivity and read by LightMusicListAdapter.
 */
package dortavik.jindk.com.dortavik;

public class LightMusicItem {
    /*
     *  0 -- 没下载
     *  1 -- 下载完成
     *  2 -- 正在下载
     */
    private String title;
    private String downloadUrl;
    /**
     * Set to 0 or 1 by LightMusicActivity.initView, to 2 by downAsynFile, and back to 0 or 1 when
     * the download ends.
     */
    private int status;
    /**
     * Holds Constants.LIST_TYPE_ITEM or LIST_TYPE_HEADER. The adapter uses it directly as the
     * row's view type.
     */
    private int itemType;
    private int sectionType;

    public void setTitle(String title) {this.title = title;}
    public String getTitle() {return this.title;}

    public void setDownloadUrl(String url) {downloadUrl = url;}
    public String getDownloadUrl() {return downloadUrl;}

    public void setDownLoadStatus(int downLoadStatus) { status = downLoadStatus;}
    public int getDownLoadStatus() {return status;}

    public void setItemType(int type) { itemType = type;}
    public int getItemType() {return itemType;}

    public void setSectionType(int type) {sectionType = type;}
    public int getSectionType() { return sectionType;}

}
