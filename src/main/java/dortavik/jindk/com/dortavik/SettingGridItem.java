/*
 * Plain mutable record for one settings tile, with a getter and setter per field and no logic of
 * its own; the adapter reads section, imageId and downLoadStatus to choose how the tile is drawn.
 */
package dortavik.jindk.com.dortavik;

/**
 * Holds the data of one item of the settings grid.
 */
public class SettingGridItem {

    /**
     * The adapter draws 0 as a colour tile, 1 as an image tile and any other value as a download
     * tile, and also uses it as the header id; an item whose section is never set counts as a
     * colour tile, since int fields start at 0.
     */
    private int section;
    private int imageId;
    private String image;
    private int positionOffset;
    /**
     * Only read for download tiles: 0 shows the progress image, 1 hides both progress views, and
     * other values show both.
     */
    private int downLoadStatus;
    private String downLoadUrl;
    private String fileName;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public int getPositionOffset() {
        return positionOffset;
    }

    public void setPositionOffset(int positionOffset) {
        this.positionOffset = positionOffset;
    }

    public int getDownLoadStatus() {
        return downLoadStatus;
    }

    public void setDownLoadStatus(int downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
