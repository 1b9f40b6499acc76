/*
 * Concrete business-error exception; it forwards its message list through ApiBaseBizException
 * unchanged.
 */
package jp.co.obmelin.game.selection.connect.exception;

import java.util.List;

@SuppressWarnings("unchecked")public class ApiBizException extends ApiBaseBizException {

	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 * 
	 * @param messages メッセージリスト
	 */
	public ApiBizException(List messages) {
		super(messages);
	}
}
