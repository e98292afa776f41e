package com.jalnotor.trace.util;

/**
 * Http Response Status Code<br>
 * 说明：<br>
 * 1)Http Status Code由3为数字组成；第一个数字定义了响应的类别；后两位代表具体意义<br>
 * 2)错误的分类说明：<br>
 *  1xx: Informational – 请求已被服务器接收，继续处理;<br>
 *  2xx: Successful – 请求已成功被服务器接收、理解、并接受;<br>
 *  3xx: Redirectional – 需要后续操作才能完成这一请求;<br>
 *  4xx: Client Error – 请求含有词法错误或者无法被执行;<br>
 *  5xx: Server Error – 服务器在处理某个正确请求时发生错误<br>
 */
public class HttpStatus
{
    // ----------------2xx Success---------------//
    /**
     * 200:成功。此代码表示一切正常： 1) 在针对GET和POST请求的响应中，服务器已成功发送所请求的实体头和 正文。<br>
     * 2) 在针对POST请求的响应中，服务器已成功发送所请求的实体头和描述以下操 作结果的正文：<br>
     * a）已成功接收和处理请求的结果。<br>
     * b）已成功响应客户端请求所创建的新资源。 例如，如果使用POST部署在响应中创建了新的实体，则应使用 201（已创建）响应 代码（而不是200）。<br>
     * 3) 在针对HEAD请求的响应中，服务器已成功发送所请求的实体头，并且 （请注意，除非服务器通过PUT或POST实体的结果来创建新的实体，否则始终适用情况1和2）。<br>
     */
    public static final int OK = 200;

    /**
     * 201:已创建。此代码是PUT或POST请求的直接结果
     * Created – The request has been fulfilled and has resulted in a new resource being created. The newly created resource can be referenced by the URI(s) returned in the entity of the response.
     */
    public static final int CREATED = 201;

    /**
     * 202：已接受。指示已接受请求进行处理，但尚未完成处理。
     * Accepted – The request has been accepted for processing, but the processing has not been completed. The server can send a 202 response with a message body containing an estimate of the current status of the request or the server's disposition to accomplish the request described by the Request-URI (Uniform Resource Locator) after it has been accepted for processing.
     */
    public static final int ACCEPTED = 202;

    /**
     * 204：无内容。指示服务器已成功处理请求，但不返回任何新信息。如果客户端是用户代理，则无需为此响应而更改其文档视图。
     * No Content – The server has fulfilled the request, but there is no new information to send back. If the client is a user agent, it should not change its document view from that which caused the request to be sent. This response is primarily intended to allow input for actions to take place without causing a change to the user agent's active document view. The response MAY include new or updated metainformation in the form of entity headers, which SHOULD be applied to the currently active document.
     */
    public static final int NO_CONTENT = 204;

    // --------------3xx Redirection--------------//

    /**
     * 301:已永久移动。请求的资源已被永久移动到新位置，并且将来任何时候都应该使用新的URI访问此资源。
     * Moved Permanently – The requested resource has been assigned a new permanent URI and any future references to this resource SHOULD use one of the returned URIs.
     */
    public static final int MOVED_PERMANENTLY = 301;

    /**
     * 303:请看其他。此应答状态代码指示由于客户端检查另一个资源，因此需要指向另一个资源。 这种响应主要用于响应POST，PUT和DELETE请求的输出，允许用户代理检索给定URI处的资源。
     * See Other – The response to the request can be found under a different URI and SHOULD be retrieved using a GET method on that resource. This method exists primarily to allow the output of a POST-activated script to redirect the user agent to a selected resource. The new URI is not a substitute reference for the originally requested resource.
     */
    public static final int SEE_OTHER = 303;

    /**
     * 304:未修改。指示对于资源而言，客户端具有GET请求的最新版本，并且不会再传输任何数据。
     * Not Modified – If the client has performed a conditional GET request and access is allowed, but the document has not been modified, the server SHOULD respond with this status code. The 304 response MUST NOT contain a message-body, and thus is always terminated by the first empty line after the header fields.
     */
    public static final int NOT_MODIFIED = 304;

    // ------------------4xx Client Error --------//

    /**
     * 400：错误请求：由于语法问题导致服务器无法理解该请求。
     * Bad Request – The request could not be understood by the server due to malformed syntax. The client SHOULD NOT repeat the request without modifications.
     */
    public static final int BAD_REQUEST = 400;

    /**
     * 401:未经授权：所请求的页面需要用户名和密码。
     * Unauthorized – The request requires user authentication. The response MUST include a WWW-Authenticate header field containing a challenge applicable to the requested resource. The client MAY repeat the request with a suitable Authorization header field. If the request already included Authorization credentials, then the 401 response indicates that authorization has been refused for those credentials. If the 401 response contains the same challenge as the prior response, and the user agent has already attempted authentication at least once, then the user SHOULD be presented the entity that was given in the response, since that entity might include relevant diagnostic information.
     */
    public static final int UNAUTHORIZED = 401;

    /**
     * 403:拒绝请求：服务器收到请求，但是拒绝提供服务。
     * Forbidden – The server understood the request, but is refusing to fulfill it. Authorization will not help and the request SHOULD NOT be repeated. If the request method was not HEAD and the server wishes to make public why the request has not been fulfilled, it SHOULD describe the reason for the refusal in the entity. If the server does not wish to make this information available to the client, the status code 404 (Not Found) can be used instead.
     */
    public static final int FORBIDDEN = 403;

    /**
     * 404:找不到：服务器找不到请求的网页。
     * Not Found – The server has not found anything matching the Request-URI. No indication is given of whether the condition is temporary or permanent. The 410 (Gone) status code SHOULD be used if the server knows, through some internally configurable mechanism, that an old resource is permanently unavailable and has no forwarding address. This status code is commonly used when the server does not wish to reveal exactly why the request has been refused, or when no other response is applicable.
     */
    public static final int NOT_FOUND = 404;

    /**
     * 405:方法禁用：禁用请求中指定的方法。
     * The given request method is not allowed for this resource.
     */
    public static final int METHOD_NOT_ALLOWED = 405;

    /**
     * 409：冲突：服务器在完成请求时发生冲突。服务器必须在响应中包含有关冲突的信息。服务器可能会构造一个资源来包含两个冲突PUT请求之间的差异信息。
     */
    public static final int CONFLICT = 409;

    /**
     * 415：不支持的媒体类型
     */
    public static final int UNSUPPORTED_MEDIA_TYPE = 415;

    // -----------------5xx Server Error-----------//

    /**
     * 500：服务器内部错误。服务器遇到错误，无法完成请求。
     * Internal Server Error – The server encountered an unexpected condition which prevented it from fulfilling the request.
     */
    public static final int INTERNAL_SERVER_ERROR = 500;

    /**
     * 501:尚未实施：服务器不具备完成请求的功能。例如，当服务器无法识别请求方法时，可能会返回此代码。
     * Not Implemented – The server does not support the functionality required to fulfill the request. This is the appropriate response when the server does not recognize the request method and is not capable of supporting it for any resource.
     */
    public static final int NOT_IMPLEMENTED = 501;
}
