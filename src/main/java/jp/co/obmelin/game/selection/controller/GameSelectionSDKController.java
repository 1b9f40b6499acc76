/*
 * Gives the host app its entry points to the selection wall: one initialize call, launching the
 * wall screen directly or from a tapped view, and filling a layout with the wall's button image.
 * Initialization records the next app-boot time, starts the application-list sequence, and fetches
 * the loading and error pages when the time manager allows. Button setup reads two stored times,
 * the image re-fetch time and the boot time. It uses them to choose between downloading an image
 * and reading it from the database, and between the normal image and the badge image.
 */
package jp.co.obmelin.game.selection.controller;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.obmelin.game.selection.activity.GameSelectionWebViewActivity;
import jp.co.obmelin.game.selection.async.GetErrorHTMLAsyncTask;
import jp.co.obmelin.game.selection.async.GetImageAsyncTask;
import jp.co.obmelin.game.selection.async.GetImageDatabaseAsyncTask;
import jp.co.obmelin.game.selection.async.GetLoadingHTMLAsyncTask;
import jp.co.obmelin.game.selection.util.GameSelectionTimeManagerUtitlity;
import jp.co.obmelin.game.selection.util.LogUtility;

public class GameSelectionSDKController {

	/** Context */
	Context mContext;
	
	public GameSelectionSDKController(Context context) {
		mContext = context;
	}
	
