/*
 * Reads the server's "~"-separated key/value settings and passes them all to settings.applyValues.
 * When the server's versionNumber is above the installed versionCode, it also queues an update
 * dialog. The last alert date is kept in preferences under versionUPAlertTime and decides whether
 * the prompt may appear again.
 */
package jp.obdeTia;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Time;

import java.util.HashMap;

import jp.obdeTia.http.ConfigReader;
import jp.obdeTia.http.ResponseCallback;

class VersionCheckListener extends ResponseCallback {
    final OtherValueRequestRunnable owner;
    VersionCheckListener(OtherValueRequestRunnable o){
        super();this.owner=o;}
    @Override
    public void onSuccess(String resMessage) {
        DebugLog.log("readServerOtherValue res="+resMessage);
        ConfigReader cr=new ConfigReader(resMessage);
        String label;
        String value;
        HashMap<String,String> data=new HashMap<String,String>();
        // response is a "~"-separated list of key/value pairs
        while((label=cr.next("~"))!=null){
            // A final key with no value maps to null.
            value=cr.next("~");
            data.put(label,value);
        }

        // Dates use Tokyo time. The same Time fields are stored back below, so stored and current
        // values share the same base; for example, month is 0-based in both.
        Time t=new Time("Asia/Tokyo");
        t.setToNow();

        // A default of 0 means no alert was stored yet, so the first check passes.
        int y=owner.controller.getPrefInt("versionUPAlertTime","y",0);
        int m=owner.controller.getPrefInt("versionUPAlertTime","m",0);
        int d=owner.controller.getPrefInt("versionUPAlertTime","d",0);
        if(data.containsKey("versionNumber")){
            // The check passes when any stored field is below today's, for example a stored day of
            // 9 against today's 10 in the same year and month.
            if(y<t.year||m<t.month||d<t.monthDay){
                try {
                    PackageInfo packageInfo = owner.controller.app.activity.getPackageManager().getPackageInfo(owner.controller.app.packageName, PackageManager.GET_META_DATA);
                    int nowVersion = packageInfo.versionCode;
                    int newVersion=Integer.parseInt(data.get("versionNumber"));

                    // Only a strictly newer server version triggers the prompt.
                    if(nowVersion<newVersion){
                        String title = "Updata version available";
                        String message ="";
                        String button0="close";
                        String button1 = "Updata new version";
                        if(AdHost.isJapanese){
                            title = "最新アップデートがあります";
                            button0="閉じる";
                            button1 = "アップデートする";
                        }
                        // versionDisc must be present here, and each "@n" in it becomes a line
                        // break.
                        message= data.get("versionDisc").replaceAll("@n","\n");


                        // button1 becomes the neutral button, whose hook opens the store page. The
                        // dialog is handed to setPendingRequest and is not shown here.
                        owner.controller.setPendingRequest(new VersionUpdateDialog(this,title,message,button0,button1,null));
                        // The date is saved only after a prompt is queued, so the check repeats on
                        // later replies until one is queued.
                        owner.controller.putPrefInt("versionUPAlertTime","y",t.year);
                        owner.controller.putPrefInt("versionUPAlertTime","m",t.month);
                        owner.controller.putPrefInt("versionUPAlertTime","d",t.monthDay);
                     }
                } catch (PackageManager.NameNotFoundException e) {

                }}}
        // Settings are applied even when versionNumber is absent or the prompt is skipped.
        owner.controller.app.settings.applyValues(data);
    }
    @Override
    public void onFailure(String resMessage) {
        DebugLog.log("otherValueSet resMISS="+resMessage);
    }}
