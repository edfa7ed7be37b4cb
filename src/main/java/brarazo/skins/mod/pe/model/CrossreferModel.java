/*
 * Holds one campaign's icon path, title, description and store package name. The constructor sets
 * them and nothing changes them afterwards. CrossReferAdapter reads them when it binds a row.
 */
package brarazo.skins.mod.pe.model;

/**
 * One campaign of the "More skins" list.
 */
public class CrossreferModel {

    private String iconPath;
    private String title;
    private String description;
    private String packageName;

    public CrossreferModel(String iconPath, String title, String description, String packageName) {
        this.iconPath = iconPath;
        this.title = title;
        this.description = description;
        this.packageName = packageName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }
}