	/**
	 * 保存されたアプリ起動時間を過ぎているか調べる
	 * @return NEW表示すべき場合true
	 */
	private boolean isNewBadge() {
		GameSelectionTimeManagerUtitlity gameSelectionTimeManagerUtitlity = new GameSelectionTimeManagerUtitlity(mContext);
		long appBootUnixTime = gameSelectionTimeManagerUtitlity.getAppBootUnixTimeForPreference();
		long currentTime = System.currentTimeMillis()/1000;
		// Stored times are compared in seconds, hence the division by 1000, and a stored 0 means
		// "never set" and always counts as due. Example: stored 1000 and now 1500 gives true;
		// stored 2000 and now 1500 gives false.
		if((appBootUnixTime == 0) || (appBootUnixTime < currentTime)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 再取得の判定時間が指定日付を超えたら再取得を行う
	 * @return 再取得を行うのであればtrue
	 */
	private boolean isReacquisition() {
		GameSelectionTimeManagerUtitlity gameSelectionTimeManagerUtitlity = new GameSelectionTimeManagerUtitlity(mContext);
		long imageGetUnixTime = gameSelectionTimeManagerUtitlity.getImageGetUnixTimeForPreference();
		long currentTime = System.currentTimeMillis()/1000;
		// Same rule as isNewBadge, applied to the image fetch time: unset or already past means
		// the image is downloaded again.
		if((imageGetUnixTime == 0) || (imageGetUnixTime < currentTime)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * アプリ起動時間を次の1日に設定
	 */
	private void saveAppBootTime() {
		GameSelectionTimeManagerUtitlity gameSelectionTimeManagerUtitlity = new GameSelectionTimeManagerUtitlity(mContext);
		// The stored value becomes the time returned by getUnixTimeAdd1Day, which isNewBadge later
		// compares with the current time.
		gameSelectionTimeManagerUtitlity.setAppBootUnixTimeToPreference(gameSelectionTimeManagerUtitlity.getUnixTimeAdd1Day());
	}
	
	/**
	 * ゲームセレクションを起動する<br/>
	 */
	public void callGameSelectionWall() {
		Intent intent = new Intent(mContext, GameSelectionWebViewActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * ゲームセレクションタッチViewの設定
	 * @param gameSelectionTouchView
	 */
	public void callGameSelectionWallTouchView(View gameSelectionTouchView) {
		// The listener captures mContext, so the view keeps the controller's Context for as long
		// as it holds the listener.
		gameSelectionTouchView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GameSelectionWebViewActivity.class);
				mContext.startActivity(intent);
				
			}
		});
	}
	
	/**
	 * ゲームセレクションの初期化処理<br/>
	 * 1. 自分のアプリからインストールしているアプリ一覧を作って呼び出し<br/>
	 * 2. ロード画面HTML取得<br/>
	 * 3. エラー画面HTML取得<br/>
	 */
	public void gameSelectionInitialize() {
		// The boot time is saved before any button is set up, so isNewBadge in the same run reads
		// this value rather than the previous one.
		saveAppBootTime();
		new ApplicationStartsLogic().initApplicaiton(mContext);
		GameSelectionTimeManagerUtitlity gameSelectionTimeManagerUtitlity = new GameSelectionTimeManagerUtitlity(mContext);
		// Each page is fetched only when its own time check allows, independently of the other
		// page.
		if(gameSelectionTimeManagerUtitlity.isGetLoadinHTML()) {
			// GetLoadingHTMLAsyncTaskを呼び出す
			new GetLoadingHTMLAsyncTask(mContext).execute("https://cpsdk.example/html/wall/loading_and.html");
		} else {
			LogUtility.debug("ローディング取らない");
		}
		if(gameSelectionTimeManagerUtitlity.isGetErrorHTML()) {
			// GetErrorHTMLAsyncTaskを呼び出す
			new GetErrorHTMLAsyncTask(mContext).execute("https://cpsdk.example/html/error/wall_error01_and.html");
		}
	}
	
	/**
	 * ゲームセレクション画像を囲んでいるLayoutを渡すだけ<br/>
	 * これで画像の設定+その画像にタッチのイベントの設定ができるようになる
	 * @param gameSelectionLayoutView
	 * @param imageUrl
	 */
	public void setGameSelectionButton(LinearLayout gameSelectionLayoutView, String imageUrl) {
		// 再取得タイミングを過ぎていたら取得URLの画像を設定する
		if (isReacquisition()) {
			// Past the re-fetch time the image is downloaded from imageUrl; otherwise the stored
			// copy for that URL is read from the database.
			new GetImageAsyncTask(mContext, gameSelectionLayoutView).execute(imageUrl);
		// 再取得タイミングを過ぎていなかったら画像をDBから取得する
		} else {
			new GetImageDatabaseAsyncTask(mContext, gameSelectionLayoutView, imageUrl).execute();
		}
	}
	
	/**
	 * ゲームセレクション画像を囲んでいるLayoutを渡すだけ<br/>
	 * NEW部分を差し替える場合
	 * これで画像の設定+その画像にタッチのイベントの設定ができるようになる
	 * @param gameSelectionLayoutView
	 * @param imageUrl
	 * @param newBadgeImageUrl
	 */
	public void setGameSelectionButton(LinearLayout gameSelectionLayoutView, String imageUrl, String newBadgeImageUrl) {
		
		// One task serves the three branches that download, and each call executes it at most
		// once, as an AsyncTask requires.
		GetImageAsyncTask getImageAsyncTask = new GetImageAsyncTask(mContext,gameSelectionLayoutView);
		// 再取得タイミングを過ぎていたら取得URLの画像を設定する
		if (isReacquisition()) {
			// When the badge is due, newBadgeImageUrl is always downloaded. Otherwise a past
			// re-fetch time downloads imageUrl and a current one reads imageUrl from the database.
			// Example: with the fetch time passed and the boot time still ahead, imageUrl is
			// downloaded.
			if(isNewBadge()) {
				getImageAsyncTask.execute(newBadgeImageUrl);
			} else {
				getImageAsyncTask.execute(imageUrl);
			}
		// 再取得タイミングを過ぎていなかったら画像をDBから取得する
		} else {
			if(isNewBadge()) {
				//  SDKバッジ画像をサーバから取得
				getImageAsyncTask.execute(newBadgeImageUrl);
			}else {
				// SDKバッジ画像をDBから取得
				new GetImageDatabaseAsyncTask(mContext, gameSelectionLayoutView, imageUrl).execute();
			}
		}
	}
}
