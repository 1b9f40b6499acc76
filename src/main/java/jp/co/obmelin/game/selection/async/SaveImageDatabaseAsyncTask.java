/*
 * Stores one image byte array in the database on a background thread, first deleting the existing
 * data when a blob under the row keyed "1" can be read. The Long returned by insert is passed to
 * onPostExecute, which does nothing with it.
 */
package jp.co.obmelin.game.selection.async;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.obmelin.game.selection.conserved.database.ImageButtonDao;

/**
 * データベースに画像を保存するクラス
 *
 */
public class SaveImageDatabaseAsyncTask extends AsyncTask<String, Void, Long> {
	byte[] mByteArray;
	Context mContext;

	public SaveImageDatabaseAsyncTask(Context context,byte[] byteArray) {
		super();
		this.mContext = context;
		this.mByteArray = byteArray;
	}

	@Override
	protected Long doInBackground(String... params) {

		synchronized (this) {

			// A read that throws is treated like no stored image, so the insert then runs without
			// a delete first.
			byte[] blob = null;
			try {
				blob = ImageButtonDao.getBlob(mContext, "1");
			} catch (Exception e) {
			}

			if (blob != null) {
				// 以前のDBデータの削除
				ImageButtonDao.delete(mContext);
				// 新しくDBにデータを保存する。
				return ImageButtonDao.insert(mContext, mByteArray);
			} else {
				return ImageButtonDao.insert(mContext, mByteArray);
			}
		}
	}
	protected void onPostExecute (Long insertCount) {
	}
}
