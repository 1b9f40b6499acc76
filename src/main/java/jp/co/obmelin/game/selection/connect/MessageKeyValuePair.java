/*
 * Holds one message id and its text, as built by ApiUtility.checkApiStatus from a response's
 * message object. Equality and the hash code depend only on the id.
 */
package jp.co.obmelin.game.selection.connect;

import java.io.Serializable;

/**
 *
 * 概要：メッセージキーバリューペアクラス<br>
 * 機能：メッセージのキーバリューを格納するクラス<br>
 * <br>
 *
 */
public class MessageKeyValuePair implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The pair's identity: equals and hashCode use only this field, never message.
     */
    private String messageid;
    private String message;


    @Override
    public boolean equals(Object obj) {
        // Two pairs with the same id but different texts are equal, so a HashSet keeps only one of
        // them; two null ids are also equal.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // MessageKeyValuePair.
        if (getClass() != obj.getClass())
            return false;
        MessageKeyValuePair other = (MessageKeyValuePair) obj;
        if (messageid == null) {
            if (other.messageid != null)
                return false;
        } else if (!messageid.equals(other.messageid))
            return false;
        return true;
    }

    public String getMessage() {
        return this.message;
    }


    public String getMessageid() {
        return this.messageid;
    }


    @Override
    public int hashCode() {
        // Consistent with equals. For example, a null id hashes to 31, and any other id to 31 plus
        // the id's hash code.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((messageid == null) ? 0 : messageid.hashCode());
        return result;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }


    @Override
    public String toString() {
        return "MessageKeyValuePair [messageid=" + messageid + ", message="
                + message + "]";
    }

}
