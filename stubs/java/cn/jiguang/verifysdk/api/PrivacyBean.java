package cn.jiguang.verifysdk.api;

/**
 * Stand-in for the one-key sign-in SDK's PrivacyBean, as the SDK can't be had here (see
 * JVerificationInterface): an agreement linked from the sign-in page, which the stand-in never
 * shows, so nothing is kept.
 */
public class PrivacyBean {

    /**
     * @param name      协议名称
     * @param url       协议链接
     * @param separator 与前一个协议之间的分隔符
     */
    public PrivacyBean(String name, String url, String separator) {
    }
}
