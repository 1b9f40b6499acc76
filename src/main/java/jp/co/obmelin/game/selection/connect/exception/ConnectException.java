package jp.co.obmelin.game.selection.connect.exception;

/**
 * 接続に失敗した場合の例外
 */
public class ConnectException extends RuntimeException {

	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * コンストラクタ
	 */
	public ConnectException() {
		// Unchecked, unlike java.net.ConnectException of the same simple name, so check imports
		// where both are visible.
		super();
	}

	/**
	 * コンストラクタ
	 * 
	 * @param message メッセージ
	 */
	public ConnectException(String message) {
		super(message);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param message メッセージ
	 * @param cause 例外　タスクフィールド化
	 */
	public ConnectException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param cause 例外　タスクフィールド化
	 */
	public ConnectException(Throwable cause) {
		super(cause);
	}
}
