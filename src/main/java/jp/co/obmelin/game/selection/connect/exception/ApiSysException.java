/*
 * Concrete system-error exception; it forwards its message list through ApiBaseSysException
 * unchanged, like its sibling classes.
 */
package jp.co.obmelin.game.selection.connect.exception;

import java.util.List;

@SuppressWarnings("unchecked")public class ApiSysException extends ApiBaseSysException {

	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 * 
	 * @param messages メッセージリスト
	 */
	public ApiSysException(List messages) {
		super(messages);
	}
}
