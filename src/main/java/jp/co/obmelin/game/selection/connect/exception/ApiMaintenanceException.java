/*
 * Concrete maintenance exception in the system branch; it forwards its message list through
 * ApiBaseSysException unchanged.
 */
package jp.co.obmelin.game.selection.connect.exception;

import java.util.List;

@SuppressWarnings("unchecked")public class ApiMaintenanceException extends ApiBaseSysException {

	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 * 
	 * @param messages メッセージリスト
	 */
	public ApiMaintenanceException(List messages) {
		super(messages);
	}
}
