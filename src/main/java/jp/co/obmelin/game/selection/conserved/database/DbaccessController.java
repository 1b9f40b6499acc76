/*
 * Saves a list of application entries into xp_app by wrapping the given database in a new
 * ApplicaitonListDao and inserting each element in turn.
 */
package jp.co.obmelin.game.selection.conserved.database;

import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.obmelin.game.selection.entity.ApplicationListEntity;

public class DbaccessController {
	private EditText dataEdit;
	private LinearLayout showData;
	private ApplicaitonListDao dao;
	
	public void addData(ArrayList entityArray,SQLiteDatabase db) {
		dao = new ApplicaitonListDao(db);
		// Each element is cast to ApplicationListEntity. A non-entity element throws
		// ClassCastException and stops the loop, and the rows already inserted stay in the table.
		for(Object obj:entityArray){
			ApplicationListEntity entity = (ApplicationListEntity)obj;
			// 登録
			dao.insert(entity);
		}
	};
}
