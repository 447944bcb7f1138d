package os.sdk.playpay.billingmodule.entity;

/**
 * 后台服务器回单数据返回Json
 */

public class BaseServerEnitiy {

}
