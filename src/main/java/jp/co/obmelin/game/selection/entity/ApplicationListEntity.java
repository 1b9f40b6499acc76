package jp.co.obmelin.game.selection.entity;

/**
 *
 * AppliationListテーブルがもつカラムに対応させるEntityオブジェクト。<br>
 *
 */
public class ApplicationListEntity {

    /**
     * ApplicationID
     * */
    private String applicationId;

    /**
     * BundleID
     * */
    private String bundleId;

    /**
     * URLScheme
     * */
    private String urlScheme;

    /**
     * disableFlag無効化判断フラグ
     * */
    private boolean disableFlag;

    /**
     * @return the applicationId
     */
    public String getApplicationId() {
        // Plain holder with no validation; every String field stays null until its setter runs, so
        // readers such as bundleId comparisons get whatever was stored, including null.
        return applicationId;
    }

    /**
     * @return the bundleId
     */
    public String getBundleId() {
        return bundleId;
    }

    /**
     * @return the urlScheme
     */
    public String getUrlScheme() {
        return urlScheme;
    }

    /**
     * @return the disableFlag
     */
    public boolean isDisableFlag() {
        // A primitive boolean, so an entity whose flag was never set reads as false.
        return disableFlag;
    }

    /**
     * @param applicationId the applicationId to set
     */
    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * @param bundleId the bundleId to set
     */
    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    /**
     * @param disableFlag the disableFlag to set
     */
    public void setDisableFlag(boolean disableFlag) {
        this.disableFlag = disableFlag;
    }

    /**
     * @param urlScheme the urlScheme to set
     */
    public void setUrlScheme(String urlScheme) {
        this.urlScheme = urlScheme;
    }
}
