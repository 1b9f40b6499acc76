/*
 * Abstract base for the system-error exceptions; like the business base, it only passes the
 * message list up to ApiBaseRuntimeException.
 */
package jp.co.obmelin.game.selection.connect.exception;

import java.util.List;

/**
 * サーバサイド システム例外基底クラス
 */
@SuppressWarnings("unchecked")public abstract class ApiBaseSysException extends ApiBaseRuntimeException {

	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 * 
	 * @param messages メッセージリスト
	 */
	public ApiBaseSysException(List messages) {
		super(messages);
	}
}
