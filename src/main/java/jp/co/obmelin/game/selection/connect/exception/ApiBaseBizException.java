/*
 * Abstract base for the business-error exceptions; it adds nothing of its own and passes the
 * message list up to ApiBaseRuntimeException.
 */
package jp.co.obmelin.game.selection.connect.exception;

import java.util.List;

@SuppressWarnings("unchecked")public abstract class ApiBaseBizException extends ApiBaseRuntimeException {

	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 * 
	 * @param messages メッセージリスト
	 */
	public ApiBaseBizException(List messages) {
		super(messages);
	}
}
