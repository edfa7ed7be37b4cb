package brarazo.skins.mod.pe.model;

import java.io.Serializable;

/**
 * One skin of assets/skinjson.json. Serializable so the lists travel as intent extras.
 */
public class SkinModel implements Serializable {

    private String numberSkin;
    private String imgName;
    private String iconPath;
    private String linkUrl;
    private int price;

    public SkinModel(String numberSkin, String imgName, String iconPath, String linkUrl, int price) {
        this.numberSkin = numberSkin;
        this.imgName = imgName;
        this.iconPath = iconPath;
        this.linkUrl = linkUrl;
        this.price = price;
    }

    /**
     * The skin's number as the string that CreateLinkUtils stores for a bought skin.
     */
    public String getNumberSkin() {
        return numberSkin;
    }

    public String getImgName() {
        return imgName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getPrice() {
        return price;
    }
}
