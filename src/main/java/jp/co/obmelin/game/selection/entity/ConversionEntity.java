package jp.co.obmelin.game.selection.entity;

/**
 *
 * Conversionオブジェクト<br>
 *
 */
public class ConversionEntity {

    /**
     * UIID
     * */
    private String uiid;

    /**
     * ApplicaitonID
     * */
    private String applicationId;

    /**
     * isConversion
     * */
    private boolean isConversion;

    /**
     * @return the applicationId
     */
    public String getApplicationId() {
        return applicationId;
    }

    /**
     * @return the uiid
     */
    public String getUiid() {
        return uiid;
    }

    /**
     * @return the isConversion
     */
    public boolean isConversion() {
        // With this isConversion/setConversion accessor pair, the bean property name is
        // "conversion", not "isConversion".
        return isConversion;
    }

    /**
     * @param applicationId the applicationId to set
     */
    public void setApplicationId(String applicationId) {
        // Plain setters with no checks; null is stored as given.
        this.applicationId = applicationId;
    }

    /**
     * @param isConversion the isConversion to set
     */
    public void setConversion(boolean isConversion) {
        this.isConversion = isConversion;
    }

    /**
     * @param uiid the uiid to set
     */
    public void setUiid(String uiid) {
        this.uiid = uiid;
    }
}
