/*
 * Holds one setting's title, which is null until set.
 */
package brabevia.gbacard.com.gbacard.models;

public class Settings {
    private String settingTitle;

    public String getSettingTitle() {
        return settingTitle;
    }

    public void setSettingTitle(String settingTitle) {
        this.settingTitle = settingTitle;
    }
}
