/*
 * An update prompt whose neutral button opens the app's store listing through the manager's
 * openUrl. The other buttons keep DialogSpec's empty hooks.
 */
package jp.obdeTia;

class VersionUpdateDialog extends DialogSpec {

    final VersionCheckListener owner;

    VersionUpdateDialog(VersionCheckListener o,String title, String message, String button0, String button1, String button2) {
        super(title, message, button0, button1, button2);
        this.owner=o;
    }

    @Override
    public void onNeutralClick() {
        owner.owner.controller.openUrl("market://details?id=" + owner.owner.controller.app.settings.appPackage);
    }
}
