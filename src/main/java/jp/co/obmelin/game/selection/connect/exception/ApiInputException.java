/*
 * Concrete input-error exception in the business branch; it forwards its message list through
 * ApiBaseBizException unchanged.
 */
package jp.co.obmelin.game.selection.connect.exception;

import java.util.List;

@SuppressWarnings("unchecked")public class ApiInputException extends ApiBaseBizException {

	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 * 
	 * @param messages メッセージリスト
	 */
	public ApiInputException(List messages) {
		super(messages);
	}
}
