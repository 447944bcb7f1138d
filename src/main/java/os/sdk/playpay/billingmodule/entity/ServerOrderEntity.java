/*
 * Exposes the reply's code, message and payload through getters only; nothing in the class sets
 * them, so the object's values are whatever filled it when the reply was read.
 */
package os.sdk.playpay.billingmodule.entity;

/**
 * The billing server's reply envelope: {"code":0,"errmsg":"","data":{...}}. Only code 0 carries
 * data; data is read again as the entity the request expects.
 */
public class ServerOrderEntity extends BaseServerEnitiy {

    private int code;
    private String errmsg;
    /**
     * Kept as a plain Object, so the payload's shape is left to whoever reads the reply next.
     */
    private Object data;

    public int getCode() {
        return code;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public Object getData() {
        return data;
    }
}
