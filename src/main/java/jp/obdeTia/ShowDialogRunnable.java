package jp.obdeTia;

class ShowDialogRunnable implements Runnable 
{
	final NewAppIconManager manager;
	private final String message;
	private final String url;
	
	ShowDialogRunnable(NewAppIconManager NAM, String message, String url)
	{
		this.manager = NAM;
		this.message = message;
		this.url = url;
	}
	
	public void run()
	{
		this.manager.dialogText = this.message;
		this.manager.dialogUrl = this.url;
		this.manager.game.activity.removeDialog(0);
		this.manager.game.activity.showDialog(0);
	}
}
