package jp.co.obmelin.game.selection.connect.exception;

/**
 * http 接続で追加したステータスコードがが返ってきた場合の想定外の例外の場合に呼ばれいれる例外
 */
public class HttpUnExpectedStatusException extends RuntimeException {

	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 */
	public HttpUnExpectedStatusException() {
		// Unrelated to the Api* hierarchy, so ApiBaseRuntimeException handlers never catch it.
		super();
	}

	/**
	 * コンストラクタ
	 * 
	 * @param message メッセージ
	 */
	public HttpUnExpectedStatusException(String message) {
		super(message);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param message メッセージ
	 * @param cause cause タスク化例外
	 */
	public HttpUnExpectedStatusException(String message, Throwable cause) {
		// Use this form when wrapping a lower-level failure, so its trace is kept as the cause.
		super(message, cause);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param cause タスク化例外
	 */
	public HttpUnExpectedStatusException(Throwable cause) {
		super(cause);
	}
}
