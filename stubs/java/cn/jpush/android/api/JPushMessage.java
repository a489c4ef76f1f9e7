/*
 * Stand-in for the JPush client SDK's JPushMessage: the result of an alias or tag operation.
 */
package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Set;

public class JPushMessage implements Serializable {
    private String alias;
    /**
     * Tags can be set here but not read back, unlike the SDK's class, which has getTags.
     */
    private Set<String> tags;
    private int errorCode;
    private int sequence;

    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public void setTags(Set<String> tags) { this.tags = tags; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public int getSequence() { return sequence; }
    public void setSequence(int sequence) { this.sequence = sequence; }

    @Override
    public String toString() {
        return "JPushMessage{alias=" + alias + ", tags=" + tags + ", errorCode=" + errorCode + ", sequence=" + sequence + "}";
    }
}
