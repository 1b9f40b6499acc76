/*
 * Unchecked base exception that carries a raw message list in place of a single message string.
 * Subclasses pass the list through their constructors, and callers read it back with getMessages.
 */
package jp.co.obmelin.game.selection.connect.exception;

import java.util.List;

@SuppressWarnings({ "serial", "unchecked" })
public abstract class ApiBaseRuntimeException extends RuntimeException {

	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * メッセージリスト
	 */
	private List messages;

	/**
	 * コンストラクタ
	 * @param messages メッセージリスト
	 */
	public ApiBaseRuntimeException(List messages) {
		super();
		// The list reference is kept as given, so null or empty is allowed.
		this.messages = messages;
	}

	/**
	 * メッセージリスト取得
	 * 
	 * @return メッセージリスト
	 */
	public List getMessages() {
		return messages;
	}
}
