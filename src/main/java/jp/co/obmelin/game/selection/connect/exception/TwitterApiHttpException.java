/*
 * System-branch exception for Twitter API HTTP failures; it forwards its message list through
 * ApiBaseSysException unchanged.
 */
package jp.co.obmelin.game.selection.connect.exception;

import java.util.List;

@SuppressWarnings("unchecked")public class TwitterApiHttpException extends ApiBaseSysException {

	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 * 
	 * @param messages メッセージリスト
	 */
	public TwitterApiHttpException(List messages) {
		super(messages);
	}
}
