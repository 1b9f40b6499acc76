package jp.co.obmelin.game.selection.entity;

/**
 *
 * BootNotifyEntity<br>
 *
 */
public class BootNotifyEntity {

    /**
     * UIID
     * */
    private String uiid;

    /**
     * ApplicationID
     * */
    private String applicationId;

    /**
     * CSV形式のApplicaitonID配列
     * */
    private String applicationIdArray;

    /**
     * @return the applicationId
     */
    public String getApplicationId() {
        // Plain holder with no validation; each field stays null until its setter runs.
        return applicationId;
    }

    /**
     * @return the applicationIdArray
     */
    public String getApplicationIdArray() {
        // The whole ID list is held as one joined string, not as a collection, so it is passed
        // along exactly as built.
        return applicationIdArray;
    }

    /**
     * @return the uiid
     */
    public String getUiid() {
        return uiid;
    }

    /**
     * @param applicationId the applicationId to set
     */
    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * @param applicationIdArray the applicationIdArray to set
     */
    public void setApplicationIdArray(String applicationIdArray) {
        this.applicationIdArray = applicationIdArray;
    }

    /**
     * @param uiid the uiid to set
     */
    public void setUiid(String uiid) {
        this.uiid = uiid;
    }
}
