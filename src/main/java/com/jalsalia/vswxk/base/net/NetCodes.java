package com.jalsalia.vswxk.base.net;

/**
 * <p/>
 * Net code.
 */
public class NetCodes {

    // common error code

    /*** 服务器异常 */
    final static public int CODE_ERR_SERVER = 1000;
    /*** Token签名错误 */
    final static public int CODE_ERR_SIGN = -2;
    /*** 参数错误 */
    final static public int CODE_ERR_PARAMS_TYPE = 1001;
    /*** 开放平台Key错误 */
    final static public int CODE_ERR_KEY = -1;
    /*** APP无权限 */
    public final static int CODE_ERR_AUTHORITY = -3;
    /*** 参数校验错误 */
    public final static int CODE_ERR_PARAMS_CHECK = -4;

    /*** 会话过期 */
    final static public int CODE_ERR_TOKEN_OVERDUE = 11003;
}
